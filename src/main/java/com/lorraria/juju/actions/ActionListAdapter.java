/*
 * Binds a list of IndexDynamic entries to rows of one shared item layout, choosing per entry
 * between an album-comment branch (index types "12" and "14") and an action branch in which action
 * type "1" or "10" decides which fields show. The constructor and refreshActionList remove entries
 * whose Action has type "2" from the caller's list in place before any row is drawn. Like clicks
 * read the row position back from view tags and send a like request through BllHelper;
 * LikeCallBack then updates the model and redraws the list. For type "1" actions with a stored
 * "_actionId" preference, the first bind of each position requests a comment count;
 * ComtCountCallBack writes it back, and the islordead flags keep that request to once per position
 * per list. Row clicks open the detail, vote or picture screens that match the entry.
 */
package com.lorraria.juju.actions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.EventDetailAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PictureBrowseAct;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.actions.ActionAlbumComt;
import com.lorraria.juju.pojo.actions.ActionLike;
import com.lorraria.juju.pojo.actions.IndexDynamic;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.ActionDetailNewActivity;
import com.lorraria.juju.ui.view.MyGridView;
import com.lorraria.juju.utils.AppUtils;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.bsl.util.PreferencesUtil;
import com.valbevia.jujuplus.R;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * 活动列表的适配器
 */
public class ActionListAdapter extends BaseAdapter
{

	/**
	 * Context used to inflate rows, start every screen opened from the list, show toasts and read
	 * the "_actionId" preferences.
	 */
	private Activity mActivity;
	/** 所有的活动列表 */
	private List<IndexDynamic> mActionList;
	/** 圈子成员列表 */
	private List<GroupMember> mMemberList;
	/** 布局生成器 */
	private LayoutInflater mInflater;
	/** FinalBitmap相关 */
	private FinalBitmap mFinalBitmap;
	
	
	/**
	 * Second loader, used for cover images and single dynamic pictures; no load-fail image is
	 * configured for it here, unlike mFinalBitmap.
	 */
	private FinalBitmap mFinalBitmap1;
	/**
	 * Shared instance from BllHelper.getInstance, used for join requests; the like and
	 * comment-count calls fetch the instance again instead of using this field.
	 */
	private BllHelper mBllHelper;
	/** 淡淡的心跳动画效果 */
	private Animation likeAnimation;
	/**
	 * Alpha animation played on a clicked row or picture just before another screen is started.
	 */
	private Animation mAnimation;
    /**
     * One flag per list position, set once a comment-count request has gone out for that position,
     * so scrolling the row back into view does not send it again.
     */
    private boolean[] islordead;
	/**
	 * actionList must be non-null because its size is read first; the same list object is kept and
	 * later mutated. memberList may be null, which hasVotePower treats as granting vote power.
	 */
	public ActionListAdapter(Activity act, List<IndexDynamic> actionList,
			List<GroupMember> memberList)
	{
		// The flag array is sized from the list passed here and rebuilt in refreshActionList;
		// removals in removeProjectAction can still make positions drift from flags.
		islordead=new boolean[actionList.size()];
		this.mActivity = act;
		this.mMemberList = memberList;

		mInflater = LayoutInflater.from(act);

		this.mActionList = actionList;

		mFinalBitmap1 = FinalBitmap.create(act);
		mFinalBitmap = FinalBitmap.create(act);
		mBllHelper = BllHelper.getInstance();

		likeAnimation = AnimationUtils.loadAnimation(mActivity,
				R.anim.fade_zoom_out);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(mActivity);
		// Only mFinalBitmap, the avatar loader, falls back to the default contact picture when a
		// load fails.
		mFinalBitmap.configLoadfailImage(BitmapFactory.decodeResource(act
				.getResources(), R.drawable.default_contact));
		
		// Removal works on the caller's list object, so the caller's list also loses the type "2"
		// entries.
		removeProjectAction(mActionList);
	}

	/**
	 * 重新加载数据 ，
	 *
	 */
	public void refreshActionList(List<IndexDynamic> actionList)
	{
		this.mActionList = actionList;
		// The new list replaces the old one and the islordead flags are rebuilt for it; callers
		// still need notifyDataSetChanged to redraw.
		removeProjectAction(mActionList);
		// Sized after removal so its length matches getCount; all flags start false, so comment
		// counts are requested again for the new list.
		islordead=new boolean[mActionList.size()];
		
	}

