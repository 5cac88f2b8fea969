package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.bll.mainpage.MainIndexMenusBll;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.mainpage.VpMobileMenuDto;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.MainPageArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.users.MyMessageListAct;
import com.valbevia.jujuplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The rules under home, the identity switch, messages and chats: who may see a team's home and menus, the message centre's paging, a new multi-person chat. */
@RunWith(RobolectricTestRunner.class)
public class HomeMessageRulesTest {

	private Store mStore;

	@Before
	public void setUp() throws Exception {
		mStore = JobTestSupport.resetServer();
		JobTestSupport.signIn("101", "Alice", "13800000101");
	}

	/** What a Bll hands its callback. */
	static class Answer<T> implements IAsyncTaskCallBack<Integer, ResponseParam<T>> {
		ResponseParam<T> result;

		public void onProgress(Integer[] values) {
		}

		public void onPreExecute() {
		}

		public void onPostExecute(ResponseParam<T> r) {
			result = r;
		}

		ResponseParam<T> await() throws InterruptedException {
			JobTestSupport.waitUntil(new JobTestSupport.Check() {
				public boolean ok() {
					return result != null;
				}
			});
			return result;
		}
	}

	// Menus follow the role (personal or my team's); a team I am not in gives neither home items nor menus.
	@Test
	public void menusFollowTheRoleAndOtherTeamsAreRefused() throws Exception {
		String mine = CircleArea.createGroup(mStore, "Acme", "3", "101").get("groupId").getAsString();
		String other = CircleArea.createGroup(mStore, "Rival", "3", "999").get("groupId").getAsString();
		List<String> personal = names(menus(null, "PERSONAL"));
		assertTrue(personal.toString(), personal.contains("建活动") && personal.contains("任务") && !personal.contains("发公告"));
		List<String> team = names(menus(mine, "COMPANY"));
		assertTrue(team.toString(), team.contains("发公告") && team.contains("任务") && !team.contains("建活动"));

		ResponseParam<List<VpMobileMenuDto>> refused = menus(other, "COMPANY");
		assertEquals("您不是该团队成员", refused.getMessage());
		Answer<com.lorraria.juju.pojo.pub.PageList<com.lorraria.juju.pojo.pub.IndexDto>> home =
				new Answer<com.lorraria.juju.pojo.pub.PageList<com.lorraria.juju.pojo.pub.IndexDto>>();
		BllHelper.getInstance().getMainPageBll().getMainPageVD(home, "101", other, "20", "1", "0");
		assertFalse(home.await().getCode() == 1);
		assertEquals("您不是该团队成员", home.result.getMessage());
	}

	// An empty message centre; 21 messages come as a page of 20 that offers more, then the last one, then no more.
	@Test
	public void messageCentrePagesByEndStatus() throws Exception {
		PullToRefreshListView empty = openCentre();
		assertEquals(0, rows(empty));
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, empty.getMode());

		ContactsArea.addUser(mStore, "102", "Bob", "13800000102", "13800000102");
		for (int i = 1; i <= 21; i++) {
			MainPageArea.addMessage(mStore, "101", "3003", "102", "c" + i, "评论" + i, "周末爬山");
		}
		final PullToRefreshListView list = openCentre();
		assertEquals(20, rows(list));
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
		pullFromEnd(list);
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return rows(list) == 21;
			}
		});
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
		assertEquals("已经加载完全部数据！", ShadowToast.getTextOfLatestToast());
	}

	// Tapping the sender's picture in the message centre opens the sender's page.
	@Test
	public void messageCentreAvatarOpensTheSender() throws Exception {
		ContactsArea.addUser(mStore, "102", "Bob", "13800000102", "13800000102");
		MainPageArea.addMessage(mStore, "101", "3003", "102", "c1", "好照片", "周末爬山");
		PullToRefreshListView list = openCentre();
		assertEquals(1, rows(list));
		list.findViewById(R.id.iv_head).performClick();
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("102", started.getStringExtra("userId"));
	}

	// A multi-person chat needs a name and members the server knows; nothing is made otherwise.
	@Test
	public void newGroupChatNeedsANameAndKnownMembers() throws Exception {
		ContactsArea.addUser(mStore, "102", "Bob", "13800000102", "13800000102");
		int before = mStore.table(CircleArea.GROUPS).size();
		assertEquals("请输入名称", createChat("", "102").getMessage());
		assertEquals("用户不存在", createChat("Alice、Bob", "102,777").getMessage());
		assertEquals(before, mStore.table(CircleArea.GROUPS).size());
	}

	// ---- helpers ----

	private ResponseParam<List<VpMobileMenuDto>> menus(String teamId, String type) throws Exception {
		Answer<List<VpMobileMenuDto>> a = new Answer<List<VpMobileMenuDto>>();
		new MainIndexMenusBll(RuntimeEnvironment.getApplication()).getMainIndexMenus(a, "101", teamId, "134", type);
		return a.await();
	}

	private static List<String> names(ResponseParam<List<VpMobileMenuDto>> r) {
		assertEquals(r.getMessage(), 1, r.getCode());
		List<String> out = new ArrayList<String>();
		for (VpMobileMenuDto m : r.getData()) {
			out.add(m.getVpMenuName());
		}
		return out;
	}

	private ResponseParam<Group> createChat(String name, String ids) throws Exception {
		Group g = new Group();
		g.setGroupName(name);
		g.setGroupType("-1");
		g.setPublicFlag("0");
		Answer<Group> a = new Answer<Group>();
		BllHelper.getInstance().getCreateCircleBll().createCircle(a,
				com.lorraria.juju.common.MyApplicationMember.getApplication().loginHash, "101", g, null, null, ids);
		ResponseParam<Group> r = a.await();
		assertFalse(r.getCode() == 1);
		return r;
	}

	private static PullToRefreshListView openCentre() throws Exception {
		MyMessageListAct centre = Robolectric.buildActivity(MyMessageListAct.class,
				new Intent(RuntimeEnvironment.getApplication(), MyMessageListAct.class)).setup().get();
		final PullToRefreshListView list = (PullToRefreshListView) centre.findViewById(R.id.messagelist_lv);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // its first load starts after 400 ms
		HomeJobsTest.layout(centre.getWindow().getDecorView());
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return !list.isRefreshing();
			}
		});
		HomeJobsTest.layout(centre.getWindow().getDecorView());
		return list;
	}

	private static int rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** A finger at the list's end drags up and lets go. */
	private static void pullFromEnd(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		lv.setSelection(lv.getCount() - 1);
		HomeJobsTest.layout(list.getRootView());
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float[] ys = {1200, 1160, 1120, 900, 800};
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, ys[i], 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
	}
}
