package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.circlebll.CircleJoinBll;
import com.lorraria.juju.circlebll.ProjectBll;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.ProjectArea;
import com.lorraria.juju.stubserver.Store;
import com.valbevia.jujuplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the project jobs rest on: the create screen's checks, the server's answers, an ended project, the team's project list. */
@RunWith(RobolectricTestRunner.class)
public class ProjectRulesTest {

	private Store mStore;
	private final ProjectJobsTest mJobs = new ProjectJobsTest();

	@Before
	public void setUp() throws Exception {
		mStore = JobTestSupport.resetServer();
		java.lang.reflect.Field f = ProjectJobsTest.class.getDeclaredField("mStore");
		f.setAccessible(true);
		f.set(mJobs, mStore);
	}

	@Test
	public void personalCreateChecksNameEndDateAndMembers() throws Exception {
		JobTestSupport.signIn("1", "Alice", "13800000001");
		ProjectCreatePersonalActivity act = Robolectric.buildActivity(ProjectCreatePersonalActivity.class, new Intent()).setup().get();
		act.findViewById(R.id.titleact2_tv_action).performClick();
		assertEquals("请输入项目名称！", ShadowToast.getTextOfLatestToast());
		((EditText) act.findViewById(R.id.name_et)).setText("一二三四五六七八九十一二三四五六");
		act.findViewById(R.id.titleact2_tv_action).performClick();
		assertEquals("项目名称超过15个字！", ShadowToast.getTextOfLatestToast());
		((EditText) act.findViewById(R.id.name_et)).setText("周报");
		act.findViewById(R.id.titleact2_tv_action).performClick();
		assertEquals("请选择结束日期", ShadowToast.getTextOfLatestToast());
		ProjectJobsTest.pickDate(act, R.id.end_time_tv, 2);
		act.findViewById(R.id.titleact2_tv_action).performClick();
		assertEquals("请选择项目成员", ShadowToast.getTextOfLatestToast());
		assertTrue(mStore.table(CircleArea.GROUPS).isEmpty());
	}

	@Test
	public void serverAnswersAcceptAndEndAsTheClientExpects() throws Exception {
		ContactsArea.addUser(mStore, "1", "Alice", "13800000001", "13800000001");
		JobTestSupport.signIn("2", "Bob", "13800000002");
		JsonObject p = mJobs.project("新品发布", "1");
		String id = p.get("groupId").getAsString();

		assertEquals("您没有收到该项目的邀请", accept(id).getMessage());
		ProjectArea.invite(mStore, p, "2", "1");
		assertEquals(1, accept(id).getCode());
		assertEquals("您已经是该项目成员", accept(id).getMessage());
		// a member who does not lead it can't end it
		assertEquals("只有项目负责人才能结束项目", end(id, "2").getMessage());
		assertEquals(1, end(id, "1").getCode());
		assertEquals("该项目已结束", end(id, "1").getMessage());
		assertEquals("3", p.get("state").getAsString());
	}

	@Test
	public void projectPastItsEndOrEndedShowsEnded() throws Exception {
		JobTestSupport.signIn("1", "Alice", "13800000001");
		JsonObject p = mJobs.project("旧项目", "1");
		p.addProperty("endTime", System.currentTimeMillis() - ProjectJobsTest.DAY);
		ProjectDetailActivity page = Robolectric.buildActivity(ProjectDetailActivity.class, ProjectJobsTest.homeItem(p)).setup().get();
		ProjectJobsTest.waitForText(page, "旧项目");
		assertEquals("该项目已结束", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, page.findViewById(R.id.titleact7_iv_right2).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.rlChat).getVisibility());
	}

	@Test
	public void teamProjectListOpensTheProjectTapped() throws Exception {
		JobTestSupport.signIn("1", "Alice", "13800000001");
		String teamId = mJobs.team("聚事科技", "1");
		JsonObject a = mJobs.project("展会", "1");
		a.addProperty("companyId", teamId);
		JsonObject b = mJobs.project("年会", "1");
		b.addProperty("companyId", teamId);
		mJobs.project("私人项目", "1");

		final ProjectTeamActivity act = Robolectric.buildActivity(ProjectTeamActivity.class, new Intent().putExtra("groupId", teamId)).setup().get();
		final ListView lv = ((com.lorraria.juju.view.DefaultListView) act.findViewById(R.id.lv)).getRefreshableView();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2;
			}
		});
		int pos = lv.getHeaderViewsCount() + 1;
		lv.performItemClick(null, pos, pos);
		Intent opened = shadowOf(act).getNextStartedActivity();
		assertEquals(ProjectDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(b.get("groupId").getAsString(), opened.getStringExtra("projectId"));
	}

	private ResponseParam<Boolean> accept(String projectId) throws InterruptedException {
		final Object[] out = new Object[1];
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new CircleJoinBll(host).postAcceptJoinProject(new AbsAsyncTaskCallBack<Boolean>(host, "", false) {
			public void onPreExecuted() {
			}

			public void onProgressing(Integer[] value) {
			}

			public void onPostExecuted(ResponseParam<Boolean> result) {
				out[0] = result;
			}
		}, "2", projectId);
		return waitFor(out);
	}

	private ResponseParam<Object> end(String projectId, String userId) throws InterruptedException {
		final Object[] out = new Object[1];
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new ProjectBll(host).finishProject(new AbsAsyncTaskCallBack<Object>(host, "", false) {
			public void onPreExecuted() {
			}

			public void onProgressing(Integer[] value) {
			}

			public void onPostExecuted(ResponseParam<Object> result) {
				out[0] = result;
			}
		}, userId, projectId);
		return waitFor(out);
	}

	@SuppressWarnings("unchecked")
	private static <T> ResponseParam<T> waitFor(final Object[] out) throws InterruptedException {
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return out[0] != null;
			}
		});
		return (ResponseParam<T>) out[0];
	}
}
