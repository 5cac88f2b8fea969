/*
 * Shows file-type icons for attachments and, on click, downloads an attachment into a cache folder
 * on external storage and then opens it. A DocListener click creates a progress dialog and stores
 * it in the static fields. It then starts one of two AsyncTask downloads, chosen by the file
 * extension. Each task reuses a cached copy or streams the file over HTTP, then on the main thread
 * dismisses the dialog and either opens a viewer or shows a toast. The static context comes only
 * from the constructor, so an instance must be built with an Activity before any listener fires.
 */
package com.lorraria.juju.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.ui.TextShowActivity;
import com.valbevia.chameleon.httputil.FileWriterUtil;
import com.valbevia.jujuplus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDisplayUtils {
	/**
	 * Set by DocListener.onClick and dismissed in both tasks' onPostExecute; a later click
	 * replaces the reference held here.
	 */
	public static CustomProgressDialog mDialog;
	public static DialogHelperNewInstance mDialogHelperNewInstance;
	/**
	 * Static and overwritten by each new instance; used for toasts and startActivity, and cast to
	 * Activity in onClick.
	 */
	private static Context mContext;

	public FileDisplayUtils(Context context) {
		mContext = context;
	}

	public static void setCurrentContext(Context context) {
	}

	/**
	 * Matches on the trimmed, lower-cased suffix, so "Report.DOCX " becomes "report.docx" and gets
	 * the doc icon; unmatched extensions leave the ImageView unchanged.
	 */
	public void showDocImg(ImageView iv, String att) {
		if (att.trim().toLowerCase().endsWith("doc")
				|| att.trim().toLowerCase().endsWith("docx")) {
			iv.setImageResource(R.drawable.file_doc);

		} else if (att.trim().toLowerCase().endsWith("xlsx")
				|| att.trim().toLowerCase().endsWith("xls")) {
			iv.setImageResource(R.drawable.file_excel);
		} else if (att.trim().toLowerCase().endsWith("pdf")) {
			iv.setImageResource(R.drawable.file_pdf);
		} else if (att.trim().toLowerCase().endsWith("ppt")
				|| att.trim().toLowerCase().endsWith("pptx")) {
			iv.setImageResource(R.drawable.file_ppt);

		} else if (att.trim().toLowerCase().endsWith("txt")) {
			iv.setImageResource(R.drawable.file_txt);

		}
	}

	/**
	 * The background step returns the local file path, or null on failure; the main-thread step
	 * turns that into a viewer launch or a toast.
	 */
	public static void DownlordDoc(final String attPath) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String att = params[0];
				System.out.println(att);
				String attArray[] = att.split("/");
				String filePath = Environment.getExternalStorageDirectory()
						.getPath();
				filePath = filePath + "/juju/filesCache/"
						+ attArray[attArray.length - 1];
				// 判断文件是否存在.如果存在则不再重新下载
				boolean isExist = FileWriterUtil.isFileExist(
						attArray[attArray.length - 1], "juju/filesCache");
				// A cached file is returned without any network access.
				if (isExist) {
					return filePath;
				} else {
					InputStream is = null;
					FileOutputStream fos = null;
					try {
						URL url = new URL(att);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();

						// getContentLength gives -1 when the length is unknown, so only an
						// explicit zero aborts; an unknown length still downloads.
						int total = conn.getContentLength();
						if (total == 0) {
							return null;
						}
						is = conn.getInputStream();
						// If the cache directory is absent this constructor throws, and the catch
						// below returns null.
						fos = new FileOutputStream(filePath);
						byte[] buffer = new byte[1024];
						while (true) {
							int count = is.read(buffer);
							if (count == -1) {
								break;
							}
							fos.write(buffer, 0, count);
						}
						fos.flush();
						return filePath;
					} catch (Exception e) {
						e.printStackTrace();
						// Removes the partial file so the next existence check does not treat a
						// truncated download as cached.
						new File(filePath).delete();
						return null;

					} finally {
						// Each stream is closed in its own try, so a failure closing one still
						// lets the other close.
						try {
							if (fos != null) {
								fos.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							if (is != null) {
								is.close();
							}
						} catch (IOException e) {
							e.printStackTrace();

						}
					}
				} // end else

			}

			@Override
			protected void onPostExecute(String result) {
				// Runs on the main thread, so the dialog is dismissed before the result is
				// handled.
				if (mDialog != null) {
					mDialogHelperNewInstance.cancelProgressDialog(mDialog);
				}
				try {
					super.onPostExecute(result);
					if (result != null) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						// NEW_TASK lets startActivity work when mContext is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Uri uri = Uri.fromFile(new File(result));
						// mimetype
						intent.setDataAndType(uri, "application/pdf");
						mContext.startActivity(intent);
					} else {
						Toast.makeText(mContext, "文件不存在", Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute(attPath);
	}

	/**
	 * Same cache check and HTTP copy as DownlordDoc; only the main-thread step differs.
	 */
	public static void DownText(final String attPath) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String att = params[0];
				System.out.println(att);
				String attArray[] = att.split("/");
				String filePath = Environment.getExternalStorageDirectory()
						.getPath();
				filePath = filePath + "/juju/filesCache/"
						+ attArray[attArray.length - 1];
				// 判断文件是否存在.如果存在则不再重新下载
				boolean isExist = FileWriterUtil.isFileExist(
						attArray[attArray.length - 1], "juju/filesCache");
				if (isExist) {
					return filePath;
				} else {
					InputStream is = null;
					FileOutputStream fos = null;
					try {
						URL url = new URL(att);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();

						int total = conn.getContentLength();
						if (total == 0) {
							return null;
						}
						is = conn.getInputStream();
						fos = new FileOutputStream(filePath);
						byte[] buffer = new byte[1024];
						while (true) {
							int count = is.read(buffer);
							if (count == -1) {
								break;
							}
							fos.write(buffer, 0, count);
						}
						fos.flush();
						return filePath;
					} catch (Exception e) {
						e.printStackTrace();
						new File(filePath).delete();
						return null;

					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							if (is != null) {
								is.close();
							}
						} catch (IOException e) {
							e.printStackTrace();

						}
					}
				} // end else

			}

			@Override
			protected void onPostExecute(String result) {
				if (mDialog != null) {
					mDialogHelperNewInstance.cancelProgressDialog(mDialog);
				}
				try {
					super.onPostExecute(result);
					System.out.println("result=" + result);
					if (result != null) {

						Intent intent = new Intent(mContext,
								TextShowActivity.class);
						// The extra holds the local file path, not the file contents.
						intent.putExtra("show", result);
						mContext.startActivity(intent);

					} else {
						Toast.makeText(mContext, "文件不存在", Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute(attPath);
	}

	/**
	 * Holds the attachment's relative path; onClick prefixes it with a base URL from Configs.
	 */
	public static class DocListener implements View.OnClickListener {
		String doc;

		public DocListener(String att) {
			this.doc = att;
		}

		@Override
		public void onClick(View v) {
			System.out.println(doc);
			// A new helper and dialog are created for each click, and onPostExecute dismisses
			// whichever pair these fields hold when it runs.
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mDialog = mDialogHelperNewInstance.showProgressDialog(
					(Activity) mContext, "", null);

			// ".txt" files use the imgPath base and the text viewer; every other extension uses
			// OfficeURL and the external viewer.
			if (!doc.trim().toLowerCase().endsWith("txt")) {
				DownlordDoc(Configs.OfficeURL + doc);
			} else {
				DownText(Configs.imgPath + doc);
			}
		}
	}
}
