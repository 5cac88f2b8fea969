/*
 * Shows the phone's contacts matched against user accounts, lets the user tick contacts and sends
 * them friend invitations. onCreate first shows rows cached in a per-account local database
 * (LoadCachesAsync), then reads the phone's contacts on a pool thread and imports them through the
 * contacts business layer. Both paths end in ImportContactsAsyncCallback.onPostExecuted, which
 * stores the rows, rebuilds a letter-sectioned list with convertSortList and wires the adapter and
 * SideBar. Tick state lives on the shared UserFriend objects, so the row clicks, select-all and
 * the invite action all read and write the same instances.
 */
package com.lorraria.juju.users;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AbsAsyncTaskCallBackNoProgressDlg;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.IAction2;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhoneContactsHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.users.MobileContactInfo;
import com.lorraria.juju.pojo.users.UserFriend;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ThreadPoolUtils;
import com.lorraria.juju.view.SideBar;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Views are bound in initView, which the base class is expected to drive after setContentViewId;
 * the list and adapter only exist after the first successful callback.
 */
public class AddressListAct extends BaseAct implements View.OnClickListener{
	private ListView lvCommonList;
	/**
	 * Holds the contact rows without the letter headers, so counting checked items over it never
	 * counts a header; the adapter's list shares these same objects.
	 */
	private List<UserFriend>mUserFriendList;
	private Animation mAnimation;
	private String mTag = "AddressListAct";
	private AddressListAdapterNew mAdapter;
	private SideBar sideBar;
	private TextView tvPreView;
	private View vBack;
	private TextView tvTitle;
	private TextView tvAction;
	private CheckBox ivSelectAll;
	private TextView tvAll;
	private TextView tvSelectCount;
	private String mHash ="";
	private String mDeviceId;
	private String mUserId;
	private CustomProgressDialog mDialog = null;
	/**
	 * Opened per login account in onCreate and written by both the cache load and the import
	 * callback.
	 */
	private FinalDb mFinalDb = null;
	
