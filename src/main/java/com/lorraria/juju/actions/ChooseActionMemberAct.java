/*
 * Lets the user pick one member of an action from a grid and returns that member's id and nickname
 * to the caller. initView reads the "actionId" extra and requests the joined member list for the
 * logged-in user. GetJoinListCallback stores the list in data and binds an ActionMemberAdapter to
 * the grid. Tapping a cell clears the flag on every member, flags the tapped one, records its id
 * and name, shows the finish button and redraws. The finish button returns those two values with
 * RESULT_OK. The member's delete flag serves as the selection mark, shown by the select image.
 */
package com.lorraria.juju.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.actions.ActionUser;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.util.List;

public class ChooseActionMemberAct extends BaseAct implements View.OnClickListener {

	private GridView gv;
	private TextView tvTitle;
	private TextView tvFinish;
	private View llytBack;

	/**
	 * Read from the launching intent's extras, so the caller must supply "actionId".
	 */
	private String mActionId;
	/**
	 * Set only by GetJoinListCallback. It is the same list the adapter holds, so flag changes made
	 * in the click handler show after notifyDataSetChanged.
	 */
	private List<ActionUser> data;
	private Animation mAnimation;
	
    /**
     * Stays null until a cell is tapped; the finish button then returns whatever these hold.
     */
    private String selectedUserId;
    private String selectedUserName;
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_choose_master);
	}

	@Override
	protected void initView() {
	 mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		mActionId = this.getIntent().getExtras().getString("actionId");

		tvTitle = (TextView) this.findViewById(R.id.titleact2_tv_title);
		llytBack = this.findViewById(R.id.titleact2_llyt_back);
		tvFinish = (TextView) this.findViewById(R.id.titleact2_tv_action);
		gv = (GridView) this.findViewById(R.id.circle_member_gv);

		llytBack.setOnClickListener(this);
		tvFinish.setOnClickListener(this);

		// The reply arrives in GetJoinListCallback, the only place the grid gets an adapter.
		BllHelper.getInstance()
				.getActionBll()
				.getActionMemberJoinList(
						new GetJoinListCallback(this, ""),
						MyApplicationMember.getApplication().loginUser
								.getUserId(), mActionId);
	}

	@Override
	public void onClick(View v) {
		// Every clicked view plays the alpha animation before its action runs.
		v.startAnimation(mAnimation);
		if (v == llytBack) {
			this.finish();
		} else if (v == tvFinish) {
			   Intent intent = new Intent();	
			   intent.putExtra("userId", selectedUserId);
			   intent.putExtra("userName", selectedUserName);
			   setResult(RESULT_OK,intent);
			   this.finish();
		}
	}

	class ActionMemberAdapter extends BaseAdapter {

		private Context mContext;
		private List<ActionUser> mList;
		private LayoutInflater inflater;

		public ActionMemberAdapter(Context context, List<ActionUser> list) {
			mContext = context;
			mList = list;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {

			return mList.size();
		}

		@Override
		public Object getItem(int position) {

			// Rows take members straight from mList, and the click handler takes them from the
			// view tag.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentView) {
			ViewHolder holder = null;
			// Recycled cells reuse their ViewHolder instead of inflating and looking up views
			// again.
			if (convertView == null) {

				convertView = inflater
						.inflate(R.layout.item_chang_master, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView
						.findViewById(R.id.item_circle_member_tv_name);
				holder.ivHead = (ImageView) convertView
						.findViewById(R.id.item_circle_member_iv_head);
				holder.ivSelect = (ImageView) convertView
						.findViewById(R.id.item_circle_member_iv_del);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ActionUser member = mList.get(position);

			FinalBitmap fb = FinalBitmap.create(this.mContext);
			String userImg = ImageHelper.getDownloadWHStr(holder.ivHead, member.getUserImg());
		    // The avatar is loaded only for a non-empty image path; otherwise the row shows the
		    // default contact image.
		    if(userImg != null && !userImg.isEmpty()){
				fb.display(holder.ivHead,
						Configs.imgPath + userImg,
						BitmapFactory.decodeResource(this.mContext.getResources(),
								R.drawable.default_contact));
			} else {
				holder.ivHead.setImageResource(R.drawable.default_contact);
			}

			holder.tvName.setText(member.getNickName());
			holder.tvName.setTextColor(Color.BLACK);

			// Both branches are needed because a recycled cell keeps the visibility its previous
			// member left.
			if (member.isMyDeleteFlag()) {
				holder.ivSelect.setVisibility(View.VISIBLE);
			} else {
				holder.ivSelect.setVisibility(View.GONE);
			}
			// The member is re-tagged on every bind, so a recycled cell's click handler reads the
			// member now shown there.
			convertView.setTag(R.id.ddd, mList.get(position));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tvFinish.setVisibility(View.VISIBLE);
					ActionUser member = (ActionUser) v.getTag(R.id.ddd);
					// Clearing every flag before setting one keeps at most one member selected at
					// a time.
					for(ActionUser m:data){
						m.setMyDeleteFlag(false);
					}
					member.setMyDeleteFlag(true);
					selectedUserId =member.getUserId();
					selectedUserName = member.getNickName();
					ActionMemberAdapter.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			public ImageView ivHead;
			public ImageView ivSelect;
			public TextView tvName;
		}
	}

	class GetJoinListCallback extends
			AbsAsyncTaskCallBack<List<ActionUser>> {

		public GetJoinListCallback(Activity context, String progressMsg) {
			super(context, progressMsg);

		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onPostExecuted(
				ResponseParam<List<ActionUser>> result) {

			try {
				// Only code 1 with non-null data binds the grid; any other reply leaves it as it
				// was.
				if (result != null && result.getCode() == 1
						&& result.getData() != null) {
					data = result.getData();

					ActionMemberAdapter adapter = new ActionMemberAdapter(
							ChooseActionMemberAct.this, data);
					gv.setAdapter(adapter);
				}

			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}

		@Override
		public void onProgressing(Integer[] value) {

		}

	}
}
