/*
 * Backs a list of partner rows, each showing a name, a round photo and an add button that either
 * imports the partner or sends a partner request through the circle business layer. The isperson
 * flag, fixed at construction, decides three things together: which image field is shown, which id
 * PartnertouserFriend puts into the UserFriend, and whether a click calls importPartners or
 * addPartners. Every click reports through one shared PartnerInviteCallBack, which turns the
 * response into a toast. The login user id and group id are read once in the constructor, so this
 * adapter does not see later changes to them.
 */
package com.lorraria.juju.circles;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.Partner;
import com.lorraria.juju.pojo.users.UserFriend;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.CircleImageView;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

public class AddPartnerListAdapter extends BaseAdapter {
	// 我添加的合作伙伴
	private List<Partner> partners;
	/**
	 * True selects the user image, the user id and the importPartners path; false selects the
	 * partner image, the partner company id and the addPartners path.
	 */
	private boolean isperson;

	private Activity context;
	private Bitmap mDefaultBitmap = null;
	private FinalBitmap mFinalBitmap;
	private IAsyncTaskCallBack partnerInviteCallBack;

	private String loginUserId;
	private String groupId;

	public AddPartnerListAdapter(Activity context, List<Partner> partners,
			boolean isperson) {
		this.context = context;
		this.partners = partners;
		this.isperson = isperson;
		// Decoded once and reused for every row: it is the fallback when a row has no image path,
		// and it is passed as both bitmap arguments of FinalBitmap.display.
		mDefaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_contact);
		mFinalBitmap = FinalBitmap.create(context);
		loginUserId = AppHelper.getInstance().getLoginUserId();
		groupId = MyApplicationMember.getGroupId();
		// All rows share this one callback, so every add click reports through the same toast
		// logic.
		partnerInviteCallBack = new PartnerInviteCallBack(context, "");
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
		// Rows are recycled, so findViewById runs once per view: a new view stores its ViewHolder
		// as its tag, and a reused view gets the holder back from that tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_partner, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Partner partner = partners.get(position);
		holder.TextView.setText(partner.getPartnerName());
		String headUrl;
		if (isperson) {
			headUrl = ImageHelper.getDownloadWHStr(holder.ivPhoto,
					partner.getUserImg());
		} else {
			headUrl = ImageHelper.getDownloadWHStr(holder.ivPhoto,
					partner.getPartnerImg());
		}
		// The sized path from ImageHelper is turned into a download path; if that path is null or
		// empty, the default bitmap is set directly and nothing is loaded.
		headUrl = Utils.getImgDownloadPath(headUrl);
		if (headUrl != null && !headUrl.equals("")) {
			mFinalBitmap.display(holder.ivPhoto, headUrl, mDefaultBitmap,
					mDefaultBitmap);
		} else {
			holder.ivPhoto.setImageBitmap(mDefaultBitmap);
		}

		// Any status other than "8" shows the add button; status "8" shows the added label
		// instead.
		if (!partners.get(position).getPartnerStatus().equals("8")) {
			holder.tvAdd.setText("添加");
			holder.tvAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A one-element list is built because importPartners takes a list, while
					// addPartners takes only the single id.
					UserFriend userFriend = PartnertouserFriend(partner);
					List<UserFriend> userFriends = new ArrayList<UserFriend>();
					userFriends.add(userFriend);
					if (isperson) {
						BllHelper
								.getInstance()
								.getCircleBll()
								.importPartners(partnerInviteCallBack,
										loginUserId, groupId, isperson,
										userFriends);
					} else {
						BllHelper
								.getInstance()
								.getCircleBll()
								.addPartners(partnerInviteCallBack, loginUserId,
										groupId, userFriend.getUserId(), false);
					}

				}
			});
		} else {
			holder.tvAdd.setText("已添加");
			// The listener must be cleared because a recycled view may still hold the click
			// handler of an earlier row that had not been added yet.
			holder.tvAdd.setOnClickListener(null);
		}
		return convertView;

	}

	/**
	 * Copies only the id and the name. With isperson the id is the partner's user id; otherwise it
	 * is the partner company id, which addPartners then receives as its user id argument.
	 */
	protected UserFriend PartnertouserFriend(Partner partner) {
		UserFriend userFriend = new UserFriend();
		if (isperson) {
			userFriend.setUserId(partner.getUserId());
		} else {
			userFriend.setUserId(partner.getPartnerCompanyId());
		}
		userFriend.setUserName(partner.getPartnerName());
		return userFriend;
	}

	class ViewHolder {
		public CircleImageView ivPhoto;
		public TextView TextView;
		public TextView tvAdd;

		public ViewHolder(View convertView) {
			ivPhoto = (CircleImageView) convertView
					.findViewById(R.id.partner_iv_touxiang);
			TextView = (TextView) convertView
					.findViewById(R.id.partner_tv_name);
			tvAdd = (TextView) convertView.findViewById(R.id.partner_tv_add);
		}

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
		public void onProgressing(Integer... value) {

		}

		/**
		 * A null response is reported as a network error, code 1 counts as success, and any other
		 * code shows the server's message.
		 */
		@Override
		public void onPostExecuted(
				ResponseParam<ResponseParam<String>> inviteResponse) {
			if (inviteResponse != null) {
				if (inviteResponse.getCode() == 1) {
					Toast.makeText(context, "成功邀请", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, inviteResponse.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, "网络错误，请检查网络", Toast.LENGTH_LONG)
						.show();
			}

		}

	}

}