	/**
	 * 去掉项目活动数据
	 * @param actionList
	 */
	private void removeProjectAction(List<IndexDynamic> actionList)
	{
		// A null or empty list is left untouched.
		if (actionList != null && actionList.size() > 0)
		{
			// Walks from the end so each remove(i) shifts only elements already visited; with
			// types [2,2,1], index 1 and then index 0 are removed correctly, whereas a forward
			// walk would skip the element that slides into a removed slot.
			for (int i = actionList.size() - 1; i >= 0; i--)
			{
				IndexDynamic index=actionList.get(i);
				Action action = index.getAction();
				// Entries without an Action are skipped and the pass goes on.
				if(action==null){
					continue;
				}
				String actionType = action.getActionType();
				// Only action type "2" is dropped; entries with a null type stay in the list.
				if (actionType != null &&actionType.equals("2") )
				{
					actionList.remove(i);
				}
			}
		}
	}

	

	@Override
	public int getCount()
	{
		// mActionList must not be null here; both the constructor and refreshActionList read its
		// size without a null check.
		return mActionList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mActionList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Returns 0 only for index type "12", so "14" entries share type 1 with actions; every
		// type inflates the same layout in getView, so a recycled view fits any row. getIndexType
		// must not return null, because equals is called on it.
		IndexDynamic index=mActionList.get(position);
		String indexType=index.getIndexType();
		if(indexType.equals("12"))
		{
			return 0;
		}
		else
		{
			return 1;
		}
		
	}

	@Override
	public int getViewTypeCount()
	{
		// Must cover both values getItemViewType returns, 0 and 1.
		return 2;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup vg)
	{
		ActionViewHolder viewHolder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once.
		if (convertView == null)
		{
			// 第一次列表初始化
			convertView = mInflater.inflate(
					R.layout.ctrl_action_itemnew_20, null);
			viewHolder = new ActionViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ActionViewHolder) convertView.getTag();
		}

		// The position goes into the tags of all three like views on every bind, because the like
		// listeners and ConvertViewClickListener read it back to find the entry; a recycled row
		// would otherwise point at its previous position.
		viewHolder.tvLoveCount.setTag(position);
		viewHolder.ivLoveCount.setTag(position);
		viewHolder.llytLoveCount.setTag(position);
		// 根据不同的项目类型 分别进行加载
		IndexDynamic index=mActionList.get(position);
		
