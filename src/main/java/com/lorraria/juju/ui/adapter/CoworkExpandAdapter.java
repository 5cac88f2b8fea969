/*
 * Feeds an expandable list from one CoworkEntity: each group is a CoworkGroupEntity shown by name,
 * and each child is a Partner shown with an avatar and a name. A partner of type "1" gets the
 * rounded-corner avatar view and opens CircleIndexActNew with its company id as groupId. Any other
 * type gets the circular avatar and opens UserDetailActivity with its contact user id. Group and
 * child ids are plain positions, so the ids are declared unstable.
 */
package com.lorraria.juju.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lorraria.juju.circles.CircleIndexActNew;
import com.lorraria.juju.pojo.circles.Partner;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.UserDetailActivity;
import com.lorraria.juju.ui.entity.CoworkEntity;
import com.lorraria.juju.ui.entity.CoworkGroupEntity;
import com.lorraria.juju.view.CircleImageView;
import com.lorraria.juju.view.RoundAngleImageView;
import com.valbevia.jujuplus.R;

public class CoworkExpandAdapter extends BaseExpandableListAdapter {

	private FinalBitmap mFinalBitmap;
	/**
	 * Only read here; counts and items come from it on every call.
	 */
	private CoworkEntity mData;
	private Context mContext;
	private Bitmap mDefaultBitmap;

	public CoworkExpandAdapter(Context context, CoworkEntity data) {
		mContext = context;
		mData = data;
		mFinalBitmap = FinalBitmap.create(mContext);
		// Decoded once and passed to every FinalBitmap.display call as both bitmap arguments.
		mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.juju_default_img);
	}

	@Override
	public int getGroupCount() {
		return mData.getSize();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mData.getChildSize(groupPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mData.getList(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes the group's child list directly, so childPosition must be below that list's
		// size.
		return mData.getList(groupPosition).getChildList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift when the data changes, so they cannot be reported as
		// stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderGroup holder = null;
		if (convertView == null) {
			holder = new ViewHolderGroup();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_cowork_group, null);
			holder.mNameTv = (TextView) convertView
					.findViewById(R.id.group_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderGroup) convertView.getTag();
		}

		// Group rows show only the name, and recycled rows get the new name on each bind.
		CoworkGroupEntity entity = (CoworkGroupEntity) getGroup(groupPosition);
		holder.mNameTv.setText(entity.getName());
		return convertView;

	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChild holder = null;
		if (convertView == null) {
			holder = new ViewHolderChild();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_cowork_child, null);
			holder.mNameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.mAvatarCiv = (CircleImageView) convertView
					.findViewById(R.id.avatar_civ);
			holder.mAvatarCiv2 = (RoundAngleImageView) convertView
					.findViewById(R.id.avatar_civ2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderChild) convertView.getTag();
		}

		final Partner entity = (Partner) getChild(groupPosition, childPosition);
		// Captured as final so the click handler reads the same type and partner that were bound.
		final String type = entity.getPartnerType();
		// Both avatar views are toggled each time because a recycled row may still show the other
		// one.
		if ("1".equals(type)) {
			holder.mAvatarCiv2.setVisibility(View.VISIBLE);
			holder.mAvatarCiv.setVisibility(View.GONE);
			mFinalBitmap.display(holder.mAvatarCiv2, Configs.imgPath
					+ entity.getPartnerImg(), mDefaultBitmap, mDefaultBitmap);
		} else {
			holder.mAvatarCiv.setVisibility(View.VISIBLE);
			holder.mAvatarCiv2.setVisibility(View.GONE);
			mFinalBitmap.display(holder.mAvatarCiv, Configs.imgPath
					+ entity.getPartnerImg(), mDefaultBitmap, mDefaultBitmap);
		}
		holder.mNameTv.setText(entity.getPartnerName());
		// A new listener replaces the old one on each bind, so a recycled row opens the partner it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if ("1".equals(type)) {
					Intent intent = new Intent(mContext, CircleIndexActNew.class);
					intent.putExtra("groupId", entity.getPartnerCompanyId());
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							UserDetailActivity.class);
					intent.putExtra("userId", entity.getContactUserId());
					mContext.startActivity(intent);
				}

			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report as selectable; the row's own click listener does the navigation.
		return true;
	}

	private static class ViewHolderGroup {
		TextView mNameTv;
	}

	private static class ViewHolderChild {
		TextView mNameTv;
		CircleImageView mAvatarCiv;
		RoundAngleImageView mAvatarCiv2;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		// Both group hooks only defer to the base class.
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}
}
