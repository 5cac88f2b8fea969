package com.lorraria.juju.ui.fragment;

import android.widget.BaseAdapter;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.actions.ActionBase;
import com.lorraria.juju.pojo.pub.PageList;
import com.lorraria.juju.ui.adapter.MineInviteSendedAdapter;

/**
 * 我发出的活动邀请（action/myinvite）：与收到的邀请同样分页和打开详情，只是数据和行不同。
 */
public class MineInviteSendedFragment extends MineInviteReceivedFragment {

	@Override
	protected BaseAdapter createAdapter() {
		return new MineInviteSendedAdapter(getActivity(), mList);
	}

	@Override
	protected void request(AbsAsyncTaskCallBack<PageList<ActionBase>> callBack, String userId, int page) {
		BllHelper.getInstance().getActionBll().getInvitesMySended(callBack, userId, 20, page);
	}

	@Override
	protected String emptyText() {
		return "还没有发出活动邀请";
	}
}
