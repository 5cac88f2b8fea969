/*
 * Shows a bottom sheet of share targets for an action, circle, user or vote, and carries out the
 * user's choice. showDialog must run first: it stores the activity, the bundle of ids and names,
 * the logged-in user's details and the share type, and every later click reads these. A WeChat
 * friend or moments click usually requests an invite code through a business-logic object.
 * GetInviteCodeCallback then builds the WeChat share with that code through ShareSDK. The QR-code
 * and report buttons instead open other screens, with extras copied from the bundle.
 */
package com.lorraria.juju.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lorraria.juju.bll.actions.ActionBll;
import com.lorraria.juju.bll.users.UserBll;
import com.lorraria.juju.circlebll.CircleBll;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pub.CaptureAct;
import com.lorraria.juju.pub.ReportAct;
import com.valbevia.jujuplus.R;

import java.util.HashMap;

/**
 * 底部弹出框
 */
public class ShareDialog implements View.OnClickListener {

	private ImageView ivWeibo, ivWeixinFriend, ivWeixinCircle;// 微博 微信好友 微信朋友圈
	private ImageView ivReport;
	/**
	 * Copied from the logged-in user in showDialog and written into circle share text and share
	 * links; they are left unchanged when no user is logged in.
	 */
	private String mLoginUserId, mNickName, mMobile;
	private Dialog mDlg;
	private Activity mContext;
	private ImageView ivErweima;
	private LinearLayout llytReport;
	/**
	 * Integer forms of the share type, kept in shareType; the QR-code and report handlers compare
	 * against these.
	 */
	public static final int ACTION_SHARE = 1;
	public static final int CIRCLE_SHARE = 2;
	public static final int USER_SHARE = 3;
	public static final int VOTE_SHARE = 4;

	/**
	 * Enum form of the share type; share() and both WeChat builders branch on it.
	 */
	private Enums.ShareType mEnumShareType;
	private Animation mNormalAnimation;
	/**
	 * Given both to the WeChat API and to ShareSDK's platform info for both WeChat platforms.
	 */
	private final String mWxAppId = "YOUR_WECHAT_APP_ID";// 微信id

	private Bundle mBundle;
	private Handler mHandler;
	/**
	 * Message code the handler accepts but does nothing with.
	 */
	public static final int SINA_WEIBO = 10;
	public static final int WEIXIN_PENGYOUQUAN = 11;
	public static final int WEIXIN = 12;

	private int shareType;
	private UserBll mUserBll;
	private ActionBll mActionBll;
	private CircleBll mCircleBll;
	/**
	 * Overwritten in showDialog by the bundle's actionId and groupId, which are null if those keys
	 * are absent.
	 */
	private String mActionId = "";
	private String mGroupId = "";
	/**
	 * Set by each share click before share() runs, because the VoteShare branch reads it.
	 */
	private ShareMediaType shareMediaType;

	private enum ShareMediaType {
		sinaweibo, weixinpengyouquan, weixin
	}

	/**
	 * Created on first use with mContext, so it must not be called before showDialog; the cached
	 * instance keeps that first activity even if the dialog is later shown from another one.
	 */
	private UserBll getUserBll() {
		if (mUserBll == null) {
			mUserBll = new UserBll(mContext);
		}
		return mUserBll;
	}

	private ActionBll getActionBll() {
		if (mActionBll == null) {
			mActionBll = new ActionBll(mContext);
		}
		return mActionBll;
	}

	private CircleBll getCircleBll() {
		if (mCircleBll == null) {
			mCircleBll = new CircleBll(mContext);
		}
		return mCircleBll;
	}

	/**
	 * Every other method relies on the fields set here. The bundle must not be null, because
	 * actionId and groupId are read from it straight away.
	 */
	public void showDialog(final Activity context, Bundle bundle,
			Enums.ShareType shareType) throws Exception {
		if (shareType == null) {
			throw new Exception("亲，分享类型不能为空哦，想分享什么类型的活动，告诉我好吗？");
		}
		// With no logged-in user, the three user fields keep whatever an earlier call stored.
		User user = MyApplicationMember.getApplication().loginUser;
		if (user != null) {
			this.mLoginUserId = user.getUserId();
			this.mNickName = user.getNickName();
			this.mMobile = user.getMobile();
		}
		this.mEnumShareType = shareType;
		switchShareType(shareType);

		this.mContext = context;
		this.mBundle = bundle;
		this.mActionId = this.mBundle.getString("actionId");
		this.mGroupId = this.mBundle.getString("groupId");

		// Message code 1 shows a fixed success toast and code 2 shows the String in msg.obj; other
		// codes do nothing. The Handler binds to the calling thread's looper, so showDialog must
		// run on a thread that has one, such as the main thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SINA_WEIBO: {
					break;
				}

