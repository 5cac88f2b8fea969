package com.lorraria.juju.users;

import android.app.Activity;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.pojo.users.FriendUsers;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.userbll.ContactsBll;

/**
 * 添加合作伙伴——聚事好友：列出好友，逐个查伙伴关系，可添加为（个人或团队的）合作伙伴。
 */
public class FriendAddPartnerAct extends BasePartnerChooseAct {

	@Override
	protected void initView() {
		initPartnerList("聚事好友");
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
			mUsers.clear();
			if (result != null && result.getCode() == 1 && result.getData() != null
					&& result.getData().getUserList() != null) {
				mUsers.addAll(result.getData().getUserList());
			}
			showUsers(result, "还没有好友");
		}

		@Override
		public void onProgressing(Integer... values) {
		}
	}
}
