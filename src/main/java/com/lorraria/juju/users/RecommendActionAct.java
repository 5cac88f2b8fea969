/*
 * Shows a pull-to-refresh list of recommended activities for one tag, loaded page by page from the
 * activity business layer. The tag name, tag id and city come from the launching Intent, and the
 * first load starts by itself shortly after creation. Each refresh stores its pull direction in
 * directionMode and picks a page number; SearchActionCallBack reads that direction back to either
 * replace the list or append to it. Each Action received is wrapped in ActionMainProxy so that
 * CircleEventAdapter, which works on ActionMain items, can show it. Whether a next page exists
 * decides if pulling from the end is enabled.
 */
package com.lorraria.juju.users;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorraria.juju.circles.CircleEventAdapter;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.actions.ActionMain;
import com.lorraria.juju.pojo.actions.ActionPage;
import com.lorraria.juju.pojo.actions.ActionUser;
import com.lorraria.juju.pojo.utils.BaseAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pub.SearchFindAct;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * @Description: 按标签分页显示推荐活动
 * 
 */
public class RecommendActionAct extends BaseAct implements View.OnClickListener {
	
	/**
	 * Intent extra keys the caller uses to pass the tag name, tag id and city; onCreate reads all
	 * three as strings.
	 */
	public static String RECEIVE_DATA_KEY_TAG_NAME="ReceiveDataKey_TagName";
	public static String RECEIVE_DATA_KEY_TAG_ID="ReceiveDataKey_TagId";
	public static String RECEIVE_DATA_KEY_CITY="ReceiveDataKey_City";
	/**
	 * Items requested per page; passed unchanged to getRecommendPage on every refresh.
	 */
	public static int PAGE_SIZE=10;
	
	private TextView tvTitle; // 标题
	private ImageView ivTitleRight; // 标题右侧图像
	private LinearLayout llytBack; // 后退键
	private LinearLayout llytRight; // 标题右侧布局
	private PullToRefreshListView ptrlstvAction;
	/**
	 * Backing list shared with listAdapter; the callback clears it or appends to it and then
	 * notifies the adapter.
	 */
	private List<ActionMain> lstActionMain;
	private CircleEventAdapter listAdapter;
	
	private Animation mAnimation;
	/**
	 * Last page loaded successfully; only a non-empty pull-from-end result moves it forward, and a
	 * pull-from-start result resets it to 1.
	 */
	private int currentPage=1;//当前页号
	/**
	 * Set in onRefresh and read later in SearchActionCallBack, so it always holds the direction of
	 * the latest refresh request.
	 */
	private PullToRefreshBase.Mode directionMode;//拉伸方向
	
	private String tagId;
	private String tagName;
	/**
	 * Request mode sent with each page request: "1" when a user is logged in and "0" otherwise;
	 * "0" also triggers the login hint once no further page exists.
	 */
	private String type="1";
	/**
	 * Empty for a logged-in user; otherwise the epoch milliseconds of one month before creation,
	 * sent with every request.
	 */
	private String timestamp="";//时间戳
	private String city;
	private String loginUserId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			// tvTitle, llytRight and ptrlstvAction must already be bound here, because this method
			// uses them; any exception is caught and only logged.
			MyApplicationMember app = MyApplicationMember.getApplication();
			if (app.loginUser != null){
				loginUserId = app.loginUser.getUserId();
				type = "1";
				timestamp = "";
			}else{
				// Without a login the search button is hidden, and requests use type "0" with a
				// cutoff one month back from now.
				llytRight.setVisibility(View.GONE);
				type = "0";
				Calendar c = Calendar.getInstance();
				c.add(Calendar.MONTH, -1); // 获取一个月之前的数据
				timestamp = c.getTimeInMillis()+"";
			}
									
			tagName=getIntent().getStringExtra(RECEIVE_DATA_KEY_TAG_NAME);
			tagId=getIntent().getStringExtra(RECEIVE_DATA_KEY_TAG_ID);
			city=getIntent().getStringExtra(RECEIVE_DATA_KEY_CITY);
									
			tvTitle.setText(tagName);
			
