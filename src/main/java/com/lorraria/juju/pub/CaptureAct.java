/*
 * Screen that shows a QR code for a user, group or action chosen by intent extras, while a camera
 * preview scans other codes. The camera can only open once its preview surface exists. onResume
 * either opens it directly or registers for the surface callback, and surfaceCreated then opens
 * it. onPause stops the decode handler and closes the driver. handleDecode gives sound and
 * vibration feedback, then routes the decoded text to a login screen, one of three share targets,
 * or a plain result screen. The ispartner and isperson extras block some share targets and are
 * passed on to the screens opened.
 */
package com.lorraria.juju.pub;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lorraria.juju.circles.CircleIndexActNew;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.zxing.CameraManager;
import com.lorraria.juju.common.zxing.CaptureActivityHandler;
import com.lorraria.juju.common.zxing.InactivityTimer;
import com.lorraria.juju.common.zxing.ViewfinderView;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.utils.QRCodeUtil;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.ui.ActionDetailNewActivity;
import com.lorraria.juju.ui.UserDetailActivity;
import com.valbevia.jujuplus.R;

import java.io.IOException;
import java.util.Vector;

/**
 * @Description:扫一扫
 */

public class CaptureAct extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private LinearLayout llytBack;
	private TextView tvTitle;
	private ImageView ivSaoma;
	private TextView tvText;
	/**
	 * Extra key that Callback sets to true so the circle screen can tell it was opened from a
	 * scan.
	 */
	public static String isCap = "isCapin";
	private boolean ispartner;
	private boolean isperson;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saoma);
		// 初始化 CameraManager
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		llytBack = (LinearLayout) findViewById(R.id.titleact1_llyt_back);

		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		ivSaoma = (ImageView) findViewById(R.id.saoma_iv);
		tvText = (TextView) findViewById(R.id.tv_text);

		// Starts false so the first onResume waits for surfaceCreated instead of opening the
		// camera without a surface.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		tvTitle.setText("扫一扫");
		llytBack.setOnClickListener(this);
		// The launching intent must carry extras with a non-null "type", or these calls throw; a
		// type other than the three below shows no QR code.
		Bundle b = getIntent().getExtras();
		ispartner = b.getBoolean("ispartner", false);
		isperson = b.getBoolean("isperson", false);
		String type = b.getString("type");
		if (type.equals("user")) {
			String userId = b.getString("userId");
			QRCodeUtil.getPeronalQR(MyApplicationMember.getApplication()
					.loginUser.getUserId(), userId, ivSaoma);
			// The caption is set only when the QR belongs to someone other than the logged-in
			// user; for your own code the layout's text stays.
			if (!MyApplicationMember
					.getApplication()
					.getLoginUser()
					.getUserId()
					.equals(userId)) {

				String nickName = b.getString("nickName");
				tvText.setText(nickName + "的二维码");
			}
		} else if (type.equals("group")) {
			String groupId = b.getString("groupId");
			QRCodeUtil.getCircleQR(MyApplicationMember.getApplication()
					.loginUser.getUserId(), groupId, ivSaoma);

			String groupName = b.getString("groupName");
			tvText.setText(groupName + "的二维码");

		} else if (type.equals("action")) {
			String actionId = b.getString("actionId");
			QRCodeUtil.getActionQR(MyApplicationMember.getApplication()
					.loginUser.getUserId(), actionId, ivSaoma);

			String actionName = b.getString("actionName");
			tvText.setText(actionName + "的二维码");

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// After a pause the surface can still exist, in which case surfaceCreated will not fire
		// again, so the camera is opened here.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		// The beep is enabled only in normal ringer mode; silent or vibrate mode turns it off for
		// this resume.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Builds the player at most once; later resumes reuse it.
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Decoding is stopped before the driver is closed, and the handler is cleared so the next
		// initCamera builds a new one.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * Handler scan result
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resultString = result.getText();
		// An empty decode only shows a toast and leaves the scanner running.
		if (resultString.equals("")) {
			Toast.makeText(CaptureAct.this, "Scan failed!", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The login id is everything after the last '=', so ".../user/qrLogin?id=42" passes
			// "42" to the login confirmation screen.
			if (resultString.contains("/user/qrLogin")) {
				String id = resultString.substring(resultString
						.lastIndexOf("=") + 1);
				Intent in = new Intent();
				in.putExtra("id", id);
				in.setClass(this, CaptureLoginAct.class);
				startActivity(in);
				finish();
			} else if (resultString.contains("/share") && resultString.split("&").length >= 3) {
				// Expects at least three '&'-separated parts, in the order node, type, id, each
				// read after its last '='. For "…/share?node=a&type=2&id=9" the type is "2" and
				// the id is "9". Fewer parts are shown as a plain result.
				String[] result1 = resultString.split("&");
				String node = result1[0].substring(result1[0].lastIndexOf("=") + 1);
				String type = result1[1].substring(result1[1].lastIndexOf("=") + 1);
				String id = result1[2].substring(result1[2].lastIndexOf("=") + 1);
				// A type of 1 opens the action, except in partner mode, where it is rejected. The
				// scanner is not finished in this branch.
				if (type.equals("1")) {
					if (ispartner) {
						Toast.makeText(this, "请扫描正确的路径", Toast.LENGTH_LONG)
								.show();
					} else {
						Intent in = new Intent();
						in.putExtra("actionId", id);
						in.setClass(this, ActionDetailNewActivity.class);
						startActivity(in);
					}
				} else if (type.equals("2")) {
					// Both flags are evaluated with a non-short-circuit '&', and the branch
					// rejects only when both are true. Otherwise the circle details are fetched
					// asynchronously, and Callback opens the circle.
					if (ispartner&isperson) {
						Toast.makeText(this, "不能增加圈子为个人合作伙伴", Toast.LENGTH_LONG)
						.show();
					}else{
						BllHelper.getInstance()
						.getCircleSettingBll()
						.getCircleSettingDetail(
								new Callback(this, ""),
								MyApplicationMember.getApplication().loginHash,
								id,
								MyApplicationMember.getApplication()
										.loginUser.getUserId());
					}
					
				} else if (type.equals("3")) {
					// A type of 3 opens the user's profile with the partner flags and closes the
					// scanner; any type besides 1, 2 and 3 does nothing.
					Intent in = new Intent();
					in.setClass(this, UserDetailActivity.class);
					in.putExtra("userId",id);
					in.putExtra("ispartner", ispartner);
					in.putExtra("isperson", isperson);
					startActivity(in);
					finish();
				}

			} else {
				// Any other text is shown as-is on the result screen.
				Intent in = new Intent();
				in.putExtra("result", resultString);
				in.setClass(this, CaptureResultAct.class);
				startActivity(in);
				finish();
			}
		}
	}

	/**
	 * If the driver fails to open, this returns without a handler, so nothing is decoded until the
	 * next resume retries.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps the camera from being opened twice for the same surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume register the callback again and wait for a new
		// surface.
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null while paused or after the camera failed to open.
	 */
	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	private void initBeepSound() {
		// On IOException the player is left null, and playBeepSoundAndVibrate then skips the
		// sound.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				// prepare() is synchronous, so later start() calls can play without further setup.
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds for each successful scan.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepSoundAndVibrate() {
		// playBeep is checked as well as the player, because a player built during an earlier
		// resume in normal ringer mode survives a later switch to silent.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public void onClick(View v) {
		if (v == llytBack) {
			finish();
		}
	}

	/**
	 * Handles the circle-detail lookup for type 2 scans. Only a non-null result with code 1 opens
	 * the circle; any other result is ignored without a message, and the scanner stays open.
	 */
	class Callback extends AbsAsyncTaskCallBack<Group> {

		public Callback(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onPostExecuted(ResponseParam<Group> result) {
			if (result != null && result.getCode() == 1) {
				Group group = result.getData();
				Intent intent = new Intent();
				intent.setClass(CaptureAct.this, CircleIndexActNew.class);
				Bundle b = new Bundle();
				b.putString("groupId", group.getGroupId());
				b.putBoolean(isCap, true);
				b.putBoolean("ispartner", ispartner);
				b.putBoolean("isperson", isperson);
				intent.putExtras(b);
				startActivity(intent);
			}
		}

		@Override
		public void onProgressing(Integer[] value) {
		}
	}
}
