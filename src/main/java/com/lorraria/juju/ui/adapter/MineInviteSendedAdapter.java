/*
 * Binds each ActionBase in the sent-invite list to the shared ctrl_action_itemnew row, showing the
 * update time, cover, action name, group name, status label and start date. setConvertView
 * inflates the row and wraps it in an ActionViewHolder once, storing the holder as the view tag.
 * Every call is then handed to showAction, which fills the views in a fixed order. Any exception
 * in showAction is printed and logged, so one malformed item stops its own row's updates instead
 * of breaking the list.
 */
package com.lorraria.juju.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.pojo.actions.ActionBase;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.AppUtils;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.CircleImageView;
import com.valbevia.jujuplus.R;

import java.util.Date;
import java.util.List;

public class MineInviteSendedAdapter extends AbstractAdapter<ActionBase> {
    private FinalBitmap mFinalBitmap;

    public MineInviteSendedAdapter(Context context, List<ActionBase> list) {
        super(context, list);
        mFinalBitmap = FinalBitmap.create(mContext);
    }


    /**
     * Fields are set in order, and a throw at any step skips every step after it. Because
     * getUpdateTime is unboxed first, a null update time means none of the row's views are set for
     * this item.
     */
    private void showAction(ActionViewHolder viewHolder, ActionBase action) {
        try {

            long createTime = action.getUpdateTime();
            String createTimeString = AppUtils.handleTime(createTime);
            viewHolder.tvCreateTime.setText(createTimeString);

            String actionName = action.getActionName() == null ? "" : action.getActionName();
            viewHolder.tvActionName.setText(actionName);

            String circleName = action.getGroupName() == null ? "" : action.getGroupName();
            viewHolder.tvCircleName.setText(circleName);

            // A null status counts as 0. The value is compared against the four Enums.ActionStatus
            // values in turn, and a value matching none of them shows an empty label. For example,
            // if Running's value were 2, status "2" would show Running's tip text.
            int actionStatus = action.getActionStatus() == null ? 0 : Utils.getInt(action.getActionStatus());
            String actionStatusString = "";
            if (actionStatus == Enums.ActionStatus.Draft.getValue()) {
                actionStatusString = Enums.ActionStatus.Draft.getChinessTip();
            } else if (actionStatus == Enums.ActionStatus.BeforeStart.getValue()) {
                actionStatusString = Enums.ActionStatus.BeforeStart.getChinessTip();
            } else if (actionStatus == Enums.ActionStatus.Running.getValue()) {
                actionStatusString = Enums.ActionStatus.Running.getChinessTip();
            } else if (actionStatus == Enums.ActionStatus.Finish.getValue()) {
                actionStatusString = Enums.ActionStatus.Finish.getChinessTip();
            }

            viewHolder.tvActionStatus.setText(actionStatusString);

            // getBeginTime is unboxed, so a null begin time throws and is handled by the catch
            // below. Otherwise the date is formatted with the Utils.format6 pattern.
            long startTime = action.getBeginTime();
            Date startTimeDate = Utils.getDate(startTime);
            String startTimeString = Utils.getDateFormateString(Utils.format6, startTimeDate);
            viewHolder.tvActionStartTime.setText(startTimeString);

            // The path is derived from the stored cover path and the ImageView before the check
            // below, so the check applies to the derived value.
            String coverImg = ImageHelper.getDownloadWHStr(viewHolder.ivCover, action.getActionCoverImg());
            // The cover is requested only when a path exists; otherwise the default cover is
            // shown.
            if (coverImg != null && !coverImg.isEmpty()) {
                mFinalBitmap.display(viewHolder.ivCover, Configs.imgPath + coverImg);
            } else {
                viewHolder.ivCover.setImageResource(R.drawable.default_group);
            }


        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
        }
    }

    @Override
    protected View setConvertView(int position, ActionBase action, View convertView) {
        ActionViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflating with a null parent happens only for a fresh row; recycled rows reuse their
            // tagged holder.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ctrl_action_itemnew, null);
            viewHolder = new ActionViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ActionViewHolder) convertView.getTag();
        }
        showAction(viewHolder, action);

        return convertView;
    }

    /**
     * Looks up the row's views once in the constructor. It hides the action-type block and the
     * love-count views because this adapter never fills them. Nothing later makes them visible
     * again, so they stay hidden for the life of the row.
     */
    private static class ActionViewHolder {
        public TextView tvCreateTime;
        public ImageView ivCover;
        public TextView tvActionName;
        public TextView tvCircleName;
        public TextView tvActionStatus;
        public TextView tvActionStartTime;
        public CircleImageView civActionType;
        public LinearLayout llytActionType;
        public ImageView ivLoveCount;
        public TextView tvLoveCount;

        public ActionViewHolder(View view) {
            llytActionType = (LinearLayout) view.findViewById(R.id.ctrlactionitemnew_llyt_actiontype);
            civActionType = (CircleImageView) view.findViewById(R.id.ctrlactionitemnew_civ_actiontype);

            tvCreateTime = (TextView) view.findViewById(R.id.ctrlactionitemnew_tv_createtime);

            ivCover = (ImageView) view.findViewById(R.id.ctrlactionitemnew_iv_actioncover);
            tvActionName = (TextView) view.findViewById(R.id.ctrlactionitemnew_tv_actionname);
            tvCircleName = (TextView) view.findViewById(R.id.ctrlactionitemnew_tv_circlename);

            tvActionStatus = (TextView) view.findViewById(R.id.ctrlactionitemnew_tv_actionstatue);
            tvActionStartTime = (TextView) view.findViewById(R.id.ctrlactionitemnew_tv_starttime);

            ivLoveCount = (ImageView) view.findViewById(R.id.ctrlactionitemnew_iv_love_count);
            tvLoveCount = (TextView) view.findViewById(R.id.ctrlactionitemnew_tv_love_count);

            llytActionType.setVisibility(View.GONE);
            ivLoveCount.setVisibility(View.GONE);
            tvLoveCount.setVisibility(View.GONE);
        }

    }
}
