package com.lorraria.juju.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorraria.juju.pojo.pub.IndexDto;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.JsonToMap;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.AppUtils;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.text.ParseException;
import java.util.List;

public class MainPageAdapter extends AbstractAdapter<IndexDto> {
	
	private FinalBitmap mFinalBitmap;
	
	private Bitmap defBitmap;
	
	private List<IndexDto> mlist;
	
	private Gson gson;
	
	private ChatClickListener onChatClickListener;

	public MainPageAdapter(Context context, List<IndexDto> entities) {
		super(context, entities);
		mFinalBitmap = FinalBitmap.create(context);
		defBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.juju_default_img);
		mlist = entities;
		gson = new Gson();
	}

	@Override
	protected View setConvertView(int position, IndexDto entity,
			View convertView) {
		try {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mainpage_list, null);
				holder.tvName = (TextView)convertView.findViewById(R.id.recentchat_tv_name);
				holder.ivHead = (ImageView)convertView.findViewById(R.id.recentchat_iv_head);
				holder.tvContent = (TextView)convertView.findViewById(R.id.recentchat_tv_content);
				holder.tvTime = (TextView)convertView.findViewById(R.id.recentchat_tv_time);
				holder.tvDelete = (TextView)convertView.findViewById(R.id.recentchat_tv_delete);
				holder.ivChat = (ImageView) convertView.findViewById(R.id.chat_iv);
				holder.tvCount = (TextView)convertView.findViewById(R.id.tv_comtcount2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			// 复用的条目也要绑定当前位置
			holder.ivChat.setOnClickListener(new ClickListener(position));
			String name = null;
			name = entity.getTitle();
			
			holder.tvName.setText(name == null ? "" : name);
			
			String content = entity.getContent() == null ? "" : entity.getContent();
			if (content.length() > 15) {
				content = content.substring(0, 15) + "...";
			}
			holder.tvContent.setText(content);
			
			String coverImg = entity.getCoverImg();
			coverImg = ImageHelper.getDownloadWHStr(holder.ivHead, coverImg);
			if(!TextUtils.isEmpty(coverImg)){
				mFinalBitmap.display(holder.ivHead, Configs.imgPath+coverImg, defBitmap, defBitmap);
			}else{
				holder.ivHead.setImageBitmap(defBitmap);
			}
			try {
				holder.tvTime.setText(AppUtils.handleTime(entity.getUpdateTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(entity.getType() == 1024 || entity.getType()== 2048){
				EMConversation conversation = EMChatManager.getInstance().getConversation(entity.getChatId());
				int num = conversation.getUnreadMsgCount();
				holder.ivChat.setVisibility(View.VISIBLE);
				if(num == 0){
					holder.ivChat.setImageResource(R.drawable.home_msg);
				}else{
					holder.ivChat.setImageResource(R.drawable.home_msg_notice);
				}
			}else{
				
				Integer displayCount = entity.getDisplayCount();
				if (mlist.size() > 0) {
					displayCount = mlist.get(position).getDisplayCount();
				}
				if (displayCount != null && displayCount > 0) {
					holder.tvCount.setVisibility(View.VISIBLE);
					holder.tvCount.setText(String.valueOf(displayCount));
				} else {
					holder.tvCount.setVisibility(View.INVISIBLE);
				}
			}

			String derStr =  entity.getExtJsonStr() ==null ? "":entity.getExtJsonStr();
            JsonObject obj = JsonToMap.parseJson(derStr);
            if(obj != null){
              String  joinstatus =	obj.get("joinStatus").getAsString();
              if(joinstatus != null && !joinstatus.equals("3")){
                  holder.ivChat.setVisibility(View.GONE);
              }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	private static class ViewHolder {
		TextView tvName;
		ImageView ivHead;
		TextView tvContent;
		TextView tvTime;
		TextView tvDelete;
		ImageView ivChat;
		TextView tvCount;
	}
	
	public void setOnChatClickListener(ChatClickListener onChatClickListener) {
		this.onChatClickListener = onChatClickListener;
	}

	public interface ChatClickListener {
		public void onChat(int position);
	}
	private class ClickListener implements View.OnClickListener {
		private int pos;
		public ClickListener(int position) {
			this.pos = position;
		}
		@Override
		public void onClick(View v) {
			if (null != onChatClickListener) {
				onChatClickListener.onChat(pos);
			}
		}
	}
	
}
