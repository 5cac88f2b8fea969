/*
 * List adapter for circle search results: each row shows a group's name, member count and icon,
 * and tapping a row opens that circle. Rows are recycled through a holder stored in a view tag.
 * Each row's current group is kept in a second tag, so the click handler reads the group the row
 * now shows, not the one it was first built for.
 */
package com.lorraria.juju.pub;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.circles.CircleIndexActNew;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.util.List;

public class FindCircleAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Group> list;
	private FinalBitmap fb;
	private SearchFindAct mAct;
	private Bitmap loadFailBitmap;

	public FindCircleAdapter(Context context, List<Group> list) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		// The context must be a SearchFindAct, or this cast throws.
		this.mAct = ((SearchFindAct) context);
		fb = FinalBitmap.create(context);
		loadFailBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_group);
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
		return position;
	}

	@Override
	public View getView(int position, View c, ViewGroup p) {
		// A new row inflates its views once and stores the holder; a recycled row reuses the
		// holder from its tag.
		ViewHolder vh = null;
		if (c == null) {
			vh = new ViewHolder();
			c = inflater.inflate(R.layout.activity_find_circle_item, null);
			vh.ivHead = (ImageView) c.findViewById(R.id.findcircle_iv_groupImg);
			vh.tvName = (TextView) c.findViewById(R.id.findcircle_tv_groupName);
			vh.tvNum = (TextView) c.findViewById(R.id.findcircle_tv_num);
			c.setTag(R.id.tag_key_holder, vh);
		} else {
			vh = (ViewHolder) c.getTag(R.id.tag_key_holder);
		}
		Group item = list.get(position);
		vh.tvName.setText(item.getGroupName());
		vh.tvNum.setText(item.getMemberQty() + " 人");
		// The default icon is set first, so a recycled row never keeps the previous group's
		// picture while the new one loads or when the group has no image.
		vh.ivHead.setImageResource(R.drawable.circle_heads); // 设置默认圈子图标

		// A remote image is loaded only for a non-null, non-empty image path, sized to the
		// ImageView and shown with loadFailBitmap on failure.
		if (item.getGroupImg() != null && item.getGroupImg().length() != 0) {
			String groupIconurl = ImageHelper.getDownloadWHStr(vh.ivHead,
					item.getGroupImg());
			fb.display(vh.ivHead, Configs.imgPath + groupIconurl,
					loadFailBitmap);
		}
		// The row's group is retagged on every bind, so a recycled row's click matches what it
		// shows.
		c.setTag(R.id.tag_key_data_1, item);
		c.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Group group = (Group) v.getTag(R.id.tag_key_data_1);
				// The chosen group is stored on the activity before the circle opens with request
				// code 1.
				mAct.group = group;
				Intent intent = new Intent();
				intent.setClass(mAct, CircleIndexActNew.class);
				Bundle b = new Bundle();
				b.putString("groupId", group.getGroupId());
				intent.putExtras(b);
				mAct.startActivityForResult(intent, 1);
			}
		});
		return c;
	}

	class ViewHolder {
		public ImageView ivHead = null; // 圈子头像
		public TextView tvName = null; // 圈子名称
		public TextView tvNum = null;
	}

}
