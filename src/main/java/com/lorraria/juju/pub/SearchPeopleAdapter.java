/*
 * Shows a list of User records as rows with the user's nickname and avatar, and opens
 * UserDetailActivity with that user's id when a row is tapped. Each avatar starts as the default
 * contact picture and is replaced through FinalBitmap when the user has an image URL. Rows are
 * recycled through a ViewHolder kept in a view tag.
 */
package com.lorraria.juju.pub;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.UserDetailActivity;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.util.List;

public class SearchPeopleAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<User> list;
	private Context context;
	private FinalBitmap fb;

	public SearchPeopleAdapter(Context context, List<User> list) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	private static class ViewHolder {
		ImageView author;
		TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// A row is inflated only when no recycled view is offered. Its ViewHolder is stored under
		// tag_key_holder so that later binds skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.searchpeopleitem, parent,
					false);
			viewHolder.author = (ImageView) convertView
					.findViewById(R.id.search_people_cover);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.search_txt_name);

			convertView.setTag(R.id.tag_key_holder, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(R.id.tag_key_holder);
		}

		viewHolder.name.setText(list.get(position).getNickName());
		String mUrl = ImageHelper.getDownloadWHStr(viewHolder.author, list
				.get(position).getUserImg());
		// The picture is reset on every bind so that a recycled row does not keep the previous
		// user's avatar while loading, or when this user has no image URL.
		viewHolder.author.setImageResource(R.drawable.default_contact);

		if (mUrl != null && mUrl.length() != 0) {
			fb.display(viewHolder.author, Utils.getImgDownloadPath(mUrl));
		}

		// The user id is stored on the view so the listener reads the id of the user bound now,
		// even after the view is recycled for another position.
		convertView.setTag(R.id.tag_key_data_1, list.get(position).getUserId());
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A failure while starting the detail screen is printed and logged, so it does not
				// propagate out of the click handler.
				try {
					String userId = (String) arg0
							.getTag(R.id.tag_key_data_1);
					Intent intent = new Intent();
					intent.setClass(context,
							UserDetailActivity.class);
					intent.putExtra("userId", userId);
					context.startActivity(intent);
				} catch (Exception ex) {
					ex.printStackTrace();
					LogHelper.log(ex.getMessage(), ex);
				}
			}
		});

		return convertView;
	}

}
