/*
 * Shows the groups under one parent group as a list bucketed by first letter, with a side index
 * bar and a header row for search, cowork and project-group pages. It shows rows from the local
 * FinalDb cache first, then asks the server for the groups. Each server result is written back to
 * the cache and shown. Tapping a group first checks the group-chat permission, then opens the
 * day-work page. The search entry slides the host title bar up before opening the search page, and
 * slides it back when that page returns.
 */
package com.lorraria.juju.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ValueAnimator;
import com.lorraria.juju.circlebll.CircleBll;
import com.lorraria.juju.circles.DayWorkAct;
import com.lorraria.juju.circles.SearchResultAct;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.OnTabActivityResultListener;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.GroupCan;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.pub.IndexDto;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.CoworkActivity;
import com.lorraria.juju.ui.ProjectTeamActivity;
import com.lorraria.juju.ui.adapter.BaseSectionAdapter;
import com.lorraria.juju.ui.adapter.BaseSectionIndexerAdapter;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.AllContactListView;
import com.lorraria.juju.view.SideBar;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeamListFgt extends Fragment implements OnTabActivityResultListener,
		OnClickListener,OnItemClickListener{

	/**所有部门名称*/
	private String [] departments;
	private int request_selectDepartment_code = 1001;
	
	private FinalBitmap mFinalBitmap;
	private Bitmap mDefaultBitmap;
	
	private AllContactListView mListView;
	private TextView tvToast = null;
	private SideBar mSideBar;
	private View mCoworkView;
	private View mProjGroupView;
	
	private String mHash;
	private String mUserId;
	
	private BaseSectionIndexerAdapter<Group> mAdapter;
	/**
	 * Same map instance the adapter is built on in initListView, so addCacheData clears this map
	 * to drop old sections before adding new ones.
	 */
	private HashMap<String, List<Group>> mData = new HashMap<String, List<Group>>();
	
	private FinalDb mFinalDb;
	
	/**
	 * Parent group id taken from the "groupId" argument; it scopes the cache query, the server
	 * request and the ids passed to other pages.
	 */
	private String mGroupId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fgt_teamlist, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Order matters: init creates mFinalDb, and initListView creates mAdapter, before
		// addCacheData uses both. The cached rows are shown before the network request starts.
		// getArguments() must not be null here.
		super.onViewCreated(view, savedInstanceState);
		mGroupId = getArguments().getString("groupId");
		init();
		initListView(view);
		addCacheData(null);
		requestData();
	}
	
	/**进行属性初始化*/
	private void init(){
		mFinalDb = FinalDb.create(getActivity(), AppHelper.getInstance().getAccount());
		mHash = MyApplicationMember.getApplication().loginHash;
		mUserId = MyApplicationMember.getApplication().getLoginUser().getUserId() ;
		mFinalBitmap = FinalBitmap.create(getActivity());
		mDefaultBitmap = BitmapFactory.decodeResource(getActivity().getResources() , R.drawable.default_contact);
	}
	
	/**加载缓存数据到UI中*/
	private void addCacheData(List<Group> list){
		// Single quotes are doubled, so an id a'b becomes groupId='a''b'. A null mGroupId becomes
		// the text "null" through String.valueOf.
		String where = "groupId='"+String.valueOf(mGroupId).replace("'", "''")+"'";
		// With a null list the rows come from the cache. With a list, that list is shown as is,
		// without reading the database again.
		HashMap<String, List<Group>>	map = convertToContactMap(
				list == null? mFinalDb.findAllByWhere(Group.class,where) : list);
		mData.clear();
		mAdapter.addData(map);
	}
	
	/**请求网络数据*/
	private void requestData() {
		// The callback is built with an empty progress message and showDialog false. Refreshes run
		// quietly, apart from the pull-to-refresh indicator.
		new CircleBll(getActivity()).getAllDepartment(
				new GetDepartmentCallback(getActivity(),"",false),
				MyApplicationMember.getApplication().getLoginUser().getUserId(),mGroupId);
	}
	
	/**设置list的adapter*/
	private void initListView(View view){
		mListView = (AllContactListView)view.findViewById(R.id.teamlist_lv);
		
		mSideBar = (SideBar) view.findViewById(R.id.teamlist_sidebar);
		tvToast = (TextView) view.findViewById(R.id.teamlist_toast);
		mSideBar.setPreView(tvToast);
		addHeaderView();
		mListView.getRefreshableView().setVerticalScrollBarEnabled(false);
		// Pulling the list down repeats the same server request used on first load.
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData();
			}
		});
		// SideBarSectionListener gets the section letters from the adapter and also supplies each
		// row's content and click handling.
		mAdapter = new BaseSectionIndexerAdapter<Group>(getActivity() , mData,
				new SideBarSectionListener());
		mListView.setAdapter( mAdapter );
		mSideBar.setListView(mListView.getRefreshableView(),mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	/**
	 * 获取所有从属部门的名称信息
	 */
	private String buildDepartName( List<Group> departList ){
		String name = "";
		for (int i = 0 , size = departList.size() ; i < size ; i ++) {
			// Every name is followed by a space, so ["A","B"] gives "A B ", and an empty list
			// gives "".
			name += departList.get(i).getGroupName() + " ";
		}
		return name;
	}
	
	/**
	 * 加入header:搜索、项目组、协同
	 */
	private void addHeaderView() {
		View viewHeader = LayoutInflater.from(getActivity()).inflate(R.layout.view_header_fgt_teamlist, null);
		
		vSearch = viewHeader.findViewById(R.id.search_layout);
		mCoworkView = viewHeader.findViewById(R.id.cowork_layout);
		mProjGroupView = viewHeader.findViewById(R.id.project_group_layout);
		
		vSearch.setOnClickListener(this);
		mCoworkView.setOnClickListener(this);
		mProjGroupView.setOnClickListener(this);
		
		// The header goes on the inner ListView, so it scrolls with the rows as their first item.
		mListView.getRefreshableView().addHeaderView(viewHeader);
	}
	
	private class SideBarSectionListener implements
			BaseSectionAdapter.SectionListener<Group> {
		@Override
		public void sections(char[] sections) {
			// Passes the adapter's section letters on to the side bar so its index matches the
			// list buckets.
			mSideBar.setSections(sections);
		}
		
		/**列表点击监听*/
		public void onItemClick( final Group info ){
			// Nothing opens until the server replies. The page opens only when the reply code is
			// 1; any other code does nothing.
			new CircleBll(getActivity()).getcanGroudChat(new IAsyncTaskCallBack<Integer, ResponseParam<GroupCan>>(){
				@Override
				public void onProgress(Integer... values) {}

				@Override
				public void onPreExecute() {}

				@Override
				public void onPostExecute(ResponseParam<GroupCan> result) {
					if (result.getCode() == 1) {
						GroupCan groupCan =	result.getData();
						groupCan.getIsManaged();
						IndexDto dot = new IndexDto();
						dot.setTitle(info.getGroupName());
						dot.setId(info.getGroupId());
						
						Intent intent = new Intent();
						intent.setClass(getActivity(), DayWorkAct.class);
						intent.putExtra("departId", info.getGroupId());
						// The parent group id travels beside the tapped group's own id under
						// "departId".
						intent.putExtra("teamId", mGroupId); // 项目组id用于显示项目组使用
						intent.putExtra("depart", dot);
						intent.putExtra("team", info);
						// The manage-department id from the permission reply goes to the day-work
						// page.
						intent.putExtra("manageDeptId", groupCan.getManageDeptId());
						startActivity(intent);
					}
					
				}
			},info.getGroupId(),AppHelper.getInstance().getLoginUser().getUserId());
			
			
		}

		public void setItemContent( Group info , ImageView avatarIv, 
				TextView nameTv , TextView departTv ){
			// A null group name is shown as empty text, not as "null".
			String str = info.getGroupName() == null ? "" : info.getGroupName() ;
			 	nameTv.setText(str);
			
			 departTv.setVisibility(View.VISIBLE);
		 	 // Member count with the 人 suffix, such as 12人.
		 	 departTv.setText(info.getMemberQty()+"人");
		 	 String url = info.getGroupImg();
		 	 if (!TextUtils.isEmpty(url)) {
				 // The stored image path is turned into a request sized for the avatar view. An
				 // empty result falls back to the default picture, just as a missing URL does.
				 url = ImageHelper.getDownloadWHStr(avatarIv, url);
				 if (!TextUtils.isEmpty(url)) {
					 // The default bitmap is both the loading picture and the failure picture.
					 mFinalBitmap.display(avatarIv,Configs.imgPath + url,mDefaultBitmap,mDefaultBitmap);
				 }else{
					 avatarIv.setImageBitmap(mDefaultBitmap);
				 }
			 }else{
				 avatarIv.setImageBitmap(mDefaultBitmap);
			 }
		}
	}
	
	/**获取所有部门信息*/
	class GetDepartmentCallback extends AbsAsyncTaskCallBack<List<Group>>{
		public GetDepartmentCallback(Activity context, String progressMsg,
				boolean showDialog) {
			super(context, progressMsg, showDialog);
		}
		
		@Override
		public void onPreExecuted() {}

		@Override
		public void onPostExecuted(ResponseParam<List<Group>> result) {
			// Stops the refresh indicator before any checks, so it also ends when the reply is
			// null or fails.
			mListView.onRefreshComplete();
			if( result == null )
				return;
			
			if( result.getCode() != 1 || result.getData() == null )
				return;

			if( result.getCode() == 1 ){
				List<Group> mList = result.getData();
				if( mList != null && !mList.isEmpty() ){
					for (Group group : mList) {
						// Deleting by id before saving replaces the cached row. A group seen again
						// is stored once, not duplicated.
						mFinalDb.deleteById(Group.class, group.getGroupId());
						mFinalDb.save(group);
					}
					// Only a non-empty reply updates the screen. An empty list leaves the cached
					// rows in place.
					addCacheData(mList);
				}
			}
		}

		@Override
		public void onProgressing(Integer... values) {}
	}
	
	/**
	 * 将获取都的部门列表转换成 按名字首字母分类的 hashmap
	 */
	public HashMap<String, List<Group>> convertToContactMap( List<Group> mConcactList ){
		// A new local map, separate from the field of the same name; the caller passes it to the
		// adapter.
		HashMap<String, List<Group>> mData  = new HashMap<String, List<Group>>();
		if (mConcactList != null && mConcactList.size() > 0) {
			for (Group info : mConcactList) {
				String key = info.getFirstWord().toUpperCase();
				if (key == null || key.length() <= 0) {
					continue;
				} 
				char c = key.charAt(0);
				// The whole uppercased word stays as the key when it starts with A–Z. Otherwise it
				// goes to "#": "b" keys as "B", "3x" keys as "#".
				key = (c < 'A' || c > 'Z') ? "#" : key ;
				// Groups with the same key share one list, in the order they came in.
				if (mData.containsKey(key)) {
					List<Group> tmpList = mData.get(key);
					tmpList.add(info);
				} else {
					List<Group> tmpList = new ArrayList<Group>();
					tmpList.add(info);
					mData.put(key, tmpList);
				}
			}
		}
		return  mData;
	}
	
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		// Both a RESULT_OK and a cancelled search page bring the title bar back.
		if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
			// Only the search request code is handled; results for any other code are ignored.
			switch (requestCode) {
			case REQUEST_CODE_SEARCH:
				endSearch();
				break;
			}
		}
	}
	/**搜索结束，标题栏向下滑回*/
	private void endSearch() {

		final View vTitle = getActivity().findViewById(R.id.act_title1);
		final MarginLayoutParams params = (MarginLayoutParams) vTitle.getLayoutParams();
		// Runs from 1 to 0 over 200 ms, so the margin moves from minus the title height to 0. A
		// 120px title goes from -120 to 0 and slides back into view.
		ValueAnimator va = ValueAnimator.ofFloat(1, 0);
		va.setDuration(200);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				try {
					float f = (Float) valueAnimator.getAnimatedValue();
					System.out.println(f);
					// A negative top margin moves the title bar up by that many pixels; each frame
					// sets the margin again.
					params.topMargin = (int) (-vTitle.getHeight() * f);
					System.out.println(params.topMargin);
					vTitle.setLayoutParams(params);
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
				}
			}
		});
		va.addListener( new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {	}
		});
		va.start();
	}
	private View vSearch;
	/**
	 * The search page is started with this code, and onTabActivityResult matches the same code to
	 * restore the title bar.
	 */
	private final int REQUEST_CODE_SEARCH = 10006; // 搜索
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.cowork_layout:	
			intent=new Intent(getActivity(),CoworkActivity.class);
			// Cowork and project-group pages both get the same parent group id under "groupId".
			intent.putExtra("groupId", mGroupId);
			getActivity().startActivity(intent);
			break;
		case R.id.project_group_layout:
			intent=new Intent(getActivity(),ProjectTeamActivity.class);
			intent.putExtra("groupId", mGroupId);
			getActivity().startActivity(intent);
			break;
		case R.id.search_layout:
			startSearchPage();
			break;
		}
	}
	/**标题栏向上滑出后打开搜索页*/
	private void startSearchPage() {

		final View vTitle = getActivity().findViewById(R.id.act_title1);
		final MarginLayoutParams params = (MarginLayoutParams) vTitle.getLayoutParams();
		// Runs from 0 to 1, the reverse of endSearch. The margin goes from 0 to minus the title
		// height, so the title slides out of view before the search page opens.
		ValueAnimator va = ValueAnimator.ofFloat(0.0f, 1.0f);
		va.setDuration(200);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				try {
					float f = (Float) valueAnimator.getAnimatedValue();
					System.out.println(f);
					params.topMargin = (int) (-vTitle.getHeight() * f);
					System.out.println(params.topMargin);
					vTitle.setLayoutParams(params);
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
				}
			}
		});
		va.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {

				
				try {
					Intent intent = new Intent();
					intent.setClass(getActivity(), SearchResultAct.class);
					
					Bundle bundle = new Bundle();
					bundle.putString("type", "circle");
					intent.putExtras(bundle);
					
					// Started from the parent activity, so the result is looked for through
					// onTabActivityResult with REQUEST_CODE_SEARCH, which runs endSearch for a
					// result code of RESULT_OK or RESULT_CANCELED.
					getActivity().getParent().startActivityForResult(intent,REQUEST_CODE_SEARCH);
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {	}
		});
		va.start();
	}
	
	/**
	 * Group taps are handled by SideBarSectionListener.onItemClick through the adapter. This list
	 * callback has no body.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
}
