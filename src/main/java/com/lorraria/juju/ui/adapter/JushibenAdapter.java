/*
 * Binds a list of Action records to rows that show a date, a cover image, the action name and the
 * group name. Entries whose action type is "2" are removed from the incoming list, in place on the
 * caller's list, both at construction and in refreshActionList. Each row's views are cached in a
 * ViewHolder stored as the row's tag, and showAction fills them. The cover is chosen by type: "1"
 * loads a remote image through the shared FinalBitmap, and "10" uses a fixed vote cover.
 */
package com.lorraria.juju.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.helper.TimeUtils;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.util.List;

public class JushibenAdapter extends AbstractAdapter<Action>{

	public JushibenAdapter(Context context, List<Action> entities) {
		super(context, entities);
		//去掉项目类型的活动
		removeProjectAction(entities);
		mFinalBitmap = FinalBitmap.create(mContext);
	}
	
	private FinalBitmap mFinalBitmap;
	
	public void refreshActionList(List<Action> actions){
		//去掉项目类型的活动
		removeProjectAction(actions);
		// Appends rather than replaces, so repeated calls grow the list: two pages of 10 actions
		// give 20 rows.
		mList.addAll(actions);
		notifyDataSetChanged();
	};
	
	private void removeProjectAction(List<Action> actions) {
		if (actions != null && actions.size() > 0) {
			// Walks from the end so that a removal does not shift indices still to be visited; a
			// forward loop would skip the element right after each removed one.
			for (int i = actions.size() - 1; i >= 0; i--) {
				Action action = actions.get(i);
				String actionType = action.getActionType();
				if (actionType != null && actionType.equals("2")) {// 如果为项目
					actions.remove(action);
				}
			}
		}
	}
	
	@Override
	protected View setConvertView(int position, Action action,View convertView) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with no parent; the holder is built only here and is reused each time this
			// row view is recycled.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_jushiben, null);
	    	holder = new ViewHolder(convertView);
	    	convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		String actionType = action.getActionType();
		if (actionType != null) {
			// A null type, or any code other than 1, 10 or 2, leaves the recycled row's views as
			// they were.
			if(actionType.equals("1") || actionType.equals("10")){//活动和投票
				showAction(holder, action);
			} else if (actionType.equals("2")) {//项目
				showProject(holder, action);
			}
		}
		return convertView;
	}

	/** 显示项目*/
	private void showProject(ViewHolder holder, Action action) {
		
	}

	private void showAction(ViewHolder holder, Action action) {
		try {
			long updateTime  = action.getUpdateTime();
			// updateTime takes precedence, and beginTime is used only when updateTime is 0; when
			// both are 0 the date text keeps its previous value.
			if (updateTime != 0) {
				holder.mDateTv.setText(TimeUtils.getDateForMonthDay(updateTime));
			}else{
				long  beginTime =  action.getBeginTime();//活动开启时间
				if(beginTime != 0){
					holder.mDateTv.setText(TimeUtils.getDateForMonthDay(action.getBeginTime()));
				}
			}
			
			String actionName = action.getActionName() == null ? "" : action.getActionName();
			holder.tvActionName.setText(actionName);
			
			String circleName = action.getGroupName() == null ? "":
                action.getGroupName();
			holder.tvCircleName.setText(circleName);
			
			//封面
			String coverImg = action.getActionCoverImg();
			// The adjusted path is computed for every type but is used only for type "1".
			coverImg = ImageHelper.getDownloadWHStr(holder.ivCover, coverImg);
			String actionType = action.getActionType();
			if (actionType != null) {
				if (actionType.equals("1")) {//活动显示封面，投票使用默认封面
					if (!TextUtils.isEmpty(coverImg)) {
						mFinalBitmap.display(holder.ivCover, Configs.imgPath + coverImg);
					} else {
						holder.ivCover.setImageResource(R.drawable.juju_default_img);
					}
				} else if (actionType.equals("10")) {
					holder.ivCover.setImageResource(R.drawable.votecover);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}
	
	/**
	 * Caches the four child views so that findViewById runs only once per inflated row.
	 */
	private static class ViewHolder  {
		
		public ViewHolder(View converView) {
			mDateTv = (TextView)converView.findViewById(R.id.jushiben_date_tv);
			ivCover = (ImageView)converView.findViewById(R.id.jushiben_cover_iv);
			tvActionName = (TextView)converView.findViewById(R.id.jushiben_name_action_tv);
			tvCircleName = (TextView)converView.findViewById(R.id.jushiben_name_circle_tv);
		}

		/**日期*/
		public TextView mDateTv;
		/**封面*/
		public ImageView ivCover;
		/**活动名称*/
		public TextView tvActionName;
		/**圈子名称*/
		public TextView tvCircleName;
	}
}
