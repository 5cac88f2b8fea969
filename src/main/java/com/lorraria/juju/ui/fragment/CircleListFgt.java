package com.lorraria.juju.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.lorraria.juju.circlebll.MineCircleBll;
import com.lorraria.juju.circles.CircleIndexActNew;
import com.lorraria.juju.circles.FollowCircleListAct;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.OnTabActivityResultListener;
import com.lorraria.juju.db.circles.GroupCache;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.adapter.BaseSectionAdapter;
import com.lorraria.juju.ui.adapter.BaseSectionIndexerAdapter;
import com.lorraria.juju.view.AllContactListView;
import com.lorraria.juju.view.SideBar;
import com.valbevia.jujuplus.R;

import java.util.HashMap;
import java.util.List;

/**
 * 通讯录——圈子：我加入的圈子按首字母分组，先显示缓存再向服务端取；头部为关注的圈子。
 */
public class CircleListFgt extends Fragment implements OnTabActivityResultListener, OnClickListener {

	private FinalBitmap mFinalBitmap;
	private Bitmap mDefaultBitmap;

	private AllContactListView mListView;
	private TextView tvToast;
	private SideBar mSideBar;

	private String mHash;
	private String mUserId;

	private BaseSectionIndexerAdapter<Group> mAdapter;
	private HashMap<String, List<Group>> mData = new HashMap<String, List<Group>>();
	private GroupCache mGroupCache;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fgt_circlelist, null);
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
		mGroupCache = new GroupCache(getActivity(), AppHelper.getInstance().getAccount());
		mHash = MyApplicationMember.getApplication().loginHash;
		mUserId = MyApplicationMember.getApplication().getLoginUser().getUserId();
		mFinalBitmap = FinalBitmap.create(getActivity());
		mDefaultBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.default_contact);
	}

	private void addCacheData(List<Group> list) {
		HashMap<String, List<Group>> map = convertToCircleMap(list == null ? mGroupCache.getFromDb() : list);
		mData.clear();
		mAdapter.addData(map);
	}

	/** 请求我加入的圈子 */
	private void requestData() {
		new MineCircleBll(getActivity()).getMineCircle(new GetCirclesCallback(getActivity(), "", false), mHash,
				mUserId, "");
	}

	private void initListView(View view) {
		mListView = (AllContactListView) view.findViewById(R.id.circlelist_lv);
		mSideBar = (SideBar) view.findViewById(R.id.circlelist_sidebar);
		tvToast = (TextView) view.findViewById(R.id.circlelist_toast);
		mSideBar.setPreView(tvToast);
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.view_header_fgt_circlelist, null);
		header.findViewById(R.id.circlelist_follow_layout).setOnClickListener(this);
		mListView.getRefreshableView().addHeaderView(header);
		mListView.getRefreshableView().setVerticalScrollBarEnabled(false);
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData();
			}
		});
		mAdapter = new BaseSectionIndexerAdapter<Group>(getActivity(), mData, new SideBarSectionListener());
		mListView.setAdapter(mAdapter);
		mSideBar.setListView(mListView.getRefreshableView(), mAdapter);
	}

	private class SideBarSectionListener implements BaseSectionAdapter.SectionListener<Group> {
		@Override
		public void sections(char[] sections) {
			mSideBar.setSections(sections);
		}

		/** 点圈子进入圈子主页 */
		public void onItemClick(Group info) {
			Intent intent = new Intent(getActivity(), CircleIndexActNew.class);
			Bundle bundle = new Bundle();
			bundle.putString("groupId", info.getGroupId());
			bundle.putString("imGroupId", info.getImGroupId());
			bundle.putString("imGroupName", info.getGroupName());
			bundle.putBoolean("isperson", true);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void setItemContent(Group info, ImageView avatarIv, TextView nameTv, TextView departTv) {
			nameTv.setText(info.getGroupName() == null ? "" : info.getGroupName());
			departTv.setVisibility(View.VISIBLE);
			departTv.setText((info.getMemberQty() == null ? "0" : info.getMemberQty()) + "人");
			SectionListHelper.showAvatar(mFinalBitmap, mDefaultBitmap, avatarIv, info.getGroupImg());
		}
	}

	class GetCirclesCallback extends AbsAsyncTaskCallBack<List<Group>> {
		public GetCirclesCallback(Activity context, String progressMsg, boolean showDialog) {
			super(context, progressMsg, showDialog);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onPostExecuted(ResponseParam<List<Group>> result) {
			mListView.onRefreshComplete();
			if (result == null || result.getCode() != 1 || result.getData() == null) {
				return;
			}
			List<Group> list = result.getData();
			mGroupCache.saveToDb(list);
			addCacheData(list);
		}

		@Override
		public void onProgressing(Integer... values) {
		}
	}

	/** 按圈子名首字母分组 */
	public HashMap<String, List<Group>> convertToCircleMap(List<Group> list) {
		HashMap<String, List<Group>> data = new HashMap<String, List<Group>>();
		if (list != null) {
			for (Group info : list) {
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
		if (v.getId() == R.id.circlelist_follow_layout) {
			startActivity(new Intent(getActivity(), FollowCircleListAct.class));
		}
	}
}
