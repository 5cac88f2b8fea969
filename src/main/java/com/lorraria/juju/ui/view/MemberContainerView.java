/*
 * Shows a group's members as a compact strip: a manager avatar, a grid of at most four other
 * members, an invite tile and a "more" tile with a head count. showMemberList splits the incoming
 * list by master status, fills the manager view, then sizes the grid and toggles the more tile
 * before refilling mList, which the adapter reads by reference. Avatars are loaded through
 * mFinalBitmap and mDefaultBitmap, which init sets up at the start of every showMemberList call.
 * Clicks on the manager, the more tile or any grid cell all go to the listener's showMemberList,
 * while the invite tile goes to inviteClick.
 */
package com.lorraria.juju.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.CircleImageView;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

public class MemberContainerView extends FrameLayout implements View.OnClickListener,AdapterView.OnItemClickListener{

	private View mManagerLayout;
	private View mMoreLayout;
	private CircleImageView mManagerCiv;
	private TextView mManagerNameTv;
	private GridView mGridView;
	private Context mContext;
	private MemberAdapter mAdapter;
	/**
	 * The same list object is handed to MemberAdapter, so clearing and refilling it here is what
	 * changes the grid once notifyDataSetChanged runs.
	 */
	private List<GroupMember> mList = new ArrayList<GroupMember>();
	private CircleImageView mMoreCiv;
	private TextView mCountTv;
	private FinalBitmap mFinalBitmap;
	private Bitmap mDefaultBitmap;
	private View invite;
	private MemberListListener listener;
	/**
	 * Once setInviteGone has run, this flag makes every later grid resize hide the invite tile
	 * again.
	 */
	private boolean inviteGone;
	