			// The adapter keeps this same list instance, so later changes must go through
			// lstActionMain followed by notifyDataSetChanged.
			lstActionMain=new ArrayList<ActionMain>();
			listAdapter = new CircleEventAdapter(RecommendActionAct.this, lstActionMain,0);
			ptrlstvAction.setAdapter(listAdapter);
			
			// 启动第一次加载
			ptrlstvAction.postDelayed(new Runnable() {	
				@Override
				public void run() {
					// Calling setRefreshing after a 300 ms delay fires the OnRefreshListener,
					// which sends the first page request with the same code path as a manual pull.
					ptrlstvAction.setRefreshing();					
				}
			}, 300);
		}catch (Exception e) {
			 e.printStackTrace();
			 LogHelper.log(e.getMessage(),e);
		}

	}
	
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_recommend_action);
	}

	@Override
	protected void initView() {
		try{
			mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

			// 设置Title
			tvTitle = (TextView) findViewById(R.id.titleact3_tv_title); // 标题
			ivTitleRight = (ImageView) findViewById(R.id.titleact3_iv_action); // 标题右侧图像
			llytBack = (LinearLayout) findViewById(R.id.titleact3_llyt_back); // 后退键
			llytRight = (LinearLayout) findViewById(R.id.titleact3_llyt_right);// 标题右侧布局
			ptrlstvAction=(PullToRefreshListView)findViewById(R.id.ptrlstv_recommend_action);	
			
			ivTitleRight.setImageResource(R.drawable.search);			
			llytBack.setOnClickListener(this);
			llytRight.setOnClickListener(this);
			
			// Only pull-down is allowed at first; the callback switches to BOTH once the server
			// reports another page.
			ptrlstvAction.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			ptrlstvAction.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					directionMode = ptrlstvAction.getMode();
					// In BOTH mode getMode does not tell which end was pulled, so getCurrentMode
					// gives the real direction.
					if (directionMode == PullToRefreshBase.Mode.BOTH) {
						directionMode = ptrlstvAction.getCurrentMode();
					}
					// Pull-down always asks for page 1; pull-up asks for the next one, e.g.
					// currentPage 2 requests page 3. currentPage itself is updated only when the
					// result arrives.
					int page=1;
					if (directionMode == PullToRefreshBase.Mode.PULL_FROM_END) {
						page = currentPage + 1 ;
					}
					// 回调代码
					IAsyncTaskCallBack<java.lang.Integer, ResponseParam<ActionPage>> callBack = new SearchActionCallBack();
					// Sends an asynchronous request; the result comes back through
					// SearchActionCallBack.onPostExecute.
					BllHelper.getInstance().getActionBll()
							.getRecommendPage(callBack, loginUserId, PAGE_SIZE, page, tagId, type, city, timestamp);					
				}
			});
		
		}catch (Exception e) {
			 e.printStackTrace();
			 LogHelper.log(e.getMessage(),e);
		}

	}
	
	@Override
	public void onClick(View v) {
		if (v==llytBack){
			finish();
		}else if (v==llytRight){
			// Plays the alpha animation on the tapped layout and then opens the search screen.
			v.startAnimation(mAnimation);
			startActivity(SearchFindAct.class,false);
		}
	}
	
	/*将Action包装为ActionMain的代理，供列表适配器使用*/
	public class ActionMainProxy extends ActionMain{
		
		private static final long serialVersionUID = 9029565590808312910L;
		
		/**
		 * Wrapped activity; almost every getter and setter below reads or writes this object
		 * directly, so changes made through the proxy land on the Action itself.
		 */
		private Action action;

		public Action getAction() {
			return action;
		}

		public ActionMainProxy(Action action){
			this.action=action;
		}

		@Override
		public String getVoitStatus() {
			return action.getVoitStatus();
		}

		@Override
		public void setVoitStatus(String voitStatus) {
			action.setVoitStatus(voitStatus);
		}

		@Override
		public String getActionDesc() {
			return action.getActionDesc();
		}

		@Override
		public void setActionDesc(String actionDesc) {
			action.setActionDesc(actionDesc);
		}

		@Override
		public String getActionId() {
			return action.getActionId();
		}

		@Override
		public void setActionId(String actionId) {
			action.setActionId(actionId);
		}

		@Override
		public String getActionName() {
			return action.getActionName();
		}

		@Override
		public void setActionName(String actionName) {
			action.setActionName(actionName);			
		}

		@Override
		public String getActionAdd() {
			return action.getActionAdd();
		}

		@Override
		public void setActionAdd(String actionAdd) {
			action.setActionAdd(actionAdd);
		}

		@Override
		public Long getBeginTime() {
			return action.getBeginTime();
		}

		@Override
		public void setBeginTime(Long beginTime) {
			action.setBeginTime(beginTime);
		}

		@Override
		public Long getEndTime() {
			return action.getEndTime();
		}

		@Override
		public void setEndTime(Long endTime) {
			action.setEndTime(endTime);			
		}

		@Override
		public String getActionStatus() {
			return action.getActionStatus();
		}

		@Override
		public void setActionStatus(String actionStatus) {
			action.setActionStatus(actionStatus);
		}

		@Override
		public String getActionCoverImg() {
			return action.getActionCoverImg();
		}

		@Override
		public void setActionCoverImg(String actionCoverImg) {
			action.setActionCoverImg(actionCoverImg);
		}

		@Override
		public String getGroupId() {
			return action.getGroupId();
		}

		@Override
		public void setGroupId(String groupId) {
			action.setGroupId(groupId);
		}

		@Override
		public String getGroupName() {
			return action.getGroupName();
		}

		@Override
		public void setGroupName(String groupName) {
			action.setGroupName(groupName);			
		}

		@Override
		public String getGroupImg() {
			return action.getGroupImg();
		}

		@Override
		public void setGroupImg(String groupImg) {
			action.setGroupImg(groupImg);
		}

		@Override
		public String getTagId() {
			return action.getTagId();
		}

		@Override
		public void setTagId(String tagId) {
			action.setTagId(tagId);
		}

		@Override
		public String getTagParentId() {
			return action.getTagParentId();
		}

		@Override
		public void setTagParentId(String tagParentId) {
			action.setTagParentId(tagParentId);
		}

		@Override
		public String getTagColor() {
			return action.getTagColor();
		}

		@Override
		public void setTagColor(String tagColor) {
			action.setTagColor(tagColor);
		}

		@Override
		public String getTagName() {
			return action.getTagName();
		}

		@Override
		public void setTagName(String tagName) {			
			action.setTagName(tagName);
		}

		@Override
		public Long getUpdateTime() {
			return action.getUpdateTime();
		}

		@Override
		public void setUpdateTime(Long updateTime) {
			action.setUpdateTime(updateTime);
		}

		@Override
		public String getUserId() {
			return action.getUserId();
		}

		@Override
		public void setUserId(String userId) {
			action.setUserId(userId);
		}

		@Override
		public String getNickName() {
			return action.getNickName();
		}

		@Override
		public void setNickName(String nickName) {
			action.setNickName(nickName);
		}

		@Override
		public String getUserImg() {
			return action.getUserImg();
		}

		@Override
		public void setUserImg(String userImg) {
			action.setUserImg(userImg);
		}

		@Override
		public java.lang.Integer getJoinCount() {
			return action.getJoinCount();
		}

		@Override
		public void setJoinCount(java.lang.Integer joinCount) {
			action.setJoinCount(joinCount);			
		}

		@Override
		public java.lang.Integer getLikeCount() {
			return action.getLikeCount();
		}

		@Override
		public void setLikeCount(java.lang.Integer likeCount) {
			action.setLikeCount(likeCount);
		}

		@Override
		public java.lang.Integer getAlbumCount() {
			// Fixed at 0, and setAlbumCount ignores its argument.
			return 0;
		}

		@Override
		public void setAlbumCount(java.lang.Integer albumCount) {
					
		}

		@Override
		public String getAlbumImgs() {
			return action.getAlbumImgs();
		}

		@Override
		public void setAlbumImgs(String albumImgs) {
			action.setAlbumImgs(albumImgs);			
		}

		@Override
		public String getIndexType() {
			// Returns a fixed index type, and setIndexType ignores its argument, so every proxy
			// reports the same value to the adapter.
			return "13";
		}

		@Override
		public void setIndexType(String indexType) {
		
		}

		@Override
		public String getContent() {
			// Content is mapped to the activity description, so getContent and getActionDesc
			// return the same text, and setContent overwrites the description.
			return action.getActionDesc();
		}

		@Override
		public void setContent(String content) {
			action.setActionDesc(content);
		}

		@Override
		public String getLikeStatus() {
			return action.getLikeStatus();
		}

		@Override
		public void setLikeStatus(String likeStatus) {			
			action.setLikeStatus(likeStatus);
		}

		@Override
		public String getDbType() {
			// Constant db type; setDbType is a no-op.
			return "1";
		}

		@Override
		public void setDbType(String dbType) {
		}

		@Override
		public String getActionMainId() {
			// The main id is the activity's own id, and setActionMainId ignores its argument.
			return action.getActionId();
		}

		@Override
		public void setActionMainId(String actionMainId) {
		}

		@Override
		public List<ActionUser> getMemberList() {
			return action.getMemberList();
		}

		@Override
		public void setMemberList(List<ActionUser> memberList) {
			action.setMemberList(memberList);			
		}
	}

	/**
	 * @ClassName SearchActionCallBack
	 * @Description: 回调，处理拉取的推荐活动分页数据
	 */
	public class SearchActionCallBack extends
			BaseAsyncTaskCallBack<ResponseParam<ActionPage>> {
		@Override
		public void onPostExecute(ResponseParam<ActionPage> result) {
			try {
				// Stops the refresh indicator first, whatever the outcome, so the list never stays
				// stuck in its loading state.
				ptrlstvAction.onRefreshComplete();					

				// Code 1 counts as success; getData() and its action list are then used without
				// null checks.
				if (result != null && result.getCode() == 1) {
					List<Action> lstNewAction=result.getData().getActionList();
					List<ActionMain> lstNewActionMain=new ArrayList<ActionMain>();
					// Wraps each Action in a proxy so that the adapter's ActionMain list can hold
					// it.
					for (Action action:lstNewAction){
						ActionMainProxy amp = new ActionMainProxy(action);
						lstNewActionMain.add(amp);
					}

					// 将拉取的数据添加到数组中
					if (directionMode == PullToRefreshBase.Mode.PULL_FROM_END) {
						// An empty pull-up result leaves currentPage unchanged, so the next
						// pull-up asks for the same page again.
						if (lstNewActionMain.isEmpty()) {
							Toast.makeText(RecommendActionAct.this, "没有下一批新数据", Toast.LENGTH_SHORT).show();
						}else{
							currentPage=currentPage+1;
						}
					} else {
						// A pull-down result replaces the whole list: the page resets to 1 and the
						// old items are removed before the new ones are added.
						currentPage=1;
						lstActionMain.clear();
						listAdapter.notifyDataSetChanged();
					}

					// An endStatus of "1" means another page exists, so pull-up is enabled; any
					// other value limits the list to pull-down.
					if (result.getData().getEndStatus().equalsIgnoreCase("1")) {
						ptrlstvAction.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						ptrlstvAction.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						// Guests (type "0") are asked to log in when no further page exists.
						if (type.equalsIgnoreCase("0")){
							Toast.makeText(RecommendActionAct.this,"要想获得更多的资讯，请登陆系统！",Toast.LENGTH_SHORT).show();
						}
					}

					// Appends after the clear or keep decision above, so a pull-up adds to the end
					// and a pull-down refills the list from empty.
					lstActionMain.addAll(lstNewActionMain);
					listAdapter.notifyDataSetChanged();				

				} else if(null != result && result.getCode() != 1){
					Toast.makeText(RecommendActionAct.this,result.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					// Reached only when result is null; a generic no-data message is shown.
					showToast(R.string.serch_result_nodata);
				}
			
			}catch (Exception e) {
				 e.printStackTrace();
				 LogHelper.log(e.getMessage(),e);
			}
		}
	}

}
