package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.common.Bimp;
import com.lorraria.juju.pojo.circles.UserFriend;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.stubserver.TaskArea;
import com.valbevia.jujuplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/** A simple task with a title, begin and end, one executor and a photo, as the todo "+" opens the screen. */
@RunWith(RobolectricTestRunner.class)
public class CreateSimpleTaskJobTest {

	private Store mStore;

	@Before
	public void setUp() {
		mStore = JobTestSupport.resetServer();
		Bimp.drr.clear();
	}

	@Test
	public void createSimpleTaskWithExecutorAndPhoto() throws Exception {
		JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(mStore, "2", "Bob", "13800000002", "13800000002");

		Intent it = new Intent().putExtra("taskType", "简单任务");
		final CreateSimpleTaskActivity act = Robolectric.buildActivity(CreateSimpleTaskActivity.class, it).setup().get();
		((EditText) act.findViewById(R.id.et_task_title)).setText("整理报销单");
		((EditText) act.findViewById(R.id.etdescription)).setText("三月的");
		pickDate(act, R.id.actiondetail_llyt_begintime, 2);
		pickDate(act, R.id.actiondetail_llyt_endtime, 3);

		act.findViewById(R.id.rlexecutor).performClick();
		Intent pick = shadowOf(act).getNextStartedActivity();
		assertEquals(JushibenFriendSelectActivity.class.getName(), pick.getComponent().getClassName());
		UserFriend bob = new UserFriend();
		bob.setFriendId("2");
		bob.setUserName("Bob");
		ArrayList<UserFriend> chosen = new ArrayList<UserFriend>();
		chosen.add(bob);
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("userIds", "2").putExtra("nickNames", "Bob").putExtra("memberList", chosen));

		File photo = new File(act.getCacheDir(), "receipt.png");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		out.close();
		Bimp.drr.add(photo.getPath());

		act.findViewById(R.id.titleact2_tv_action).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return act.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		JsonObject flow = mStore.table(TaskArea.FLOWS).values().iterator().next();
		assertEquals("整理报销单", flow.get("bizName").getAsString());
		assertEquals("三月的", flow.get("taskSpec").getAsString());
		assertEquals(1, flow.getAsJsonArray("file").size());
		String stored = flow.getAsJsonArray("file").get(0).getAsJsonObject().get("attachPath").getAsString();
		assertEquals(7, mStore.file(stored).length);
		JsonObject bobsStep = null;
		for (JsonObject w : mStore.table(TaskArea.WORK_TASKS).values()) {
			if ("2".equals(w.get("userId").getAsString())) {
				bobsStep = w;
			}
		}
		assertEquals("1", bobsStep.get("taskFlag").getAsString());
		assertTrue(Long.parseLong(flow.get("planEndTime").getAsString()) > Long.parseLong(flow.get("planStartTime").getAsString()));
	}

	/** Opens the date dialog under the view and picks the day daysAhead from now. */
	static void pickDate(Activity act, int viewId, int daysAhead) {
		act.findViewById(viewId).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daysAhead);
		((DatePicker) dlg.findViewById(R.id.dialog_dp)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dlg.findViewById(R.id.dialog_finish).performClick();
	}
}
