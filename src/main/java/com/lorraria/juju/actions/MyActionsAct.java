package com.lorraria.juju.actions;

import android.text.TextUtils;
import android.widget.TextView;

import com.lorraria.juju.bll.actions.ActionBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.actions.FindActionResult;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.valbevia.jujuplus.R;

/**
 * 我的活动 / 他的活动: the activities a user started or joined (GET_MYACTION_VB), page by page;
 * a row opens the activity. Extras "userId" (whose activities) and "title" (他的活动 from
 * UserDetailActivity; 我的活动 when absent).
 */
public class MyActionsAct extends BaseActionPageAct {

	private String mUserId;
	private String mLoginUserId;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_my_actions);
	}

	@Override
	protected void initView() {
		mUserId = getIntent().getStringExtra("userId");
		String title = getIntent().getStringExtra("title");
		mLoginUserId = MyApplicationMember.getApplication().getLoginUser().getUserId();
		if (!TextUtils.isEmpty(title)) {
			((TextView) findViewById(R.id.myactions_tv_title)).setText(title);
		}
		initActionList(R.id.myactions_lv, R.id.myactions_tv_empty);
	}

	@Override
	protected void requestPage(String page) {
		try {
			// Another user's id goes as "id"; my own list needs none.
			String id = mLoginUserId.equals(mUserId) ? null : mUserId;
			new ActionBll(this).getActionsVB(new GetActionsCallBack(), mLoginUserId, id, PAGE_SIZE, page);
		} catch (Exception e) {
			mLoading = false;
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	private class GetActionsCallBack implements IAsyncTaskCallBack<Void, ResponseParam<FindActionResult>> {
		@Override
		public void onProgress(Void[] values) {
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(ResponseParam<FindActionResult> result) {
			FindActionResult data = result == null ? null : result.getData();
			onPageResult(result, data == null ? null : data.getActionList(), data == null ? null : data.getEndStatus(),
					"获取活动失败");
		}
	}
}
