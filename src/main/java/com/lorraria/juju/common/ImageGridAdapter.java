/*
 * Backs a three-column grid of picker thumbnails loaded through FinalBitmap, falling back to the
 * original path when no thumbnail path is set. A tap toggles the ImageItem's isSelected flag,
 * keeps selectTotal, map and list in step, and reports the new total through the TextCallback. The
 * total starts from Bimp.drr.size() and is capped by maxCount. At the cap only deselection works,
 * and a tap on an unselected image sends message 0 to the handler instead.
 */
package com.lorraria.juju.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {
	final String TAG = getClass().getSimpleName();

	// 记录图片选中的状态
	Map<String, String> map = new HashMap<String, String>();
	/**
	 * Paths in the order they were selected; the map above holds the same paths as both key and
	 * value.
	 */
	ArrayList<String> list = new ArrayList<String>();
	/**
	 * Selected images including those already in Bimp.drr; compared with maxCount on every tap.
	 */
	private int selectTotal = 0;

	private Activity act;
	/**
	 * Side of each cell's image: (screen width - 8) / 3 with integer division, e.g. (1080 - 8) / 3
	 * = 357.
	 */
	private int bmpHeight;

	/**
	 * 图片集合
	 */
	private List<ImageItem> dataList;
	private Handler mHandler;
	private int maxCount;

	private FinalBitmap mFinalBitmap;

	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler, int maxCount) {
		this.act = act;
		dataList = list;
		this.mHandler = mHandler;

		// 初始化FinalBitmap实例
		mFinalBitmap = FinalBitmap.create(act);
		// 设置正在加载的默认图片
		mFinalBitmap.configLoadingImage(R.drawable.signin_local_gallry);
		mFinalBitmap.configBitmapLoadThreadSize(10);// 设置加载图片的线程数量
		mFinalBitmap.configBitmapMaxHeight(100);
		mFinalBitmap.configBitmapMaxWidth(100);
		mFinalBitmap.configRecycleImmediately(false);// 非立即回收bitmap
		mFinalBitmap.configMemoryCacheSize(0);
		mFinalBitmap.configMemoryCachePercent(0.7f);
		// 表示每行的图片个数为3，item中这个图片框的宽度为屏幕宽度除以3，图片宽等于高
		bmpHeight = (PhoneHelper.getDisplayMetrics(act)[0] - 8) / 3;

		this.maxCount = maxCount;
		// Earlier picks in Bimp.drr count toward maxCount: with 3 there and maxCount 9, six more
		// taps can select.
		selectTotal = Bimp.drr.size();
	}

	/**
	 * 回调接口
	 */
	private TextCallback textcallback = null;

	/**
	 * 回调
	 */
	public interface TextCallback {
		public void onListen(int count);
	}

	/**
	 * 回调定义
	 * 
	 * @param listener
	 */
	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	/**
	 * 自定义Holder
	 */
	class Holder {
		private ImageView iv;
		private ImageView selected;
		private TextView text;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (dataList != null) {
			count = dataList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so items are reached only through dataList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {

			holder = new Holder();
			convertView = View.inflate(act, R.layout.item_image_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);

			// 设置imageView的高度，高度设为每列的宽度
			ViewGroup.LayoutParams ivLayoutParams = holder.iv.getLayoutParams();
			// Set only on inflation; recycled views keep this height.
			ivLayoutParams.height = bmpHeight;
			holder.iv.setLayoutParams(ivLayoutParams);

			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);

			holder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Reset on each bind so a recycled view carries the current item's path as its tag.
		holder.iv.setTag(dataList.get(position).imagePath);
		// 缩略图的地址
		String imgPath = "";
		// Prefers the thumbnail; if both paths are empty, an empty string is passed to display.
		if (!TextUtils.isEmpty(dataList.get(position).thumbnailPath)) {
			imgPath = dataList.get(position).thumbnailPath;
		} else if (!TextUtils.isEmpty(dataList.get(position).imagePath)) {
			imgPath = dataList.get(position).imagePath;
		}
		mFinalBitmap.display(holder.iv, imgPath);

		// 判断该图片是否被选中，决定展示状态
		final ImageItem item = dataList.get(position);
		// Both branches run on every bind because a recycled view may still show the previous
		// item's state.
		if (item.isSelected) {
			holder.selected.setImageResource(R.drawable.circles_member_check);
			holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
		} else {
			holder.selected.setImageDrawable(null);
			holder.text.setBackgroundColor(Color.parseColor("#00000000"));
		}

		final Holder holder1 = holder;
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = dataList.get(position).imagePath;
				// Below the cap a tap toggles either way, and the callback gets the count after
				// the change.
				if (selectTotal < maxCount) {
					item.isSelected = !item.isSelected;
					if (item.isSelected) {
						holder1.selected.setImageResource(R.drawable.circles_member_check);
						selectTotal++;
						if (textcallback != null) {
							textcallback.onListen(selectTotal);
						}
						map.put(path, path);
						list.add(path);
					} else if (item.isSelected == false) {
						holder1.selected.setImageResource(-1);
						selectTotal--;
						if (textcallback != null) {
							textcallback.onListen(selectTotal);
						}
						map.remove(path);
						// list.remove(Object) removes only the first matching path.
						list.remove(path);
					}
				} else if (selectTotal >= maxCount) {
					// At or over the cap a tap can only deselect, which lowers the total by one.
					if (item.isSelected) {
						item.isSelected = !item.isSelected;
						holder1.selected.setImageResource(-1);
						selectTotal--;
						if (textcallback != null) {
							textcallback.onListen(selectTotal);
						}
						map.remove(path);
						list.remove(path);
					} else {
						// 已达到最大可选数量，通知外部
						Message message = Message.obtain(mHandler, 0);
						message.sendToTarget();
					}
				}
			}
		});

		return convertView;
	}
}
