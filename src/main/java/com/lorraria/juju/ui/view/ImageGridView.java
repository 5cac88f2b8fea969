/*
 * Shows image paths in a grid of at most three columns, with an optional trailing add tile. The
 * add tile is the drawable id held as a string inside the same list. setImages replaces the paths,
 * appends the add tile when there is room, and sizes the view to its rows and columns. The adapter
 * draws paths through FinalBitmap and the add tile from its resource. A click on a trailing add
 * tile goes to onAddImage; every other click goes to onItemClick.
 */
package com.lorraria.juju.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

public class ImageGridView extends GridView implements
		AdapterView.OnItemClickListener {
	private Context mContext;

	private IGVAdapter mAdapter;
	private List<String> mList = new ArrayList<String>();
	/**
	 * Drawable id of the add tile, stored as a decimal string so it can sit in mList beside paths
	 * and be matched with equals.
	 */
	private String mAddIconRes;
	private int mImgWidth;
	/**
	 * The add tile is left out once the list holds this many entries, and in every case at 9 or
	 * more.
	 */
	private int maxadd = 9;

	private FinalBitmap mFinalBitmap;
	private OnImageItemClickListener onImageItemClickListener;

	private boolean isshow = false;

	/**
	 * Stays null for the code-only constructor, so each use checks for null.
	 */
	private TypedArray attributes;

	public ImageGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		attributes = context.obtainStyledAttributes(attrs,
				R.styleable.ImageGridView);
		initView(context);
	}

	public ImageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attributes = context.obtainStyledAttributes(attrs,
				R.styleable.ImageGridView);
		initView(context);
	}

	public ImageGridView(Context context) {
		super(context);
		initView(context);
	}

	public boolean isIsshow() {
		return isshow;
	}

	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}

	public int getMaxadd() {
		return maxadd;
	}

	public void setMaxadd(int maxadd) {
		this.maxadd = maxadd;
	}

	private void initView(Context context) {
		if(this.attributes != null){
			// Attribute index 0 is the add icon; 0 means unset, so the default upload icon is
			// used.
			int drawphoto = this.attributes.getResourceId(0, 0);
			if (drawphoto != 0) {
				mAddIconRes = drawphoto + "";
			} else {
				mAddIconRes = R.drawable.upload_photos + "";
			}
		} else {
			mAddIconRes = R.drawable.upload_photos + "";
		}
		this.mContext = context;
		mFinalBitmap = FinalBitmap.create(mContext);
		// Starts with only the add tile, so an empty grid still offers adding.
		mList.add(mAddIconRes);
		mAdapter = new IGVAdapter();
		setAdapter(mAdapter);
		setOnItemClickListener(this);
	}

	/**
	 * imgWidth is the pixel side of each tile and also feeds the grid's overall size.
	 */
	public void setImages(List<String> paths, int imgWidth) {
		this.mImgWidth = imgWidth;
		mList.clear();
		mList.addAll(paths);
		addCameraIcon();
		mAdapter.notifyDataSetChanged();
	}

	private void addCameraIcon() {
		// isshow hides the add tile. Otherwise the tile is appended while fewer than min(9,
		// maxadd) paths are present; for example, maxadd 3 with 2 paths gives 3 entries.
		if (isshow || (mList.size() >= 9 || mList.size() >= maxadd))
			;
		else
			mList.add(mAddIconRes);
		computeAndSetColumns();
	}

	private void computeAndSetColumns() {
		int size = mList.size();
		// Columns and lines follow the count. For example, 5 entries give 3 columns and 2 lines,
		// so the view is 3*(w+10dp) wide and 2*(w+10dp) high.
		int numColumm = size < 3 ? size : 3;
		int numLine = size < 4 ? 1 : (size < 7 ? 2 : 3);
		// Relies on layout params already being present, as when the view is inflated inside a
		// parent.
		ViewGroup.LayoutParams params = getLayoutParams();
		int pacing = DisplayHelper.dip2px(mContext, 10);
		params.width = mImgWidth * numColumm + pacing * numColumm;
		params.height = mImgWidth * numLine + pacing * numLine;
		setLayoutParams(params);
		setNumColumns(numColumm);
	}

	private class IGVAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String path = mList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_img, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.img_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every tile first gets the mImgWidth square; the add tile then overrides it.
			setImageViewParams(holder.iv);

			if (path.equals(mAddIconRes)) {
				// The list entry is parsed back into the drawable id.
				holder.iv.setImageResource(Integer.parseInt(path));
				// Without styled attributes fall back to the 50dp default size
				int w_h = attributes != null ? attributes.getDimensionPixelSize(1, 0) : 0;
				if(w_h == 0){
					w_h = DisplayHelper.dip2px(mContext, 50);
				}
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						w_h, w_h);
				holder.iv.setLayoutParams(params);
			} else {
				mFinalBitmap.display(holder.iv, path);
			}
			return convertView;
		}
	}

	private void setImageViewParams(ImageView iv) {
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				mImgWidth, mImgWidth);
		iv.setLayoutParams(params);
	}

	private static class ViewHolder {
		ImageView iv;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (onImageItemClickListener != null) {
			// Only the last cell can be the add tile. When that cell holds an image because the
			// tile was left out, the click goes to onItemClick.
			if (mList.size() - 1 == position) {
				if (mList.get(mList.size() - 1).equals(mAddIconRes)) {
					onImageItemClickListener.onAddImage(parent, view, position,
							id);
				} else {
					onImageItemClickListener
							.onItemClick(parent, view, position, id);
				}
			} else {
				onImageItemClickListener.onItemClick(parent, view, position, id);
			}
		}
	}

	public void setOnImageItemClickListener(
			OnImageItemClickListener onImageItemClickListener) {
		this.onImageItemClickListener = onImageItemClickListener;
	}

	public interface OnImageItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position,
				long id);

		void onAddImage(AdapterView<?> parent, View view, int position, long id);
	}
}
