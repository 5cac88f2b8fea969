/*
 * Downloads an update APK from a URL passed in the starting intent, shows a horizontal progress
 * dialog while it runs, and hands the file to the package installer once it passes its checks.
 * onCreate builds the dialog and starts the inner DownloadTask. The task's background step streams
 * the response into a versioned file under the app's external files directory, then checks the
 * byte count and that the archive's signatures match the installed app. The activity and the task
 * share the dialog and the task reference, so the Cancel button and onDestroy can stop the
 * download. A screen wake lock is held between onStart and onStop.
 */
package com.lorraria.juju.setter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.utils.ConfHelper;
import com.lorraria.juju.pojo.utils.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 下载更新包
 * 
 */
public class DownloadUpdateActivity extends BaseAct {
	/**
	 * Kept so the Cancel button and onDestroy can cancel the running download; it stays null when
	 * no path was supplied.
	 */
	DownloadTask downloadTask;
	/**
	 * Created afresh in each onStart, then released and nulled in onStop, so it is held only while
	 * the activity is visible.
	 */
	PowerManager.WakeLock wakeLock;
	ProgressDialog progressDialog;
	/**
	 * Both start empty and are replaced from the "path" and "content" extras; only path is read
	 * afterwards, as the URL to download.
	 */
	private String path = "", content = "";
	
	@Override
	protected void setContentViewId() {
		setContentView(new View(this));
	}

