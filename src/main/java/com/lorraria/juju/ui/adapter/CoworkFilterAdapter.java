/*
 * Lists CoworkGroupEntity rows with a checkbox and keeps the ids of the checked rows in a list
 * that getSelectedIds hands out. Tapping a row toggles its checkbox. Every checkbox change goes
 * through onCheckedChanged, which updates the list and redraws.
 */
package com.lorraria.juju.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorraria.juju.ui.entity.CoworkGroupEntity;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

public class CoworkFilterAdapter extends AbstractAdapter<CoworkGroupEntity>
		implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Null until the first check; holds each id at most once, in the order the rows were checked.
	 */
	private ArrayList<String> mSelectedIds;

	public CoworkFilterAdapter(Context context, List<CoworkGroupEntity> list) {
		super(context, list);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		CoworkGroupEntity entity = (CoworkGroupEntity) buttonView.getTag();
		String id = entity.getId();

		if (isChecked) {
			if (mSelectedIds == null) {
				mSelectedIds = new ArrayList<String>();
			}
			if (!mSelectedIds.contains(id)) {
				mSelectedIds.add(id);
			}
		} else {
			if (mSelectedIds.contains(id)) {
				mSelectedIds.remove(id);
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	protected View setConvertView(int position, CoworkGroupEntity entity,
			View convertView) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_cowork_filter, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.selectCb = (CheckBox) convertView
					.findViewById(R.id.select_cb);
			holder.selectCb.setOnCheckedChangeListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTv.setText(entity.getName());
		// The tag is set before setChecked because setChecked can fire onCheckedChanged at once,
		// and that handler reads the entity from the tag.
		holder.selectCb.setTag(entity);
		if (mSelectedIds != null && mSelectedIds.contains(entity.getId())) {
			holder.selectCb.setChecked(true);
		} else {
			holder.selectCb.setChecked(false);
		}
		convertView.setOnClickListener(this);
		return convertView;
	}

	/**
	 * Returns the live list itself, or null if nothing has ever been checked.
	 */
	public ArrayList<String> getSelectedIds() {
		return mSelectedIds;
	}

	@Override
	public void onClick(View v) {
		// The row's tag is the holder, so its checkbox is reached without a lookup.
		ViewHolder holder = (ViewHolder) v.getTag();
		holder.selectCb.toggle();
	}

	private static class ViewHolder {
		public TextView nameTv;
		public CheckBox selectCb;
	}
}
