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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.OnTabActivityResultListener;
import com.lorraria.juju.db.circles.ContactCache;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.pojo.circles.UserFriend;
import com.lorraria.juju.pojo.users.FriendUsers;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.GroupChatListActivity;
import com.lorraria.juju.ui.UserDetailActivity;
import com.lorraria.juju.ui.adapter.BaseSectionAdapter;
import com.lorraria.juju.ui.adapter.BaseSectionIndexerAdapter;
import com.lorraria.juju.userbll.ContactsBll;
import com.lorraria.juju.users.NewFriendListAct;
import com.lorraria.juju.view.AllContactListView;
import com.lorraria.juju.view.SideBar;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录——联系人：好友按首字母分组，先显示缓存再向服务端取；头部为新的朋友、群聊。
 */
public class ContactListFgt extends Fragment implements OnTabActivityResultListener, OnClickListener {

	private FinalBitmap mFinalBitmap;
	private Bitmap mDefaultBitmap;

	private AllContactListView mListView;
	private TextView tvToast;
	private SideBar mSideBar;
	private TextView mNewFriendCountTv;

	private String mHash;
	private String mUserId;

	private BaseSectionIndexerAdapter<UserFriend> mAdapter;
	private HashMap<String, List<UserFriend>> mData = new HashMap<String, List<UserFriend>>();
	private ContactCache mContactCache;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fgt_contactlist, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
		initListView(view);
		addCacheData(null);
		requestData();
	}

	private void init() {
		mContactCache = new ContactCache(getActivity(), AppHelper.getInstance().getAccount());
		mHash = MyApplicationMember.getApplication().loginHash;
		mUserId = MyApplicationMember.getApplication().getLoginUser().getUserId();
		mFinalBitmap = FinalBitmap.create(getActivity());
		mDefaultBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.default_contact);
	}

	/** 加载缓存（list 为空时）或服务端数据到列表 */
	private void addCacheData(List<UserFriend> list) {
		HashMap<String, List<UserFriend>> map = convertToContactMap(list == null ? mContactCache.getFromDb() : list);
		mData.clear();
		mAdapter.addData(map);
	}

	/** 请求好友列表 */
	private void requestData() {
		new ContactsBll(getActivity()).getFriends(new GetFriendsCallback(getActivity(), "", false), mHash, mUserId,
				AppHelper.getInstance().getDeviceId(), "2");
	}

	private void initListView(View view) {
		mListView = (AllContactListView) view.findViewById(R.id.contactlist_lv);
		mSideBar = (SideBar) view.findViewById(R.id.contactlist_sidebar);
		tvToast = (TextView) view.findViewById(R.id.contactlist_toast);
		mSideBar.setPreView(tvToast);
		addHeaderView();
		mListView.getRefreshableView().setVerticalScrollBarEnabled(false);
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData();
			}
		});
		mAdapter = new BaseSectionIndexerAdapter<UserFriend>(getActivity(), mData, new SideBarSectionListener());
		mListView.setAdapter(mAdapter);
		mSideBar.setListView(mListView.getRefreshableView(), mAdapter);
	}

	/** 头部：新的朋友、群聊 */
	private void addHeaderView() {
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.view_header_fgt_contactlist, null);
		header.findViewById(R.id.contactlist_newfriend_layout).setOnClickListener(this);
		header.findViewById(R.id.contactlist_groupchat_layout).setOnClickListener(this);
		mNewFriendCountTv = (TextView) header.findViewById(R.id.contactlist_tv_newfriend_count);
		mListView.getRefreshableView().addHeaderView(header);
	}

	private class SideBarSectionListener implements BaseSectionAdapter.SectionListener<UserFriend> {
		@Override
		public void sections(char[] sections) {
			mSideBar.setSections(sections);
		}

		/** 点好友进入其详情 */
		public void onItemClick(UserFriend info) {
			Intent intent = new Intent(getActivity(), UserDetailActivity.class);
			intent.putExtra("userId", info.getFriendId());
			startActivity(intent);
		}

		public void setItemContent(UserFriend info, ImageView avatarIv, TextView nameTv, TextView departTv) {
			String name = TextUtils.isEmpty(info.getNickName()) ? info.getUserName() : info.getNickName();
			nameTv.setText(name == null ? "" : name);
			departTv.setVisibility(View.GONE);
			SectionListHelper.showAvatar(mFinalBitmap, mDefaultBitmap, avatarIv, info.getUserImg());
		}
	}

	/** 好友列表回调：刷新缓存与列表 */
	class GetFriendsCallback extends AbsAsyncTaskCallBack<FriendUsers> {
		public GetFriendsCallback(Activity context, String progressMsg, boolean showDialog) {
			super(context, progressMsg, showDialog);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onPostExecuted(ResponseParam<FriendUsers> result) {
			mListView.onRefreshComplete();
			if (result == null || result.getCode() != 1 || result.getData() == null) {
				return;
			}
			FriendUsers friendUsers = result.getData();
			List<UserFriend> list = friendUsers.getUserList();
			if (list == null) {
				list = new ArrayList<UserFriend>();
			}
			// 服务端列表为准，整表替换
			mContactCache.clear();
			mContactCache.saveToDb(list);
			addCacheData(list);
			int count = friendUsers.getNewFriCount();
			mNewFriendCountTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			mNewFriendCountTv.setText(String.valueOf(count));
		}

		@Override
		public void onProgressing(Integer... values) {
		}
	}

	/** 按名字首字母分组 */
	public HashMap<String, List<UserFriend>> convertToContactMap(List<UserFriend> list) {
		HashMap<String, List<UserFriend>> data = new HashMap<String, List<UserFriend>>();
		if (list != null) {
			for (UserFriend info : list) {
				SectionListHelper.addToSection(data, info.getFirstWord(), info);
			}
		}
		return data;
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			requestData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contactlist_newfriend_layout:
			startActivity(new Intent(getActivity(), NewFriendListAct.class));
			break;
		case R.id.contactlist_groupchat_layout:
			startActivity(new Intent(getActivity(), GroupChatListActivity.class));
			break;
		default:
			break;
		}
	}
}
