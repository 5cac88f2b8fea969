package com.lorraria.juju.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lorraria.juju.pojo.circles.SysDictItemDTO;
import com.valbevia.jujuplus.R;

import java.util.List;

/**
 * The entries of a team catalogue (industry, organisation type, ...); the checked entry, the one
 * chosen before, shows a tick.
 */
public class TeamCatalogAdapter extends AbstractAdapter<SysDictItemDTO> {

	public TeamCatalogAdapter(Context context, List<SysDictItemDTO> list) {
		super(context, list);
	}

	@Override
	protected View setConvertView(int position, SysDictItemDTO item, View convertView) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			float density = mContext.getResources().getDisplayMetrics().density;
			tv = new TextView(mContext);
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) (48 * density)));
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
			tv.setTextSize(16);
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setBackgroundColor(Color.WHITE);
		}
		tv.setText(item.getItemName());
		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.isChecked() ? R.drawable.check : 0, 0);
		return tv;
	}
}
