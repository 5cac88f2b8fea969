package com.lorraria.juju.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 地点检索建议列表，每行一个地址。
 */
public class MapAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mAddresses;

	public MapAdapter(Context context, String[] addresses) {
		mContext = context;
		mAddresses = addresses;
	}

	@Override
	public int getCount() {
		return mAddresses == null ? 0 : mAddresses.length;
	}

	@Override
	public Object getItem(int position) {
		return mAddresses[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(mAddresses[position]);
		return convertView;
	}
}