	public MemberContainerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public MemberContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MemberContainerView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_member_container, this);
		mManagerLayout = findViewById(R.id.manager_ll);
		// Manager and more tiles start hidden; showMemberList reveals them only when a manager is
		// found or enough members exist.
		mManagerLayout.setVisibility(GONE);
		mManagerLayout.setOnClickListener(this);
		mManagerCiv = (CircleImageView) findViewById(R.id.manager_civ);
		mManagerNameTv = (TextView) findViewById(R.id.manager_name_tv);
		invite = findViewById(R.id.invite_ll);
		invite.setOnClickListener(this);
		
		mGridView = (GridView) findViewById(R.id.gv);
		mGridView.setOnItemClickListener(this);
		mAdapter = new MemberAdapter(mList);
		mGridView.setAdapter(mAdapter);
		
		mMoreLayout = findViewById(R.id.more_ll);
		mMoreLayout.setVisibility(GONE);
		mMoreLayout.setOnClickListener(this);
		mMoreCiv = (CircleImageView) findViewById(R.id.more_civ);
		mCountTv = (TextView) findViewById(R.id.count_tv);
	}

	/**
	 * 显示成员列表
	 * @param memberList
	 */
	public void showMemberList(List<GroupMember> memberList){
		// Must come before showManagerView and any adapter getView, since both display through
		// mFinalBitmap with mDefaultBitmap.
		init();
		List<GroupMember> temp = new ArrayList<GroupMember>();	//临时List
		
		// Null or empty input skips the whole update, so the members, manager and more tile
		// already on screen stay unchanged.
		int size = memberList == null ? 0 : memberList.size();
		if(memberList != null && size > 0){
			for (int i = 0; i < size; i++) {
				GroupMember mem = memberList.get(i);
				// Members with status "1" go to the manager tile instead of the grid; if several
				// have it, each call overwrites the last, so the final one is shown.
				if("1".equals(mem.getMasterStatus())){	//管理员
					showManagerView(mem);
				}else{	//成员
					temp.add(mem);
				}
			}
			// Runs after the loop so the manager tile's visibility is already settled when the
			// width is chosen.
			setGridViewNumColumn(temp.size());
			setMoreLayout(temp.size());
			mList.clear();;
			mList.addAll(temp);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void setMoreLayout(int size) {
		// The more tile appears at four or more non-manager members, the point where the grid's
		// cap of four starts hiding people; six members give a grid of four and the text "7".
		if(size >= 4) {
			mMoreLayout.setVisibility(View.VISIBLE);
			mCountTv.setText(String.valueOf(size + 1)); //成员个数包括管理员
		} else{
			mMoreLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 改变列表宽度
	 * @param size
	 */
	private void setGridViewNumColumn(int size) {
		// Width is screen width minus three 45dp slots and 10dp when the manager tile shows, else
		// two slots; on a 1080 px screen with 45dp = 135 px and 10dp = 30 px that is 645 or 780
		// px.
		ViewGroup.LayoutParams params = mGridView.getLayoutParams();
		if(mManagerLayout.getVisibility() == View.VISIBLE){
			params.width = PhoneHelper.getDisplayMetrics(mContext)[0] - DisplayHelper.dip2px(mContext, 45) * 3 - DisplayHelper.dip2px(mContext, 10);
		}else{
			params.width = PhoneHelper.getDisplayMetrics(mContext)[0] - DisplayHelper.dip2px(mContext, 45) * 2 - DisplayHelper.dip2px(mContext, 10);
		}
		mGridView.setLayoutParams(params);
		// A refresh recomputes the width, so the invite tile is hidden again here to keep a
		// previous setInviteGone in effect.
		if(inviteGone){
			setInviteGone();
		}
	}

	private class MemberAdapter extends BaseAdapter {

		private List<GroupMember> list;
		private static final int MAX_COUNT = 4;

		public MemberAdapter(List<GroupMember> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// Caps the grid at four cells even when the shared list is longer; the remainder is
			// reached through the more tile.
			return list.size() <= MAX_COUNT ? list.size() : MAX_COUNT;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_member_list, null);
				holder = new ViewHolder();
				holder.mCiv  = (CircleImageView) convertView.findViewById(R.id.avatar_civ);
				holder.mNameTv = (TextView) convertView.findViewById(R.id.name_tv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			GroupMember mem = list.get(position);
			String iconUrl = ImageHelper.getDownloadWHStr(holder.mCiv, mem.getUserImg());
			// The default avatar is passed in both bitmap slots of display.
			mFinalBitmap.display(holder.mCiv, Configs.imgPath + iconUrl, mDefaultBitmap, mDefaultBitmap);
			String name = mem.getUserName();
			holder.mNameTv.setText(name != null ? name : "");
			return convertView;
		}
	}

	private void init(){
		mFinalBitmap = FinalBitmap.create(mContext);
		mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_avatar);
	}
	
	/**
	 * 显示管理员view
	 * @param mem
	 */
	private void showManagerView(GroupMember mem) {
		mManagerLayout.setVisibility(View.VISIBLE);
		String iconUrl = ImageHelper.getDownloadWHStr(mManagerCiv, mem.getUserImg());
		mFinalBitmap.display(mManagerCiv, Configs.imgPath + iconUrl, mDefaultBitmap, mDefaultBitmap);
		mManagerNameTv.setText(mem.getUserName());
	}

	private static class ViewHolder {
		CircleImageView mCiv;
		TextView mNameTv;
	}
	
	/**
	 * 隐藏添加按钮
	 */
	public void setInviteGone(){
		// The flag makes later setGridViewNumColumn calls repeat this hiding; the width rule below
		// matches that method.
		inviteGone = true;
		invite.setVisibility(View.GONE);
		ViewGroup.LayoutParams params = mGridView.getLayoutParams();
		if(mManagerLayout.getVisibility() == View.VISIBLE){
			params.width = PhoneHelper.getDisplayMetrics(mContext)[0] - DisplayHelper.dip2px(mContext, 45) * 3 - DisplayHelper.dip2px(mContext, 10);
		}else{
			params.width = PhoneHelper.getDisplayMetrics(mContext)[0] - DisplayHelper.dip2px(mContext, 45) * 2 - DisplayHelper.dip2px(mContext, 10);
		}
		mGridView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		// manager_ll falls through to more_ll, so both open the full member list.
		switch (v.getId()) {
		case R.id.manager_ll:	//管理员点击
		case R.id.more_ll:
			if(listener != null){
				listener.showMemberList();
			}
			break;
		case R.id.invite_ll:	//添加按钮点击
			if(listener != null){
				listener.inviteClick(v);
			}
			break;

		default:
			break;
		}
	}
	
	public void setMemberListener(MemberListListener l){
		this.listener = l;
	}

	/**
	 * 成员列表点击事件
	 */
	public interface MemberListListener{
		/**
		 * 显示成员列表
		 */
		void showMemberList();
		/**
		 * 添加按钮点击事件
		 * @param v
		 */
		void inviteClick(View v);
	} 

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every grid cell opens the full list; the tapped position is not passed on.
		if(listener != null){
			listener.showMemberList();
		}
	}
	
}
