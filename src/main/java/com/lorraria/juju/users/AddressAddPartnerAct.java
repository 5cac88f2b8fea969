package com.lorraria.juju.users;

import android.app.Activity;
import android.view.View;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhoneContactsHelper;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.pojo.circles.UserFriend;
import com.lorraria.juju.pojo.users.MobileContactInfo;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.userbll.ContactsBll;

import java.util.List;

/**
 * 添加合作伙伴——手机联系人：把通讯录交给服务端（user/import）找出已注册的用户，列出后可添加为合作伙伴。
 */
public class AddressAddPartnerAct extends BasePartnerChooseAct {

	@Override
	protected void initView() {
		initPartnerList("手机联系人");

		List<MobileContactInfo> contacts = new PhoneContactsHelper(this).getAllPhoneInfos();
		if (contacts == null || contacts.isEmpty()) {
			mEmptyTv.setText("手机通讯录里没有联系人");
			mEmptyTv.setVisibility(View.VISIBLE);
			return;
		}
		new ContactsBll(this).importContacts(new ImportCallback(this, "正在匹配联系人..."),
				MyApplicationMember.getApplication().loginHash, AppHelper.getInstance().getLoginUserId(),
				AppHelper.getInstance().getDeviceId(), contacts);
	}

	/** 服务端返回通讯录里已注册的用户 */
	class ImportCallback extends AbsAsyncTaskCallBack<List<com.lorraria.juju.pojo.users.UserFriend>> {
		public ImportCallback(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onPostExecuted(ResponseParam<List<com.lorraria.juju.pojo.users.UserFriend>> result) {
			mUsers.clear();
			if (result != null && result.getCode() == 1 && result.getData() != null) {
				String me = AppHelper.getInstance().getLoginUserId();
				for (com.lorraria.juju.pojo.users.UserFriend found : result.getData()) {
					if (found.getUserId() == null || found.getUserId().equals(me)) {
						continue;
					}
					UserFriend user = new UserFriend();
					user.setFriendId(found.getUserId());
					user.setUserName(found.getUserName());
					user.setNickName(found.getNickName());
					user.setMobile(found.getMobile());
					user.setAccount(found.getAccount());
					user.setFirstWord(found.getFirstWord());
					mUsers.add(user);
				}
			}
			showUsers(result, "通讯录里还没有人使用聚事");
		}

		@Override
		public void onProgressing(Integer... values) {
		}
	}
}
