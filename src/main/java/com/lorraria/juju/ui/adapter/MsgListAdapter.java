/*
 * Binds RecentChatUser entries to recent-chat rows showing the chat name, last content, avatar,
 * formatted time and an unread-message badge. The unread count comes from an Easemob
 * EMConversation built from the entry id on every bind. Views are cached in a ViewHolder stored as
 * the row tag. All of the work sits inside a catch-all, so a failure still returns the row, filled
 * only up to the failing step.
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

import com.easemob.chat.EMConversation;
import com.lorraria.juju.pojo.users.RecentChatUser;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.AppUtils;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.text.ParseException;
import java.util.List;

public class MsgListAdapter extends AbstractAdapter<RecentChatUser> {
    private FinalBitmap mFinalBitmap;
    /**
     * Default avatar, decoded once and used both as the direct fallback and in both FinalBitmap
     * slots.
     */
    private Bitmap defBitmap;

    public MsgListAdapter(Context context, List<RecentChatUser> list) {
        super(context, list);
        mFinalBitmap = FinalBitmap.create(context);
        defBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.circletouxiang);
    }

    @Override
    protected View setConvertView(int position, RecentChatUser entity, View convertView) {
        // The outer catch absorbs any exception from binding, such as a null entity field reaching
        // the SDK, so getView still returns a view.
        try {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recentchat, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.recentchat_tv_name);
                holder.ivHead = (ImageView) convertView.findViewById(R.id.recentchat_iv_head);
                holder.tvContent = (TextView) convertView.findViewById(R.id.recentchat_tv_content);
                holder.tvTime = (TextView) convertView.findViewById(R.id.recentchat_tv_time);
                holder.tvNum = (TextView) convertView.findViewById(R.id.recentchat_tv_messagenum);
                holder.tvDelete = (TextView) convertView.findViewById(R.id.recentchat_tv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(entity.getChatName());
            String content = entity.getContent();
            // Null content becomes an empty string so a recycled row does not keep the previous
            // chat's text.
            if (content == null) {
                content = "";
            }
            holder.tvContent.setText(content);
            String heardPic = entity.getChatImg();
            // With no avatar path, the default is set directly and no load is requested. Otherwise
            // the path is derived for this ImageView and loaded with the default as placeholder.
            if (!TextUtils.isEmpty(heardPic)) {
                heardPic = ImageHelper.getDownloadWHStr(holder.ivHead, heardPic);
                mFinalBitmap.display(holder.ivHead, Configs.imgPath + heardPic, defBitmap, defBitmap);
            } else {
                holder.ivHead.setImageBitmap(defBitmap);
            }
            try {
                // On ParseException the time view is not set for this item.
                holder.tvTime.setText(AppUtils.handleTime(entity.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // 显示不同的消息数量
            EMConversation conversation = new EMConversation(entity.getId());
            int count = conversation.getUnreadMsgCount();
            // A count of 0 hides the badge with GONE so it takes no layout space. Otherwise the
            // badge is shown with the number as text, for example 3 shows "3".
            if (count == 0) {
                holder.tvNum.setVisibility(View.GONE);
            } else {
                holder.tvNum.setVisibility(View.VISIBLE);
                holder.tvNum.setText(count + "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvContent;
        TextView tvTime;
        TextView tvNum;
        TextView tvDelete;

    }

}
