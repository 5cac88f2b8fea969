package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.circlebll.CircleEventBll;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.stubserver.TaskArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the server refuses when a process task is handled, as the app's CircleEventBll calls reach it. */
@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest {

	private Store mStore;
	private CircleEventBll mBll;
	private String mFlowId;

	@Before
	public void setUp() {
		mStore = JobTestSupport.resetServer();
		JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(mStore, "2", "Bob", "13800000002", "13800000002");
		ContactsArea.addUser(mStore, "3", "Carol", "13800000003", "13800000003");
		JsonObject team = CircleArea.createGroup(mStore, "星火团队", "2", "2");
		team.addProperty("companyId", team.get("groupId").getAsString());
		CircleArea.addMember(mStore, team, "1");
		JsonArray bob = new JsonArray();
		bob.add(TaskArea.opUser(mStore, "2"));
		JsonArray carol = new JsonArray();
		carol.add(TaskArea.opUser(mStore, "3"));
		JsonObject def = TaskArea.addFlowDef(mStore, team.get("groupId").getAsString(), "TEAM_TY_SHENQING", "申请", null,
				TaskArea.laterNode("审核", "5", "0", "", bob), TaskArea.laterNode("执行", "3", "0", "", carol));
		mFlowId = TaskArea.startFlow(mStore, def, "1", "报销", "").get("flowInstanceId").getAsString();
		mBll = new CircleEventBll(RuntimeEnvironment.getApplication());
	}

	private String step(String userId) {
		for (JsonObject w : mStore.table(TaskArea.WORK_TASKS).values()) {
			if (userId.equals(w.get("userId").getAsString())) {
				return w.get("workTaskId").getAsString();
			}
		}
		return null;
	}

	private static String complete(String userId, String workTaskId) {
		return "{\"userId\":\"" + userId + "\",\"workTaskId\":\"" + workTaskId + "\",\"optype\":\"1\",\"task\":{\"handleMemo\":\"同意\"}}";
	}

	private String flow(String userId) {
		return "{\"userId\":\"" + userId + "\",\"flowInstanceId\":\"" + mFlowId + "\"}";
	}

	private static String answer(String json) {
		JsonObject o = JsonParser.parseString(json).getAsJsonObject();
		return o.get("code").getAsInt() == 1 ? "ok" : o.get("message").getAsString();
	}

	@Test
	public void handlingAStep() throws Exception {
		assertEquals("您不是该任务的处理人", answer(mBll.completePorcessTaskNode(complete("3", step("2")))));
		assertEquals("ok", answer(mBll.completePorcessTaskNode(complete("2", step("2")))));
		assertEquals("该任务已处理", answer(mBll.completePorcessTaskNode(complete("2", step("2")))));
	}

	@Test
	public void withdrawAndInvalidate() throws Exception {
		assertEquals("只有发起人才能操作", answer(mBll.withdrawTaskComment(flow("2"))));
		assertEquals("只有发起人才能操作", answer(mBll.invalidTaskComment(flow("3"))));
		mBll.completePorcessTaskNode(complete("2", step("2")));
		assertEquals("任务已被处理，无法撤回", answer(mBll.withdrawTaskComment(flow("1"))));
		assertEquals("ok", answer(mBll.invalidTaskComment(flow("1"))));
		assertEquals("任务已结束，无法撤销", answer(mBll.invalidTaskComment(flow("1"))));
	}

	/** The edit form posts the task back with its id: only a withdrawn one runs again under it, from its start. */
	@Test
	public void editedTaskRunsAgainOnlyWhenWithdrawn() throws Exception {
		String edited = "{\"userId\":\"1\",\"task\":{\"flowInstanceId\":\"" + mFlowId + "\",\"bizName\":\"报销差旅\",\"flowDefId\":\""
				+ mStore.table(TaskArea.FLOWS).get(mFlowId).get("flowDefId").getAsString() + "\"}}";
		String id = JsonParser.parseString(mBll.addPorcessTask(edited)).getAsJsonObject().get("data").getAsString();
		assertNotEquals(mFlowId, id);
		mBll.withdrawTaskComment(flow("1"));
		id = JsonParser.parseString(mBll.addPorcessTask(edited)).getAsJsonObject().get("data").getAsString();
		assertEquals(mFlowId, id);
		assertEquals("1", mStore.table(TaskArea.FLOWS).get(id).get("flowStatus").getAsString());
		assertEquals("ok", answer(mBll.completePorcessTaskNode(complete("2", step("2")))));
	}

	@Test
	public void emptyComment() throws Exception {
		String empty = "{\"userId\":\"1\",\"params\":{\"flowInstanceId\":\"" + mFlowId + "\",\"content\":\" \",\"userId\":\"1\"}}";
		assertEquals("留言内容不能为空", answer(mBll.addTaskComment(empty)));
		assertEquals(0, mStore.table(TaskArea.COMMENTS).size());
	}
}
