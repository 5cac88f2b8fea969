/*
 * Lets the user pick one circle member from a grid and returns that member's id and name to the
 * caller. The group id and a type flag come from the launching intent: type 0 titles the screen
 * for choosing the circle owner, and any other value titles it for choosing an executor. On
 * creation it requests the member list, and the callback stores the list and builds the grid
 * adapter on it. Tapping a cell marks that member as the only selection and shows the action
 * button. Pressing the action button closes the screen and returns the selection as the result.
 */
package com.lorraria.juju.circles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.util.List;

/**
 * 选择新圈主
 */
public class ChooseCircleMemberAct extends BaseAct implements View.OnClickListener {

	private View llytBack;
	private TextView tvTitle, tvAction;

	private GridView gv;
	/** 动画 */
	private Animation mAnimation;
	private String groupId;
	private List<GroupMember> list;
	private String selectUserId;
	/**
	 * 操作类型 0退出修改管理员 1删除修改执行人
	 */
	private int type;
	private String selectedUserName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// type and tvTitle are read here, so setContentViewId and initView must already have set
		// them; type is 0 when the intent leaves it out.
		if(type==0){
			tvTitle.setText("选择圈主");
		}else{

			tvTitle.setText("选择执行人");
		}
		// Members are fetched with the app's login hash and user id; the grid stays without an
		// adapter until CircleMemberCallBack receives a result.
		BllHelper
				.getInstance()
				.getCircleMemberBll()
				.getCircleMembers(new CircleMemberCallBack(this, ""),
						MyApplicationMember.getApplication().loginHash,
						MyApplicationMember.getApplication().loginUser
								.getUserId(), groupId);

	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_choose_master);

		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		// getExtras() is dereferenced directly, so the launching intent must carry extras that
		// include groupId.
		groupId = getIntent().getExtras().getString("groupId");
		type = getIntent().getExtras().getInt("type", 0);

	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		tvAction = (TextView) findViewById(R.id.titleact2_tv_action);

		llytBack = findViewById(R.id.titleact2_llyt_back);
		gv = (GridView) findViewById(R.id.circle_member_gv);

		// 事件绑定
		llytBack.setOnClickListener(this);
		tvAction.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v == llytBack) {
			llytBack.startAnimation(mAnimation);
			ChooseCircleMemberAct.this.finish();
			return;
		}

		else if (v == tvAction) {
			tvAction.startAnimation(mAnimation);
			// The result carries whatever the last grid tap stored; both extras are null if no
			// cell was tapped.
			Intent intent = new Intent();
			intent.putExtra("userId", selectUserId);
			intent.putExtra("userName",selectedUserName);

			// -1 equals Activity.RESULT_OK, so the caller receives a successful result.
			setResult(-1, intent);
			ChooseCircleMemberAct.this.finish();

			return;
		}
	}

	class CircleMemberAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context mContext;
		private List<GroupMember> mList;

		public CircleMemberAdapter(Context context, List<GroupMember> list) {

			this.mContext = context;
			this.mList = list;
			this.inflater = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentView) {

			ViewHolder holder = null;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_chang_master, null);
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

			// 数据绑定
			GroupMember member = mList.get(position);
			// A FinalBitmap is obtained on every getView call; Configs.imgPath is put in front of
			// the image path, and nothing is loaded when ImageHelper returns an empty path.
			FinalBitmap fb = FinalBitmap.create(mContext);

			String userImg = ImageHelper.getDownloadWHStr(holder.ivHead,
					member.getUserImg());

			if (!TextUtils.isEmpty(userImg)) {
				fb.display(holder.ivHead,
						Configs.imgPath + userImg,
						BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.default_contact));
			}
			holder.tvName.setText(member.getUserName());
			holder.tvName.setTextColor(Color.BLACK);

			// The check mark follows each member's own flag rather than the view, so the selection
			// is redrawn correctly after views are recycled.
			if (member.getMyDelFlag()) {
				holder.ivSelect.setVisibility(View.VISIBLE);
			} else {
				holder.ivSelect.setVisibility(View.GONE);
			}

			// The member is stored under a separate tag key because the default tag already holds
			// the ViewHolder.
			convertView.setTag(R.id.ddd, mList.get(position));
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tvAction.setVisibility(View.VISIBLE);
					GroupMember member = (GroupMember) v.getTag(R.id.ddd);
					// list is the same object the adapter was built with in CircleMemberCallBack,
					// so clearing every flag and then setting one leaves exactly one member
					// marked.
					for (GroupMember m : list) {
						m.setMyDelFlag(false);
					}
					member.setMyDelFlag(true);
					selectUserId = member.getUserId();
					// The returned name is the nickname, while the grid cell shows getUserName.
					selectedUserName = member.getNickName();
					CircleMemberAdapter.this.notifyDataSetChanged();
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

	private class CircleMemberCallBack extends
			AbsAsyncTaskCallBack<List<GroupMember>> {

		public CircleMemberCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onPostExecuted(ResponseParam<List<GroupMember>> result) {
			// A null result leaves the grid as it was; otherwise a new adapter on the fetched list
			// replaces any earlier one.
			if (result == null) {
				return;
			}
			list = result.getData();

			CircleMemberAdapter adapter = new CircleMemberAdapter(
					ChooseCircleMemberAct.this, list);
			gv.setAdapter(adapter);

		}

		@Override
		public void onProgressing(Integer... value) {

		}
	}

}