	@Override
	public void onClick(View v) {
		try {
			v.startAnimation(mAnimation);
			if(v == vBack){
				finish();
			}else if(v == ivSelectAll){
				// Counts only rows this click newly ticks: headers, default-selected rows and
				// state "2" rows (already friends) are left alone.
				int selectCnt = 0;
				if(ivSelectAll.isChecked()){
					for(UserFriend uf: mUserFriendList){
						if( ! uf.isItem() && !uf.isDefSelect()){
							if ( ! uf.getState().equals("2")) {
								uf.setChecked(true);
								selectCnt++;
							}
						}
					}
				}else{
					for(UserFriend uf: mUserFriendList){
						if( ! uf.isItem() && !uf.isDefSelect()){
							uf.setChecked(false);
						}
					}
				}
				
				// Unticking all shows 0 because the else branch never increments selectCnt.
				tvSelectCount.setText(selectCnt +"");
				mAdapter.notifyDataSetChanged();
			}else if(v== tvAction){
				v.startAnimation(mAnimation);
				// Builds a comma-joined list of the ticked mobiles, with a trailing comma, e.g.
				// "138...,139...,".
				StringBuffer sb = new StringBuffer();
				for(UserFriend uf : mUserFriendList){
					if(uf.isChecked()){
						sb.append(uf.getMobile()+",");
					}
				}
				// Nothing ticked leaves the buffer empty, so the "no contact selected yet" toast
				// is shown and no dialog opens.
				if( sb.toString().length() <= 1){
					showToast("还没选择任何联系人", false);
					return;
				}
				final MyApplicationMember app = MyApplicationMember.getApplication();
				DialogHelper.getInstance(this).showDialogEditText(new IAction2() { 

					@Override
					public void doAction(Object o) {
						try{
						// The login hash is read again from the application when the dialog
						// confirms, not taken from mHash.
						String hash = app.loginHash;
						String deviceId = PhoneHelper.getDeviceId(AddressListAct.this);
						String msg;
						if(o !=null){
							msg = o.toString();
						}else{
							msg ="我是" + app.loginUser.getNickName();	
						}
						// The empty string is the progress message passed to tvAddAsyncCallBack.
						BllHelper.getInstance().getContactsBll().inviteFriend( new tvAddAsyncCallBack(AddressListAct.this, ""),
								hash,app.loginUser.getUserId(), deviceId,sb.toString(), "", msg);
						
						
						}catch(Exception ex){
							ex.printStackTrace();
							LogHelper.log(ex.getMessage(), ex);
							
						}
						
					}
				},null,"请输入验证信息", "我是"+ app.loginUser.getNickName());
			}
		} catch (Exception e) {
			e.printStackTrace();
			showError(e);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
			MyApplicationMember app = (MyApplicationMember)getApplication();
			mHash = app.loginHash;
			mUserId = app.loginUser != null? app.loginUser.getUserId():"";
			mDeviceId = PhoneHelper.getDeviceId(this);
			// The database name is the account, so cached contacts are kept apart per login.
			mFinalDb = FinalDb.create(this,app.loginUser.getAccount()); 			
			// Runs before the import so cached rows can appear while the phone contacts are still
			// being read and sent.
			new LoadCachesAsync().execute("");
			ThreadPoolUtils.getInstance().execute( new Runnable() {
				
				@Override
				public void run() {
					// The worker thread needs its own Looper, presumably because the import call
					// posts back through a Handler on this thread; Looper.loop() then blocks, so
					// this pool thread is held for as long as the loop runs. A reused pool thread
					// keeps the Looper it prepared before, and a second prepare would throw.
					if (Looper.myLooper() == null) Looper.prepare();
					final Looper looper = Looper.myLooper();
					PhoneContactsHelper phoneContactsHelper = new PhoneContactsHelper(AddressListAct.this);
					List<MobileContactInfo> data = phoneContactsHelper.getAllPhoneInfos();
					// The anonymous subclass handles the result as usual, then quits the looper in
					// finally so Looper.loop below returns and the pool thread is released even if
					// handling throws.
					BllHelper.getInstance().getContactsBll().importContacts(
							new ImportContactsAsyncCallback() {
								@Override
								public void onPostExecuted(ResponseParam<List<UserFriend>> result) {
									try {
										super.onPostExecuted(result);
									} finally {
										looper.quit();
									}
								}
							}, mHash, mUserId, mDeviceId, data);
					// Blocks here until looper.quit runs in the callback.
					Looper.loop();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e);
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_addresslist);
	}

	@Override
	protected void initView() {
		vBack = findViewById(R.id.titleact2_llyt_back);
		tvTitle = (TextView)findViewById(R.id.titleact2_tv_title);
		tvAction = (TextView)findViewById(R.id.titleact2_tv_action);
		ivSelectAll =(CheckBox) findViewById(R.id.addresslistact_iv_selectall);
		tvAll = (TextView)findViewById(R.id.addresslistact_tv_selectall);
		tvSelectCount = (TextView)findViewById(R.id.addresslistact_tv_friendselect_num);
		lvCommonList = (ListView)findViewById(R.id.addresslistact_lstv);
		sideBar = (SideBar)findViewById(R.id.addresslistact_letterlist);
		tvPreView = (TextView)findViewById(R.id.addresslistact_tv_toast);
		
		tvAction.setOnClickListener(this);
		ivSelectAll.setOnClickListener(this);
		vBack.setOnClickListener(this);
		tvTitle.setText("通讯录朋友");
		// Taps on header rows (isItem) change nothing but still recount and redraw.
		lvCommonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position,
					long arg3) {
				// Reads the row from the adapter's list, which includes headers, so the position
				// maps directly to the tapped row.
				UserFriend uf = (UserFriend)((Adapter)adapterView.getAdapter()).getItem(position);
				if( !uf.isItem()){
					if(uf.isChecked()){
						uf.setChecked(false);
					}else{
						// Rows in state "2" cannot be ticked; the user gets an "already friends"
						// toast instead.
						if (! uf.getState().equals("2")) {
							uf.setChecked(true);
						} else {
							showToast("你们已经是好友了", false);
						}
						
					}
				}
				int selectCnt = 0;
				for(UserFriend u: mUserFriendList){
					if(u.isChecked()){
						selectCnt++;
					}
				}
				tvSelectCount.setText(selectCnt +"");
				mAdapter.notifyDataSetChanged();
			}
			
		});
	}
	
	@SuppressLint("DefaultLocale")
	public Map<String, Object> convertSortList(List<UserFriend> data) {
		Map<String, List<UserFriend>> tmpMap = new HashMap<String, List<UserFriend>>();
		for (UserFriend uf : data) {
			String firstWord = uf.getFirstWord().toUpperCase();
			if (tmpMap.containsKey(firstWord)) {
				tmpMap.get(firstWord).add(uf);
			} else {
				List<UserFriend> list = new ArrayList<UserFriend>();
				list.add(uf);
				tmpMap.put(firstWord, list);
			}
		}
		Object[] key = tmpMap.keySet().toArray();
		Arrays.sort(key);
		List<UserFriend> result = new ArrayList<UserFriend>();
		List<Integer> index = new ArrayList<Integer>();
		for (int i = 0; i < key.length; i++) {	
			// Records the header's position before adding it, which is the offset the SideBar
			// jumps to for that letter.
			index.add(result.size());
			UserFriend uf = new UserFriend();
			uf.setFirstWord(key[i].toString());
			uf.setItem(true);
			result.add(uf);
			result.addAll(tmpMap.get(key[i]));
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
	
		map.put("data", result);
		map.put("index", index);
		map.put("key", key);
		return map;
	}
	
	/**
	 * Splits the list into states "0" (to add), "1" (can invite) and "2" (added), each led by a
	 * type "1" header whose remark carries the count; rows with neither user name nor nickname,
	 * with no mobile or with no state are dropped.
	 */
	private void reGroupUserFriendList()
	{
	    if (  mUserFriendList ==null ||
	    		( mUserFriendList !=null && mUserFriendList.size() <= 0  )  )
	         return;
	    List<UserFriend> t2 = new ArrayList<UserFriend>(); 
	    List<UserFriend> l1Add = new ArrayList<UserFriend>();
	    List<UserFriend> l2InviteReg = new ArrayList<UserFriend>();
	    List<UserFriend> l2Added = new ArrayList<UserFriend>();
	    for(int i=0;i< mUserFriendList.size();i++){
	        UserFriend f = mUserFriendList.get(i);
	        String userName = f.getUserName();
	        String nickName = f.getNickName();
	        if(userName ==null && nickName ==null) continue;
	        String m = f.getMobile();
	        if(m ==null || m.isEmpty()) continue;

	        f.setType("0");
	        if(f ==null || f.getState() ==null || f.getState().isEmpty()) continue;
	        if(f.getState().equals("0")) //未添加
	            l1Add.add(f);
	        else if(f.getState().equals("1")) //可邀请
	            l2InviteReg.add(f);
	        else if(f.getState().equals("2")) //已添加
	            l2Added.add(f);
	    }

	    if(l1Add.size() >0){
	        UserFriend f = new UserFriend();
	        f.setType("1");
	        f.setRemark( l1Add.size()+"个好友待添加");
	        t2.add(f);
	        t2.addAll(l1Add);
	    }
	    if(l2InviteReg.size()>0){
	        UserFriend f = new UserFriend();
	        f.setType("1");
	        f.setRemark(l2InviteReg.size()+"个好友可邀请");
	        t2.add(f);
	        t2.addAll(l2InviteReg);
	    }
	    if(l2Added.size()>0){
	        UserFriend f = new UserFriend();
	        f.setType("1");
	        f.setRemark( l2Added.size()+"个好友已添加");
	        t2.add(f);
	        t2.addAll(l2Added);
	    }
	     mUserFriendList.clear();
	     // Replaces the field with the new grouped list; the old list is emptied first.
	     mUserFriendList = t2;
	}
	/**
	 * Also used directly by LoadCachesAsync for cached rows, so the cached path rewrites the table
	 * with the same rows.
	 */
	public class ImportContactsAsyncCallback extends AbsAsyncTaskCallBackNoProgressDlg<List<UserFriend>>{

		@Override
		public void onPreExecuted() {
			
		}

		@Override
		public void onPostExecuted(ResponseParam<List<UserFriend>> result) {
			try {
				if(result!= null){
					if(result.getCode() == 1){
						List<UserFriend> l = result.getData();
						// A successful result replaces every stored row, so the table always
						// mirrors the latest result.
						if(mFinalDb.isTableExist(UserFriend.class)){
							mFinalDb.deleteAll(UserFriend.class);
						}
						if(l!= null && l.size() > 0){
							for(UserFriend u : l){
								mFinalDb.save(u);
							}
						}
						// Reloads from the database sorted by firstWord, making these stored
						// objects the ones both mUserFriendList and the adapter hold.
						mUserFriendList = mFinalDb.findAll(UserFriend.class, "firstWord asc");
						//将好友分组展示
						Map<String,Object> map = convertSortList(mUserFriendList);
						List l2 = (List)map.get("data");
						List index = (List)map.get("index");
						Object[] key = (Object[])map.get("key");
						
						mAdapter = new AddressListAdapterNew(AddressListAct.this,l2);
						mAdapter.setSectionIndex(index);
						lvCommonList.setAdapter(mAdapter);
						
						// Each sidebar letter is the first character of a key, in the same sorted
						// order as the index list.
						char[] chars = new char[key.length];
						for(int i=0; i<key.length; i++){
							chars[i] = key[i].toString().charAt(0);
						}
						sideBar.setPreView(tvPreView);
						sideBar.setListView(lvCommonList, mAdapter);
						sideBar.setSections(chars);
					}else{
						// Non-success codes leave the current list and adapter untouched.
						showToast(result.getMessage(), false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}

		@Override
		public void onProgress(Integer[] value) {
			
		}
		
	}
	/**
	 * Reads every cached row off the main thread and hands the result to the import callback on
	 * the main thread.
	 */
	private class LoadCachesAsync extends AsyncTask<String, Integer, ResponseParam<List<UserFriend>>>{

		@Override
		protected ResponseParam<List<UserFriend>> doInBackground(String... params) {
			ResponseParam<List<UserFriend>> rp = new ResponseParam<List<UserFriend>>();
			List<UserFriend> userFriends = mFinalDb.findAll(UserFriend.class);
			if (userFriends != null && userFriends.size() > 0 ) {
				rp.setCode(1);
				rp.setData(userFriends);				
			}else {
				// An empty cache yields code 500 so the callback takes its non-success branch and
				// does not clear the table.
				rp.setCode(500);
			}
			return rp;
		}
		
		@Override
        protected void onPostExecute(ResponseParam<List<UserFriend>> result) {
			ImportContactsAsyncCallback ica = new ImportContactsAsyncCallback();
			ica.onPreExecuted();
			ica.onPostExecuted(result);
		}
	}
	/**
	 * Reports the invitation result by toast: "operation succeeded" on code 1, the server's
	 * message on other codes, "operation failed" when no result arrives.
	 */
	private class tvAddAsyncCallBack extends AbsAsyncTaskCallBack<Object>{

		public tvAddAsyncCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onPostExecuted(ResponseParam<Object> result) {
			if( result!= null){
				if( result.getCode() == 1){
					DialogHelper.getInstance(AddressListAct.this).showToastShort("操作成功");
				}else{
					DialogHelper.getInstance(AddressListAct.this).showToastShort(result.getMessage());
				}
			}else{
				DialogHelper.getInstance(AddressListAct.this).showToastShort("操作失败");
			}
			
		}

		@Override
		public void onProgressing(Integer[] value) {
			
		}
		
	}
}
