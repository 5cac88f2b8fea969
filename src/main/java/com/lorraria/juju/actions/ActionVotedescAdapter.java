/*
 * Keeps one editable option text per row for a vote being created, holding the texts in descList
 * while count sets how many rows the list shows. Each inflated row gets one text watcher that
 * writes into descList at the position last bound to that view, so typed text survives scrolling
 * and recycling. addView and removeView change descList and count together and then redraw, and
 * getDescList hands out the live list.
 */
package com.lorraria.juju.actions;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.common.TextWatcherAdapter;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建投票时动态显示添加的选项内容
 *
 */
public class ActionVotedescAdapter extends BaseAdapter {


	private Context context;
	/**
	 * Row count reported to the list; it must stay equal to descList's size, or getView reads past
	 * the end.
	 */
	private int count;
	//保存选项内容
	private List<String> descList;
	
	private View.OnClickListener photoClick;
	
	
	public List<String> getDescList() {
		return descList;
	}
	/**
	 * count is not changed here, so a replacement list needs at least count entries.
	 */
	public void setDescList(List<String> descList) {
		this.descList = descList;
	}
	public void setPhotoClick(View.OnClickListener photoClick) {
		this.photoClick = photoClick;
	}
	/**
	 * Starts with count empty options, e.g. 2 gives descList ["", ""].
	 */
	public ActionVotedescAdapter(Context context, int count) {
		this.context = context;
		this.count = count;
		descList = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			descList.add("");
		}
		
	}
	public void addView(){
		descList.add("");
		count++;
		notifyDataSetChanged();
	}
	/**
	 * Later options shift up one index and are renumbered on rebind, so removing index 1 of three
	 * makes the old third option show as 2.
	 */
	public void removeView(int position){		
		descList.remove(position);
		count--;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return descList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int posotion, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.action_createvote_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.tv_count = (TextView)convertView.findViewById(R.id.actioncreatevoteitem_tv_seq);
			holder.edit_desc = (EditText)convertView.findViewById(R.id.actioncreatevoteitem_et_desc);
			holder.iv_photos = (ImageView)convertView.findViewById(R.id.actioncreatevoteitem_iv_photo);
			final ViewHolder watched = holder;
			holder.edit_desc.addTextChangedListener(new TextWatcherAdapter() {
				@Override
				public void afterTextChanged(Editable s) {
					// The bounds check skips writes from a view whose stored position is out of
					// range for the current list.
					if (watched.position >= 0 && watched.position < descList.size()) {
						descList.set(watched.position, s.toString());
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Numbers shown start at 1. The EditText's text is kept in descList by its watcher.
		holder.tv_count.setText(""+(posotion+1));
		// position is set before setText because setText fires the watcher; in the other order a
		// recycled view would copy this row's text into the row it showed before.
		holder.position = posotion;
		holder.edit_desc.setText(descList.get(posotion));
		// Every row shares one listener, which gets only the clicked ImageView and no position.
		holder.iv_photos.setOnClickListener(photoClick);
		return convertView;
	}

	class ViewHolder{
		TextView tv_count;
		EditText edit_desc;
		ImageView iv_photos;
		int position;
	}
}
