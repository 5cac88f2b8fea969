package com.lorraria.juju.bll.actions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.lorraria.juju.ActivityJobs;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.circlebll.CircleEventBll;
import com.lorraria.juju.circlebll.LikeBll;
import com.lorraria.juju.bll.actions.ActionBll;
import com.lorraria.juju.pojo.actions.ActionAlbumComtDetail;
import com.lorraria.juju.pojo.actions.ActionLike;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.stubserver.ActionDetailArea;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The answers the activity, dynamic and check-in screens rely on, through the app's own Bll classes. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRulesTest {

	private Store mStore;
	private String mActionId;
	private User mBob;

	@Before
	public void setUp() throws Exception {
		mStore = JobTestSupport.resetServer();
		ContactsArea.addUser(mStore, "1", "Alice", "13800000001", "13800000001");
		mBob = JobTestSupport.signIn("2", "Bob", "13800000002");
		JsonObject g = CircleArea.createGroup(mStore, "读书会", "2", "1");
		mActionId = ActionDetailArea.createAction(mStore, "周末爬山", g.get("groupId").getAsString(), "1").get("actionId").getAsString();
	}

	/** A like toggles: the second one takes it back, and the count follows. */
	@Test
	public void likeTogglesAndCounts() throws Exception {
		ActionLike like = new ActionLike();
		like.setObjectId(mActionId);
		LikeBll bll = new LikeBll(RuntimeEnvironment.getApplication());
		Result<ResponseParam<ActionLike>> first = new Result<ResponseParam<ActionLike>>();
		bll.like(first, "2", "1", like);
		assertEquals("1", first.await().getData().getLikeStatus());
		assertEquals(Integer.valueOf(1), first.await().getData().getLikeCount());
		Result<ResponseParam<ActionLike>> second = new Result<ResponseParam<ActionLike>>();
		bll.like(second, "2", "1", like);
		assertEquals("0", second.await().getData().getLikeStatus());
		assertEquals(Integer.valueOf(0), second.await().getData().getLikeCount());
		like.setObjectId("nope");
		Result<ResponseParam<ActionLike>> missing = new Result<ResponseParam<ActionLike>>();
		bll.like(missing, "2", "1", like);
		assertEquals("该活动不存在或已被删除", missing.await().getMessage());
	}

	/** action/delJoin: a member may decline for himself, not remove others; the creator may remove, not leave. */
	@Test
	public void declineAndRemoveMembers() throws Exception {
		JsonObject joins = mStore.table("actions").get(mActionId).getAsJsonObject("joins");
		joins.addProperty("2", "1");
		joins.addProperty("3", "1");
		ActionBll bll = new ActionBll(RuntimeEnvironment.getApplication());
		assertEquals("只有发起人可以删除成员", refuse(bll, "2", "3").getMessage());
		assertEquals(1, refuse(bll, "2", "2").getCode());
		assertEquals("2", joins.get("2").getAsString());
		assertEquals("发起人不能退出自己的活动", refuse(bll, "1", "1").getMessage());
		assertEquals(1, refuse(bll, "1", "3").getCode());
		assertEquals("2", joins.get("3").getAsString());
	}

	/** A check-in (condition 5) needs a joined member and happens once. */
	@Test
	public void checkInOnlyOnceAndOnlyJoined() throws Exception {
		ActionBll bll = new ActionBll(RuntimeEnvironment.getApplication());
		File[] photo = new File[]{new File(ActivityJobs.photo("s.jpg"))};
		Result<ResponseParam<Object>> notJoined = new Result<ResponseParam<Object>>();
		bll.sendActionEvent(notJoined, "2", "5", "", mBob, mActionId, photo, null, null, "");
		assertEquals("请先参加活动再签到", notJoined.await().getMessage());
		mStore.table("actions").get(mActionId).getAsJsonObject("joins").addProperty("2", "1");
		Result<ResponseParam<Object>> ok = new Result<ResponseParam<Object>>();
		bll.sendActionEvent(ok, "2", "5", "", mBob, mActionId, photo, null, null, "");
		assertEquals(1, ok.await().getCode());
		Result<ResponseParam<Object>> twice = new Result<ResponseParam<Object>>();
		bll.sendActionEvent(twice, "2", "5", "", mBob, mActionId, photo, null, null, "");
		assertEquals("您已经签到过了", twice.await().getMessage());
	}

	/** Dynamics: only the author deletes; comments need text and a dynamic that still exists. */
	@Test
	public void deleteAndCommentChecks() throws Exception {
		ActionBll actions = new ActionBll(RuntimeEnvironment.getApplication());
		Result<ResponseParam<Object>> posted = new Result<ResponseParam<Object>>();
		actions.sendActionEvent(posted, "2", "1", "山顶好风景", mBob, mActionId, null, null, null, "");
		assertEquals(1, posted.await().getCode());
		String id = mStore.table("albumComts").keySet().iterator().next();
		CircleEventBll bll = new CircleEventBll(RuntimeEnvironment.getApplication());

		ActionAlbumComtDetail empty = new ActionAlbumComtDetail();
		empty.setAlbComtId(id);
		Result<ResponseParam<String>> noText = new Result<ResponseParam<String>>();
		bll.addComment(noText, "1", empty);
		assertEquals("请输入评论内容", noText.await().getMessage());

		Result<ResponseParam<String>> notMine = new Result<ResponseParam<String>>();
		bll.deleteEvent(notMine, "1", id);
		assertEquals("只能删除自己发布的动态", notMine.await().getMessage());
		Result<ResponseParam<String>> mine = new Result<ResponseParam<String>>();
		bll.deleteEvent(mine, "2", id);
		assertEquals(1, mine.await().getCode());

		ActionAlbumComtDetail late = new ActionAlbumComtDetail();
		late.setAlbComtId(id);
		late.setAlbumComment("还在吗");
		Result<ResponseParam<String>> gone = new Result<ResponseParam<String>>();
		bll.addComment(gone, "1", late);
		assertEquals("该动态不存在或已被删除", gone.await().getMessage());
	}

	private ResponseParam<Object> refuse(ActionBll bll, String who, String member) throws Exception {
		Result<ResponseParam<Object>> r = new Result<ResponseParam<Object>>();
		bll.refuseAction(r, who, member, mActionId, member, "");
		return r.await();
	}

	private static class Result<T> implements IAsyncTaskCallBack<Integer, T> {
		private T mValue;
		private boolean mDone;

		public void onProgress(Integer[] values) {
		}

		public void onPreExecute() {
		}

		public void onPostExecute(T result) {
			mValue = result;
			mDone = true;
		}

		T await() throws InterruptedException {
			for (int i = 0; i < 500 && !mDone; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			return mValue;
		}
	}
}
