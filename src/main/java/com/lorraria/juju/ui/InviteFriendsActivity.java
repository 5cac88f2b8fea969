/*
 * Lets the logged-in user invite others either to an action or to a group, depending on which id
 * arrived in the launching intent. Picking friends in the in-app selector returns comma-separated
 * ids, which go to the action invite or the group invite request. A successful group invite also
 * writes one GroupMember row per id into the account's FinalDb and sets the result. The WeChat row
 * first fetches an invite code, and GetInviteCodeCallback then routes it by its type to SMS,
 * WeChat or QQ sharing. The scan row opens CaptureAct for the group's code when a group id is set,
 * and for the user's own code otherwise.
 */
package com.lorraria.juju.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.actions.ActionUser;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pub.CaptureAct;
import com.lorraria.juju.users.AddressListAct;
import com.lorraria.juju.users.SearchUserAct;
import com.valbevia.jujuplus.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteFriendsActivity extends BaseAct implements View.OnClickListener

{
	private TextView tvTitle;
	/**
	 * Ids passed through to the friend selector; replaced by the intent's userIdList in either
	 * launch mode.
	 */
	private ArrayList<String> mUserIds = new ArrayList<String>();
	private String mGroupName;
	private String mGroupId;
	private FinalDb mFinalDb;
	/**
	 * True when launched for an action; decides in onActivityResult whether the picked ids go to
	 * the action or the group request, and in onClick whether the scan row can show a group code.
	 */
	private boolean isFromAction;
	private String mActionId;
	private Animation mAnimation;
	private final static int REQUEST_INVITE_FRIENDS_JUSHIBEN = 3;
	private Tencent mTencent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(getApplicationContext());
		// Tencent instance whose QQ token shareToQQ uses.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_invite_friends);
		
		mLoginUser = AppHelper.getInstance().getLoginUser();
		// mLoginUser must be set before opening FinalDb, which is created per login account; the
		// same user also supplies the inviter fields of both invite requests.
		mFinalDb = FinalDb.create(this, mLoginUser.getAccount());
		
		getIntentExtra();
	}

	/**
	 * Calls getExtras() without a null check, so the launching intent must carry extras. If both
	 * actionId and groupId are present, the groupId branch runs second and wins, leaving
	 * isFromAction false while mActionId stays set.
	 */
	private void getIntentExtra() {
		if (getIntent().getExtras().containsKey("actionId")) {
			mActionId  = getIntent().getStringExtra("actionId");
			mUserIds = getIntent().getStringArrayListExtra("userIdList");
			isFromAction = true;
		}

		if (getIntent().getExtras().containsKey("groupId")) {
			mGroupId = getIntent().getStringExtra("groupId");
			mGroupName = getIntent().getStringExtra("groupName");
			mUserIds = getIntent().getStringArrayListExtra("userIdList");

			isFromAction = false;
		}
	}

	@Override
	protected void initView() {
		try {
			findViewById(R.id.titleact1_llyt_back).setOnClickListener(this);
			tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);

			findViewById(R.id.add_friend_jushiben_ll)
					.setOnClickListener(this);
			findViewById(R.id.addcontactsact_llyt_addphone)
					.setOnClickListener(this);
			findViewById(R.id.addcontactsact_llyt_addweixin)
					.setOnClickListener(this);
			findViewById(R.id.addcontactsact_llyt_addscan)
					.setOnClickListener(this);

			tvTitle.setText("邀请好友");
			
			initSearchView();
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}
	
	private void initSearchView () {
		View searchView=findViewById(R.id.search_layout);
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startSearchActivity();
			}
		});
	}
	
	private void startSearchActivity() {
		Intent intent = new Intent();
		intent.setClass(this, SearchUserAct.class);
		startActivity(intent);
	}
	
	@Override
	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_friend_jushiben_ll:
			Intent intent = new Intent();
			// Marks the selector as an invite and hands it the current ids; its result returns
			// under REQUEST_INVITE_FRIENDS_JUSHIBEN.
			intent.putExtra("userIdList", mUserIds);
			intent.putExtra("invite", true);
			intent.setClass(InviteFriendsActivity.this, JushibenFriendSelectActivity.class);
			startActivityForResult(intent, REQUEST_INVITE_FRIENDS_JUSHIBEN);
			break;
		case R.id.addcontactsact_llyt_addphone:
			startActivity(AddressListAct.class, false);
			break;
		case R.id.addcontactsact_llyt_addweixin:
			MyApplicationMember app = (MyApplicationMember) getApplication();
			// 获取邀请码
			GetInviteCodeCallback callback = new GetInviteCodeCallback(this,
					"获取邀请码", 2);
			// Type 2 makes the callback pass the returned code to shareToWeixin.
			BllHelper.getInstance().getUserBll()
					.getInviteCode(callback, app.getLoginUser().getUserId());
			break;
		case R.id.addcontactsact_llyt_addscan:
			// The group code is offered only when not launched for an action and a group id
			// exists; every other case, including an action launch, shows the user's own code.
			if (!isFromAction && !TextUtils.isEmpty(mGroupId)) { // 生成群的二维码
				Bundle bundle = new Bundle();
				bundle.putString("groupId", mGroupId);
				bundle.putString("type", "group");
				bundle.putString("groupName", mGroupName);
				Intent intent2 = new Intent(this, CaptureAct.class);
				intent2.putExtras(bundle);
				startActivity(intent2);

			} else {
				Bundle bundle = new Bundle();
				bundle.putString("userId", MyApplicationMember.getApplication().loginUser
						.getUserId());
				bundle.putString("type", "user");
				Intent intent1 = new Intent(this, CaptureAct.class);
				intent1.putExtras(bundle);
				startActivity(intent1);

			}
			
			break;
			

		case R.id.titleact1_llyt_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the share channel chosen at construction; onPostExecuted reads it only after a code 1
	 * response, and a type other than 1, 2 or 3 does nothing with the code.
	 */
	private class GetInviteCodeCallback extends
			AbsAsyncTaskCallBack<String> {
		// 1:短信 2:微信 3:QQ
		private int type;

		public GetInviteCodeCallback(Activity context, String progressMsg,
				int type) {
			super(context, progressMsg);
			this.type = type;
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onProgressing(Integer[] value) {
		}

		@Override
		public void onPostExecuted(ResponseParam<String> result) {
			if (result != null) {
				if (result.getCode() == 1) {
					String inviteCode = result.getData();
					if (type == 1) {
						// Opens an SMS composer with no recipient and with the download link plus
						// invite code in the body.
						Uri smsToUri = Uri.parse("smsto:");
						Intent intent = new Intent(Intent.ACTION_SENDTO,
								smsToUri);
						intent.putExtra("sms_body", "我在使用聚事APP,你也一起来聚聚吧："
								+ Configs.AppDownLoadUrl + " ,邀请码为 "
								+ inviteCode + "【聚事】");
						startActivity(intent);
					} else if (type == 2) {
						shareToWeixin(inviteCode);
					}else if (type == 3) {
						shareToQQ(inviteCode);
					}
				} else {
					// A server error shows the returned message; a null result shows a generic
					// failure toast.
					showToast(result.getMessage(), true);
				}
			} else {
				showToast("获取邀请码数据失败！", true);
			}
		}
	}
	
	public void shareToQQ(String inviteCode) {
		
		try {
			// The target link opens the download page and the title carries the invite code; the
			// null listener means the share outcome is not observed.
			final Bundle params = new Bundle();
			params.putString("targetUrl", Configs.AppDownLoadUrl);
			params.putString("title", "我正在使用聚事App,你也来一起聚聚吧,邀请码为" + inviteCode + "【聚事】");
			params.putString("imageUrl", "http://images.example/app/images/weblogo128.png");
			params.putString("summary", "聚事");
			QQShare shareToQq = new QQShare(this, mTencent.getQQToken());
			shareToQq.shareToQQ(this, params, null);
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}
	
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the output bytes.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	public void shareToWeixin(String inviteCode) {
		try {
			String wxAppId = "YOUR_WECHAT_APP_ID"; //微信appId
			IWXAPI wxapi = WXAPIFactory.createWXAPI(this, wxAppId);
			boolean isWxAppInstalled = wxapi.isWXAppInstalled();
			// Without WeChat installed the user gets a toast and a view intent for the installer
			// download, and nothing is shared.
			if (!isWxAppInstalled) {
				Toast.makeText(this, "您未安装微信，安装完再来分享吧！", Toast.LENGTH_LONG).show();
				Uri uri = Uri.parse("http://dldir1.qq.com/weixin/android/weixin531android460.apk");  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(it);
				return;
			}
			
			// ShareSDK is initialised and given the WeChat platform settings on each call, before
			// the platform object is fetched.
			ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
			
			HashMap<String, Object> hashMap =  new HashMap<String, Object>();
			hashMap.put("Id", "4");
			hashMap.put("SortId", "4");
			hashMap.put("AppId", wxAppId);
			hashMap.put("BypassApproval", "false");
			hashMap.put("Enablikne", "true");
			ShareSDK.setPlatformDevInfo(Wechat.NAME, hashMap);
			
			Wechat.ShareParams sp = new Wechat.ShareParams();
			sp.setText("我正在使用聚事App,你也来一起聚聚吧,邀请码为" + inviteCode);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
			// The app icon bitmap is attached as the share image, together with the download link.
			sp.setImageData(bitmap);
			sp.setUrl(Configs.AppDownLoadUrl);
			int shareType = 4;
			sp.setShareType(shareType);
			Platform weixin = ShareSDK.getPlatform(this, Wechat.NAME);
			// Only success shows a toast; errors are printed and a cancel is ignored.
			weixin.setPlatformActionListener(new PlatformActionListener() {// 进行回调
						@Override
						public void onError(Platform platform, int errorCode,
								Throwable throwable) {
							// 输出异常日志
							System.out.println(throwable.getMessage());
						}

						@Override
						public void onComplete(Platform platform, int action,
								HashMap<String, Object> data) {
							Toast.makeText(InviteFriendsActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onCancel(Platform platform, int action) {
						}
					});
			weixin.share(sp);
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_INVITE_FRIENDS_JUSHIBEN:
				// Example: "a,b" becomes two ActionUser objects with ids a and b; data and its
				// userIds extra must be present, as both are used unchecked.
				final String userIds = data.getStringExtra("userIds");
				
				System.out.println(userIds);

				String[] array= userIds.split(",");
				
				List<ActionUser> inviteUserList = new ArrayList<ActionUser>();
				for(String id : array){
					ActionUser user = new ActionUser();
					user.setUserId(id);
					inviteUserList.add(user);
				}
				
				// Action launches send the user objects; group launches also pass the raw comma
				// string for the request and the cache update.
				if (isFromAction) {
					requestAddActionMember(inviteUserList);
				} else {
					requestAddGroupMember(inviteUserList, userIds);
				}
				break;
			}
		}
	}
	
	/**
	 * Sends the inviter's id, nickname, image and signature with the chosen users; the empty
	 * progress message goes to the callback.
	 */
	private void requestAddActionMember(List<ActionUser> list) {
		BllHelper.getInstance()
				.getActionBll()
				.actionInvite(
						new ActionInviteCallback(this, ""),
						mLoginUser.getUserId(), mActionId, mLoginUser.getNickName(), 
						mLoginUser.getUserImg(), mLoginUser.getUserSign(), list);
	}
	
	private class ActionInviteCallback extends AbsAsyncTaskCallBack<Object> {
		
		public ActionInviteCallback(Activity context, String progressMsg) {
			super(context, progressMsg);
		}
		
		@Override
		public void onPreExecuted() {
		}
		
		@Override
		public void onProgressing(Integer[] value) {
		}
		
		@Override
		public void onPostExecuted(ResponseParam<Object> result) {
			try {
				// Only a code 1 response shows a toast; other results end without a message.
				if (result != null && result.getCode() == 1) {
					showToast("邀请成功！", false);

				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				showError(e.getMessage());
			}
		}
	}

	/**
	 * Passes mHash, the group id, the inviter's id and the comma-separated ids to inviteJoin,
	 * along with the fixed "0" and empty-string arguments.
	 */
	private void requestAddGroupMember(List<ActionUser> list, final String userIds) {
		BllHelper.getInstance()
		.getCircleJoinBll()
		.inviteJoin(new IAsyncTaskCallBack<Integer, ResponseParam<Boolean>>() {

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onProgress(Integer[] value) {
					}

					@Override
					public void onPostExecute(ResponseParam<Boolean> result) {
						// A null result is treated as a failed request.
						if (result != null && result.getCode() == 1) {
							showToast("添加成功", false);
							// Example: "u1,u2" adds cache rows for u1 and u2, "u3" adds one row,
							// and an empty string adds none.
							if (userIds.contains(",")) {
								String[] userIdArray = userIds.split(",");
								if (userIdArray != null && userIdArray.length > 0) {
									for (int i = 0; i < userIdArray.length; i++) {
										generGroupMemberPut2Cache(userIdArray[i]);
									}
								}
							} else if (!TextUtils.isEmpty(userIds)){
								generGroupMemberPut2Cache(userIds);
							}
							Bundle bundle = new Bundle();
							bundle.putString("userIds", userIds);
							// Hands the invited id string back to the caller under the userIds
							// key.
							setResult(RESULT_OK, bundle);
						} else {
							showToast(result != null ? result.getMessage() : "添加失败！", false);
						}
					}

				}, mHash, mGroupId, mLoginUser.getUserId(), "0", userIds, "");
	}
	
	/**
	 * Deleting any existing row for the same group and user before saving means a repeated invite
	 * replaces the cached member instead of adding a second one.
	 */
	private void generGroupMemberPut2Cache(String userId) {
		GroupMember member = new GroupMember();
		member.setUserId(userId);
		member.setGroupId(mGroupId);
		member.setGroupName(mGroupName);
		String where = String.format("groupId='%s' and userId='%s'", escapeSql(mGroupId), escapeSql(userId));
		mFinalDb.deleteByWhere(GroupMember.class, where);
		mFinalDb.save(member);
	}

	// 转义 SQL 字符串中的单引号
	private static String escapeSql(String value) {
		// Example: O'Brien becomes O''Brien, so the quote cannot end the literal in the where
		// clause built above; null passes through as null.
		return value == null ? null : value.replace("'", "''");
	}
}
