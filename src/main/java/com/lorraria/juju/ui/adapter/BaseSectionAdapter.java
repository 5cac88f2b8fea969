/*
 * Turns a map from section key to item list into one flat row list for a pinned-section list view.
 * Keys are sorted, each key becomes a header row followed by its items, and each row records its
 * section index and absolute position. addData rebuilds the rows, notifies the view, then sends
 * the first character of each key to the SectionListener, which also fills item rows and handles
 * clicks. prepareSections and onSectionAdded are empty hooks run during the build so subclasses
 * can collect the header rows.
 */
package com.lorraria.juju.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.view.CircleImageView;
import com.lorraria.juju.view.PinnedSectionListView;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseSectionAdapter<T> extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	private Context mContext;
	private SectionListener<T> mSectionListener;
	/**
	 * Flat row list read by getCount, getItem and getView; replaced whole on each addData.
	 */
	private ArrayList<BaseSectionItem<T>> alItem;
	private ArrayList<String> al = new ArrayList<String>();

	public BaseSectionAdapter(Context context, HashMap<String, List<T>> data,
			SectionListener<T> sectionListener) {
		mContext = context;
		mSectionListener = sectionListener;

		addData(data);
	}

	public void addData(HashMap<String, List<T>> data) {
		al.clear();
		List<Map.Entry<String, List<T>>> infoIds = new ArrayList<Map.Entry<String, List<T>>>(
				data.entrySet());
		// 排序
		Collections.sort(infoIds,
				new Comparator<Map.Entry<String, List<T>>>() {
					@Override
					public int compare(Map.Entry<String, List<T>> lhs,
							Map.Entry<String, List<T>> rhs) {
						// String.compareTo compares UTF-16 code units, so uppercase keys sort
						// before lowercase ones and digits before both.
						return lhs.getKey().toString()
								.compareTo(rhs.getKey());
					}
				});
		for (Map.Entry<String, List<T>> info : infoIds) {
			al.add(info.getKey());
		}
		alItem = ConvertToItem(al, data);

		// The rows are built first so that the redraw reads the new list.
		notifyDataSetChanged();

		int size = al.size();
		// One char per key, in sorted order; keys must be non-empty because charAt(0) is read.
		// Keys "Bob" and "Amy" give ['A', 'B'].
		char[] sections = new char[size];
		for (int i = 0; i < size; i++) {
			sections[i] = al.get(i).charAt(0);
		}
		if (mSectionListener != null)
			mSectionListener.sections(sections);
	}

	@Override
	public int getCount() {
		return alItem.size();
	}

	@Override
	public Object getItem(int position) {
		return alItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			int type = this.getItemViewType(position);
			BaseSectionItem<T> item = (BaseSectionItem<T>) this.getItem(position);
			if (type == BaseSectionItem.SECTION) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_contacts_list_item4, null);
				ViewHolder1 holder = new ViewHolder1();
				holder.tv = (TextView) convertView.findViewById(R.id.contactslistitem4_tv);
				convertView.setTag(holder);
				holder.tv.setText(alItem.get(position).text);
			} else if (type == BaseSectionItem.ITEM) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_contacts_list_item, null);
				ViewHolder2 holder = new ViewHolder2();
				holder.iv = (CircleImageView) convertView.findViewById(R.id.contactslistitemact_iv_touxiang);
				holder.tv = (TextView) convertView.findViewById(R.id.contactslistitemact_tv_name);
				holder.departTv = (TextView) convertView.findViewById(R.id.contactslistitemact_tv_depart);
				convertView.setTag(holder);
				if (mSectionListener != null)
					mSectionListener.setItemContent(item.info, holder.iv, holder.tv, holder.departTv);
				// This replaces the holder tag set above, so the click handler can read the item's
				// info back from the view.
				convertView.setTag(item.info);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						T info = (T) v.getTag();
						if (mSectionListener != null)
							mSectionListener.onItemClick(info);
					}
				});
			}
		} catch (Exception e) {
			// Failures are logged, and whatever convertView holds at that point is returned.
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two type values, ITEM 0 and SECTION 1; Android requires view types to lie
		// between 0 and this count minus one.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return ((BaseSectionItem<?>) this.getItem(position)).type;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == BaseSectionItem.SECTION;
	}

	public ArrayList<BaseSectionItem<T>> ConvertToItem(
			ArrayList<String> topData, HashMap<String, List<T>> data) {// 转化成item
		// Example: keys A→[x, y] and B→[z] give rows A(list 0, section 0), x(1, 0), y(2, 0), B(3,
		// 1), z(4, 1); listPosition counts every row, sectionPosition counts only headers.
		ArrayList<BaseSectionItem<T>> alItem = new ArrayList<BaseSectionItem<T>>();

		int SectionPosition = 0;
		int listPosition = 0;
		try {
			// Called once with the key count before any onSectionAdded call, so subclasses can
			// size their storage.
			prepareSections(topData.size());

			for (int i = 0; i < topData.size(); i++) {
				String mSection = topData.get(i);
				BaseSectionItem<T> section = new BaseSectionItem<T>(
						BaseSectionItem.SECTION, mSection, null);
				alItem.add(section);
				section.sectionPosition = SectionPosition;
				section.listPosition = listPosition++;
				onSectionAdded(section, SectionPosition);
				// A null list throws here; the catch logs it and the rows built so far are
				// returned.
				List<T> listData = data.get(mSection);
				for (int j = 0; j < listData.size(); j++) {
					BaseSectionItem<T> item = new BaseSectionItem<T>(
							BaseSectionItem.ITEM, "", listData.get(j));
					item.sectionPosition = SectionPosition;
					item.listPosition = listPosition++;
					alItem.add(item);
				}
				SectionPosition++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}

		return alItem;
	}

	public void onSectionAdded(BaseSectionItem<T> section, int SectionPosition) {// 设置section
	}

	public void prepareSections(int sectionsNumber) {
	}

	private static class ViewHolder1 {
		public TextView tv;
	}

	private static class ViewHolder2 {
		public CircleImageView iv;
		public TextView tv;
		public TextView departTv;// 部门
	}

	/**
	 * Host callbacks for section letters, item binding and item clicks; each call is skipped when
	 * no listener is set.
	 */
	public static interface SectionListener<T> {
		public void sections(char[] sectionsArr);

		public void onItemClick(T info);

		public void setItemContent(T info, ImageView iv, TextView tv, TextView departTv);// 联系人信息
	}
}
