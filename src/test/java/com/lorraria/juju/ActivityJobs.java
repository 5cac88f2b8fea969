package com.lorraria.juju;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TimePicker;

import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.actions.NewActionMapAct;
import com.lorraria.juju.common.CropperPhotoAct;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.pojo.mainpage.VpMobileMenuDto;
import com.valbevia.jujuplus.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/** What the activity, vote, dynamic and circle job tests share: the home menu, the date dialog, the map stand-in, photos. */
public final class ActivityJobs {

	private ActivityJobs() {
	}


	/** Taps the home page's menu item of that name once the server's menus are shown; answers the screen it opened. */
	public static Activity homeMenu(final Activity home, final String name) throws Exception {
		final GridView grid = (GridView) home.findViewById(R.id.view_menu_container).findViewById(R.id.gv);
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return position(grid, name) >= 0; } });
		grid.performItemClick(null, position(grid, name), 0);
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return shadowOf(home).peekNextStartedActivity() != null; } });
		return JobTestSupport.start(shadowOf(home).getNextStartedActivity(), null);
	}

	private static int position(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((VpMobileMenuDto) grid.getAdapter().getItem(i)).getVpMenuName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Answers the photo sheet (PhotoFloatDialogAct) the caller opened as a user does with 拍照: the camera writes a
	 * JPEG where it was asked to, the crop screen (CropperPhotoAct) shows it and 确定 hands the cut photo back.
	 */
	public static void cameraPhoto(Activity caller) throws Exception {
		Intent sheetIntent = shadowOf(caller).getNextStartedActivityForResult().intent;
		PhotoFloatDialogAct sheet = Robolectric.buildActivity(PhotoFloatDialogAct.class, sheetIntent).setup().get();
		sheet.findViewById(R.id.dialogfloat_getphoto_tv_takephoto).performClick();
		Intent camera = shadowOf(sheet).getNextStartedActivityForResult().intent;
		write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(sheet).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(sheet).getNextStartedActivityForResult().intent;
		CropperPhotoAct cropper = Robolectric.buildActivity(CropperPhotoAct.class, crop).setup().get();
		cropper.findViewById(R.id.cropper_btn_ok).performClick();
		shadowOf(sheet).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		shadowOf(caller).receiveResult(sheetIntent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
	}

	/** Picks the day (days from today) at hh:00 in the DatePickDialog the last click opened. */
	public static void pickDate(int days, int hour) {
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
	public static Intent pickPlace(Activity caller) throws Exception {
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
	public static String photo(String name) throws Exception {
		return write(new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), name));
	}

	private static String write(File f) throws Exception {
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f.getAbsolutePath();
	}

	public static String toast() {
		CharSequence t = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		return t == null ? null : t.toString();
	}
}
