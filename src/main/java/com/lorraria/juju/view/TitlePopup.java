package com.lorraria.juju.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down menu under a title-bar button: a list of actions (icon and title); picking one
 * closes the menu and tells the listener.
 */
public class TitlePopup extends PopupWindow {

	/** One menu entry. */
	public static class ActionItem {
		public Drawable mDrawable;
		public CharSequence mTitle;

		public ActionItem(Context context, CharSequence title, int drawableId) {
			mTitle = title;
			mDrawable = context.getResources().getDrawable(drawableId);
		}
	}

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	private final Context mContext;
	private final List<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private final ListView mListView;
	private final BaseAdapter mAdapter;
	private OnItemOnClickListener mItemOnClickListener;

	public TitlePopup(Context context, int width, int height) {
		super(context);
		mContext = context;
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// a background lets a touch outside close the menu
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#EE333333")));

		mListView = new ListView(context);
		mListView.setDivider(new ColorDrawable(Color.parseColor("#55FFFFFF")));
		mListView.setDividerHeight(1);
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mActionItems.size();
			}

			@Override
			public Object getItem(int position) {
				return mActionItems.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) convertView;
				if (tv == null) {
					float density = mContext.getResources().getDisplayMetrics().density;
					tv = new TextView(mContext);
					tv.setTextColor(Color.WHITE);
					tv.setTextSize(15);
					tv.setGravity(Gravity.CENTER_VERTICAL);
					tv.setPadding((int) (16 * density), (int) (12 * density), (int) (24 * density), (int) (12 * density));
					tv.setCompoundDrawablePadding((int) (10 * density));
				}
				ActionItem item = mActionItems.get(position);
				tv.setText(item.mTitle);
				Drawable d = item.mDrawable;
				if (d != null) {
					int size = (int) (20 * mContext.getResources().getDisplayMetrics().density);
					d.setBounds(0, 0, size, size);
				}
				tv.setCompoundDrawables(d, null, null, null);
				return tv;
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
		setContentView(mListView);
	}

	public void addAction(ActionItem action) {
		if (action != null) {
			mActionItems.add(action);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		mItemOnClickListener = listener;
	}

	/** Opens the menu under the anchor, right-aligned with it. */
	public void show(View anchor) {
		mListView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int width = getWidth() > 0 ? getWidth() : widestRow();
		showAsDropDown(anchor, anchor.getWidth() - width, 0);
	}

	private int widestRow() {
		int widest = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View row = mAdapter.getView(i, null, mListView);
			row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			widest = Math.max(widest, row.getMeasuredWidth());
		}
		return widest;
	}
}
