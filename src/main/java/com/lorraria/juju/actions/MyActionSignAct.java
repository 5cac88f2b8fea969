package com.lorraria.juju.actions;

import com.lorraria.juju.bll.actions.ActionBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.circles.ObjectPage;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.valbevia.jujuplus.R;

/**
 * 活动签到: the activities the logged-in user signed in at (GET_ALL_ACTIONSIGN), page by page; a
 * row opens the activity. Opened from MinesAct with no extras.
 */
public class MyActionSignAct extends BaseActionPageAct {

	private String mUserId;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_my_action_sign);
	}

	@Override
	protected void initView() {
		mUserId = MyApplicationMember.getApplication().getLoginUser().getUserId();
		initActionList(R.id.myactionsign_lv, R.id.myactionsign_tv_empty);
	}

	@Override
	protected void requestPage(String page) {
		new ActionBll(this).getActionSignList(new GetSignListCallBack(), mUserId, PAGE_SIZE, page);
	}

	private class GetSignListCallBack implements IAsyncTaskCallBack<Integer, ResponseParam<ObjectPage<Action>>> {
		@Override
		public void onProgress(Integer[] values) {
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(ResponseParam<ObjectPage<Action>> result) {
			ObjectPage<Action> page = result == null ? null : result.getData();
			onPageResult(result, page == null ? null : page.getList(), page == null ? null : page.getEndStatus(),
					"获取签到活动失败");
		}
	}
}
