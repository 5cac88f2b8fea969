/*
 * Shows the user's friends as an alphabetical list with letter headers and lets them pick one or
 * many, returning the picked ids, names and entries to the caller. The friend list comes either
 * from the launching intent or from an asynchronous friends request. Both paths end in
 * getFriendsCallBackPostExecuted, which calls convertSortList to group and sort the friends and
 * handleDefItem to mark preset ids, then binds ContactsAdapter and the side bar. The click
 * handlers all mutate the shared data list in place and then refresh the adapter.
 */
package com.lorraria.juju.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.UserFriend;
import com.lorraria.juju.pojo.users.FriendUsers;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.SideBar;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JushibenFriendSelectActivity extends BaseAct implements View.OnClickListener{

	/**
	 * Sorted rows shown by the list, header rows included; it stays null until a friend list has
	 * been loaded.
	 */
	private List<UserFriend> data;
	private ListView lv;
	private TextView tvTitle;
	private TextView tvAction;
	private View llytBack;
	private Animation mAnimation;
	private LinearLayout llytSelectAllContainer;
	private CheckBox cbAll;
	private TextView tvAll;
	private TextView tvNum;
	private SideBar mSideBar;
	private TextView tvPreView;
	private ContactsAdapter adapter;
	
	/**
	 * Friend ids passed in as "userIdList"; matching rows are marked as preset by handleDefItem.
	 */
	private List<String>defList;
	
	/**
	 * When true, checking a row unchecks every other row and the select-all bar is hidden.
	 */
	private boolean mFlagSingleSelect = false;
	
	/**
	 * When false, preset rows cannot be toggled; when true, clicking a preset row clears its
	 * preset state.
	 */
	private boolean mFlagCanCheckDefItem = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// tvTitle and llytSelectAllContainer are used below, so they must already be bound once
		// super.onCreate returns. Without extras no list is ever loaded.
		try {
			super.onCreate(savedInstanceState);
			Bundle bundle = this.getIntent().getExtras();
			if(bundle != null){
				mFlagSingleSelect = bundle.getBoolean("singleSelect",false);
				mFlagCanCheckDefItem = bundle.getBoolean("canCheckDefItem",false);
				
				String title = bundle.getString("title");
				if(title!=null){
					tvTitle.setText(title);
				}
				if(mFlagSingleSelect){
					llytSelectAllContainer.setVisibility(View.GONE);
				}else{
					llytSelectAllContainer.setVisibility(View.VISIBLE);
				}
				@SuppressWarnings("unchecked")
				List<UserFriend> userList = (List<UserFriend>) bundle.getSerializable("userFriends");
				// Without a ready list, the friends request runs and its callback ends in
				// getFriendsCallBackPostExecuted; otherwise the passed list is used at once.
				if(userList==null){
					BllHelper.getInstance().getContactsBll().getFriendsVb(new GetFriendsCallback(this, ""), 
							MyApplicationMember.getApplication().loginHash,MyApplicationMember.getApplication().loginUser.getUserId(), "", "2", "1");
				}else{
					getFriendsCallBackPostExecuted(userList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showError(e.getMessage());
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_choosecontacts);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		// Read before any list is built, so the preset ids are ready when
		// getFriendsCallBackPostExecuted runs.
		defList = (ArrayList<String>) getIntent().getSerializableExtra("userIdList");
		llytBack = findViewById(R.id.titleact9_llyt_back);
		tvTitle = (TextView)findViewById(R.id.titleact9_tv_title);
		tvAction = (TextView)findViewById(R.id.titleact9_tv_action);
		llytSelectAllContainer = (LinearLayout) findViewById(R.id.choosecontactsact_llyt_selectall_container);
		cbAll = (CheckBox) findViewById(R.id.choosecontactsact_cb_selectall);
		tvAll = (TextView) findViewById(R.id.choosecontactsact_tv_selectall);
		tvNum = (TextView) findViewById(R.id.choosecontactsact_tv_friendselect_num);
		lv = (ListView)findViewById(R.id.choosecontactsact_list);
		mSideBar = (SideBar)findViewById(R.id.choosecontactsact_letterlist);
		tvPreView = (TextView)findViewById(R.id.choosecontactsact_tv_toast);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		
		tvTitle.setText("联系人");
		lv.setDivider(new ColorDrawable(Color.parseColor("#dcdcdc")));
		lv.setDividerHeight(1);
		llytBack.setOnClickListener(this);
		tvAction.setOnClickListener(this);
		tvAll.setOnClickListener(this);
		cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The list may still be loading, so there may be no rows to change yet.
				if(data==null)return;
				// Only rows newly checked in this pass are counted, so header and preset rows
				// never add to the number, and unchecking shows 0.
				int tempNum = 0;
				if(isChecked){
					tvAll.setText("全选");
					for(UserFriend user : data){
						if(!user.isItem()&&!user.isDefSelect()){
							user.setChecked(true);
							tempNum++;
						}
					}
				}else{
					tvAll.setText("取消全选");
					for(UserFriend user : data){
						if(!user.isItem()&&!user.isDefSelect()){
							user.setChecked(false);
						}
					}
				}
				tvNum.setText(tempNum+"");
				adapter.notifyDataSetChanged();
			}
			
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// In this mode header and preset rows are ignored, and the count covers every
				// checked row in data.
				if(!mFlagCanCheckDefItem){
					UserFriend uFriend = (UserFriend) ((Adapter)parent.getAdapter()).getItem(position);
					if(!uFriend.isItem()&&!uFriend.isDefSelect()){
						if(uFriend.isChecked()){
							uFriend.setChecked(false);
						}else{
							// Clearing all rows first keeps at most one row checked.
							if(mFlagSingleSelect){
								for(UserFriend user : data){
									user.setChecked(false);
								}
							}
							uFriend.setChecked(true);
						}
					}
					int tempNum = 0;
					for(UserFriend user : data){
						if(user.isChecked()){
							tempNum++;
						}
					}
					tvNum.setText(tempNum+"");
					adapter.notifyDataSetChanged();
					return;
				}
				
				// In single-select mode, every other row loses both its checked and its preset
				// state. The clicked row toggles, and a preset row is cleared instead of checked.
				// Clicks on header rows are ignored.
				if(mFlagSingleSelect){
					// The position indexes data directly, which is the same list the adapter
					// holds.
					if(data.get(position).isItem())return;
					for(int i=0;i<data.size();i++){
						if(i!=position){
							data.get(i).setDefSelect(false);
							data.get(i).setChecked(false);
						}else{
							// A checked or preset row is cleared, not checked, so a second click
							// deselects it.
							if(data.get(i).isChecked()||data.get(i).isDefSelect()){
								if(data.get(i).isChecked())data.get(i).setChecked(false);
								if(data.get(i).isDefSelect())data.get(i).setDefSelect(false);
							}else{
								data.get(i).setChecked(true);
							}
						}
					}
				}else{
					UserFriend uFriend = (UserFriend) ((Adapter)parent.getAdapter()).getItem(position);
					if(!uFriend.isItem()){
						if(uFriend.isChecked()||uFriend.isDefSelect()){
							if(uFriend.isChecked())uFriend.setChecked(false);
							if(uFriend.isDefSelect())uFriend.setDefSelect(false);
						}else{
							uFriend.setChecked(true);
						}
					}
					// Counts only checked rows; rows that are just preset are not counted.
					int tempNum = 0;
					for(UserFriend user : data){
						if(user.isChecked()){
							tempNum++;
						}
					}
					tvNum.setText(tempNum+"");
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		try {
			if(v == llytBack){
				v.startAnimation(mAnimation);
				this.finish();
			}else if(v == tvAction){
				v.startAnimation(mAnimation);
				// Builds comma-separated ids and names joined by 、 from checked rows only. For ids
				// 12 and 34, sb becomes "12,34," and the trailing comma is cut to give "12,34".
				StringBuffer sb = new StringBuffer();
				StringBuffer sbName = new StringBuffer();
				ArrayList<UserFriend> selectMembers = new ArrayList<UserFriend>();
				for(UserFriend user : data){
					if(user.isChecked()){
						sb.append(user.getFriendId()+",");
						sbName.append(user.getUserName()+"、");
						selectMembers.add(user);
					}
				}
				// With nothing checked both strings stay empty and memberList is an empty list.
				String userIds = "";
				if(sb.toString().endsWith(",")){
					userIds = sb.toString().substring(0, sb.toString().lastIndexOf(","));
				}
				String names = "";
				if(sbName.toString().endsWith("、")){
					names = sbName.toString().substring(0, sbName.toString().lastIndexOf("、"));
				}
				Bundle bundle = new Bundle();
				bundle.putString("userIds", userIds);
				bundle.putString("nickNames", names);
				bundle.putSerializable("memberList", selectMembers);
				// This passes a Bundle, so it is BaseAct's overload rather than Activity's
				// Intent-based setResult; the screen is not finished here.
				setResult(RESULT_OK, bundle);
			}else if(v == tvAll){
				// Mirrors the select-all checkbox handler, choosing the direction from cbAll's
				// current state without changing that state.
				int tempNum = 0;
				if(!cbAll.isChecked()){
					tvAll.setText("全选");
					for(UserFriend user : data){
						if(!user.isItem()&&!user.isDefSelect()){
							user.setChecked(true);
							tempNum++;
						}
					}
				}else{
					tvAll.setText("取消全选");
					for(UserFriend user : data){
						if(!user.isItem()&&!user.isDefSelect()){
							user.setChecked(false);
						}
					}
				}
				tvNum.setText(tempNum+"");
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			showError(e.getMessage());
		}
	}
	
	/**
	 * Adapter over the sorted rows, with one view type for letter headers and one for friend rows,
	 * plus section lookups for the side bar.
	 */
	class ContactsAdapter extends BaseAdapter implements SectionIndexer{

		private List<UserFriend>mList;
		private Context mContext;
		private LayoutInflater mInflater;
		/**
		 * Position of each letter's header row, set through setSectionIndex from convertSortList's
		 * "index" list.
		 */
		private List<Integer>indexList;

		private FinalBitmap fb;
		private Bitmap defBitmap;
		
		public ContactsAdapter(Context context,List<UserFriend>list) {
			this.mContext = context;
			this.mList = list;
			this.mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Placeholder shown while a head image loads or when none is available.
			defBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_contact);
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
			int type = getItemViewType(position);
			ItemHolder itemHolder = null;
			HeaderHolder headerHolder = null;
			// Holders are cached in the view tag. Reuse depends on the ListView handing back a
			// view of the same type, which getViewTypeCount and getItemViewType allow.
			if(convertView==null){
				switch(type){
				case 0:
					headerHolder = new HeaderHolder();
					convertView = mInflater.inflate(R.layout.item_mine_circle_, null);
					headerHolder.tvType = (TextView)convertView.findViewById(R.id.mine_circle_tv_type);
					convertView.setTag(headerHolder);
					break;
				case 1:
					itemHolder = new ItemHolder();
					convertView = mInflater.inflate(R.layout.activity_contacts_list_item3, null);
					itemHolder.tvName = (TextView) convertView.findViewById(R.id.contactslistitemact3_tv_name);
					itemHolder.ivHead = (ImageView) convertView.findViewById(R.id.contactslistitemact3_iv_touxiang);
					itemHolder.ivCheck = (ImageView) convertView.findViewById(R.id.contactslistitemact3_iv_check);
					convertView.setTag(itemHolder);
					break;
				}
			}else{
				switch(type){
				case 0:
					headerHolder = (HeaderHolder) convertView.getTag();
					break;
				case 1:
					itemHolder = (ItemHolder) convertView.getTag();
					break;
				}
			}
			UserFriend user = mList.get(position);
			switch(type){
			case 0:
				headerHolder.tvType.setText(user.getFirstWord());
				break;
			case 1:
				itemHolder.tvName.setText(user.getNickName());
				// A preset row always shows the unchecked drawable, whatever its checked flag
				// says.
				if(user.isDefSelect()){
					itemHolder.ivCheck.setImageResource(R.drawable.unchecked);
				}else{
					if(user.isChecked()){
						itemHolder.ivCheck.setImageResource(R.drawable.check_);
					}else{
						itemHolder.ivCheck.setImageResource(R.drawable.checknull);
					}
				}
				// The image URL is Configs.imgPath plus a path that ImageHelper builds from the
				// view and the user's image name.
				String str = ImageHelper.getDownloadWHStr(itemHolder.ivHead, user.getUserImg());
				fb.display(itemHolder.ivHead, Configs.imgPath + str, defBitmap);
				break;
			}
			return convertView;
		}
		
		class HeaderHolder{
			public TextView tvType;
		}
		
		class ItemHolder{
			public TextView tvName;
			public ImageView ivHead;
			public ImageView ivCheck;
		}
		
		@Override
		public int getPositionForSection(int section) {
			// Section i maps to the header row of the i-th sorted key. With keys A and B and two A
			// friends, section 1 returns 3.
			return indexList.get(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			// Always reports section 0; positions are not mapped back to letters.
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		}
		
		public void setSectionIndex(List<Integer>list){
			this.indexList = list;
		}
		
		@Override
		public int getItemViewType(int position) {
			// Rows flagged isItem are the synthetic letter headers built in convertSortList.
			if(mList.get(position).isItem()){
				return 0;
			}else{
				return 1;
			}
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}
	}
	
	/**
	 * Mutates the given list by removing that entry, then replaces data and builds a new adapter
	 * and side bar sections. Any earlier selection state is lost.
	 */
	@SuppressWarnings("unchecked")
	private void getFriendsCallBackPostExecuted(
			List<UserFriend> list) {
		// leave out the entry with friend id 10000
		UserFriend kefuUser = null;
		// If more than one entry has that id, only the last one found is removed.
		for(UserFriend user : list){
			if(user.getFriendId().equals("10000")){
				kefuUser = user;
			}
		}
		if(kefuUser!=null){
			list.remove(kefuUser);
		}
		Map<String, Object> map = convertSortList(list);
		List<UserFriend> tempList = (List<UserFriend>) map.get("data");
		if(defList!=null){
			data = handleDefItem(tempList,defList);
		}else{
			data = tempList;
		}
		List<Integer> index = (List<Integer>) map.get("index"); 
		Object[] keys = (Object[]) map.get("key");
		// The adapter wraps data itself, so the click handlers' in-place changes show after
		// notifyDataSetChanged.
		adapter = new ContactsAdapter(JushibenFriendSelectActivity.this, data);
		adapter.setSectionIndex(index);
		lv.setAdapter(adapter);
		// The side bar gets the first character of each sorted key, in the same order as the
		// section indices.
		char[] chars = new char[keys.length];
		for(int i=0;i<keys.length;i++){
			chars[i] = keys[i].toString().charAt(0);
		}
		mSideBar.setPreView(tvPreView);
		mSideBar.setListView(lv,adapter);
		mSideBar.setSections(chars);
	}
	
	private class GetFriendsCallback extends AbsAsyncTaskCallBack<FriendUsers> {

		public GetFriendsCallback(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
			
		}

		@Override
		public void onPostExecuted(ResponseParam<FriendUsers> result) {
			// Only a response with code 1 and a non-null user list fills the screen; any other
			// result leaves data null and the list empty.
			if(result!=null){
				if(result.getCode()==1){
					if(result.getData()!=null&&result.getData().getUserList()!=null){
						List<UserFriend> list = result.getData().getUserList();
						getFriendsCallBackPostExecuted(list);
					}
				}
			}
		}

		@Override
		public void onProgressing(Integer[] value) {
			
		}
	}
	
	/**
	 * Groups friends by upper-cased first word, sorts the keys as strings, and puts a header row
	 * before each group, with members kept in input order. Amy, Bob, Ann give rows [A, Amy, Ann,
	 * B, Bob], index [0, 3] and keys [A, B].
	 */
	public Map<String,Object> convertSortList(List<UserFriend> list){
		HashMap<String,List<UserFriend>>hashMap = new HashMap<String,List<UserFriend>>();
		for(UserFriend user : list){
			String firstLetter = user.getFirstWord().toUpperCase();
			// Grouping relies on getFirstWord, so a null value there throws.
			if(hashMap.containsKey(firstLetter)){
				List<UserFriend> tempList = hashMap.get(firstLetter);
				tempList.add(user);
			}else{
				List<UserFriend>tempList = new ArrayList<UserFriend>();
				tempList.add(user);
				hashMap.put(firstLetter, tempList);
			}
		}
		Object[] key = hashMap.keySet().toArray();
		Arrays.sort(key);
		List<UserFriend> sortList = new ArrayList<UserFriend>();
		List<Integer> indexList = new ArrayList<Integer>();
		for(int i=0;i<key.length;i++){
			// Records the header's position before it is added, so each index points at the header
			// row itself.
			indexList.add(sortList.size());
			
			UserFriend user = new UserFriend();
			user.setFirstWord(key[i].toString());
			user.setItem(true);
			sortList.add(user);
			List<UserFriend> tempList = hashMap.get(key[i]);
			sortList.addAll(tempList);
		}
		
		HashMap<String,Object> resultMap = new HashMap<String,Object>();
		resultMap.put("data", sortList);
		resultMap.put("index", indexList);
		resultMap.put("key", key);
		return resultMap;
	}

	/**
	 * Marks each non-header row whose friend id equals any id in defList, changing the rows in
	 * place. It returns the same list; ids with no match are ignored.
	 */
	public List<UserFriend> handleDefItem(List<UserFriend> list, List<String>defList){
		for(UserFriend user : list){
			if(!user.isItem()){
				for(String str : defList){
					if(user.getFriendId().equals(str)){
						user.setDefSelect(true);
						break;
					}
				}
			}
		}
		return list;
	}
}
