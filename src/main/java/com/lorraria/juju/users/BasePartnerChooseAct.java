package com.lorraria.juju.users;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.circles.ContactAddPartnerListAdapter;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.pojo.circles.UserFriend;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加合作伙伴的选人列表共用（手机联系人、聚事好友）：extra "isperson"（个人或团队的伙伴），
 * 标题栏、列表与空提示。
 */
abstract class BasePartnerChooseAct extends BaseAct {

	protected boolean isperson;
	protected TextView mEmptyTv;
	protected final List<UserFriend> mUsers = new ArrayList<UserFriend>();
	protected ContactAddPartnerListAdapter mAdapter;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_partner_choose_list);
		Bundle extras = getIntent().getExtras();
		isperson = extras != null && extras.getBoolean("isperson");
	}

	/** 标题、返回、列表与空提示 */
	protected void initPartnerList(String title) {
		((TextView) findViewById(R.id.titleact1_tv_title)).setText(title);
		findViewById(R.id.titleact1_llyt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.partnerlist_lv);
		mEmptyTv = (TextView) findViewById(R.id.partnerlist_tv_empty);
		mAdapter = new ContactAddPartnerListAdapter(this, mUsers, isperson);
		listView.setAdapter(mAdapter);
	}

	/** mUsers 已填好后：服务端报错时提示，列表为空时显示 emptyText */
	protected void showUsers(ResponseParam<?> result, String emptyText) {
		if (result != null && result.getCode() != 1) {
			showToast(result.getMessage(), false);
		}
		mEmptyTv.setText(emptyText);
		mEmptyTv.setVisibility(mUsers.isEmpty() ? View.VISIBLE : View.GONE);
		mAdapter.notifyDataSetChanged();
	}
}
