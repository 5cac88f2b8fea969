/*
 * Lists the members of one circle group and lets the user tick several of them, returning their
 * ids and names. initView reads groupId from the intent and wires the title bar; onCreate requests
 * the members, and CircleMemberCallBack puts them in a MemberAdapter. Each row tap toggles the
 * member's MyDelFlag, which also serves as the selection mark. The action button shows only while
 * at least one flag is set, and tapping it joins the selected ids and names into comma-terminated
 * strings that become the result.
 */
package com.lorraria.juju.circles;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
 * 选取圈子成员
 * 
 */
public class SelectGroupMemberAct extends BaseAct implements View.OnClickListener {

	private ListView lv;
	private TextView tvTitle, tvAction;
	private View llytBack;
	private String groupId;
	/**
	 * Holds the members from the last successful reply; the adapter shares this list, so flags
	 * toggled in rows are visible to onClick.
	 */
	private List<GroupMember> data;
	private Animation mAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Members are requested with the login hash, the user id and groupId, and the reply
		// arrives in CircleMemberCallBack.
		BllHelper
				.getInstance()
				.getCircleMemberBll()
				.getCircleMembers(
						new CircleMemberCallBack(SelectGroupMemberAct.this, ""),
						MyApplicationMember.getApplication().loginHash,
						MyApplicationMember.getApplication().loginUser
								.getUserId(), groupId);
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_select_groupmember);
	}

	@Override
	protected void initView() {
		groupId = getIntent().getStringExtra("groupId");
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		tvAction = (TextView) findViewById(R.id.titleact2_tv_action);
		llytBack = findViewById(R.id.titleact2_llyt_back);
		lv = (ListView) findViewById(R.id.select_groupmember_lv);
		tvAction.setOnClickListener(this);
		llytBack.setOnClickListener(this);
		tvTitle.setText("圈子成员");
		// The action button stays hidden until a member is ticked; the row click handler shows it.
		tvAction.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == llytBack) {
			v.startAnimation(mAnimation);
			finish();
		} else if (v == tvAction) {
			v.startAnimation(mAnimation);
			// Each selected member adds its value plus a comma, so users u1 and u2 give "u1,u2,".
			// data is already set here, because the action button only appears after a row tap,
			// which needs the adapter built from data.
			StringBuffer sbId = new StringBuffer();
			StringBuffer sbName = new StringBuffer();
			for (GroupMember m : data) {
				if (m.getMyDelFlag()) {
					sbId.append(m.getUserId() + ",");
					sbName.append(m.getUserName() + ",");
				}
			}
			Bundle bundle = new Bundle();
			bundle.putString("id", sbId.toString());
			bundle.putString("name", sbName.toString());
			Toast.makeText(SelectGroupMemberAct.this, sbName.toString(),
					Toast.LENGTH_LONG).show();
			setResult(RESULT_OK, bundle);
		}
	}

	class MemberAdapter extends BaseAdapter {
		private List<GroupMember> mList;
		private LayoutInflater mInflater;
		private Context mContext;
		private List<Integer> indexList;
		private Bitmap defBitmap;
		private FinalBitmap fb;

		public MemberAdapter(Context context, List<GroupMember> list) {
			mContext = context;
			mList = list;
			// The inflater and the default avatar come from the activity; defBitmap is decoded
			// once per adapter and used as the placeholder while avatars load.
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			defBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_contact);
			fb = FinalBitmap.create(context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			getItemViewType(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.activity_contacts_list_item3, null);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.contactslistitemact3_tv_name);
				holder.ivHead = (ImageView) convertView
						.findViewById(R.id.contactslistitemact3_iv_touxiang);
				holder.ivCheck = (ImageView) convertView
						.findViewById(R.id.contactslistitemact3_iv_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GroupMember m = mList.get(position);
			holder.tvName.setText(m.getUserName());
			// The avatar path is Configs.imgPath followed by the string ImageHelper derives from
			// the view and the member's stored image name.
			String userImgRet = ImageHelper.getDownloadWHStr(holder.ivHead,
					m.getUserImg());
			fb.display(holder.ivHead, Configs.imgPath + userImgRet, defBitmap);
			if (m.getMyDelFlag()) {
				holder.ivCheck.setImageResource(R.drawable.check_);
			} else {
				holder.ivCheck.setImageResource(R.drawable.checknull);
			}
			// The position is stored under R.id.ddd so the shared click handler reads the row's
			// current position, since recycled views move between positions.
			convertView.setTag(R.id.ddd, position);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int p = (Integer) v.getTag(R.id.ddd);
					GroupMember m = mList.get(p);
					m.setMyDelFlag(!m.getMyDelFlag());
					notifyDataSetChanged();
					// Visibility is first reset, then set again if any member is still ticked, so
					// unticking the last one hides the action button.
					tvAction.setVisibility(View.GONE);
					for (GroupMember item : mList) {
						if (item.getMyDelFlag()) {
							tvAction.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView tvName;
			public ImageView ivHead, ivCheck;
		}

	}

	class CircleMemberCallBack extends
			AbsAsyncTaskCallBack<List<GroupMember>> {
		public CircleMemberCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onProgressing(Integer[] value) {
		}

		@Override
		public void onPostExecuted(ResponseParam<List<GroupMember>> result) {
			if (result != null) {
				// Only code 1 builds the adapter; any other reply leaves the list empty and data
				// null.
				if (result.getCode() == 1) {
					data = result.getData();
					MemberAdapter adapter = new MemberAdapter(
							SelectGroupMemberAct.this, data);
					lv.setAdapter(adapter);
				}
			}
		}
	}
}
