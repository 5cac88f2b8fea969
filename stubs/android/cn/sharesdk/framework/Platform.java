// Stand-in for ShareSDK (a share / sign-in platform such as WeChat). Plain: there is no platform
// client, so share() reports the client as missing (WechatClientNotExistException) and showUser()
// is cancelled, unless a test has given an identity with ShareSDK.giveIdentity; then the platform
// is valid, its db holds that user and showUser() completes with the user's info. Callbacks come
// on the main looper.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	/** Parameters of a share. */
	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setImageData(android.graphics.Bitmap imageData) {
			params.put("imageData", imageData);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}

		public Object get(String key) {
			return params.get(key);
		}
	}

	private final String mName;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private PlatformActionListener mListener;
	private final PlatformDb mDb = new PlatformDb();
	private HashMap<String, Object> mUserInfo;

	protected Platform(String name) {
		mName = name;
		HashMap<String, Object> identity = ShareSDK.identity(name);
		if (identity != null) {
			mUserInfo = identity;
			mDb.userId = str(identity.get("userId"));
			mDb.userName = str(identity.get("userName"));
			mDb.userGender = str(identity.get("userGender"));
			mDb.userIcon = str(identity.get("userIcon"));
		}
	}

	private static String str(Object o) {
		return o == null ? null : o.toString();
	}

	public String getName() {
		return mName;
	}

	public PlatformDb getDb() {
		return mDb;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	/** A user is signed in on this platform. */
	public boolean isValid() {
		return mUserInfo != null;
	}

	public void share(ShareParams params) {
		post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onError(Platform.this, ACTION_SHARE, new WechatClientNotExistException());
				}
			}
		});
	}

	public void showUser(String account) {
		post(new Runnable() {
			@Override
			public void run() {
				if (mListener == null) {
					return;
				}
				if (mUserInfo == null) {
					mListener.onCancel(Platform.this, ACTION_USER_INFOR);
				} else {
					mListener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>(mUserInfo));
				}
			}
		});
	}

	private void post(Runnable r) {
		mHandler.post(r);
	}
}
