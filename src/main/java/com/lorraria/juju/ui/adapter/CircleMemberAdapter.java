/*
 * Binds GroupMember objects to grid cells with an avatar, a name, a delete badge and a manager
 * badge. Entries with a flag are invite or delete action cells. The other entries are real
 * members, whose delete badge follows their delete flag and is hidden for the manager set through
 * setGroupManagerId. Tapping a delete badge passes that member to the DelListener.
 */
package com.lorraria.juju.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.util.List;

public class CircleMemberAdapter extends AbstractAdapter<GroupMember> {
	private Bitmap defBitmap;
	private int itemWidth;
	private DelListener listener;
	protected GroupMember deleteGroupMember;
	private String mManagerId;

	public CircleMemberAdapter(Context context, List<GroupMember> list) {
		super(context, list);
		defBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.default_contact);
		// Cell size is the first value from PhoneHelper.getDisplayMetrics, less
		// DisplayHelper.dip2px for 160, split four ways, truncated to int, less 2. With 1080 and
		// 480 that gives 150 - 2 = 148.
		itemWidth = (int) ((PhoneHelper.getDisplayMetrics(mContext)[0] - DisplayHelper
				.dip2px(mContext, 160.0f)) / 4.0f) - 2;
	}

	@Override
	protected View setConvertView(int position, GroupMember entity,
			View convertView) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_circle_member, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_circle_member_tv_name);
			holder.ivHead = (ImageView) convertView
					.findViewById(R.id.item_circle_member_iv_head);
			holder.ivDel = (ImageView) convertView
					.findViewById(R.id.item_circle_member_iv_del);
			holder.managerIv = (ImageView) convertView.findViewById(R.id.manager_iv);
			
			// The avatar height is set only when the cell is inflated; recycled cells keep that
			// height.
			ViewGroup.LayoutParams params = holder.ivHead.getLayoutParams();
			params.height = itemWidth;
			holder.ivHead.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset first because a recycled cell may still show the badge from another member.
		holder.managerIv.setVisibility(View.GONE);
		GroupMember member = mList.get(position);
		// 1 邀请 2 删除
		if (member.getMyFlag() != null) {
			// Flag "1" shows the add-member image and flag "2" the delete-member image, each with
			// the name text in the theme color; the delete badge is hidden for both.
			if (member.getMyFlag().equals("1")) {
				holder.tvName.setText("邀请");
				holder.tvName.setTextColor(Color.parseColor(mContext
						.getResources().getString(R.color.theme_color)));
				holder.ivHead.setImageResource(R.drawable.add_member);
			}
			if (member.getMyFlag().equals("2")) {
				holder.tvName.setText("删除");
				holder.tvName.setTextColor(Color.parseColor(mContext
						.getResources().getString(R.color.theme_color)));
				holder.ivHead.setImageResource(R.drawable.group_delete_member);
			}
			holder.ivDel.setVisibility(View.GONE);
		} else {
			FinalBitmap fb = FinalBitmap.create(mContext);
			// A null or whitespace-only image name shows the default avatar.
			if (member.getUserImg() != null
					&& !member.getUserImg().trim().equals("")) {

				String userImg = ImageHelper.getDownloadWHStr(holder.ivHead,
						member.getUserImg());
				fb.display(holder.ivHead, Configs.imgPath + userImg, defBitmap,
						defBitmap);
			} else {
				holder.ivHead.setImageBitmap(defBitmap);
			}

			holder.tvName.setText(member.getUserName());
			// Black is set explicitly because a recycled action cell may still carry the theme
			// color.
			holder.tvName.setTextColor(Color.BLACK);

			if (member.getMyDelFlag()) {
				holder.ivDel.setVisibility(View.VISIBLE);
			} else {
				holder.ivDel.setVisibility(View.GONE);
			}
			
			if(mManagerId != null){
				// The manager gets the badge and never shows the delete badge, whatever its delete
				// flag says.
				if(member.getUserId().equals(mManagerId)){
					holder.managerIv.setVisibility(View.VISIBLE);
					holder.ivDel.setVisibility(View.GONE);
				}
			}
		}
		// Tagged with the currently bound member, which the click handler reads back.
		holder.ivDel.setTag(mList.get(position));
		holder.ivDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GroupMember member = (GroupMember) v.getTag();
				if (listener != null)
					listener.del(member);
			}
		});
		return convertView;
	}

	/**
	 * May be set at any time; clicks made while no listener is set do nothing.
	 */
	public void setDelListener(DelListener delListener) {
		this.listener = delListener;
	}

	public void setGroupManagerId(String managerId) {
		this.mManagerId = managerId;
	}

	private static class ViewHolder {
		public TextView tvName;
		public ImageView ivHead;
		public ImageView ivDel;
		public ImageView managerIv;
	}

	public static interface DelListener {
		public void del(GroupMember member);
	}
}