	@Override
	protected void initView() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		super.onCreate(savedInstanceState);		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setTitle("聚会版本更新");
		progressDialog.setMessage("下载中，请稍候...");
		progressDialog.setCanceledOnTouchOutside(false);
		// Outside touches and back cancellation are turned off, so the Cancel button is the way
		// out of the dialog, and it cancels the task and closes the activity.
		progressDialog.setCancelable(false);
		progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (downloadTask != null) {
							downloadTask.cancel(true);
						}
						Toast.makeText(DownloadUpdateActivity.this, "更新已取消",
								3000).show();
						finish();
					}
				});
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consumes the first press of the search key so it cannot act on the dialog; every
				// other key falls through unhandled.
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0)
					return true;
				else
					return false;
			}
		});
		
		if (getIntent().getExtras()!= null) {
			path = getIntent().getExtras().getString("path");
			content = getIntent().getExtras().getString("content");
		}
		// An absent or empty path leaves nothing to download, so the activity closes without
		// showing the dialog or starting a task.
		if (path == null || path.equals("")) {
			Log.i("juju", "下载地址为空");
			finish();
		} else {
			MyApplicationMember app = MyApplicationMember.class
					.cast(getApplication());
			downloadTask = new DownloadTask(app);
			downloadTask.execute(path);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A screen-dim wake lock keeps the screen on, at reduced brightness, while the download
		// runs.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass()
				.getName());
		wakeLock.acquire();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling with interruption requests that the background read stop when the activity is
		// destroyed.
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}
	
	
	/**
	 * 更新类
	 * 
	 */
	class DownloadTask extends AsyncTask<String, Integer, String> {

		private MyApplicationMember newApp = null;

		public DownloadTask(MyApplicationMember newApp) {
			this.newApp = newApp;
		}

		@Override
		protected void onPreExecute() {
			Log.d("VersionUpdate", "开始下载更新包");
			progressDialog.show();
			// Resets the bar to zero each time a download starts.
			progressDialog.setProgress(0);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			progressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d("VersionUpdate", "下载完毕");
			progressDialog.dismiss();
			// A null result covers every failure path of doInBackground: a non-200 status, a size
			// mismatch, a signer mismatch or any thrown error.
			if (result == null) {
				Toast.makeText(DownloadUpdateActivity.this, "安装包下载失败",
						Toast.LENGTH_SHORT).show();
			} else {
				install(result);
			}
			
			// The activity finishes whether or not installation was started, so the installer
			// screen or the failure toast is what follows.
			finish();

		}

		@Override
		protected void onCancelled() {
			// Only dismisses the dialog; the Cancel button already finishes the activity itself.
			progressDialog.dismiss();
		}

		@Override
		protected String doInBackground(String... params) {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				String serviceUrl = params[0];
				// 连接超时
				final HttpParams httpParams = new BasicHttpParams();
				// 15 seconds to establish the connection; only the connection timeout is set here.
				HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
				HttpClient httpclient = new DefaultHttpClient(httpParams);
				HttpGet httpGet = new HttpGet(serviceUrl);
				System.out.println("更新包地址为:" + "url =" + httpGet.getURI());
				httpGet.setHeader("User-Agent", "Deamon");
				// 本地保存文件
				File file = getAPKFile(newApp);
				// 开始更新
				HttpResponse response = httpclient.execute(httpGet);
				// Any other status skips the download and falls through to the final return null.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					// This is -1 when the server sends no length, and then no progress figure
					// is published and the size check below never passes.
					long fullSize = entity.getContentLength();// 服务器总大小

					Log.d("VersionUpdate", "安装包大小:" + fullSize / 1000 + "kb");

					is = entity.getContent();
					if (!file.exists()) {
						file.createNewFile();
					}
					fos = new FileOutputStream(file);
					long updatedSize = 0;
					// Reads in 100 KB chunks (102400 bytes).
					byte[] b = new byte[1024 * 100];
					int bytesRead;
					while ((bytesRead = is.read(b, 0, b.length)) != -1) {
						fos.write(b, 0, bytesRead);
						updatedSize += bytesRead;
						if (fullSize > 0) {
							// Multiplying before dividing keeps precision in long arithmetic:
							// 512000 of 2048000 bytes gives 100*512000/2048000 = 25 percent.
							publishProgress((int) (100 * updatedSize / fullSize));
						}
					}
					Log.d("VersionUpdate", "实际大小:" + updatedSize / 1000
							+ "kb");
					// A body whose length differs from the declared length is rejected; the
					// finally block then closes the stream, and the partial file stays on disk.
					if (updatedSize != fullSize) {
						return null;
					}
					// Closing and nulling fos before the signature check puts the whole archive on
					// disk before PackageManager parses it, and keeps the finally block from
					// closing it again.
					fos.flush();
					fos.close();
					fos = null;
					// Only an archive signed like the running app is handed to the installer.
					if (!hasSameSigner(file)) {
						Log.d("VersionUpdate", "安装包签名不一致");
						return null;
					}
					return file.getAbsolutePath();
				}
			} catch (Throwable t) {
				t.printStackTrace();
				// Errors are logged and swallowed, so the task ends with null and the user gets
				// the failure toast.
				LogHelper.log(t.getMessage(), t);
			} finally {
				// Runs on every path and closes whichever streams were opened; close errors are
				// ignored.
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
				}
			}
			return null;
		}
	}
	
	/**
	 * 获取程序目录
	 */
	public File getAppDataDir() {
		
		File f = null;
		
		f = Environment.getExternalStorageDirectory();
		
		if (f != null) {
			// Builds <external storage>/Android/data/<package name>/files and creates any missing
			// directories; if external storage comes back null, null is returned.
			f = new File(f.getAbsolutePath() + File.separator + 
				"Android" + File.separator +
				"data" + File.separator +
				getPackageName() + File.separator +
				"files");

			if (!f.exists()) {
				f.mkdirs();
			}
		}
		
		return f;
	}
	
	/**
	 * True only when the downloaded archive parses, declares this app's package name and carries
	 * the same set of signatures as the installed package; any exception yields false.
	 */
	private boolean hasSameSigner(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Comparing as sets ignores order and duplicates, so both packages must have exactly
			// the same distinct signers.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	public File getAPKFile(MyApplicationMember newApp) {
		// The %s is filled with ConfHelper.getVersionName(this), giving juhuia-<version>.apk in
		// the app data directory; a later download under the same version name overwrites that
		// file.
		String name = String.format(
				getAppDataDir().getAbsolutePath() + File.separator
						+ "juhuia-%s.apk", 
						ConfHelper.getVersionName(this));
		File file = new File(name);
		return file;
	}

	/**
	 * 安装应用
	 */
	public void install(String path) {
		Log.d("VersionUpdate", "安装更新");

		Intent intent = new Intent(Intent.ACTION_VIEW);
		
		// Opens the saved APK with ACTION_VIEW and the package-archive MIME type so the system
		// installer handles it.
		intent.setDataAndType(Uri.parse("file://" + path),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	

	final static public String INTENT_NEW_APPLICATION = "com.lorraria.appcurrent";
	final static public String INTENT_CURRENT_APPLICATION = "com.lorraria.appnew";

}
