/*
 * Searches partners by keyword for the logged-in user and shows the matches in a pull-to-refresh
 * list. The keyboard's editor action, the search icon, the search key and a pull from the top all
 * lead to search(). search() rejects an empty keyword and otherwise hands the query to the circle
 * business layer with FindSearchPartnerAsyncCallback. The callback drops the user's own entry and
 * entries from the user's own company, then replaces the list adapter with the rest.
 */
package com.lorraria.juju.circles;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.Partner;
import com.lorraria.juju.pojo.circles.PartnerData;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

public class SearchPartnerAct extends BaseAct implements View.OnClickListener{
	private Animation mAnimation;
	private String mUserId, groupId;
	private TextView tvTitle;
	private View vBack;
	private PullToRefreshListView lvPartnerlist;
	private AutoCompleteTextView etKeyword;
	private ImageView ivDeleteKeyword, ivSearch;
	private Bundle extras;
	private boolean isperson;
	/**
	 * Reads login state before the views are built: the hash goes into the inherited mHash, the
	 * user id is empty when nobody is logged in, and isperson needs the intent to carry extras,
	 * since getExtras returns null otherwise.
	 */
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_searchpartner);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

		MyApplicationMember app = (MyApplicationMember)getApplication();
		mHash = app.loginHash;
		mUserId = app.loginUser != null ? app.loginUser.getUserId() : "";
		groupId = MyApplicationMember.getGroupId();
		extras = getIntent().getExtras();
		isperson = extras.getBoolean("isperson");
	}

	@Override
	protected void initView() {
		vBack = findViewById(R.id.titleact1_llyt_back);
		tvTitle = (TextView)findViewById(R.id.titleact1_tv_title);
		lvPartnerlist = (com.handmark.pulltorefresh.library.PullToRefreshListView)findViewById(R.id.partnerlist);
		etKeyword = (AutoCompleteTextView)findViewById(R.id.ctrlsearch_et_keyword);
		etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				// Hides the soft keyboard before searching; returning false leaves the editor's
				// own action handling in place.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etKeyword.getWindowToken(), 0);
				search();
				return false;
			}
		});
		ivSearch = (ImageView)findViewById(R.id.ctrlsearch_iv_search);
		ivDeleteKeyword = (ImageView)findViewById(R.id.ctrlsearch_iv_cancel);

		vBack.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		ivDeleteKeyword.setOnClickListener(this);

		tvTitle.setText("发现合作伙伴");

		// Only a pull from the top is enabled, and it simply reruns the search for the current
		// keyword.
		lvPartnerlist.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvPartnerlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				search();
			}
		});
	}

	@Override
	public void onClick(View view) {
		try
		{
			// The tap animation plays on every click before dispatch, and any exception is printed
			// and logged rather than thrown.
			view.startAnimation(mAnimation);
			if (view == vBack)
			{
				finish();
			}
			else if (view == ivDeleteKeyword)
			{
				etKeyword.setText("");
			}
			else if (view == ivSearch)
			{
				search();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	private void search() {
		// A blank keyword shows a prompt toast and sends no request.
		if(TextUtils.isEmpty(etKeyword.getText().toString())) {
			showToast("请输入搜索内容", false);
			return;
		}
		// isperson is passed to the search here and later to the list adapter.
		BllHelper.getInstance().getCircleBll().SearcgPartners(new FindSearchPartnerAsyncCallback(), mUserId, groupId, isperson, etKeyword.getText().toString());
	}

	@Override
	public boolean onSearchRequested() {
		search();
		// Runs the keyword search and still returns the default search-request result.
		return super.onSearchRequested();
	}

	private class FindSearchPartnerAsyncCallback implements IAsyncTaskCallBack<Integer, ResponseParam<PartnerData>>{
		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExecute(ResponseParam<PartnerData> partnerDataResponseParam) {
			try
			{
				// Ends the refresh indicator first, so it stops whatever the response holds.
				lvPartnerlist.onRefreshComplete();
				if (partnerDataResponseParam != null)
				{
					// Only code 1 counts as success; any other code shows the server's message and
					// keeps the current list.
					if (partnerDataResponseParam.getCode() != 1)
					{
						showToast(partnerDataResponseParam.getMessage(), false);
					}
					else
					{
						List<Partner> pageList = partnerDataResponseParam.getData().getPageList();
						List<Partner> temp_partners = new ArrayList<Partner>();
						for (Partner partner : pageList)
						{
							// Skips entries whose user id is the current user or whose company id
							// equals groupId; of three results where one is the user's own, two
							// are shown. A null id in an entry throws and ends in the catch below,
							// which leaves the list as it was.
							if (!partner.getUserId().equals(mUserId) && !partner.getPartnerCompanyId().equals(groupId)) {
								temp_partners.add(partner);
							}
						}
						// A new adapter replaces the list each time, so results never pile up
						// across searches.
						AddPartnerListAdapter addPartnerListAdapter = new AddPartnerListAdapter(SearchPartnerAct.this, temp_partners, isperson);
						lvPartnerlist.setAdapter(addPartnerListAdapter);
					}
				}
				else
				{
					// A null response is reported as no records found.
					showToast("没有找到相关的记录", false);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}

		}

		@Override
		public void onProgress(Integer... values) {

		}
	}
}
