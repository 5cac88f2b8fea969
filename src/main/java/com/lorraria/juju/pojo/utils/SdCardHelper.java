/*
 * Picks a storage root path as a string. getSdCardPath tries the platform external storage
 * directory, then the data directory, then three fixed mount points. Its boolean overload, when
 * true, checks five fixed mount points first and falls back to the data directory. sdCardIsExist
 * only reports whether a non-empty path came out. getSDCardFreeSize measures free space on the
 * external storage directory in megabytes.
 */
package com.lorraria.juju.pojo.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 检查手机的sd卡信息帮助类 当sd卡不存在时，返回手机本地路径
 * 
 */
public class SdCardHelper {

	/**
	 * 保存SD卡路径对象
	 */
	private static String mSdCardPath = "";

	/**
	 * 判断SD卡是否存在
	 * 
	 * @return=true - 存在; false-不存在
	 */
	public static boolean sdCardIsExist() {
		// 判断sd卡是否存在
		boolean _exist = false;
		// True whenever any step yields a non-empty path, including the data-directory fallback,
		// so this can be true when no removable card is mounted.
		String _sdCard = getSdCardPath();
		if (_sdCard != null && !_sdCard.isEmpty()) {
			_exist = true;
		}
		return _exist;
	}

	/**
	 * 获取存储卡路径
	 * 
	 * @return
	 */
	public static String getSdCardPath() {
		// The search below runs only while the path read here is null or empty.
		String mSdCardPath = SdCardHelper.mSdCardPath;
		if (mSdCardPath == null || mSdCardPath.isEmpty()) {
			// 内置存储路径
			String _innerStoragePath = Environment.getDataDirectory()
					.getAbsolutePath();
			// 外置存储路径
			String _externalStoragePath = Environment
					.getExternalStorageDirectory().getAbsolutePath();
			// 存储卡位置1
			String android5innerStoragePath = "/storage/sdcard1/";
			// These File objects are built up front, but exists() is only checked when both
			// platform paths came back empty.
			File dir = new File(android5innerStoragePath);
			// 存储卡位置2
			String android5externalStoragePath = "/storage/sdcard0/";
			File dir2 = new File(android5externalStoragePath);
			// 存储卡位置3
			String androidlowexternalStoragePath = "/mnt/sdcard";
			File dir3 = new File(androidlowexternalStoragePath);

			// 默认使用外置存储路径
			if (_externalStoragePath != null
					&& !_externalStoragePath.isEmpty()) {
				// The external storage path wins whenever it is non-empty, whether or not the
				// directory exists.
				mSdCardPath = _externalStoragePath;
			} else {
				// 外置路径为空则尝试使用内置存储路径
				if (_innerStoragePath != null && !_innerStoragePath.isEmpty()) {
					mSdCardPath = _innerStoragePath;
				} else {
					// 查找可用的存储设备
					if (dir.exists()) {
						mSdCardPath = android5innerStoragePath;
					} else if (dir2.exists()) {
						mSdCardPath = android5externalStoragePath;
					} else if (dir3.exists()) {
						mSdCardPath = androidlowexternalStoragePath;
					}
				}
			}
		}
		// 返回路径
		return mSdCardPath;
	}

	/**
	 * 获取存储卡路径
	 * 
	 * isAndroid5 是否安卓系统新版5.0以上
	 * 
	 * @return
	 */
	public static String getSdCardPath(boolean isAndroid5) {
		String mSdCardPath = SdCardHelper.mSdCardPath;
		// False simply delegates to the no-argument search, with its different order.
		if (!isAndroid5) {
			mSdCardPath = SdCardHelper.getSdCardPath();
		} else {
			if (mSdCardPath == null || mSdCardPath.isEmpty()) {
				// 内置存储路径
				String _innerStoragePath = Environment.getDataDirectory()
						.getAbsolutePath();
				// 存储卡位置1
				String android5innerStoragePath = "/storage/sdcard0/";
				File dir = new File(android5innerStoragePath);
				// 存储卡位置2
				String android5externalStoragePath = "/storage/sdcard1/";
				File dir2 = new File(android5externalStoragePath);
				// 存储卡位置3
				String androidlowexternalStoragePath = "/mnt/sdcard";
				File dir3 = new File(androidlowexternalStoragePath);
				// 存储卡位置4
				String android4innerStoragePath = "/storage/emulated/0/";
				File dir4 = new File(android4innerStoragePath);
				// 存储卡位置5
				String android4externalStoragePath = "/storage/emulated/1/";
				File dir5 = new File(android4externalStoragePath);

				// The first existing directory wins, in the order sdcard1, sdcard0, /mnt/sdcard,
				// emulated/0, emulated/1. Only then does the data directory count; if that path is
				// also empty the result stays empty.
				if (dir2.exists()) {
					mSdCardPath = android5externalStoragePath;
				} else if (dir.exists()) {
					mSdCardPath = android5innerStoragePath;
				} else if (dir3.exists()) {
					mSdCardPath = androidlowexternalStoragePath;
				} else if (dir4.exists()) {
					mSdCardPath = android4innerStoragePath;
				} else if (dir5.exists()) {
					mSdCardPath = android4externalStoragePath;
				} else {
					if (_innerStoragePath != null
							&& !_innerStoragePath.isEmpty()) {
						mSdCardPath = _innerStoragePath;
					}
				}
			}
		}

		// 返回路径
		return mSdCardPath;
	}

	/**
	 * 取SD卡的剩余空间 单位 兆
	 * 
	 * @return
	 */
	public static long getSDCardFreeSize() {
		// 取得SD卡文件路径
		File path = Environment.getExternalStorageDirectory();
		// Free size is available blocks times block size, computed in long, then divided by 1024
		// twice with truncation; e.g. 25600 blocks of 4096 bytes is 104857600 bytes, giving 100.
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

}
