/*
 * Binds each ActionBase in the received-invite list to a row showing the invite senders, the
 * action cover, the action name, the group name, a join-status label and a formatted update time.
 * setConvertView inflates ctrl_myinvites_item only when no recycled row is given, and caches its
 * views in a ViewHolder stored as the view tag. It then sets every field on each call, so a
 * recycled row takes all of its text from the new item. The cover loads through a FinalBitmap
 * created once per adapter, with one decoded default bitmap passed in both of its bitmap slots.
 */
package com.lorraria.juju.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.pojo.actions.ActionBase;
import com.lorraria.juju.pojo.actions.ActionInvite;
import com.lorraria.juju.pojo.actions.UserInvite;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.AppUtils;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class MineInviteReceivedAdapter extends AbstractAdapter<ActionBase> {

    private FinalBitmap mFinalBitmap;
    /**
     * Decoded once in the constructor, so every row reuses the same Bitmap instead of decoding the
     * resource on each bind.
     */
    private Bitmap mBitmapDefaultAction;

    public MineInviteReceivedAdapter(Context context, List<ActionBase> list) {
        super(context, list);
        mFinalBitmap = FinalBitmap.create(context);
        mBitmapDefaultAction = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_group);
    }

    /**
     * Returns an empty string when AppUtils.handleTime throws ParseException, so the time view is
     * cleared rather than the bind failing.
     */
    private String getCreateTime(long updateTime) {
        String createTimeString = "";
        try {
            createTimeString = AppUtils.handleTime(updateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return createTimeString;
    }

    /**
     * Maps the codes "0" to "3" to their fixed labels, and any other code to an empty string. The
     * argument must be non-null; setConvertView substitutes "0" for a null status, so a missing
     * status shows the first label.
     */
    private String buildJoinStatus(String joinStatus) {
        String statusText = "";
        if (joinStatus.equals("0")) {
            statusText = "待处理";
        } else if (joinStatus.equals("1")) {
            statusText = "已参加";
        } else if (joinStatus.equals("2")) {
            statusText = "已拒绝";
        } else if (joinStatus.equals("3")) {
            statusText = "已签到";
        }
        return statusText;
    }

    @Override
    protected View setConvertView(int position, ActionBase action, View convertView) {
        ViewHolder viewHolder = null;
        // A recycled row already carries its ViewHolder in the tag, so the findViewById lookups
        // run only once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ctrl_myinvites_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvInviteFrom = (TextView) convertView.findViewById(R.id.ctrlmyinvitesitem_tv_from);

            viewHolder.ivActionCoverImg = (ImageView) convertView.findViewById(R.id.ctrlmyinvitesitem_iv_actioncover);
            viewHolder.tvActionName = (TextView) convertView.findViewById(R.id.ctrlmyinvitesitem_tv_actionname);
            viewHolder.tvGroupName = (TextView) convertView.findViewById(R.id.ctrlmyinvitesitem_tv_circlename);

            viewHolder.tvDealStatus = (TextView) convertView.findViewById(R.id.ctrlmyinvitesitem_tv_dealstatue);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.ctrlmyinvitesitem_tv_dealtime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        List<String> userImgNameList = new ArrayList<String>();


        // With invites, the text becomes a prefix, the nicknames joined by commas, then a suffix.
        // For example, nicknames A and B give prefix + "A,B" + suffix. With a null or empty list
        // it stays empty, which clears a recycled row's sender text.
        StringBuilder from = new StringBuilder();
        List<ActionInvite> inviteList = action.getInviteList();
        if (inviteList != null && inviteList.size() > 0) {
            from.append("来自");
            for (ActionInvite actionInvite : inviteList) {
                UserInvite userInvite = actionInvite.getUser();
                if (userInvite != null && userInvite.getNickName() != null) {
                    from.append(userInvite.getNickName()).append(",");
                }
                if (userInvite != null) {
                    userImgNameList.add(userInvite.getUserImg());
                }
            }

            // The loop appends a comma after each nickname, so the last one is removed here. If no
            // invite has a nickname, the prefix is followed directly by the suffix.
            if (from.toString().endsWith(",")) {
                from.deleteCharAt(from.lastIndexOf(","));
            }
            from.append("的邀请");
        }
        viewHolder.tvInviteFrom.setText(from.toString());


        // The request path is derived from the stored cover path and the target ImageView, then
        // prefixed with Configs.imgPath to form the full image location.
        String actionCoverImg = ImageHelper.getDownloadWHStr(viewHolder.ivActionCoverImg, action.getActionCoverImg());
        mFinalBitmap.display(viewHolder.ivActionCoverImg, Configs.imgPath + actionCoverImg, mBitmapDefaultAction,
                mBitmapDefaultAction);


        String actionName = action.getActionName() == null ? "" : action.getActionName();
        viewHolder.tvActionName.setText(actionName);

        String groupName = action.getGroupName() == null ? "" : action.getGroupName();
        viewHolder.tvGroupName.setText(groupName);

        String joinStatus = action.getJoinStatus() == null ? "0" : action.getJoinStatus();
        viewHolder.tvDealStatus.setText(buildJoinStatus(joinStatus));

        // getUpdateTime is unboxed here, so every item must carry a non-null update time.
        viewHolder.tvTime.setText(getCreateTime(action.getUpdateTime().longValue()));

        return convertView;
    }

    private static class ViewHolder {
        public TextView tvInviteFrom;

        public ImageView ivActionCoverImg;
        public TextView tvActionName;
        public TextView tvGroupName;

        public TextView tvDealStatus;
        public TextView tvTime;

    }
}