				case 1: {
					Toast.makeText(context, "分享成功！", Toast.LENGTH_SHORT).show();
					break;
				}
				case 2: {
					String strMsg = (String) msg.obj;
					Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
				}
			}
		};

		// This same fade animation is started on whichever button is clicked.
		mNormalAnimation = AnimationHelper.getNormalAlphaAnimation(context);
		mDlg = new Dialog(context, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_share, null);
		// The very large minimum width makes the sheet stretch to the widest size the dialog
		// window allows.
		layout.setMinimumWidth(10000);

		// Anchors the window to the bottom edge with no horizontal offset, so the dialog opens as
		// a bottom sheet.
		Window window = mDlg.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.gravity = Gravity.BOTTOM;
		mDlg.onWindowAttributesChanged(wl);

		mDlg.setCanceledOnTouchOutside(true);

		mDlg.setContentView(layout);

		// 找到Dialog的布局文件中的组件
		ivWeibo = (ImageView) layout.findViewById(R.id.sharedialog_iv_weibo);
		ivWeixinFriend = (ImageView) layout
				.findViewById(R.id.sharedialog_iv_weixinfriend);
		ivWeixinCircle = (ImageView) layout
				.findViewById(R.id.sharedialog_iv_weixincircle);
		ivReport = (ImageView) layout.findViewById(R.id.sharedialog_iv_report);
		llytReport = (LinearLayout) layout
				.findViewById(R.id.dialogshare_llyt_report);
		// The report row appears only for action shares; INVISIBLE still reserves its space, so
		// the other icons do not shift.
		if (shareType == Enums.ShareType.ActionShare) {
			llytReport.setVisibility(View.VISIBLE);
		} else {
			llytReport.setVisibility(View.INVISIBLE);
		}
		ivErweima = (ImageView) layout
				.findViewById(R.id.sharedialog_iv_qrcode);
		// 绑定事件
		ivReport.setOnClickListener(this);
		// The dialog object handles all five buttons itself; onClick tells them apart by
		// reference.
		ivErweima.setOnClickListener(this);
		ivWeibo.setOnClickListener(this);
		ivWeixinFriend.setOnClickListener(this);
		ivWeixinCircle.setOnClickListener(this);
		mDlg.show();
	}

	/**
	 * @Description 将分享类型枚举转换为对应的整型常量
	 */
	private void switchShareType(Enums.ShareType shareType) {
		// Any other enum value leaves the previous integer in place, so QR-code and report clicks
		// act on the last type that was set.
		switch (shareType) {
		case ActionShare:
			this.shareType = ShareDialog.ACTION_SHARE;
			break;
		case CircleShare:
			this.shareType = ShareDialog.CIRCLE_SHARE;
			break;
		case UserShare:
			this.shareType = ShareDialog.USER_SHARE;
			break;
		case VoteShare:
			this.shareType = ShareDialog.VOTE_SHARE;
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the invite-code request for the stored type, and the callback then completes the
	 * share. For votes, the two WeChat targets skip the request and share at once with an empty
	 * code, which the vote link never uses.
	 */
	private void share(IAsyncTaskCallBack callBack, String loginUserId) {

		if (mEnumShareType == Enums.ShareType.UserShare) {
			getUserBll().getInviteCode(callBack, loginUserId);
		} else if (mEnumShareType == Enums.ShareType.ActionShare) {
			getActionBll().getActionInviteCode(callBack, loginUserId,
					this.mActionId);
		} else if (mEnumShareType == Enums.ShareType.CircleShare) {
			getCircleBll().getGroupInviteCode(callBack, loginUserId,
					this.mGroupId);
		} else if (mEnumShareType == Enums.ShareType.VoteShare) {
			if (shareMediaType == ShareMediaType.sinaweibo) {
				BllHelper.getInstance().getActionBll()
						.getActionInviteCode(callBack, loginUserId, mActionId);
			} else if (shareMediaType == ShareMediaType.weixinpengyouquan) {
				this.shareToWeixinCircle("");
			} else if (shareMediaType == ShareMediaType.weixin) {
				this.shareToWeixinFriend("");
			}
		}

	}

	/**
	 * Reads the logged-in user id on every click, so a user must be logged in while the dialog is
	 * open.
	 */
	public void onClick(View v) {
		v.startAnimation(mNormalAnimation);
		String loginUserId = MyApplicationMember.getApplication()
				.getLoginUser().getUserId();

		if (v == ivWeibo) {

			// Each callback keeps its own media type. When the request returns, it still knows
			// which button started it, even if shareMediaType has changed since.
			IAsyncTaskCallBack callBack = new GetInviteCodeCallback(mContext,
					"获取邀请码", ShareMediaType.sinaweibo);
			shareMediaType = ShareMediaType.sinaweibo;
			share(callBack, loginUserId);

		} else if (v == ivWeixinCircle) {
			IAsyncTaskCallBack callBack = new GetInviteCodeCallback(mContext,
					"获取邀请码", ShareMediaType.weixinpengyouquan);
			shareMediaType = ShareMediaType.weixinpengyouquan;
			share(callBack, loginUserId);

		} else if (v == ivWeixinFriend) {
			IAsyncTaskCallBack callBack = new GetInviteCodeCallback(mContext,
					"获取邀请码", ShareMediaType.weixin);
			shareMediaType = ShareMediaType.weixin;
			share(callBack, loginUserId);
		} else if (v == ivErweima) {

			// Only action and circle shares open CaptureAct, which receives the id, the name and a
			// type tag of "action" or "group". Any other type opens nothing, but the dialog still
			// closes.
			if (shareType == ACTION_SHARE) {
				// 生成带有二维码的分享页面
				String actionId = mBundle.getString("actionId");
				String actionName = mBundle.getString("actionName");
				Bundle extras = new Bundle();
				extras.putString("actionId", actionId);
				extras.putString("actionName", actionName);
				extras.putString("type", "action");
				Intent intent = new Intent();
				intent.putExtras(extras);
				intent.setClass(mContext, CaptureAct.class);
				mContext.startActivity(intent);
			} else if (shareType == CIRCLE_SHARE) {
				String groupId = mBundle.getString("groupId");
				String groupName = mBundle.getString("groupName");
				Bundle extras2 = new Bundle();
				extras2.putString("groupId", groupId);
				extras2.putString("groupName", groupName);
				extras2.putString("type", "group");
				Intent intent2 = new Intent();
				intent2.setClass(mContext, CaptureAct.class);
				intent2.putExtras(extras2);
				mContext.startActivity(intent2);
			}
			mDlg.dismiss();
		} else if (v == ivReport) {
			this.reportSomeone();
		}
	}

	/**
	 * @Description 举报某人或某活动
	 */
	private void reportSomeone() {
		Intent intent = new Intent();
		intent.setClass(mContext, ReportAct.class);
		Bundle extras = new Bundle();
		// 1 is ACTION_SHARE. Only then are the target id and the action report type added; other
		// types open the report screen with empty extras.
		if (this.shareType == 1) {
			String actionId = mBundle.getString("actionId");
			extras.putString("targetId", actionId);
			extras.putInt("reportType", Enums.ReportType.ACTION.getValue());
		}
		intent.putExtras(extras);
		mContext.startActivity(intent);
	}

	/**
	 * Called directly by share() for votes, and otherwise by GetInviteCodeCallback with the
	 * fetched code. On each call it initialises ShareSDK and registers the WeChat platform info
	 * before building the parameters.
	 */
	public void shareToWeixinFriend(String inviteCode) {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, mWxAppId);
		ShareSDK.initSDK(mContext, "YOUR_SHARESDK_APP_KEY");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Id", "4");
		map.put("SortId", "4");
		map.put("AppId", mWxAppId);

		map.put("BypassApproval", "false");
		map.put("Enablikne", "true");
		ShareSDK.setPlatformDevInfo(Wechat.NAME, map);
		Wechat.ShareParams sp = new Wechat.ShareParams();
		// Compares the getValue() codes of the stored type. Example: for user u1, action a9 and
		// invite code K7, the link is Configs.BaseUrl followed by
		// share?userId=u1&id=a9&type=T&condition=K7, where T is ActionShare's value.
		if (this.mEnumShareType.getValue() == Enums.ShareType.ActionShare.getValue()) {
			sp.setText("推荐一个精彩活动“" + mBundle.getString("actionName") + "”，你也来看看吧");
			BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.app_icon); // 获取图片资源
			sp.setImageUrl(mBundle.getString("actionCover"));
			sp.setUrl(Configs.BaseUrl + "share?userId=" + mLoginUserId + "&id="
					+ mBundle.getString("actionId") + "&type="
					+ Enums.ShareType.ActionShare.getValue() + "&condition="
					+ inviteCode);
		} else if (this.mEnumShareType.getValue() == Enums.ShareType.CircleShare
				.getValue()) {
			// Names the sender by the nickname and mobile stored in showDialog; if these were
			// never set, StringBuilder writes "null" in their place.
			StringBuilder content = new StringBuilder();
			content.append("您的好友").append(this.mNickName).append("(")
					.append(this.mMobile).append(")，");
			content.append("给您分享了圈子“")
					.append(this.mBundle.getString("groupName"))
					.append("”，快来看看吧。");
			sp.setText(content.toString());
			String imgUrl = mBundle.getString("circleCoverImgUrl");
			sp.setImageUrl(imgUrl);
			StringBuilder imgUrlEx = new StringBuilder();
			imgUrlEx.append(Configs.BaseUrl);
			imgUrlEx.append("share?id=").append(mBundle.getString("groupId"));
			imgUrlEx.append("&userId=").append(mLoginUserId);
			imgUrlEx.append("&type=").append(Enums.ShareType.CircleShare.getValue());
			imgUrlEx.append("&condition=").append(inviteCode);
			imgUrlEx.append("&c=zd");

			sp.setUrl(imgUrlEx.toString());
		} else if (this.mEnumShareType.getValue() == Enums.ShareType.VoteShare
				.getValue()) {
			sp.setImageUrl(mBundle.getString("actionCover"));
			sp.setTitle("推荐一个精彩活动“" + mBundle.getString("actionName") + "”，你也来看看吧");
			sp.setUrl(Configs.BaseUrl + "mobile/com.app.vote/index.html?actionId=" + mActionId);
		}

		// When no branch matches, as for UserShare, the parameters hold no text, image or link.
		sp.setShareType(4);
		Platform weixin = ShareSDK.getPlatform(mContext, Wechat.NAME);
		// Only a completed share gives the user feedback, as a toast; errors go to standard
		// output, and cancels are ignored.
		weixin.setPlatformActionListener(new PlatformActionListener() {

			public void onError(Platform platform, int action, Throwable throwable) {
				System.out.println(throwable.getMessage());
			}

			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();

			}

			public void onCancel(Platform platform, int action) {

			}
		});
		// Without WeChat installed, the user is told and the installer link is opened with
		// ACTION_VIEW; the share call and dismiss below still run in that case.
		boolean isInstallWechat = api.isWXAppInstalled();

		if (!isInstallWechat) {
			Toast.makeText(mContext, "您未安装微信，安装完再来分享吧！", Toast.LENGTH_LONG)
					.show();

			Uri uri = Uri
					.parse("http://dldir1.qq.com/weixin/android/weixin531android460.apk");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(it);
		}
		weixin.share(sp);
		mDlg.dismiss();
	}

	/**
	 * Follows the same flow as shareToWeixinFriend but for the moments platform. The headline goes
	 * into the title instead of the text, and the WeChat install check comes after ShareSDK is set
	 * up.
	 */
	public void shareToWeixinCircle(String inviteCode) {
		ShareSDK.initSDK(mContext, "YOUR_SHARESDK_APP_KEY");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Id", "4");
		map.put("SortId", "4");
		map.put("AppId", mWxAppId);
		map.put("BypassApproval", "false");
		map.put("Enable", "true");
		ShareSDK.setPlatformDevInfo(WechatMoments.NAME, map);
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		if (mEnumShareType.getValue() == Enums.ShareType.ActionShare.getValue()) {
			sp.setImageUrl(mBundle.getString("actionCover"));
			sp.setTitle("推荐一个精彩活动“" + mBundle.getString("actionName") + "”，你也来看看吧");
			sp.setUrl(Configs.BaseUrl + "share?userId=" + mLoginUserId + "&id="
					+ mBundle.getString("actionId") + "&type="
					+ Enums.ShareType.ActionShare.getValue() + "&condition="
					+ inviteCode);
		} else if (this.mEnumShareType.getValue() == Enums.ShareType.CircleShare
				.getValue()) {
			StringBuilder content = new StringBuilder();
			content.append("您的好友").append(this.mNickName).append("(")
					.append(this.mMobile).append(")，");
			content.append("给您分享了圈子“")
					.append(this.mBundle.getString("groupName"))
					.append("”，快来看看吧。");
			sp.setTitle(content.toString());

			String imgUrl = mBundle.getString("circleCoverImgUrl");
			sp.setImageUrl(imgUrl);
			StringBuilder imgUrlEx = new StringBuilder();
			imgUrlEx.append(Configs.BaseUrl);
			imgUrlEx.append("share?id=").append(mBundle.getString("groupId"));
			imgUrlEx.append("&userId=").append(mLoginUserId);
			imgUrlEx.append("&type=").append(Enums.ShareType.CircleShare.getValue());
			imgUrlEx.append("&condition=").append(inviteCode);
			imgUrlEx.append("&c=zd");

			sp.setUrl(imgUrlEx.toString());
		} else if (this.mEnumShareType.getValue() == Enums.ShareType.VoteShare
				.getValue()) {
			sp.setImageUrl(mBundle.getString("actionCover"));
			sp.setTitle("推荐一个精彩活动“" + mBundle.getString("actionName") + "”，你也来看看吧");
			sp.setUrl(Configs.BaseUrl + "mobile/com.app.vote/index.html?actionId=" + mActionId);
		}

		sp.setShareType(4);
		Platform weixin = ShareSDK.getPlatform(mContext,
				WechatMoments.NAME);
		weixin.setPlatformActionListener(new PlatformActionListener() {

			public void onError(Platform platform, int action, Throwable throwable) {
				System.out.println(throwable.getMessage());
			}

			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
			}

			public void onCancel(Platform platform, int action) {

			}
		});
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, mWxAppId);
		boolean isInstallWechat = api.isWXAppInstalled();

		if (!isInstallWechat) {
			Toast.makeText(mContext, "您未安装微信，安装完再来分享吧！", Toast.LENGTH_LONG)
					.show();

			Uri uri = Uri
					.parse("http://dldir1.qq.com/weixin/android/weixin531android460.apk");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(it);
		}
		weixin.share(sp);
		mDlg.dismiss();
	}

	/**
	 * Receives the invite-code response for one button press and passes the code to the matching
	 * WeChat share; the progress message is handed to the base class.
	 */
	private class GetInviteCodeCallback extends
			AbsAsyncTaskCallBack<java.lang.String> {

		private ShareMediaType shareMediaType;

		public GetInviteCodeCallback(Activity context, String progressMsg,
				ShareMediaType shareMediaType) {
			super(context, progressMsg);
			this.shareMediaType = shareMediaType;

		}

		public void onProgressing(java.lang.Integer[] value) {

		}

		public void onPreExecuted() {

		}

		/**
		 * A null result, or a code other than 1, ends with a toast and no share; for other codes
		 * the toast shows the server's message. With code 1 the data is the invite code: for
		 * example, data K7 from a moments press calls shareToWeixinCircle("K7").
		 */
		public void onPostExecuted(ResponseParam<java.lang.String> result) {

			if (result != null) {
				if (result.getCode() == 1) {
					String inviteCode = result.getData();
					
					if (this.shareMediaType == ShareMediaType.sinaweibo) {
					} else if (this.shareMediaType == ShareMediaType.weixinpengyouquan) {
						ShareDialog.this.shareToWeixinCircle(inviteCode);
					} else if (this.shareMediaType == ShareMediaType.weixin) {
						ShareDialog.this.shareToWeixinFriend(inviteCode);
					}
				} else {
					Toast.makeText(ShareDialog.this.mContext, result.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ShareDialog.this.mContext, "获取邀请码数据失败！", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}
}
