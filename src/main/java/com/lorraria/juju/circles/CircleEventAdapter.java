package com.lorraria.juju.circles;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.actions.SimpleImageAdapter;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.EventDetailAct;
import com.lorraria.juju.pojo.actions.ActionMain;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.ActionDetailNewActivity;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 圈子动态 / 推荐活动列表。indexType "21" 是圈子动态（头像、昵称、内容、图片、赞数），
 * 其余按活动显示（封面、活动名、圈子、时间、赞数）。点动态打开动态详情，点活动打开活动详情。
 */
public class CircleEventAdapter extends BaseAdapter {

	private static final String TYPE_DYNAMIC = "21";
	private static final int VIEW_DYNAMIC = 0;
	private static final int VIEW_ACTION = 1;

	private Activity mActivity;
	private List<ActionMain> mList;
	/** 调用方传入的列表来源，目前都是 0 */
	private int mFrom;
	private LayoutInflater mInflater;
	private FinalBitmap mFinalBitmap;
	private Animation mAnimation;
	private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public CircleEventAdapter(Activity activity, List<ActionMain> list, int from) {
		mActivity = activity;
		mList = list;
		mFrom = from;
		mInflater = LayoutInflater.from(activity);
		mFinalBitmap = FinalBitmap.create(activity);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(activity);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return TYPE_DYNAMIC.equals(mList.get(position).getIndexType()) ? VIEW_DYNAMIC : VIEW_ACTION;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ActionMain main = mList.get(position);
		if (getItemViewType(position) == VIEW_DYNAMIC) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.ctrl_dynamic_item2, parent, false);
			}
			showDynamic(convertView, main);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.startAnimation(mAnimation);
					Intent intent = new Intent(mActivity, EventDetailAct.class);
					intent.putExtra("main", main);
					mActivity.startActivity(intent);
				}
			});
		} else {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.ctrl_action_itemnew, parent, false);
			}
			showAction(convertView, main);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.startAnimation(mAnimation);
					Intent intent = new Intent(mActivity, ActionDetailNewActivity.class);
					intent.putExtra("actionId", main.getActionId());
					mActivity.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	private void showDynamic(View v, ActionMain main) {
		ImageView ivHead = (ImageView) v.findViewById(R.id.dynamicitem2ctrl_civ_head);
		displayImage(ivHead, main.getUserImg());
		((TextView) v.findViewById(R.id.dynamicitem2ctrl_tv_nickname)).setText(main.getNickName());
		((TextView) v.findViewById(R.id.dynamicitem2ctrl_tv_time)).setText(formatTime(main.getUpdateTime()));
		((TextView) v.findViewById(R.id.dynamicitem2ctrl_tv_desc)).setText(main.getContent());
		((TextView) v.findViewById(R.id.dynamicitem2ctrl_tv_lovecount)).setText(countText(main.getLikeCount()));
		v.findViewById(R.id.dynamicitem2ctrl_tv_delete).setVisibility(View.GONE);
		TextView tvGroup = (TextView) v.findViewById(R.id.dynamicitem2ctrl_tv_name);
		tvGroup.setText(main.getGroupName());

		View rlLocation = v.findViewById(R.id.location_rl);
		if (TextUtils.isEmpty(main.getActionAdd())) {
			rlLocation.setVisibility(View.GONE);
		} else {
			rlLocation.setVisibility(View.VISIBLE);
			((TextView) v.findViewById(R.id.location_name_tv)).setText(main.getActionAdd());
		}

		ImageView imDynamic = (ImageView) v.findViewById(R.id.im_dynamic);
		GridView gvDynamic = (GridView) v.findViewById(R.id.gv_dynamic);
		String imgs = main.getAlbumImgs();
		String[] pictures = TextUtils.isEmpty(imgs) ? new String[0] : imgs.split(",");
		if (pictures.length > 1) {
			imDynamic.setVisibility(View.GONE);
			gvDynamic.setVisibility(View.VISIBLE);
			gvDynamic.setAdapter(new SimpleImageAdapter(pictures, mActivity));
		} else if (pictures.length == 1) {
			gvDynamic.setVisibility(View.GONE);
			imDynamic.setVisibility(View.VISIBLE);
			displayImage(imDynamic, pictures[0]);
		} else {
			gvDynamic.setVisibility(View.GONE);
			imDynamic.setVisibility(View.GONE);
		}
	}

	private void showAction(View v, ActionMain main) {
		ImageView ivCover = (ImageView) v.findViewById(R.id.ctrlactionitemnew_iv_actioncover);
		displayImage(ivCover, main.getActionCoverImg());
		((TextView) v.findViewById(R.id.ctrlactionitemnew_tv_actionname)).setText(main.getActionName());
		((TextView) v.findViewById(R.id.ctrlactionitemnew_tv_circlename)).setText(main.getGroupName());
		((TextView) v.findViewById(R.id.ctrlactionitemnew_tv_starttime)).setText(formatTime(main.getBeginTime()));
		((TextView) v.findViewById(R.id.ctrlactionitemnew_tv_createtime)).setText(formatTime(main.getUpdateTime()));
		((TextView) v.findViewById(R.id.ctrlactionitemnew_tv_love_count)).setText(countText(main.getLikeCount()));
		ImageView ivType = (ImageView) v.findViewById(R.id.ctrlactionitemnew_civ_actiontype);
		displayImage(ivType, main.getUserImg());
	}

	private void displayImage(ImageView iv, String name) {
		if (TextUtils.isEmpty(name)) {
			iv.setImageResource(R.drawable.juju_default_img);
			return;
		}
		mFinalBitmap.display(iv, Configs.imgPath + ImageHelper.getDownloadWHStr(iv, name));
	}

	private String formatTime(Long time) {
		return time == null ? "" : mFormat.format(new Date(time.longValue()));
	}

	private String countText(Integer count) {
		return count == null ? "0" : count.toString();
	}
}
