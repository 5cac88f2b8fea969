/*
 * Binds Group objects to rows that show a cover image, a name and a member count. The looked-up
 * views are kept in a holder stored as the row's tag, so recycled rows skip findViewById.
 */
package com.lorraria.juju.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.util.List;

public class CircleListAdapter extends AbstractAdapter<Group> {

	private FinalBitmap mFinalBitmap;
	/**
	 * Decoded once and shared by all rows as the fallback cover.
	 */
	private Bitmap mDefaultBitmap;

	public CircleListAdapter(Context context, List<Group> list) {
		super(context, list);
		mFinalBitmap = FinalBitmap.create(mContext);
		mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.default_group);
	}

	@Override
	protected View setConvertView(int position, Group group, View convertView) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_circle_select, null);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.cover_iv);
			holder.tvName = (TextView) convertView.findViewById(R.id.name_tv);
			holder.tvNum = (TextView) convertView.findViewById(R.id.num_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String groupImg = group.getGroupImg();
		// The default cover is shown when the group has no image or when
		// ImageHelper.getDownloadWHStr returns an empty string; otherwise FinalBitmap loads
		// Configs.imgPath plus that result, with the default bitmap passed for both bitmap
		// arguments.
		if (!TextUtils.isEmpty(groupImg)) {
			groupImg = ImageHelper.getDownloadWHStr(holder.ivHead, groupImg);
			if(!TextUtils.isEmpty(groupImg)){
				mFinalBitmap.display(holder.ivHead, Configs.imgPath + groupImg, mDefaultBitmap, mDefaultBitmap);
			}else{
				holder.ivHead.setImageBitmap(mDefaultBitmap);
			}
			
		} else {
			holder.ivHead.setImageBitmap(mDefaultBitmap);
		}
		// Every field is set on each bind, so a recycled row never keeps the previous group's
		// text.
		holder.tvName.setText(group.getGroupName() != null ? group
				.getGroupName() : "");

		// A null count shows nothing; a count of 12 shows "12人".
		holder.tvNum.setText(group.getMemberQty() != null ? group
				.getMemberQty() + "人" : "");
		return convertView;
	}

	private static class ViewHolder {
		public TextView tvName;
		public TextView tvNum;
		public ImageView ivHead;
	}

}
