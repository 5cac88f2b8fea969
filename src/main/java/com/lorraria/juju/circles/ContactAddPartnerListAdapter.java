/*
 * Binds contact friends to partner rows, each showing a photo, a name and an action button, and
 * lets the user invite a friend into the current group. A row whose friend is not yet lorded shows
 * a spinning loader and asks the circle service for its relation. PartnerRelationCallBack stores
 * the reply on the friend, marks it lorded and redraws the row only if the row still shows that
 * position. Every invitation goes through importPartners with one shared PartnerInviteCallBack,
 * which reports the outcome in a toast.
 */
package com.lorraria.juju.circles;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.UserFriend;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.CircleImageView;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @TODO 添加通讯录联系人页面，列表
 * 
 */
public class ContactAddPartnerListAdapter extends BaseAdapter {
	private Activity context;
	private List<UserFriend> partners;
	private FinalBitmap mFinalBitmap;
	private Bitmap mDefaultBitmap;
	/**
	 * Not read here; it is passed unchanged to every importPartners call.
	 */
	private boolean isperson;
	/**
	 * Read once in the constructor, so a login or group change made later is not seen by an
	 * adapter that already exists.
	 */
	private String loginUserId, groupId;
	private IAsyncTaskCallBack partnerInviteCallBack;

	public ContactAddPartnerListAdapter(Activity context,
			List<UserFriend> partners, boolean isperson) {
		this.isperson = isperson;
		this.context = context;
		this.partners = partners;
		// Decoded once and shared by all rows, both as the placeholder and as the image shown when
		// loading fails.
		mDefaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_contact);
		mFinalBitmap = FinalBitmap.create(context);
		loginUserId = AppHelper.getInstance().getLoginUserId();
		groupId = MyApplicationMember.getGroupId();
		// A single instance, created with an empty progress message, serves the invite clicks of
		// every row.
		partnerInviteCallBack = new PartnerInviteCallBack(this.context, "");
	}

	@Override
	public int getCount() {
		return partners.size();
	}

	@Override
	public Object getItem(int position) {
		return partners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_partner, null);
			holder = new ViewHolder(convertView);
			// The loader's background must be an AnimationDrawable or this cast throws; it is
			// started once, when the row view is first created, and keeps running while the view
			// is reused.
			AnimationDrawable animationDrawable = (AnimationDrawable) holder.loading
					.getBackground();
			animationDrawable.start();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Stamps the row with the position it now shows, so a relation reply that arrives later
		// can tell whether the row has been reused.
		holder.position = position;
		final UserFriend friend = partners.get(position);
		holder.TextView.setText(friend.getUserName());
		String headUrl = ImageHelper.getDownloadWHStr(holder.ivPhoto,
				friend.getUserImg());
		// The sized image string is turned into a full download path; a null or empty path shows
		// the default bitmap without any download.
		headUrl = Utils.getImgDownloadPath(headUrl);
		if (headUrl == null || headUrl.equals("")) {
			holder.ivPhoto.setImageBitmap(mDefaultBitmap);
		} else {
			mFinalBitmap.display(holder.ivPhoto, headUrl, mDefaultBitmap,
					mDefaultBitmap);
		}

		boolean lorded = friend.isLorded();

		// Until the relation is known, the button is hidden and the loader is shown in its place.
		if (!lorded) {
			holder.tvAdd.setVisibility(View.GONE);
			holder.loading.setVisibility(View.VISIBLE);
		} else {
			holder.tvAdd.setVisibility(View.VISIBLE);
			holder.loading.setVisibility(View.GONE);
		}
		final String userFriendId = friend.getFriendId();

		// Friends already resolved are drawn from their cached perStatus and partnerStatus, so no
		// request is sent for them.
		if (lorded) {
			// perStatus "1" keeps the button visible, and any other value hides it, whatever label
			// is set below.
			if (friend.getPerStatus().equals("1")) {
				holder.tvAdd.setVisibility(View.VISIBLE);
			} else {
				holder.tvAdd.setVisibility(View.GONE);
			}
			// Here the label is 邀请, while a row resolved by the callback is labelled 添加; both
			// start the same single-friend import.
			if (!friend.getPartnerStatus().equals("8")) {
				holder.tvAdd.setText("邀请");
				holder.tvAdd.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						com.lorraria.juju.pojo.users.UserFriend mine = ContactAddPartnerListAdapter.this
								.circleFriendtouserFriend(friend);
						List<com.lorraria.juju.pojo.users.UserFriend> myfriends = new ArrayList<com.lorraria.juju.pojo.users.UserFriend>();
						myfriends.add(mine);
						BllHelper.getInstance().getCircleBll()
								.importPartners(partnerInviteCallBack, loginUserId, groupId, isperson, myfriends);
					}
				});
			} else {
				holder.tvAdd.setText("已添加");
				holder.tvAdd.setOnClickListener(null);
			}
		} else {
			// A request is sent each time an unresolved row is bound, for example when the user
			// scrolls back to it, until a successful reply marks the friend lorded.
			BllHelper.getInstance()
					.getCircleBll()
					.getPartnerRelation(
							new PartnerRelationCallBack(holder, position),
							loginUserId, userFriendId, groupId);
		}

		return convertView;

	}

	// 获取关系状态回调方法
	class PartnerRelationCallBack
			implements
			IAsyncTaskCallBack<Integer, ResponseParam<com.lorraria.juju.pojo.users.UserFriend>> {
		/**
		 * The holder may be reused for another row before the reply arrives; the result is written
		 * to the holder only while it still shows this position.
		 */
		ViewHolder holder;
		int position;

		public PartnerRelationCallBack(ViewHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExecute(
				ResponseParam<com.lorraria.juju.pojo.users.UserFriend> result) {
			// A null reply or a code other than 1 leaves the row loading and the friend not
			// lorded, so the next bind asks again.
			if (result != null) {
				if (result.getCode() == 1) {
					com.lorraria.juju.pojo.users.UserFriend fff = result
							.getData();
					// The friend is looked up again by position, which assumes the list has not
					// shrunk since the request was sent.
					final UserFriend userFriend2 = partners.get(position);
					String partnerStatus = fff.getPartnerStatus();
					String state = partners.get(position).getState();
					userFriend2.setPartnerStatus(partnerStatus);
					// The reply is cached on the friend before the reuse check below, so even a
					// row that has scrolled away is drawn from the cache the next time it is
					// bound.
					userFriend2.setLorded(true);
					String perStatus = fff.getPerStatus();
					userFriend2.setPerStatus(perStatus);
					if (holder.position != position) {
						return;
					}
					holder.tvAdd.setVisibility(View.VISIBLE);
					holder.loading.setVisibility(View.GONE);
					if (perStatus.equals("1")) {
						holder.tvAdd.setVisibility(View.VISIBLE);
					} else {
						holder.tvAdd.setVisibility(View.GONE);
					}

					if (partnerStatus.equals("8")) {// 已添加成功为伙伴
						holder.tvAdd.setText("已添加");
						holder.tvAdd.setOnClickListener(null);
					} else if (!partnerStatus.equals("8")) {

						holder.tvAdd.setText("添加");
						holder.tvAdd
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										List<com.lorraria.juju.pojo.users.UserFriend> userFriends = new ArrayList<com.lorraria.juju.pojo.users.UserFriend>();
										com.lorraria.juju.pojo.users.UserFriend mine = ContactAddPartnerListAdapter.this
												.circleFriendtouserFriend(userFriend2);
										userFriends.add(mine);
										BllHelper
												.getInstance()
												.getCircleBll()
												.importPartners(
														partnerInviteCallBack,
														loginUserId, groupId,
														isperson, userFriends);
									}
								});
					}
				}
			}

		}

		@Override
		public void onProgress(Integer[] value) {

		}

	}

	class ViewHolder {
		public CircleImageView ivPhoto;
		public TextView TextView, tvAdd;
		public ImageView loading;
		public int position;

		public ViewHolder(View convertView) {
			this.ivPhoto = (CircleImageView) convertView
					.findViewById(R.id.partner_iv_touxiang);
			this.TextView = (TextView) convertView
					.findViewById(R.id.partner_tv_name);
			this.tvAdd = (TextView) convertView
					.findViewById(R.id.partner_tv_add);
			this.loading = (ImageView) convertView
					.findViewById(R.id.loadingImageView);
		}
	}

	/**
	 * Copies only the friend id, as the user id, and the user name into the type that
	 * importPartners takes; every other field keeps its default.
	 */
	protected com.lorraria.juju.pojo.users.UserFriend circleFriendtouserFriend(
			UserFriend friend) {
		com.lorraria.juju.pojo.users.UserFriend myfriend = new com.lorraria.juju.pojo.users.UserFriend();
		myfriend.setUserId(friend.getFriendId());
		myfriend.setUserName(friend.getUserName());
		return myfriend;
	}

	class PartnerInviteCallBack extends
			AbsAsyncTaskCallBack<ResponseParam<String>> {

		public PartnerInviteCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onPostExecuted(ResponseParam<ResponseParam<String>> result) {

			// A null result toasts a network error, code 1 toasts success, and any other code
			// toasts the server's message.
			if (result != null) {
				if (result.getCode() == 1) {
					Toast.makeText(ContactAddPartnerListAdapter.this.context, "成功邀请", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ContactAddPartnerListAdapter.this.context, result.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(ContactAddPartnerListAdapter.this.context, "网络错误，请检查网络", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onProgressing(Integer... value) {

		}
	}
}
