/*
 * Fetches one file by name in the background and returns it in a ResponseParam. A copy already in
 * the cache is used if it exists and is not empty. Otherwise the file is downloaded from
 * Configs.imgPath plus the name and written to the cache path.
 */
package com.lorraria.juju.bll.utils;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.FileHelper;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.download.SimpleDownloader;

import java.io.File;

public class FileDownloadBll {
	// 上下文环境
	private Context mContext;

	private FileDownloadBll() {

	}

	public FileDownloadBll(Context context) {
		this.mContext = context;
	}

	public void getFile(IAsyncTaskCallBack<Void, ResponseParam<File>> callback,
			final String fileName, final String cachePath) {
		new AbsAsybTask<ResponseParam<File>>(callback) {

			@Override
			protected ResponseParam<File> doInBackground(Void... params) {
				// Both paths are built by plain joining, so cachePath "/c/" and name "a.png" give
				// "/c/a.png", while "/c" gives "/ca.png".
				String url = new StringBuilder().append(Configs.imgPath)
						.append(fileName).toString();
				String target = new StringBuilder().append(cachePath)
						.append(fileName).toString();
				ResponseParam<File> responseType = new ResponseParam<File>();
				boolean isExit = FileHelper.isFileExist(target);
				// A zero-length cached file counts as missing, so it is downloaded again.
				if (isExit&&new File(target).length()!=0) {
					responseType.setData(new File(target));
				} else {
					SimpleDownloader downloader = new SimpleDownloader();
					byte[] bytes = downloader.download(url);
					File file = FileHelper.FileFromBytes(bytes, target);
					responseType.setData(file);
				}
				return responseType;
			}

		}.execute();
	}
}
