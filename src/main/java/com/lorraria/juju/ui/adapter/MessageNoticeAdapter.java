/*
 * Renders ActionMessageNotice records in the same item_message_list layout used for plain
 * messages, taking every displayed field from the nested MessageContent object and the type code
 * from getMsgBizType. Type codes 3001 to 3004 switch between the like icon and the content text,
 * and a non-blank push image replaces the push text. The avatar opens UserDetailActivity with the
 * sender's id, and a group id is added outside personal mode. Images load through one FinalBitmap
 * created in the constructor.
 */
package com.lorraria.juju.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.actions.ActionMessageNotice;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.UserDetailActivity;
import com.lorraria.juju.utils.AppUtils;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.text.ParseException;
import java.util.List;

import org.apache.cordova.LOG;

public class MessageNoticeAdapter extends AbstractAdapter<ActionMessageNotice> {
	
	private FinalBitmap fb;

	public MessageNoticeAdapter(Context context, List<ActionMessageNotice> entities) {
		super(context, entities);
		fb = FinalBitmap.create(context);
	}

	@Override
	protected View setConvertView(int position, ActionMessageNotice entity,
			View convertView) {
		ViewHolder holder = null;
		// The row is inflated and its views looked up only when no recycled view is passed in; the
		// holder then travels with the view through its tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_list, null);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvEvent = (TextView) convertView.findViewById(R.id.tv_event);
			holder.ivEvent = (ImageView) convertView.findViewById(R.id.iv_event);
			holder.ivLike = (ImageView) convertView.findViewById(R.id.iv_like);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field read from here on goes through getMsgContent(), so each notice must carry a
		// MessageContent.
		String url = ImageHelper.getDownloadWHStr(holder.ivHead, entity.getMsgContent().getUserImg());
		fb.display(holder.ivHead, Configs.imgPath + url);
		String type = entity.getMsgBizType();
		// 3001 and 3002 show only the like icon, 3003 shows the content text, and 3004 shows it
		// after "回复："; other codes leave the visibilities from the recycled row.
		if(type.equals("3001")){
			holder.ivLike.setVisibility(View.VISIBLE);
			holder.tvContent.setVisibility(View.GONE);
		}else if(type.equals("3002")){
			holder.ivLike.setVisibility(View.VISIBLE);
			holder.tvContent.setVisibility(View.GONE);
		}else if(type.equals("3003")){
			holder.ivLike.setVisibility(View.GONE);
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText(entity.getMsgContent().getContent());
		}else if(type.equals("3004")){
			holder.ivLike.setVisibility(View.GONE);
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText("回复："+entity.getMsgContent().getContent());
		}
		
		// Only a push image that is non-blank after trimming switches the row to image mode;
		// otherwise the push text is shown instead.
		if(entity.getMsgContent().getPushImg() != null && !entity.getMsgContent().getPushImg().trim().equals("")){
			holder.tvEvent.setVisibility(View.GONE);
			holder.ivEvent.setVisibility(View.VISIBLE);
			String url1 = ImageHelper.getDownloadWHStr(holder.ivEvent,entity.getMsgContent().getPushImg());
			if(!TextUtils.isEmpty(url1)){
				fb.display(holder.ivEvent, Configs.imgPath+url1);
			}
		}else{
			holder.tvEvent.setVisibility(View.VISIBLE);
			holder.ivEvent.setVisibility(View.GONE);
			holder.tvEvent.setText(entity.getMsgContent().getPushContent());
		}
		holder.tvName.setText(entity.getMsgContent().getNickName());
		// The tag holds the MessageContent rather than the notice itself, and the click handler
		// casts it back to that type.
		holder.ivHead.setTag(entity.getMsgContent());
		holder.ivHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Failures while building or starting the intent are caught and logged under
				// "msglist", so they do not escape the click.
				try {
					ActionMessageNotice.MessageContent am = (ActionMessageNotice.MessageContent) v.getTag();
					Intent intent = new Intent();
					intent.putExtra("userId", am.getUserId());
					intent.setClass(mContext, UserDetailActivity.class);
					if(!MyApplicationMember.isPersonal()){
						intent.putExtra("groupId", MyApplicationMember.getGroupId());
					}
					mContext.startActivity(intent);
				} catch (Exception e) {
					LOG.e("msglist", e.toString());
				}
			}
		});
		try {
			// A null updateTime skips the time entirely; like a malformed number, it leaves the
			// previous text in place.
			if (entity.getMsgContent().getUpdateTime() != null) {
				holder.tvTime.setText(AppUtils.handleTime(Long.parseLong(entity.getMsgContent().getUpdateTime())));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Caches the seven child views of one inflated row.
	 */
	private static class ViewHolder{
		public TextView tvName;
		public ImageView ivHead;
		public TextView tvTime;
		public TextView tvContent;
		public TextView tvEvent;
		public ImageView ivEvent;
		public ImageView ivLike;
	}
	

}
