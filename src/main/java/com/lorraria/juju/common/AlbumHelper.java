package com.lorraria.juju.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从媒体库读出本机图片，按相册（bucket）分组。
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private Context mContext;
	private ContentResolver mResolver;
	/** 图片 id -> 缩略图路径 */
	private Map<String, String> mThumbnails = new HashMap<String, String>();
	/** 相册 id -> 相册 */
	private Map<String, ImageBucket> mBuckets = new LinkedHashMap<String, ImageBucket>();
	private boolean mHasBuilt = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (mContext == null) {
			mContext = context;
			mResolver = context.getContentResolver();
		}
	}

	/**
	 * @param refresh true 时重新读媒体库，否则用上次的结果
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !mHasBuilt) {
			buildImagesBucketList();
		}
		return new ArrayList<ImageBucket>(mBuckets.values());
	}

	private void buildImagesBucketList() {
		mThumbnails.clear();
		mBuckets.clear();
		if (mResolver == null) {
			return;
		}
		readThumbnails();
		String[] columns = new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = null;
		try {
			cur = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " desc");
			if (cur == null) {
				return;
			}
			int idIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
			int pathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int bucketNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			while (cur.moveToNext()) {
				String id = cur.getString(idIndex);
				String bucketId = cur.getString(bucketIdIndex);
				ImageBucket bucket = mBuckets.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cur.getString(bucketNameIndex);
					bucket.imageList = new ArrayList<ImageItem>();
					mBuckets.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = id;
				item.imagePath = cur.getString(pathIndex);
				item.thumbnailPath = mThumbnails.get(id);
				bucket.imageList.add(item);
				bucket.count++;
			}
			mHasBuilt = true;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	private void readThumbnails() {
		String[] projection = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cur = null;
		try {
			cur = mResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
			if (cur == null) {
				return;
			}
			int imageIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID);
			int dataIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
			while (cur.moveToNext()) {
				mThumbnails.put(cur.getString(imageIdIndex), cur.getString(dataIndex));
			}
		} catch (RuntimeException e) {
			// 没有缩略图表时直接用原图
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}
}
