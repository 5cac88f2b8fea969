package com.lorraria.juju.users;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.circles.ContactAddPartnerListAdapter;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.pojo.circles.UserFriend;
import com.lorraria.juju.pojo.users.FriendUsers;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.userbll.ContactsBll;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加合作伙伴——聚事好友：列出好友，逐个查伙伴关系，可添加为（个人或团队的）合作伙伴。
 */
public class FriendAddPartnerAct extends BaseAct {

	private boolean isperson;
	private ListView mListView;
	private TextView mEmptyTv;
	private final List<UserFriend> mFriends = new ArrayList<UserFriend>();
	private ContactAddPartnerListAdapter mAdapter;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_partner_choose_list);
		Bundle extras = getIntent().getExtras();
		isperson = extras != null && extras.getBoolean("isperson");
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.titleact1_tv_title)).setText("聚事好友");
		findViewById(R.id.titleact1_llyt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.partnerlist_lv);
		mEmptyTv = (TextView) findViewById(R.id.partnerlist_tv_empty);
		mAdapter = new ContactAddPartnerListAdapter(this, mFriends, isperson);
		mListView.setAdapter(mAdapter);
		new ContactsBll(this).getFriends(new GetFriendsCallback(this, "正在加载..."),
				MyApplicationMember.getApplication().loginHash, AppHelper.getInstance().getLoginUserId(),
				AppHelper.getInstance().getDeviceId(), "2");
	}

	class GetFriendsCallback extends AbsAsyncTaskCallBack<FriendUsers> {
		public GetFriendsCallback(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onPostExecuted(ResponseParam<FriendUsers> result) {
			mFriends.clear();
			if (result != null && result.getCode() == 1 && result.getData() != null
					&& result.getData().getUserList() != null) {
				mFriends.addAll(result.getData().getUserList());
			} else if (result != null && result.getCode() != 1) {
				showToast(result.getMessage(), false);
			}
			mEmptyTv.setText("还没有好友");
			mEmptyTv.setVisibility(mFriends.isEmpty() ? View.VISIBLE : View.GONE);
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onProgressing(Integer... values) {
		}
	}
}
