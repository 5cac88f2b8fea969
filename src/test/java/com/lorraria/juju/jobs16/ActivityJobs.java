package com.lorraria.juju.jobs16;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.actions.NewActionMapAct;
import com.valbevia.jujuplus.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/** What the activity, vote and dynamic job tests share: the date dialog, the map stand-in, a photo. */
final class ActivityJobs {

	private ActivityJobs() {
	}


	/** Picks the day (days from today) at hh:00 in the DatePickDialog the last click opened. */
	static void pickDate(int days, int hour) {
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertNotNull("date dialog", dlg);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		((DatePicker) dlg.findViewById(R.id.dialog_dp)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		TimePicker tp = (TimePicker) dlg.findViewById(R.id.dialog_tp);
		tp.setCurrentHour(hour);
		tp.setCurrentMinute(0);
		dlg.findViewById(R.id.dialog_finish).performClick();
	}

	/** Runs the map screen the caller started (request code as it asked), takes the located place, hands the result back. */
	static Intent pickPlace(Activity caller) throws Exception {
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		final NewActionMapAct map = Robolectric.buildActivity(NewActionMapAct.class, started.intent).setup().get();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() {
			return JobTestSupport.texts(map.getWindow().getDecorView()).toString().contains("31.2304");
		} });
		map.findViewById(R.id.newactionmap_tv_ok).performClick();
		Intent data = shadowOf(map).getResultIntent();
		shadowOf(caller).receiveResult(started.intent, shadowOf(map).getResultCode(), data);
		return data;
	}

	/** A small JPEG on disk, as the picker or the camera leaves one. */
	static String photo(String name) throws Exception {
		File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), name);
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f.getAbsolutePath();
	}

	static String toast() {
		CharSequence t = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		return t == null ? null : t.toString();
	}
}
