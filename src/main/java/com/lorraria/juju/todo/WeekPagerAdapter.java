/*
 * Supplies a ViewPager with one page per week, each page a row of day cells styled by whether the
 * day is today, selected or has tasks. Pages removed by destroyItem go into a reuse pool, and
 * instantiateItem takes from it before inflating a new row. Binding a selected day also writes its
 * year and month into the hosting activity's fragment title. A cell click runs
 * WeekDayClickListener, which hands the day to the callback set by setCallback.
 */
package com.lorraria.juju.todo;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorraria.juju.ui.TodoCalendarActivity;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

public class WeekPagerAdapter extends PagerAdapter {
	
	private Context mContext;
	private List<WeekModle> mData;
	private LayoutInflater mInflater;
	/**
	 * Pool of page views removed by destroyItem; instantiateItem reuses the first entry before
	 * inflating anything.
	 */
	private List<View> list;
	private WeekDayClickCallback mCallback;
	
	/**
	 * How many more getItemPosition calls should answer POSITION_NONE; reset to the page count by
	 * notifyDataSetChanged.
	 */
	private int mChildCount = 0;
	public boolean isDataSetChanged;

	public WeekPagerAdapter(List<WeekModle> data, Context context) {
		mData = data;
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		list = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		list.add((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		WeekModle week = mData.get(position);
		ViewGroup vg;
		if (list.size() == 0) {
			// Inflated with no parent because the container adds it below.
			vg = (ViewGroup) mInflater.inflate(R.layout.item_week, null);
		} else {
			vg = (ViewGroup) list.remove(0);
		}
		// Child i is cast to TextView and bound to day i, so every child of the row layout must be
		// a TextView and the week must have at least that many days.
		for (int i = 0; i < vg.getChildCount(); i++) {
			TextView tv = (TextView) vg.getChildAt(i);
			DayModle day = week.getDasy()[i];
			// Selection overrides every other style; an unselected today keeps the today
			// background, and other days show the task marker or no background.
			if (day.isToDay()) {
				tv.setTextColor(mContext.getResources().getColor(R.color.color41));
				tv.setBackgroundResource(R.drawable.td_today);
				if (day.isSelected()) {
					((TodoCalendarActivity) mContext).mFragment.tvTitle.setText(new StringBuilder().append(day.getYear()).append("年")
							.append(day.getMonth()).append("月").toString());
					tv.setTextColor(Color.WHITE);
					tv.setBackgroundResource(R.drawable.td_change);
				}
			} else {
				if (day.isSelected()) {
					((TodoCalendarActivity) mContext).mFragment.tvTitle.setText(new StringBuilder().append(day.getYear()).append("年")
							.append(day.getMonth()).append("月").toString());
					tv.setTextColor(Color.WHITE);
					tv.setBackgroundResource(R.drawable.td_change);
				} else {
					if (day.isHasTask()) {
						tv.setTextColor(mContext.getResources().getColor(R.color.color41));
						tv.setBackgroundResource(R.drawable.td_tip);
					} else {
						tv.setTextColor(mContext.getResources().getColor(R.color.color41));
						tv.setBackgroundDrawable(null);
					}
				}
			}
			// A new listener on each bind, so a reused cell never keeps the day it showed before.
			tv.setOnClickListener(new WeekDayClickListener(day));
			tv.setText(day.getDay());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		}
		container.addView(vg);
		return vg;
	}
	
	public void setCallback(WeekDayClickCallback callback) {
		mCallback = callback;
	}
	
	public interface WeekDayClickCallback {
		void onDayClick(DayModle day);
	}
	
	public class WeekDayClickListener implements OnClickListener {

		private DayModle mDay;
		
		public WeekDayClickListener(DayModle day) {
			mDay = day;
		}
		
		@Override
		public void onClick(View v) {
			if (mCallback != null) {
				mCallback.onDayClick(mDay);
			}
		}
		
	}
	
	@Override
	public void notifyDataSetChanged() {
		// With 3 weeks, the next 3 getItemPosition calls return POSITION_NONE, so the pager drops
		// and rebuilds the pages it holds. Later calls get the default answer.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getItemPosition(Object object) {
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

}
