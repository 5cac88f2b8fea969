/*
 * Supplies one calendar page per month model to a ViewPager and fills each page's grid of day
 * cells from that month's two-dimensional day array. Pages that the pager removes are parked in a
 * recycle list, and instantiateItem reuses them before inflating any new layout. Each day cell
 * gets its colour and background from its state, plus a click listener that forwards the day to
 * the registered callback. After notifyDataSetChanged, getItemPosition reports up to one call per
 * page as POSITION_NONE so the pager rebuilds the pages from fresh data.
 */
package com.lorraria.juju.todo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历ViewPager适配器
 */
@SuppressLint("NewApi")
public class MonthPagerAdapter extends PagerAdapter{

	private Context mContext;
	//数据源
	private List<MonthModle> mData;
	//缓存对象
	private List<View> list;
	
	public boolean isDateSetChanged;
	/**
	 * Counts the getItemPosition calls that must still answer POSITION_NONE. It is set from the
	 * page count on each data change.
	 */
	private int mChildCount = 0;
	
	private DayClickCallback callback;

	//填充器
	private LayoutInflater mInflater;
	public MonthPagerAdapter(List<MonthModle> data,Context context){
		mData = data;
		mContext = context;
		list = new ArrayList<View>();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
		// The removed page is kept so that a later instantiateItem call can reuse it.
		list.add((View) object);
	}

	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Object instantiateItem(ViewGroup container, int position)
	{ 
		MonthModle modle = mData.get(position);
		ViewGroup vg;
		if (list.size() == 0)
		{
			//如果没有缓存，创建对象
			vg = (ViewGroup) mInflater.inflate(R.layout.item_month, null);
		} else  //如果有缓存。直接取，减少对象的创建
		{
			vg = (ViewGroup) list.remove(0);
		}

		// Row i of the page layout maps to row i of the day array, and child j maps to column j,
		// so the layout's grid must not be larger than the array.
		for (int i = 0;i<vg.getChildCount();i++){
			ViewGroup v = (ViewGroup) vg.getChildAt(i);
			for(int j = 0;j<v.getChildCount();j++){
				TextView tv = (TextView) v.getChildAt(j);
				DayModle day = modle.getDays()[i][j];
					
				// Today in this month gets the today drawable, which the selected look replaces
				// when the day is also selected. Other days of this month show, in order of
				// priority, the selected look, then the task marker, then no background. Days from
				// neighbouring months are white, dimmed to 0.6 and unmarked.
				if(day.isToDay()&&day.isBelongCurrentMonth()){
					tv.setTextColor(mContext.getResources().getColor(R.color.color41));
					tv.setBackgroundResource(R.drawable.td_today);
					tv.setAlpha(1);
					if(day.isSelected()){
						tv.setTextColor(Color.WHITE);
						tv.setBackgroundResource(R.drawable.td_change);
					}
				}else if(day.isBelongCurrentMonth()){
					
					tv.setTextColor(mContext.getResources().getColor(R.color.color41));
					tv.setAlpha(1);
					if(day.isSelected()){
						tv.setTextColor(Color.WHITE);
						tv.setBackgroundResource(R.drawable.td_change);
					}else if(day.isHasTask()){
						tv.setBackgroundResource(R.drawable.td_tip);
					}else{
						tv.setBackgroundDrawable(null);
					}
				}else{
					tv.setTextColor(Color.WHITE);
					tv.setBackgroundDrawable(null);
					tv.setAlpha((float) 0.6);
				}
				tv.setOnClickListener(new MonthDayClickListener(day, callback));
				tv.setText(day.getDay());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			}
		}
		container.addView(vg);
		return vg;
	}

	public void setCallback(DayClickCallback callback) {
		this.callback = callback;

	}

	@Override
	public void notifyDataSetChanged() {
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	/**
	 * With three months, for example, notifyDataSetChanged sets the counter to 3, so the next
	 * three calls return POSITION_NONE and later calls fall back to the default.
	 */
	@Override
	public int getItemPosition(Object object) {
		// 数据刷新后返回POSITION_NONE，使页面重建
		if (mChildCount > 0)
		{
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}
	
	public class MonthDayClickListener implements OnClickListener{
		private DayModle mDay;
		private DayClickCallback mCallback;
		public MonthDayClickListener(DayModle day,DayClickCallback callback){
			mDay = day;
			mCallback = callback;
		}
		@Override
		public void onClick(View v) {
			if(mCallback != null){
				callback.onDayClick(mDay);
			}
		}
		
	}
	
	public interface DayClickCallback{
		public void onDayClick(DayModle day);
	}

}