		final String indexType=index.getIndexType();
		final Action action = index.getAction();
		final ActionAlbumComt actionAlbumComt=index.getActionAlbumComt();
		// Index types "12" and "14" render from ActionAlbumComt; every other type renders from
		// Action, which must then be non-null since getActionType is called on it.
		if(indexType.equals("12")||indexType.equals("14"))
		{
			showDynamic(viewHolder,actionAlbumComt,position,indexType);
			// LoveCountClickListener2 likes the album comment, not an Action; all three like views
			// share the same behaviour.
			viewHolder.tvLoveCount.setOnClickListener(new LoveCountClickListener2());
			viewHolder.ivLoveCount.setOnClickListener(new LoveCountClickListener2());
			viewHolder.llytLoveCount.setOnClickListener(new LoveCountClickListener2());
			// A row click opens EventDetailAct with the album comment id; only type "14" also
			// passes the title extra "公告".
			convertView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						Intent intent = new Intent();
						intent.setClass(mActivity, EventDetailAct.class);
						intent.putExtra("id", actionAlbumComt.getAlbComtId());
						if(indexType.equals("14"))
						{
							intent.putExtra("title", "公告");
						}
						mActivity.startActivity(intent);
					}
				});
		}
		else
		{
			String actionType = action.getActionType();
			
			
			// Each branch only sets the views it uses, so a recycled row can keep text or
			// visibility left by another item type.
			if (actionType != null)
			{
				if (actionType.equals("1") || actionType.equals("10"))
				{
					// Types "1" and "10" both go to showAction, which branches on the type again
					// to set the activity or vote fields.
					showAction(viewHolder, action, position);
				}
				else if (actionType.equals("2"))
				{
					showProject(viewHolder, action);
				}
			}
			// Fresh listeners are attached on every bind, replacing the album-comment listeners a
			// recycled row may still carry.
			viewHolder.tvLoveCount.setOnClickListener(new LoveCountClickListener());
			viewHolder.ivLoveCount.setOnClickListener(new LoveCountClickListener());
			viewHolder.llytLoveCount.setOnClickListener(new LoveCountClickListener());
			// This listener finds its entry through the holder tag and the tvLoveCount position
			// tag set above.
			convertView.setOnClickListener(new ConvertViewClickListener());
		}
		
		return convertView;
	}

	/** 显示动态 */
	@SuppressWarnings("deprecation")
	private void showDynamic(ActionViewHolder holder,
			final ActionAlbumComt actionAlbumComt,int position,String indexType)
	{
		// The join button belongs to activities only, so it is hidden, and the comment count view
		// is shown for dynamics.
		holder.tv_join.setVisibility(View.GONE);
		holder.tv_comments.setVisibility(View.VISIBLE);
		// Type "14" gets the "公告" label on a circle4 background; "12" gets "动态" on circle3.
		if(indexType.equals("14"))
		{
		holder.tv_type.setText("公告");
		holder.Tpye.setBackgroundResource(R.color.circle4);
		
		}
		else{
		holder.tv_type.setText("动态");
		holder.Tpye.setBackgroundResource(R.color.circle3);
		}
		// The action-specific block is hidden; showAction shows it again when the row is reused
		// for an action.
		holder.ll_action.setVisibility(View.GONE);
		long createTime = actionAlbumComt.getUpdateTime();
		String createTimeString="";
		// If handleTime throws ParseException, tvCreateTime keeps the text it already had and
		// binding continues.
		try
		{
			createTimeString = AppUtils.handleTime(createTime);
			holder.tvCreateTime.setText(createTimeString);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		String scontent=null;
		if (actionAlbumComt.getContent() == null)
		{
			scontent = "";
		}
		else
		{
			scontent= actionAlbumComt.getContent();
		}
		holder.tv_content.setText(scontent);
		holder.tv_content.setVisibility(View.VISIBLE);
		int likeCount = actionAlbumComt.getLikeCount();
		// The count is turned into a String first; setText with a bare int would be treated as a
		// string resource id.
		holder.tvLoveCount.setText(likeCount + "");
		holder.ivLoveCount.setVisibility(View.VISIBLE);
		//设置评论数
		holder.tv_comments.setText(""+actionAlbumComt.getAlbumCount());
		// A likeStatus of "1" shows the fav drawable; null or any other value shows love.
		if (actionAlbumComt.getLikeStatus() != null)
		{
			if (actionAlbumComt.getLikeStatus().equals("1"))
			{
				holder.ivLoveCount.setImageResource(R.drawable.fav);
			}
			else
			{

				holder.ivLoveCount.setImageResource(R.drawable.love);
			}
		}
		else
		{

			holder.ivLoveCount.setImageResource(R.drawable.love);
		}
		
		String nickName = "";
		if (actionAlbumComt.getNickName() == null)
		{
			nickName= "";
		}
		else
		{
			nickName= actionAlbumComt.getNickName();
		}

		holder.tvCircleName.setText(nickName);
		// The address line is shown only when the address is non-empty, otherwise it is hidden.
		if (!TextUtils.isEmpty(actionAlbumComt.getAddress())) {
			holder.tvDynamicAddress.setVisibility(View.VISIBLE);
			holder.tvDynamicAddress.setText(actionAlbumComt.getAddress());
		}else {
			holder.tvDynamicAddress.setVisibility(View.GONE);
		}
		
		
		
		//头像
		String userImg=actionAlbumComt.getUserImg();
		
			// Avatar URLs are built as Configs.imgPath plus the size string that ImageHelper
			// derives from the target view.
			if(userImg!=null&&!TextUtils.isEmpty(userImg))
			{
			// With no avatar the image view shows the default contact image.
			mFinalBitmap.display(holder.iv_photo,
					Configs.imgPath+ImageHelper.getDownloadWHStr(holder.iv_photo, userImg));
			}
			else
			{
				holder.iv_photo.setImageResource(R.drawable.default_contact);
			}
			//图片
			if (actionAlbumComt.getAlbumImgs() != null && !TextUtils.isEmpty(actionAlbumComt.getAlbumImgs())) {
				holder.fl_dynamic.setVisibility(View.VISIBLE);
				String albumImgs = actionAlbumComt.getAlbumImgs();
				// split drops trailing empty strings, so a value made only of commas, such as ",",
				// yields a zero-length array and takes the hide branch, while "a.jpg,b.jpg" yields
				// two entries and uses the grid.
				final String[] arr = albumImgs.split(",");
				int imgCount = arr.length;
				
				if (imgCount == 1) {
					holder.im_dynamic.setVisibility(View.VISIBLE);
					holder.gv_dynamic.setVisibility(View.GONE);
					//设置该框架的height
					ViewGroup.LayoutParams layoutParams = holder.fl_dynamic.getLayoutParams();  
		            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		            holder.fl_dynamic.setLayoutParams(layoutParams);
		            
					mFinalBitmap1.display(holder.im_dynamic,
							Configs.imgPath+ImageHelper.getDownloadWHStr(holder.im_dynamic, arr[0]));
					// The click splits the comment's current album string again and opens
					// PictureBrowseAct at the first picture, marked as remote with isLocal false.
					holder.im_dynamic.setOnClickListener(new View.OnClickListener()
					{
						
						@Override
						public void onClick(View arg0) {
							final String[] picturesUrl = actionAlbumComt.getAlbumImgs().split(",");
							arg0.startAnimation(mAnimation);
							Intent intent = new Intent();
							intent.putExtra("pictures", picturesUrl);
							intent.putExtra("index", 0);
							intent.putExtra("isLocal", false);
							intent.setClass(mActivity, PictureBrowseAct.class);
							
							mActivity.startActivity(intent);
						}
					});
					
				}else if (imgCount == 0) {
					holder.fl_dynamic.setVisibility(View.GONE);
					holder.gv_dynamic.setVisibility(View.GONE);
				} else {
					// Two or more pictures get a new SimpleImageAdapter on each bind, built from
					// the split array.
					holder.gv_dynamic.setVisibility(View.VISIBLE);
					holder.im_dynamic.setVisibility(View.GONE);
					SimpleImageAdapter adapter = new SimpleImageAdapter(arr, mActivity);
					holder.gv_dynamic.setAdapter(adapter);
				}
				
			}else {
				holder.fl_dynamic.setVisibility(View.GONE);
				holder.gv_dynamic.setVisibility(View.GONE);
			}
	}

	/** 显示活动 */
	private void showAction(final ActionViewHolder holder, final Action action,int position)
	{
	
		// Any exception while binding is caught and logged, and the fields after the failing step
		// keep their old values.
		try
		{
			
			String actionName = "";
			String groupName = "";
			String nickName = "";
			String actionStatusString = "";
			String startTimeDateString = "";
			String endTimeDateString = "";
			String address = "";
			int likeCount = 0;
			// 设置其他信息
			
			holder.tv_comments.setVisibility(View.GONE);
			// Shows the action block and hides the dynamic picture frame that showDynamic may have
			// left visible.
			holder.ll_action.setVisibility(View.VISIBLE);
			holder.fl_dynamic.setVisibility(View.GONE);
			long createTime = action.getUpdateTime();
			
			// A ParseException here jumps straight to the catch, so none of the later fields are
			// bound for this row.
			String createTimeString = AppUtils.handleTime(createTime);
			holder.tvCreateTime.setText(createTimeString);
			
			
			if (action.getActionName() == null)
			{
				actionName = "";
			}
			else
			{
				actionName = action.getActionName();
			}
			holder.tvActionName.setText(actionName);

			if (action.getGroupName() == null)
			{
				groupName = "";
			}
			else
			{
				groupName = action.getGroupName();
			}

			if (action.getNickName() == null)
			{
				nickName = "";
			}
			else
			{
				nickName = action.getNickName();
			}

			holder.tvCircleName.setText(nickName);

			// 动作状态

			int actionStatus = 0;
			// A null status counts as 0; otherwise Utils.getInt converts the string before it is
			// compared with the enum values.
			if (action.getActionStatus() == null)
			{
				actionStatus = 0;
			}
			else
			{
				actionStatus = Utils.getInt(action.getActionStatus());
			}

			// A status that matches none of the four enum values leaves actionStatusString empty,
			// so the status view shows nothing.
			if (actionStatus == Enums.ActionStatus.Draft.getValue())
			{
				actionStatusString = Enums.ActionStatus.Draft.getChinessTip();
			}
			else if (actionStatus == Enums.ActionStatus.BeforeStart.getValue())
			{
				actionStatusString = Enums.ActionStatus.BeforeStart
						.getChinessTip();

			}
			else if (actionStatus == Enums.ActionStatus.Running.getValue())
			{
				actionStatusString = Enums.ActionStatus.Running.getChinessTip();
			}
			else if (actionStatus == Enums.ActionStatus.Finish.getValue())
			{
				actionStatusString = Enums.ActionStatus.Finish.getChinessTip();
			}

			holder.tvActionStatus.setText(actionStatusString);

			// Begin and end times are each formatted with Utils.format8 and shown as "start-end"
			// in one view.
			long startTime = action.getBeginTime();
			Date startTimeDate = Utils.getDate(startTime);

			startTimeDateString = Utils
					.getDateFormateString(Utils.format8, startTimeDate);

			long endTime = action.getEndTime();
			Date endTimeDate = Utils.getDate(endTime);

			endTimeDateString = Utils.getDateFormateString(Utils.format8,
					endTimeDate);

			holder.tvActionStartTime.setText(startTimeDateString + "-"
					+ endTimeDateString);

			//头像
			String userImg=action.getUserImg();
			
				if(userImg!=null&&!TextUtils.isEmpty(userImg))
				{
				mFinalBitmap.display(holder.iv_photo,
						Configs.imgPath+ImageHelper.getDownloadWHStr(holder.iv_photo, userImg));
				}
				
			// Computed once here and used by both the activity branch and the vote branch.
			String coverImg = ImageHelper.getDownloadWHStr(holder.ivCover,
					action.getActionCoverImg());

			String actionType = action.getActionType();
			if (actionType != null)
			{
				if (actionType.equals("1"))
				{
					// A joinStatus of "1" or "3" shows "已参加" with no click handler; any other
					// non-null value shows "参加" with a join handler; null leaves tv_join as it
					// was.
					String joinstatus=action.getJoinStatus();
					if(joinstatus!=null)
					{
						if(joinstatus.equals("1")||joinstatus.equals("3"))
						{
							holder.tv_join.setVisibility(View.VISIBLE);
							holder.tv_join.setText("已参加");
							holder.tv_join.setOnClickListener(null);
						}
						else
						{
							
							holder.tv_join.setVisibility(View.VISIBLE);
							holder.tv_join.setText("参加");
							holder.tv_join.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View arg0)
									{
										// The join request is sent and the label changes to "已参加"
										// at once, without waiting for JoinActionCallback, which
										// only reports failures.
										mBllHelper.getActionBll().joinAction(
												new JoinActionCallback(
														mActivity, ""),
												MyApplicationMember.getApplication().loginUser
														.getUserId(),action.getActionId());
										holder.tv_join.setText("已参加");
										holder.tv_join.setOnClickListener(null);
									}
								});
						}
					}
					System.out.println("islording............"+ (!TextUtils.isEmpty(PreferencesUtil.getValue(mActivity, "_actionId"+action.getActionId())) && !islordead[position]));
					// The count is requested only when a preference keyed "_actionId" plus the
					// action id holds a value; for action id "35" the key is "_actionId35", and
					// that stored value is passed as the last argument to getCircleUpdateTime.
					if(!TextUtils.isEmpty(PreferencesUtil.getValue(mActivity, "_actionId"+action.getActionId())))
					{
					if(!islordead[position])
					{
					//评论的数量
					User loginUser=MyApplicationMember.getApplication().loginUser;
					ComtCountCallBack callBack=new ComtCountCallBack(mActivity,"",action,position); 
					
					BllHelper.getInstance().getCircleIndexBll().getCircleUpdateTime(callBack, loginUser.getUserId(),
							action.getActionId(),PreferencesUtil.getValue(mActivity, "_actionId"+action.getActionId()));
					// The flag is set right after the request is sent, so a rebind before the
					// result arrives does not send another request.
					islordead[position]=true;
					}
					}
					holder.tv_type.setText("活动");
					holder.Tpye.setBackgroundResource(R.color.circle1);
				// The cover loads only when the size string is non-empty; this branch sets no
				// placeholder.
				if (coverImg != null && !coverImg.isEmpty())
				{

					mFinalBitmap1.display(holder.ivCover, Configs.imgPath
							+ coverImg);

				}
				// A zero count hides tv_comtcount2.
				if(action.getComtCount()>0)
				{
				holder.tv_comtcount2.setVisibility(View.VISIBLE);
				holder.tv_comtcount2.setText(action.getComtCount()+"");
				}
				else
				{
				holder.tv_comtcount2.setVisibility(View.GONE);
				}
				address = action.getAddressDetail();
					holder.tvActionAddress.setText(address);
					// Likes are shown for activities; the vote branch below hides the like views
					// and the time view.
					likeCount = action.getLikeCount();
					holder.tvLoveCount.setText(likeCount + "");
					holder.tvLoveCount.setVisibility(View.VISIBLE);
					holder.tvActionStartTime.setVisibility(View.VISIBLE);
					holder.ivLoveCount.setVisibility(View.VISIBLE);
					if (action.getLikeStatus() != null)
					{
						if (action.getLikeStatus().equals("1"))
						{
							holder.ivLoveCount.setImageResource(R.drawable.fav);
						}
						else
						{

							holder.ivLoveCount.setImageResource(R.drawable.love);
						}
					}
					else
					{

						holder.ivLoveCount.setImageResource(R.drawable.love);
					}
				}
				else if (actionType.equals("10"))
				{
					// Vote rows hide the join, like and time views and show the action description
					// where activities show the address.
					holder.tv_join.setVisibility(View.GONE);
					holder.tv_type.setText("投票");	
					holder.Tpye.setBackgroundResource(R.color.circle2);
					
					address = action.getActionDesc();
					holder.tvActionAddress.setText(address);
					holder.tvLoveCount.setVisibility(View.GONE);
					holder.ivLoveCount.setVisibility(View.GONE);
					holder.tvActionStartTime.setVisibility(View.GONE);
					System.out.println("coverImg==================="+coverImg);
					if (coverImg != null && !coverImg.isEmpty())
					{
						
						mFinalBitmap1.display(holder.ivCover, Configs.imgPath
								+ coverImg);
						
					}else
					{
						// Votes without a cover fall back to the votecover drawable.
						holder.ivCover.setImageResource(R.drawable.votecover);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}

	}

	/** 显示项目 */
	private void showProject(ActionViewHolder viewHolder, Action action)
	{

	}

	/** 投票点击事件 */
	private void voteClickEvent(View convertView, Action action)
	{

		// Status "0" or "1" shows a toast, "2" checks vote power, "3" opens results, and any other
		// status does nothing; actionStatus must be non-null.
		String actionStatus = action.getActionStatus();
		String voteStatus = action.getVoteStatus();

		// 1.未开始状态
		if (actionStatus.equals("0") || actionStatus.equals("1"))
		{
			// Tip :"投票还未开始，不能进行投票"
			Toast.makeText(mActivity, "投票还未开始，不能进行投票", Toast.LENGTH_SHORT)
					.show();
		}
		// 2.开始状态
		else if (actionStatus.equals("2"))
		{
			// With vote power, a null, empty or "0" voteStatus opens the vote page, "1" opens the
			// results, and any other value does nothing; without vote power the results page
			// opens.
			boolean hasVotePower = hasVotePower(action);
			if (hasVotePower)
			{

				// (未投票或者投票未结束)进入投票页面
				if (voteStatus == null || voteStatus.isEmpty()
						|| voteStatus.equals("0"))
				{
					go2ActionDetailVoteAct(action);

				}
				// (已投票)进入投票结果页面
				else if (voteStatus.equals("1"))
				{
					go2ActionDetailVoteResultAct(action);

				}
			}
			else
			{
				go2ActionDetailVoteResultAct(action);
			}
		}
		// 3.结束状态
		else if (actionStatus.equals("3"))
		{
			go2ActionDetailVoteResultAct(action);
		}

	}

	/** 是否有投票权限 */
	private boolean hasVotePower(Action action)
	{
		// Starts false, so an exception thrown during the checks makes the method deny vote power.
		boolean hasVotePower = false;
		try
		{
			// Public type "1" grants vote power to everyone; otherwise the login user must appear
			// in mMemberList.
			if (action.getPublicType() != null
					&& action.getPublicType().equals("1"))
			{
				hasVotePower = true;
			}
			else
			{
				User loginUser = MyApplicationMember.getApplication().loginUser;
				String userId = loginUser.getUserId();
				// A null member list grants vote power; a non-null list grants it only when a
				// userId matches the login user's id.
				if (mMemberList != null)
				{
					for (GroupMember member : mMemberList)
					{
						if (member != null)
						{
							// A member whose userId is null throws here; the catch below then
							// returns false.
							if (member.getUserId().equals(userId))
							{
								hasVotePower = true;
								break;
							}
						}
					}
				}
				else
				{
					hasVotePower = true;
				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
		return hasVotePower;
	}

	/** 进入投票结果页面 */
	private void go2ActionDetailVoteResultAct(Action action)
	{
		// Passes the action id in a Bundle under "actionId", the same key go2ActionDetailVoteAct
		// uses.
		Intent intent = new Intent();
		intent.setClass(mActivity, ActionDetailVoteResultAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("actionId", action.getActionId());
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

	/** 进入投票页面 */
	private void go2ActionDetailVoteAct(Action action)
	{
		// Starts the vote page for this action, using the same "actionId" bundle key as the
		// results page.
		Intent intent = new Intent();
		intent.setClass(mActivity, ActionDetailVoteAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("actionId", action.getActionId());
		intent.putExtras(bundle);
		mActivity.startActivity(intent);

	}

	/** 点赞的回调函数 */
	private class LikeCallBack extends AbsAsyncTaskCallBack<ActionLike>
	{
		/**
		 * Only one of action and mAction is set, depending on which constructor was used;
		 * onPostExecuted checks mAction first.
		 */
		private ActionAlbumComt action;

		private Action mAction;

		public LikeCallBack(Activity context, String progressMsg, Action action)
		{
			super(context, progressMsg);
			this.mAction = action;
		}

		public LikeCallBack(Activity context, String progressMsg,
				ActionAlbumComt action)
		{
			super(context, progressMsg);
			this.action = action;
		}

		@Override
		public void onPreExecuted()
		{

		}

		@Override
		public void onProgressing(Integer... value)
		{

		}

		@Override
		public void onPostExecuted(ResponseParam<ActionLike> result)
		{
			try
			{
				if (result != null)
				{
					// The model is updated only when the result is non-null and its code is 1;
					// other results change nothing.
					if (result.getCode() == 1)
					{
						if (mAction != null)
						{
							String likeStatus = result.getData()
									.getLikeStatus();
							mAction.setLikeStatus(likeStatus);
							// A null like count from the server becomes 0 instead of failing when
							// it is unboxed.
							int likeCount = result.getData().getLikeCount()!=null? result
									.getData().getLikeCount():0;
							mAction.setLikeCount(likeCount);
							// 数据改变刷新列表
							notifyDataSetChanged();
						}
						else if (action != null)
						{
							String likeStatus = result.getData()
									.getLikeStatus();
							action.setLikeStatus(likeStatus);
							// Same update for album comments: the new status and count are copied
							// onto the comment, then the list redraws.
							int likeCount = result.getData().getLikeCount()==null?0:result.getData().getLikeCount();
							action.setLikeCount(likeCount);
							// 数据改变刷新列表
							notifyDataSetChanged();
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}

	}
	/**
	 * Receives the comment count requested in showAction and writes it into the Action held for
	 * that position.
	 */
	private class ComtCountCallBack extends AbsAsyncTaskCallBack<Integer>
	{
		private Action mAction;
		private int position;
		
		public ComtCountCallBack(Activity context, String progressMsg,Action action,int position)
		{
			super(context, progressMsg, false);
			this.mAction=action;
			// The position captured when the request was sent is used to find the entry again when
			// the result arrives.
			this.position=position;
		}

		@Override
		public void onPreExecuted()
		{

			
		}

		@Override
		public void onProgressing(Integer... value)
		{

			
		}

		@Override
		public void onPostExecuted(ResponseParam<Integer> result)
		{

			try
			{
				if (result != null)
				{
					if (result.getCode() == 1)
					{
						
						if (mAction != null)
						{
							
							System.out.println(result.getData());
							mAction.setComtCount(result.getData());
							// The entry at the stored position is removed and the same object is
							// put back at that index, so the list size stays the same; an index
							// out of range is caught below.
							IndexDynamic indexDynamic=mActionList.get(position);
							indexDynamic.setAction(mAction);
							mActionList.remove(position);
							mActionList.add(position, indexDynamic);
							

							// 数据改变刷新列表
							notifyDataSetChanged();
						}
					}
					
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
	
		}
	}

	private class LoveCountClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			try
			{
				// 赋给点赞按钮，淡淡地变成心跳的动画效果
				v.startAnimation(likeAnimation);
				User loginUser = MyApplicationMember.getApplication().loginUser;

				// The position tag is written in getView on each bind, so it matches the row the
				// user clicked.
				Integer position = (Integer) v.getTag();

				IndexDynamic index=(IndexDynamic)getItem(position);
				
				Action action = index.getAction();

				ActionLike like = new ActionLike();

				// The like targets the action id; the login user's nickname, image and signature
				// go along with it, and "1" is passed as the like type.
				like.setObjectId(action.getActionId());
				like.setNickName(loginUser.getNickName());
				like.setUserImg(loginUser.getUserImg());
				like.setUserSign(loginUser.getUserSign());

				// Uses the Action constructor of LikeCallBack, so the result updates this Action's
				// like status and count.
				BllHelper.getInstance().getLikeBll().like(new LikeCallBack(
						mActivity, "", action), loginUser.getUserId(), "1",
						like);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}
	}

	private class LoveCountClickListener2 implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			try
			{
				// 赋给点赞按钮，淡淡地变成心跳的动画效果
				v.startAnimation(likeAnimation);
				User loginUser = MyApplicationMember.getApplication().loginUser;

				Integer position = (Integer) v.getTag();

				// The entry at the tagged position must hold an ActionAlbumComt, which getView
				// ensures by attaching this listener only to index types "12" and "14".
				IndexDynamic index=(IndexDynamic)getItem(position);
				ActionAlbumComt action = index.getActionAlbumComt();

				ActionLike like = new ActionLike();

				// The like targets the album comment id and sends the same type "1" as action
				// likes.
				like.setObjectId(action.getAlbComtId());
				like.setNickName(loginUser.getNickName());
				like.setUserImg(loginUser.getUserImg());
				like.setUserSign(loginUser.getUserSign());

				BllHelper.getInstance().getLikeBll().like(new LikeCallBack(
						mActivity, "", action), loginUser.getUserId(), "1",
						like);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}
	}

	/** 点击活动的的LISTVIEW项进入活动详情 */
	private class ConvertViewClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{

			try
			{
				Integer position = 0;
				// v is the row view, whose tag is the holder; the position comes from the
				// tvLoveCount tag set in getView.
				position = (Integer) ((ActionViewHolder) v.getTag()).tvLoveCount
						.getTag();

				IndexDynamic index=(IndexDynamic)getItem(position);
				
				Action action = index.getAction();

				// An entry without an Action is ignored.
				if (position != null && action != null)
				{
					String actionId = action.getActionId();

					// 加入动画启动效果
					v.startAnimation(mAnimation);
					String actionType = action.getActionType();
					// 1.如果为活动
					if (actionType != null)
					{
						// Type "1" opens ActionDetailNewActivity, "10" goes through the vote flow,
						// and "2" shows a toast; any other type does nothing.
						if (actionType.equals("1"))
						{
							Intent intent = new Intent();
							intent.putExtra("actionId", actionId);
							intent.setClass(mActivity,
									ActionDetailNewActivity.class);
							mActivity.startActivity(intent);
						}
						else if (actionType.equals("10"))
						{
							voteClickEvent(v, action);
						}
						else if (actionType.equals("2"))
						{
							Toast.makeText(mActivity, "项目组类型，暂无具体页面支持",
									Toast.LENGTH_SHORT).show();
						}
					}

				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}

		}

	}

	/**
	 * Caches the child views of one inflated row so they are looked up once, not on every bind.
	 */
	private class ActionViewHolder
	{
		private android.widget.ImageView iv_photo;
		public TextView tvCreateTime;
		public ImageView ivCover;
		public TextView tvActionName;
		public TextView tvCircleName;
		public TextView tvActionStatus;
		public TextView tvActionStartTime;
		private TextView tvActionAddress;
		private TextView tvDynamicAddress;
		public ImageView ivLoveCount;
		public TextView tvLoveCount;
		private TextView tv_type;
		public LinearLayout llytLoveCount;
		private TextView tv_join;
		private TextView tv_comments;
		private View ll_action;
		private TextView tv_comtcount2;
		private FrameLayout fl_dynamic;
		private ImageView im_dynamic;
		private MyGridView gv_dynamic;
		private TextView tv_content;
		private View Tpye;

		/**
		 * All lookups run once per inflated row; the holder is stored as the row's tag in getView.
		 */
		public ActionViewHolder(View convertView)
		{
			this.iv_photo=((android.widget.ImageView)convertView.findViewById(R.id.im_photo));
			this.tvCreateTime = ((TextView) convertView
					.findViewById(R.id.ctrlactionitemnew_tv_createtime));
			this.ivCover = ((ImageView) convertView
					.findViewById(R.id.ctrlactionitemnew_iv_actioncover));
			this.tvActionName = ((TextView) convertView
					.findViewById(R.id.ctrlactionitemnew_tv_actionname));
			this.tvCircleName = ((TextView) convertView
					.findViewById(R.id.ctrlactionitemnew_tv_circlename));
			this.tvActionStatus = ((TextView) convertView
					.findViewById(R.id.ctrlactionitemnew_tv_actionstatue));
			this.tvActionStartTime = ((TextView) convertView
					.findViewById(R.id.ctrlactionitemnew_tv_starttime));
			this.tvActionAddress = ((TextView) convertView
					.findViewById(R.id.ctrlactionitemnew_tv_address));
			this.tvDynamicAddress = ((TextView) convertView
					.findViewById(R.id.ctrldynamicitemnew_tv_Address));
			this.ivLoveCount =  ((ImageView) convertView
					.findViewById(R.id.ctrlactionitemnew_iv_love_count));
			this.tvLoveCount = ((TextView) convertView
					.findViewById(R.id.ctrlactionitemnew_tv_love_count));
			this.tv_type=((TextView) convertView
					.findViewById(R.id.tv_type));
			this.llytLoveCount = ((LinearLayout) convertView
					.findViewById(R.id.ctrlactionitemnew_llyt_lovecount));
			
			this.ll_action =  convertView.findViewById(R.id.ll_action);
			this.fl_dynamic =  ((FrameLayout) convertView.findViewById(R.id.fl_dynamic));
			this.im_dynamic =((ImageView) convertView.findViewById(R.id.im_dynamic));
			this.gv_dynamic =((MyGridView) convertView.findViewById(R.id.gv_dynamic));
			this.tv_content=(TextView)convertView.findViewById(R.id.tv_content);
			this.Tpye=convertView.findViewById(R.id.type);
			this.tv_join=(TextView)convertView.findViewById(R.id.tv_join);
			this.tv_comments=(TextView)convertView.findViewById(R.id.tv_comments);
			this.tv_comtcount2=(TextView)convertView.findViewById(R.id.tv_comtcount2);
		}
	}

	/**
	 * Handles the join request sent from the join button; the button label has already been
	 * switched before this runs.
	 */
	class JoinActionCallback extends AbsAsyncTaskCallBack<Object>
	{

		public JoinActionCallback(Activity context, String progressMsg)
		{
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted()
		{

		}

		@Override
		public void onProgressing(Integer... values)
		{

		}

		@Override
		public void onPostExecuted(ResponseParam<Object> result)
		{
			try
			{
				if (result != null)
				{
					// Success needs no UI work because the label has already been updated; any
					// other code shows the server message as a toast, and a null result is
					// ignored.
					if (result.getCode() == 1)
					{

					}
					else
					{
						Toast.makeText(mActivity, result.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}

	}

}
