/*
 * Offers the ways to add friends: search, phone contacts, QR scan, and invites sent by SMS or
 * WeChat. The SMS and WeChat rows first fetch an invite code for the login user through the user
 * BLL. GetInviteCodeCallback then picks by its type: an SMS compose screen, shareToWeixin or
 * shareToQQ. mUserId is read in setContentViewId and used both in the scan extras and in the
 * invite links.
 */
package com.lorraria.juju.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pub.CaptureAct;
import com.lorraria.juju.users.AddressListAct;
import com.lorraria.juju.users.SearchUserAct;
import com.valbevia.jujuplus.R;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class AddFriendsActivity extends BaseAct implements OnClickListener {

	/**
	 * Login user id; it goes into the scan bundle and into the "id=" parameter of the SMS link.
	 */
	private String mUserId;
	private Animation mAnimation;
	private TextView tvTitle;
	/**
	 * Created in onCreate; shareToQQ takes its QQ token from it.
	 */
	private Tencent mTencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAnimation = AnimationHelper
				.getNormalAlphaAnimation(getApplicationContext());
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_add_friends);
		// The user id is read here with the layout, before any click can use it.
		mUserId = AppHelper.getInstance().getLoginUserId();
	}

	@Override
	protected void initView() {
		// A failure while wiring views is only logged, leaving whatever was already wired.
		try {
			findViewById(R.id.titleact1_llyt_back).setOnClickListener(this);
			tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
			findViewById(R.id.addcontactsact_llyt_addphone).setOnClickListener(
					this);
			findViewById(R.id.addcontactsact_llyt_addweixin)
					.setOnClickListener(this);
			findViewById(R.id.addcontactsact_llyt_addscan).setOnClickListener(
					this);
			findViewById(R.id.addcontactsact_llyt_addmessage)
					.setOnClickListener(this);

			tvTitle.setText("添加朋友");
			initSearchView();
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	private void initSearchView() {
		View searchView = findViewById(R.id.search_layout);
		searchView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startSearchActivity();
			}
		});
	}

	private void startSearchActivity() { // 启动搜索界面
		Intent intent = new Intent();
		intent.setClass(this, SearchUserAct.class);
		startActivity(intent);
	}

	@Override
	public boolean onSearchRequested() {
		// 这个方法在系统捕捉到搜索按键的时候会被调用
		return super.onSearchRequested();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addcontactsact_llyt_addphone:// 手机通讯录
			startActivity(AddressListAct.class, false);
			break;
		case R.id.addcontactsact_llyt_addweixin:// 微信
			// Type 2 sends the fetched code to shareToWeixin once the async request returns.
			IAsyncTaskCallBack callback = new GetInviteCodeCallback(this,
					"获取邀请码", 2);
			BllHelper.getInstance().getUserBll()
					.getInviteCode(callback, mUserId);
			break;
		case R.id.addcontactsact_llyt_addscan:// 扫一扫
			Bundle bundle = new Bundle();
			bundle.putString("userId", mUserId);
			bundle.putString("type", "user");// 扫用户二维码
			Intent intent = new Intent(this, CaptureAct.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.addcontactsact_llyt_addmessage:// 短信
			// Type 1 puts the fetched code into an SMS draft.
			IAsyncTaskCallBack callback2 = new GetInviteCodeCallback(this,
					"获取邀请码", 1);
			BllHelper.getInstance().getUserBll()
					.getInviteCode(callback2, mUserId);
			break;
		case R.id.titleact1_llyt_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private class GetInviteCodeCallback extends
			AbsAsyncTaskCallBack<String> {

		private int type;// 1:短信，2.微信，3.QQ

		public GetInviteCodeCallback(Activity context, String progressMsg,
				int type) {
			super(context, progressMsg);
			this.type = type;
		}

		@Override
		public void onProgressing(Integer[] value) {
		}

		@Override
		public void onPostExecuted(ResponseParam<String> result) {
			// A null result shows a generic failure toast, while a code other than 1 shows the
			// server's message.
			if (result != null) {
				if (result.getCode() == 1) {
					String inviteCode = result.getData();

					if (type == 1) {// 短信
						// "smsto:" with no number opens a compose screen where the user picks the
						// recipient.
						Uri smsToUri = Uri.parse("smsto:");
						Intent intent = new Intent(Intent.ACTION_SENDTO,
								smsToUri);
						intent.putExtra(
								"sms_body",
								"我在使用聚事APP,你也一起来聚聚吧："
										+ Configs.AppDownLoadUrl + "id="
										+ mUserId + "&cd=" + inviteCode
										+ "【聚事】");
						startActivity(intent);
					} else if (type == 2) {// 微信
						shareToWeixin(inviteCode);
					} else if (type == 3) {// QQ
						shareToQQ(inviteCode);
					}
				} else {
					showToast(result.getMessage(), true);
				}
			} else {
				showToast("获取邀请码数据失败！", true);
			}
		}

		@Override
		public void onPreExecuted() {
		}
	}

	@SuppressWarnings("deprecation")
	public void shareToQQ(String inviteCode){
		try {
			Bundle bundle = new Bundle();

			bundle.putString("targetUrl",
					Configs.AppDownLoadUrl);
			bundle.putString("title",
					"我正在使用聚事App,你也来一起聚聚吧,邀请码为" + inviteCode + "【聚事】");
			bundle.putString("imageUrl",
					"http://www.share-host.example/app/images/weblogo128.png");
			bundle.putString("summary", "聚事");
			QQShare share = new QQShare(this, mTencent.getQQToken());
			// A null listener means no success or failure is reported back.
			share.shareToQQ(AddFriendsActivity.this, bundle, null);
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}
	
	/**
	 * Encodes the bitmap as PNG into memory; PNG is lossless, so the quality of 100 does not
	 * change the bytes.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	@SuppressWarnings("deprecation")
	public void shareToWeixin(String inviteCode){
		try {
			String wxAppId = "YOUR_WECHAT_APP_ID";
			IWXAPI wxapi = WXAPIFactory.createWXAPI(AddFriendsActivity.this,
					wxAppId);
			boolean isWxAppInstalled = wxapi.isWXAppInstalled();
			// With WeChat missing, the user gets a toast and a view intent for the download link,
			// and nothing is shared.
			if (!isWxAppInstalled) {
				Toast.makeText(
						AddFriendsActivity.this,
						"您未安装微信，安装完再来分享吧！",
						Toast.LENGTH_LONG).show();
				// 下载微信
				Uri uri = Uri
						.parse("http://dldir1.qq.com/weixin/android/weixin531android460.apk");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			} else {
				// The SDK is initialised and the WeChat settings registered on every share, before
				// the platform is fetched.
				ShareSDK.initSDK(AddFriendsActivity.this,
						"YOUR_SHARESDK_APP_KEY");

				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("Id", "4");
				hashMap.put("SortId", "4");
				hashMap.put("AppId", wxAppId);
				hashMap.put("BypassApproval", "false");
				hashMap.put("Enablikne", "true");
				ShareSDK.setPlatformDevInfo(Wechat.NAME, hashMap);

				Wechat.ShareParams sp = new Wechat.ShareParams();
				sp.setText("我正在使用聚事App,你也来一起聚聚吧,邀请码为"
						+ inviteCode);
				// The app icon is decoded anew on each share and sent as the image.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.app_icon);
				sp.setImageData(bitmap);
				// 设置WEB链接URL
				StringBuilder url = new StringBuilder();
				url.append(Configs.AppDownLoadUrl);
				url.append("id=")
						.append(AppHelper.getInstance().getLoginUserId());
				url.append("&cd=").append(inviteCode);
				sp.setUrl(url.toString());
				sp.setShareType(4);

				Platform weixin = ShareSDK.getPlatform(AddFriendsActivity.this,
						Wechat.NAME);
				// Errors are only printed, completion shows a toast, and cancel does nothing.
				weixin.setPlatformActionListener(new PlatformActionListener() {

					@Override
					public void onError(Platform platform, int action, Throwable throwable) {
						System.out.println(throwable.getMessage());
					}

					@Override
					public void onComplete(Platform platform, int action,
							HashMap<String, Object> res) {
						Toast.makeText(AddFriendsActivity.this,
								"分享成功",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel(Platform platform, int action) {
					}
				}); // 设置分享事件回调
				weixin.share(sp);
			}
		} catch (Exception e) {
			// Any exception during setup or sharing is logged and the screen stays as it was.
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

}
