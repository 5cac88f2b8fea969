package com.lorraria.juju.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters over a List: a subclass only builds a row in setConvertView. The list
 * is the caller's own, so changing it and calling notifyDataSetChanged shows the change.
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList;

	public AbstractAdapter(Context context, List<T> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
		return setConvertView(position, mList.get(position), convertView);
	}

	/** Fills convertView (or a new row when it is null) with the item and returns it. */
	protected abstract View setConvertView(int position, T item, View convertView);
}
