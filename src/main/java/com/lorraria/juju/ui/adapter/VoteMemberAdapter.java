/*
 * Lays out ActionUser entries as member cells, each with an avatar, a black nickname and an
 * optional manager badge. The constructor decodes the default contact bitmap and computes the
 * avatar height once. setConvertView applies that height only when it inflates a new cell. The id
 * given to setGroupManagerId is compared with each row's user id at bind time, so rows bound
 * before it is set show no badge. Items whose getMyFlag() is null get their avatar loaded and the
 * manager check.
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

import com.lorraria.juju.pojo.actions.ActionUser;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.util.List;

public class VoteMemberAdapter extends AbstractAdapter<ActionUser> {
	/** 联系人图标默认图片 **/
	private Bitmap defBitmap;
        protected ActionUser deleteActionUser;
        private String mManagerId;
        private int itemWidth;

	public VoteMemberAdapter(Context context, List<ActionUser> list) {
		super(context, list);

		defBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_contact);
		// The screen width minus 160dp is divided by four as a float and truncated, and then 2 px
		// are taken off. For example, 1080px at density 3 gives (1080-480)/4 = 150, and then 148.
		itemWidth = (int) ((PhoneHelper.getDisplayMetrics(mContext)[0]-DisplayHelper.dip2px(mContext, 160))/4.0F);
		itemWidth = itemWidth-2;
	}
        
	@Override
	protected View setConvertView(int position, ActionUser entity, View convertView) {
		ViewHolder viewHolder = null;
		ActionUser cm = null;
	
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circle_member2, null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.item_circle_member_tv_name);
			viewHolder.ivHead = (ImageView) convertView.findViewById(R.id.item_circle_member_iv_head);
			viewHolder.managerIv = (ImageView) convertView.findViewById(R.id.manager_iv);

			ViewGroup.LayoutParams params = viewHolder.ivHead.getLayoutParams();
			// Only the height is set here, and only for newly inflated cells. Recycled cells
			// already carry it, and the width stays as the layout gives it.
			params.height = itemWidth;
			viewHolder.ivHead.setLayoutParams(params);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
                // The badge is hidden at the start of every bind, so a cell recycled from a
                // manager row does not keep showing it.
                viewHolder.managerIv.setVisibility(View.GONE);
		cm = mList.get(position); // 按位置获取该item的数据。
                // Rows whose flag is not null get the default avatar and their name, with no
                // manager check.
                if (cm.getMyFlag()==null) {
                	/** 联系人的头像加载器 **/
                	FinalBitmap fb = FinalBitmap.create(mContext);
                	// A null or blank image path shows defBitmap at once, with no request.
                	// Otherwise the image is loaded from Configs.imgPath plus the sized path, with
                	// defBitmap as the placeholder and the failure image.
                	if (cm.getUserImg()==null || cm.getUserImg().trim().equals("")) {
                		viewHolder.ivHead.setImageBitmap(defBitmap);
                	} else {
                		String downLoadWHStr = ImageHelper.getDownloadWHStr(viewHolder.ivHead, cm.getUserImg());
                		String imgUrl = Configs.imgPath + downLoadWHStr;
                		fb.display(viewHolder.ivHead, imgUrl, defBitmap, defBitmap);
                	}
                    	// 群主管理员显示小图标
                    	if(mManagerId!=null && cm.getUserId().equals(mManagerId)){
                    	    // The badge is shown only when a manager id has been set and it equals
                    	    // this row's user id.
                    	    viewHolder.managerIv.setVisibility(View.VISIBLE);
                    	}
                        // Both branches set the nickname and the black text colour.
                        viewHolder.tvName.setText(cm.getNickName());
                        viewHolder.tvName.setTextColor(Color.BLACK);
                } else {
                        viewHolder.ivHead.setImageBitmap(defBitmap);
                        viewHolder.tvName.setText(cm.getNickName());
                        viewHolder.tvName.setTextColor(Color.BLACK);
                }
		return convertView;
	}
        /**
         * The id is kept for comparison during later binds. Passing null turns the badge off for
         * all rows.
         */
        public void setGroupManagerId(String userId){
            mManagerId = userId;
        }
	
	private static class ViewHolder {
		public TextView tvName;
		public ImageView ivHead;
                public ImageView managerIv;
	}
}
