/*
 * Collects a flow form whose kind comes from the "type" extra (申请 or 报告 change the behaviour) and
 * submits it as a task map through the to-do business layer. The launch extras give the flow
 * definition id, group, company and relation data, and onCreate asks the server to initialise the
 * task. InitTaskCallBack then builds mydate and taskmap and decides whether the people picker is
 * shown and what it offers. Tapping the action text merges the picked people into myusers and
 * fills taskmap. It then submits directly, or first uploads the photos in the static Bimp.drr list
 * and lets UpLordImgCallBack chain into the submit. Bimp.drr is shared state, so it is cleared on
 * back and on destroy.
 */
package com.lorraria.juju.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.niceapp.lib.tagview.widget.Tag;
import com.niceapp.lib.tagview.widget.TagListView;
import com.niceapp.lib.tagview.widget.TagView;
import com.lorraria.juju.actions.NewActionMapAct;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.Bimp;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.common.PictureBrowseAct;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.actions.NaviMenu;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.circles.UserFriend;
import com.lorraria.juju.pojo.pub.FileVoList;
import com.lorraria.juju.pojo.pub.Imgfile;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.ui.fragment.TodoCalendarFragment;
import com.lorraria.juju.ui.view.ImageGridView;
import com.lorraria.juju.users.ChooseContactsActNew;
import com.lorraria.juju.utils.PinYin2Abbreviation;
import com.lorraria.juju.view.SlipButton;
import com.valbevia.jujuplus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportCreateActivity extends BaseAct implements View.OnClickListener {

	private TextView Complete;

	private TextView tv_address;
	public CustomProgressDialog mDialog;
	/**
	 * Request body built by InitTaskCallBack; stays null until a successful init reply, and the
	 * submit path fills in task, users, flowRelation and attachment.
	 */
	public HashMap<String, Object> mydate;
	/**
	 * Role maps sent as "users": the server roles whose startStatus is "0", plus the picked-people
	 * role added on submit.
	 */
	public ArrayList<Map<String, Object>> myusers;
	private TextView TvNameQuote;
	private TextView TvQuote;
	private String mtype = "";
	private LinearLayout llproject_map;

	private Bundle mBundle;
	private ImageGridView mIgv;
	private int mImgWidth;

	/**
	 * Full role list from the init reply; while it is null, the action tap does nothing.
	 */
	public List<Map<String, Object>> users;
	private Animation mAnimation;
	private View mLeader;
	private TextView mLeaderNameTv;
	private static final int REQUEST_PROJECT_USER = 1000;
	/**
	 * Task section of mydate; rebuilt on each successful init reply, so edits made before that
	 * reply are replaced.
	 */
	public HashMap<String, Object> taskmap;
	public DialogHelperNewInstance mDialogHelperNewInstance;
	/**
	 * Candidates handed to the contact picker, filled from the init reply or from the group member
	 * list.
	 */
	private ArrayList<UserFriend> mUserFriends=new  ArrayList<UserFriend>();
	/**
	 * People chosen in the picker; the submit loop turns each entry into an id/name/coverImg map
	 * for the matching role.
	 */
	private ArrayList<UserFriend> updateFriends=new  ArrayList<UserFriend>();
	private String subject;
	private TagListView gvBiz;
	private EditText tvBizName;
	private EditText tvDesc;
	private NaviMenu naviMenu;
	private TextView mLeaderType;
	private String mId;
	private String mGroupId;
	private ArrayList<Tag> mTags;
	private String companyId;
	private ArrayList<GroupMember> mMemberList;
	private ArrayList<String> userIdList = new ArrayList<String>();
	private String flowInstanceId;
	private String relationType;
	private View quotePanrent;
	private View llQuote;
	private ImageView Ivquote;
	private SlipButton sbQuote;
	/**
	 * Read with a default of true, so without the extra the "all members" label uses the project
	 * wording.
	 */
	private boolean projectin;



	/**
	 * Reads every launch value before initView runs. If no member list came in, the members are
	 * fetched asynchronously; otherwise userIdList is taken from the extras. Without extras, mtype
	 * stays "".
	 */
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.project_reportcreate);
		mBundle=getIntent().getExtras();
		if(mBundle!=null){
				flowInstanceId = mBundle.getString("flowInstanceId");
				relationType = mBundle.getString("relationType");
				mGroupId=mBundle.getString("groupId");
				mId=mBundle.getString("id");
				companyId=mBundle.getString("companyId");
				mtype=mBundle.getString("type");
				naviMenu=(NaviMenu) mBundle.getSerializable("naviMenu");
				projectin = mBundle.getBoolean("projectin", true);
				subject = mBundle.getString("bizName");
				mMemberList = (ArrayList<GroupMember>) mBundle.getSerializable("memberList");
				// An empty list is treated like a missing one, so the members are requested from
				// the server.
				if(mMemberList==null ||mMemberList.size()==0){
					requestMemberList();
				}else{
					userIdList=mBundle.getStringArrayList("userIdList");
				}
		}
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

	}
	/**
	 * Builds one tag per sub flow type and checks only the first. That tag's flowDefId replaces
	 * the mId given in the extras, so the init call in onCreate uses the first sub type.
	 */
	private void initBiz() {
		mTags=new ArrayList<Tag>();
		for(int i=0;i<naviMenu.getSubFlowTypeList().size();i++){
			Tag tag = new Tag();
			NaviMenu member = (NaviMenu) naviMenu.getSubFlowTypeList().get(i);
			tag.setId(member.getFlowDefId());
			tag.setChecked(false);
			if(i==0){
				tag.setChecked(true);
				mId = member.getFlowDefId();
			}
			mTags.add(tag);
			tag.setTitle(member.getFlowTypeName());
		}

		gvBiz=(TagListView) findViewById(R.id.gv_biz);
		gvBiz.setTags(mTags);

		gvBiz.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView tagview , Tag tag) {
				// The tags are rebuilt from naviMenu instead of toggled, so exactly one tag, the
				// tapped one, ends up checked.
				final String getId = tag.getId();
				mTags=new ArrayList<Tag>();
				for(int i=0;i<naviMenu.getSubFlowTypeList().size();i++){
					Tag mtag = new Tag();
					NaviMenu member = (NaviMenu) naviMenu.getSubFlowTypeList().get(i);
					mtag.setId(member.getFlowDefId());
					if(getId.equals(mtag.getId())){
						mtag.setChecked(true);
						mId = member.getFlowDefId();
						// Re-initialises the task for the new flow definition; the reply rebuilds
						// taskmap from mId, which is set on the line before.
						init(member.getFlowDefId()
								);
						taskmap.put("flowDefId", member.getFlowDefId());
					}else {
						mtag.setChecked(false);
					}
					mTags.add(mtag);
					mtag.setTitle(member.getFlowTypeName());
				}

				gvBiz.setTags(mTags);
			}
		});
	}
	/**
	 * relationType "1" shows the relation panel with the copy icon and the label 抄送. "2" shows the
	 * quote icon and 引用, and also reveals llQuote, whose sbQuote switch later becomes viewStatus.
	 * Any other value only sets the subject text.
	 */
	@Override
	protected void initView() {
		initTitle();
		if(naviMenu!=null && naviMenu.getSubFlowTypeList().size()>0){
			initBiz();
		}
		quotePanrent = findViewById(R.id.quote_subject);
		Ivquote = (ImageView) findViewById(R.id.quote_icon_iv);
		TvNameQuote = (TextView) findViewById(R.id.quote_name_tv);
		TvQuote = (TextView) findViewById(R.id.quote_tv);
		llQuote=findViewById(R.id.llQuote);
		sbQuote = (SlipButton) findViewById(R.id.sbQuote);
		if(relationType != null){
			if(relationType.equals("1")){
				quotePanrent.setVisibility(View.VISIBLE);
				Ivquote.setImageResource(R.drawable.copy);
				TvQuote.setText("抄送");
			}else if(relationType.equals("2")){
				quotePanrent.setVisibility(View.VISIBLE);
				Ivquote.setImageResource(R.drawable.quote);
				TvQuote.setText("引用");
				llQuote.setVisibility(View.VISIBLE);
			}
			TvNameQuote.setText(subject);
		}
		tvBizName=(EditText) findViewById(R.id.tv_project_title);
		tvDesc = (EditText) findViewById(R.id.creatproject_et_desc);
		tvBizName.addTextChangedListener(textWatcher );
		tvDesc.addTextChangedListener(textWatcher);
		llproject_map=(LinearLayout) findViewById(R.id.llproject_map);
		// For 申请 the map row is hidden, and the submit path also skips address, lng and lat for
		// that type.
		if(mtype.equals("申请")){
			llproject_map.setVisibility(View.GONE);
		}
		tv_address=(TextView) findViewById(R.id.tv_address);


		mLeaderNameTv = (TextView) findViewById(R.id.leader_name_tv);
		mLeaderType = (TextView) findViewById(R.id.leader_tv);
		mLeader= findViewById(R.id.leader_select_rl);
		mLeader.setOnClickListener(this);
		// Only 报告 labels the picker row as who can see; every other type labels it as the
		// reviewer.
		if(mtype.equals("报告")){
			mLeaderType.setText("谁可以看");
		}else{
			mLeaderType.setText("审核人");
		}
		mLeaderNameTv.setText("");
		initImgGridView();
		llproject_map.setOnClickListener(this);

	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.titleact2_tv_title);
		title.setText(mtype);
		Complete = (TextView) findViewById(R.id.titleact2_tv_action);
		Complete.setOnClickListener(this);
		findViewById(R.id.titleact2_llyt_back).setOnClickListener(this);
	}
	/**
	 * The grid starts with no images and is redrawn from Bimp.drr after the photo picker (1) and
	 * the picture browser (3) return.
	 */
	private void initImgGridView() {
		mIgv = (ImageGridView) findViewById(R.id.images_igv);
		// Cell width is element 0 of the display metrics, minus 100 dp converted to pixels, split
		// into three columns; for example (1080 − 300) / 3 = 260 px.
		mImgWidth = (PhoneHelper.getDisplayMetrics(this)[0] - DisplayHelper.dip2px(this, 100.0F)) / 3;
		List<String> paths = new ArrayList<String>();

		mIgv.setImages(paths,mImgWidth);
		mIgv.setOnImageItemClickListener(new ImageGridView.OnImageItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The browser receives the current Bimp.drr paths as an array plus the tapped
				// index, and it can set a cover; request code 3 redraws the grid on return.
				String[] array = new String[Bimp.drr.size()];
				Intent intent = new Intent();
				intent.setClass(ReportCreateActivity.this, PictureBrowseAct.class);
				intent.putExtra("index", position);
				intent.putExtra("pictures", Bimp.drr.toArray(array));
				intent.putExtra("isSetCover", true);
				startActivityForResult(intent, 3);

			}

			@Override
			public void onAddImage(AdapterView<?> parent, View view, int position, long id) {
				showPhotoDialog();
			}
		});
	}
	/**
	 * relationType is only set by setContentViewId, so this branch relies on super.onCreate having
	 * run it first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Copy mode always initialises the fixed TEAM_TY_BAOGAO flow with an empty group id,
		// whatever the space or the chosen tag.
		if(relationType != null &&
				relationType.equals("1")) {
			mId = "TEAM_TY_BAOGAO";
			BllHelper.getInstance().getToDoBll().initTask(new InitTaskCallBack(), "TEAM_TY_BAOGAO",
					MyApplicationMember.getApplication().loginUser.getUserId(), "", companyId);
		}else {
			init(mId);
		}
	}
	/**
	 * The parameter hides the field of the same name. In a personal space the group id is sent
	 * empty; otherwise mGroupId is used. Both send the login user and companyId.
	 */
	private void init(String mId ){
			if(MyApplicationMember.isPersonal()){//个人空间
				BllHelper.getInstance().getToDoBll().initTask(new InitTaskCallBack(), mId,
						MyApplicationMember.getApplication().loginUser.getUserId(),"", companyId);
			}else {
				BllHelper.getInstance().getToDoBll().initTask(new InitTaskCallBack(), mId,
						MyApplicationMember.getApplication().loginUser.getUserId(),
						mGroupId, companyId);
			}
	}
	/**
	 * The picker gets the two display metrics as its position and a limit of nine photos, and it
	 * replies with request code 1.
	 */
	private void showPhotoDialog() {
		Intent intent = new Intent();
		Bundle mBundleForPhotoAct = new Bundle();
		mBundleForPhotoAct.putInt("PositionX", PhoneHelper.getDisplayMetrics(this)[0]);
		mBundleForPhotoAct.putInt("PositionY", PhoneHelper.getDisplayMetrics(this)[1]);
		intent.setClass(this, PhotoFloatDialogAct.class);
		mBundleForPhotoAct.putInt("maxCount", 9);
		intent.putExtras(mBundleForPhotoAct);
		startActivityForResult(intent, 1);
	}

	/**
	 * The shared photo list is emptied so the next form does not start with these images.
	 */
	@Override
	public void back(View v) {
		v.startAnimation(mAnimation);
		setResult(RESULT_CANCELED);
		if(Bimp.drr!=null){
			Bimp.drr.clear();
		}
		super.back(v);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(Bimp.drr!=null){
			Bimp.drr.clear();
		}
	}


	/**
	 * Dispatches on the request codes: 1 photo picker, 2 map, 3 picture browser,
	 * REQUEST_PROJECT_USER contact picker. Results other than RESULT_OK are ignored, and any
	 * exception is printed and swallowed.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == RESULT_OK) {
				/*** 选择照片的返回*/
				if (requestCode == 1) {
					mIgv.setImages(Bimp.drr,mImgWidth);
				}
				/*** 选择地址的返回*/
				else if (requestCode == 2) {
					if (data != null) {
						Bundle bundle = data.getExtras();
						// These are kept as strings and sent as lat and lng on submit; only
						// detailAddress is shown.
						latitude=bundle.getString("latitude");
						longitude=bundle.getString("longitude");
						inputAddress=bundle.getString("inputAddress");
						String detailAddress=bundle.getString("detailAddress");
						tv_address.setText(detailAddress);
					}
					/*** 修改照片封面的返回*/
				} else if (requestCode == 3) {
					mIgv.setImages(Bimp.drr,mImgWidth);
					/***选择审核人的返回*/
				}else if (requestCode == REQUEST_PROJECT_USER) {
					Bundle bundle = data.getExtras();
					/*** 选择了审核人*/
					updateFriends.clear();
					final String nickNames =bundle.getString("nickNames")==null?"":bundle.getString("nickNames");
					final ArrayList<UserFriend> userFriends = (ArrayList<UserFriend>) bundle.getSerializable("memberList");
					mLeaderNameTv.setText(nickNames);
					if(!nickNames.isEmpty()){
						updateFriends.clear();
						updateFriends.addAll(userFriends);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Empty by default, so a form submitted without visiting the map sends empty lng and lat.
	 */
	private String latitude="";
	private String longitude="";
	private String inputAddress;

	@Override
	public void onClick(View v) {
		v.startAnimation(mAnimation);
		// 点击创建工作圈地址按钮
		if (v == llproject_map) {
			Intent intent = new Intent();
			intent.setClass(ReportCreateActivity.this, NewActionMapAct.class);
			startActivityForResult(intent, 2);
		}//点击按人员按钮
		else if (v == mLeader) {
			ArrayList<UserFriend> userList = mUserFriends;
			v.startAnimation(mAnimation);
			Intent intent = new Intent();
			intent.setClass(this,ChooseContactsActNew.class);
			intent.putExtra("more", hasmore);//部门、项目、添加审核人切换
			Bundle bundle = new Bundle();
			boolean issingle = mtype.equals("申请");//申请只能单选
			if(issingle){
				bundle.putBoolean("singleSelect",true);
			}else {
				bundle.putBoolean("singleSelect",false);
			}
			bundle.putBoolean("canCheckDefItem", true);
			bundle.putSerializable("userFriends",userList);
			bundle.putString("mGroupId", MyApplicationMember.getGroupId());
			bundle.putBoolean("projectin", projectin);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_PROJECT_USER);
		}
		else if(v==Complete){
			// Ignores taps until the init reply has produced both users and taskmap.
			if(users==null || taskmap==null){
				return;
			}

			if(!TextUtils.isEmpty(tvBizName.getText())){
			    String str = null;
			    List<Map<String,Object>> list=null;
			    Map<String, Object> map = null;
			    // For the role matching the form type (type "5" for 申请, "3" for 报告), the chosen
			    // people become its "user" list. Each name falls back to the nickName when the
			    // userName is empty. The map is changed in place, and it is added to myusers only
			    // when an equal map is not already there.
			    for(int i=0;i<users.size();i++){
				    map=users.get(i);
				    str=JsonPritoString(map.get("type"));
				    if(mtype.equals("申请") && str.equals("5") ||mtype.equals("报告") && str.equals("3")){
						list = new ArrayList<>();
						for(int j=0;j<updateFriends.size();j++){
							Map<String,Object> mapitem = new HashMap<>();
							mapitem.put("id",updateFriends.get(j).getFriendId());
							UserFriend updateFriend = updateFriends.get(j);
							mapitem.put("name", TextUtils.isEmpty(updateFriend.getUserName())?updateFriend.getNickName():updateFriend.getUserName());
							mapitem.put("coverImg",updateFriends.get(j).getUserImg());
							list.add(mapitem);
						}
						// With nobody chosen, the role keeps its server "user" data and is not
						// added here.
						if(list.size( )>0) {
							map.put("user", list);
							if(!myusers.contains(map)) {
								myusers.add(map);
							}
						}
				    }
			    }
			
				
				taskmap.put("taskSpec", tvDesc.getText().toString());
				taskmap.put("bizName", tvBizName.getText().toString());
				if(!mtype.equals("申请")){
					taskmap.put("address", tv_address.getText().toString());
					taskmap.put("lng", longitude);
					taskmap.put("lat", latitude);
				}
				// m1 carries the displayed picker label text and matches the "m1" entry of the ext
				// list.
				taskmap.put("m1", mLeaderNameTv.getText().toString());
				mydate.put("task", taskmap);
				mydate.put("users", myusers);

				// flowRelation is sent only when the screen was opened with a relation. viewStatus
				// follows the switch for quotes ("2") and is always "0" otherwise.
				if(relationType!=null){
					Map<String, Object> flowRel = new HashMap<>();
					if(flowInstanceId!=null){
						flowRel.put("relationFlowId",flowInstanceId);//引用对应的项目实例Id
					}
					flowRel.put("relationType",relationType);//1抄送群组 2引用项目实例
					if(relationType.equals("2")){
						flowRel.put("viewStatus", sbQuote.isChecked()? "1":"0");
					}else {
						flowRel.put("viewStatus", "0");
					}
					mydate.put("flowRelation", flowRel);
				}


				// Without photos the form is submitted at once; otherwise the files are uploaded
				// first and UpLordImgCallBack submits with the attachment list.
				if(Bimp.drr==null || Bimp.drr.size()==0){
					BllHelper.getInstance().getToDoBll().upDataMaptoTask(new upDataMaptoTask(), mydate);
				}else{
					final File[] files = new File[Bimp.drr.size()];
					for (int i = 0; i < Bimp.drr.size(); i++) {
						files[i]=new File(Bimp.drr.get(i));
					}
					BllHelper.getInstance().getToDoBll().upLordimg(new UpLordImgCallBack(),files, "", "","","");
				}
				// Both callbacks cancel mDialog when they finish.
				mDialogHelperNewInstance=new DialogHelperNewInstance();
				mDialog = mDialogHelperNewInstance.showProgressDialog(this, "", null);
				mDialog.show();
			}else{
				showToast("请填写主题", false);
			}

		}else if(v.getId()==R.id.titleact2_llyt_back){
			finish();
		}
	}




	/**
	 * GroupMember转为UserFriend，方面使用
	 */
	private ArrayList<UserFriend> member2friend(ArrayList<GroupMember> memberList2) {
		ArrayList<UserFriend> result=new ArrayList<UserFriend>();
		for (GroupMember groupMember : memberList2) {
			UserFriend userFriend=new UserFriend();
			userFriend.setUserName(groupMember.getUserName());
			userFriend.setFriendId(groupMember.getUserId());
			userFriend.setNickName(groupMember.getNickName());
			userFriend.setUserImg(groupMember.getUserImg());
			userFriend.setFirstWord(groupMember.getFirstWord());
			result.add(userFriend);
		}
		return result;
	}

	/**
	 * Only a reply with code 1 is used; failures and null replies leave the member list unchanged.
	 */
	private void requestMemberList() {
		BllHelper.getInstance().getCircleMemberBll().getCircleMembers(new IAsyncTaskCallBack<Integer, ResponseParam<List<GroupMember>>>() {
			@Override
			public void onProgress(Integer... value) {

			}

			@Override
			public void onPreExecute() {

			}

			@Override
			public void onPostExecute(ResponseParam<List<GroupMember>> result) {
				if(result !=null && result.getCode()==1){
					List<GroupMember> list = result.getData();
					getUserIds(list);
				}
			}
		}, mHash, MyApplicationMember.getApplication().loginUser.getUserId(), mGroupId);
	}
	/**
	 * The value must be a Gson JsonPrimitive; any other object causes a ClassCastException and
	 * null causes a NullPointerException.
	 */
	public String JsonPritoString(Object object){
		return ((JsonPrimitive)object).getAsString();
	}
	/**
	 * This fills mMemberList with the fetched members and, unless the picker list already holds
	 * users, rebuilds mUserFriends from them. userIdList is reset and is returned empty.
	 */
	private List<String> getUserIds(List<GroupMember> list) {
		userIdList = new ArrayList<>();
		if (mMemberList != null) {
			mMemberList.clear();
		} else {
			mMemberList = new ArrayList<>();
		}
		if (list != null && !list.isEmpty()) {
			for (GroupMember groupMemeber : list) {
				mMemberList.add(groupMemeber);
			}
		}

		// The init reply resets mUserFriends, so members arriving after it fill the candidates
		// only when that reply left the list empty.
		if (mUserFriends.isEmpty()) {
			mUserFriends = member2friend(mMemberList);
		}
		return userIdList;
	}


	/**
	 * Complete is enabled and turns green only while both subject and description have text;
	 * otherwise it is disabled and greyed.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			//能使使用
			if (!TextUtils.isEmpty(tvBizName.getText().toString()) && !TextUtils.isEmpty(tvDesc.getText().toString()) ) {
				Complete.setEnabled(true);
				Complete.setTextColor(getResources().getColor(R.color.themegreen));
			} else {
				Complete.setEnabled(false);
				Complete.setTextColor(getResources().getColor(R.color.def_image));
			}
		}
	};
	/**
	 * Set only when the init reply marks the user as in the company; the picker receives it as
	 * "more".
	 */
	public boolean hasmore=false;
	/**
	 * Handles the task-init reply and prepares everything the submit path needs. It must succeed
	 * before the action text does anything.
	 */
	class InitTaskCallBack implements IAsyncTaskCallBack<Integer, Map<String, Object>> {

		@Override
		public void onProgress(Integer... value) {
		}

		@Override
		public void onPreExecute() {

		}
		@Override
		public void onPostExecute(Map<String, Object> result) {
			if(result!=null){

				// The map must contain a Boolean haserror, because unboxing a missing value
				// throws.
				if((Boolean) result.get("haserror")){
					showToast((String) result.get("msg"), false);
					//向用户显示出错信息

				}else {
					String str = JsonPritoString(result.get("code"));
					if ("1".equals(str)) {
						@SuppressWarnings("unchecked")
						final Map<String, Object> data = (Map<String, Object>) result
								.get("data");
						// mydate starts with the user id and an empty subTasks list; task, users
						// and the other sections are added on submit.
						mydate = new HashMap<>();
						mydate.put("userId",AppHelper.getInstance().getApp().getLoginUser().getUserId());
						mydate.put("subTasks", new ArrayList<>());
						taskmap=new HashMap<>();
						taskmap.put("flowDefId", mId);
						taskmap.put("userId", AppHelper.getInstance().getApp().getLoginUser());
						taskmap.put("flowType",MyApplicationMember.isPersonal()?1:2);// 2为群组      1为个人
						taskmap.put("userId", AppHelper.getInstance().getApp().getLoginUser().getUserId());
						String userName = TextUtils.isEmpty(AppHelper.getInstance().getApp().getLoginUser().getUserName())?AppHelper.getInstance().getApp().getLoginUser().getNickName():AppHelper.getInstance().getApp().getLoginUser().getUserName();
						taskmap.put("userName", userName);
						taskmap.put("groupId", mGroupId);
						taskmap.put("other3", companyId);
						taskmap.put("other4", AppHelper.getInstance().getApp().getLoginUser().getUserImg());
						// The instance name and task tag come from the server's flowDef section.
						Map<String, Object>  task =(Map<String, Object>) data.get("flowDef");
						taskmap.put("instanceName", JsonPritoString(task.get("flowDefName")));
						taskmap.put("taskTag", JsonPritoString(task.get("flowDefTagId")));
						taskmap.put("flowTpye", "2");
						List<String> exts = new ArrayList<>();
						exts.add("m1");
						exts.add("s1");
						exts.add("s2");
						mydate.put("ext", exts);
						users = (List<Map<String, Object>>) data.get("users");
						myusers=new ArrayList<>();


						// Picks and candidates from an earlier init, such as before switching
						// tags, are discarded here.
						updateFriends =new ArrayList<>();
						mUserFriends =new ArrayList<>();
						for(int i=0;i<users.size();i++){
							Map<String, Object> user = users.get(i); 
							String typeStr = JsonPritoString(user.get("type"));
							String startStatus = JsonPritoString(user.get("startStatus"));
							// Roles whose startStatus is "0" are sent back as received.
							if(startStatus.equals("0")){
								myusers.add(users.get(i));
							}
							// Only the role matching the form type controls the picker: "0" hides
							// it, and "2" shows it prefilled with the role's own users. Any other
							// status shows it with the group members as candidates.
							if(mtype.equals("申请") && typeStr.equals("5") || mtype.equals("报告") && typeStr.equals("3")){
								if(startStatus.equals("0")){
									mLeader.setVisibility(View.GONE);
								}else if(startStatus.equals("2")){
									mLeader.setVisibility(View.VISIBLE);
									userIdList.clear();
									final List<Map<String, Object>> myuser = (List<Map<String, Object>>) user.get("user");
									for(int j=0;j<myuser.size();j++){
										UserFriend userFriend = new UserFriend();
										Map<String, Object> userMap = myuser.get(j);
										userFriend.setFriendId(JsonPritoString(userMap.get("id")));
										userFriend.setUserName(JsonPritoString(userMap.get("name")));
										userFriend.setUserImg(JsonPritoString(userMap.get("coverImg")));
										userFriend.setNickName(JsonPritoString(userMap.get("name")));
										// The first character of the name is passed to
										// PinYin2Abbreviation.cn2py to get the firstWord used by
										// the picker.
										String abbreviation = userFriend.getUserName().substring(0,1);
										final String cn2py = PinYin2Abbreviation.cn2py(abbreviation);
										userFriend.setFirstWord(cn2py);
										userIdList.add(JsonPritoString(userMap.get("id")));
										mUserFriends.add(userFriend);
									}
								}else {
									mLeader.setVisibility(View.VISIBLE);
									if(mtype.equals("报告")){
										if(projectin){
											mLeaderNameTv.setText("项目所有成员");
										}else {
											mLeaderNameTv.setText("部门所有成员");
										}
										// For 报告, this single entry with id foo makes the submit
										// loop attach a one-entry user list to the role even when
										// nobody is picked; a later pick replaces it.
										UserFriend userFriend = new UserFriend();
										userFriend.setFriendId("foo");
										userFriend.setUserName("foo");
										updateFriends.add(userFriend);
									}
									if(mMemberList!=null){
										mUserFriends.addAll(member2friend(mMemberList));
									}
									// The company section must contain isUserInCompany; only "1"
									// turns hasmore on.
									Map<String, Object> company = (Map<String, Object>) data.get("company");
									String isUserInCompany = JsonPritoString(company.get("isUserInCompany"));
									if(isUserInCompany.equals("1")){
										hasmore = true;
									}
								}
							}
						}
					} else {
						showToast((String) result.get("message"), false);
					}
				}
			}
		}
	}




	/**
	 * Handles the photo upload reply and, on success, continues to the task submit.
	 */
	class UpLordImgCallBack implements IAsyncTaskCallBack<Integer, ResponseParam<Imgfile>> {

		@Override
		public void onProgress(Integer... value) {

		}

		@Override
		public void onPreExecute() {

		}
		@Override
		public void onPostExecute(ResponseParam<Imgfile> result) {
			// Only a successful upload goes on to submit. On failure the progress dialog is
			// closed and the error is shown.
			if(result!=null && result.getCode()==1) {
				Imgfile data = result.getData();
				List<FileVoList> fileVoList = data.getFileVoList();
				List<Map<String,Object>> imglist = new ArrayList<Map<String, Object>>();
				FileVoList mapitem = null;
				Map<String,Object> map;
				// Each uploaded file becomes a name/path/size map, and the list is sent as
				// mydate's attachment.
				for(int i=0;i<fileVoList.size();i++){
					mapitem = fileVoList.get(i);
					 map = new HashMap<String,Object>();
					map.put("name",mapitem .getFileUploadName());
					map.put("path",mapitem.getFileName());
					map.put("size",mapitem.getFileSize());
					imglist.add(map);
				}
				mydate.put("attachment", imglist);
				System.out.println(mydate.toString());
				BllHelper.getInstance().getToDoBll().upDataMaptoTask(new upDataMaptoTask(), mydate);
			}else {
				mDialog.cancel();
				showToast(result==null?"上传失败":result.getMessage(), true);
			}
		}
	}



	/**
	 * Handles the final submit reply and ends the screen on success.
	 */
	class upDataMaptoTask implements IAsyncTaskCallBack<Integer, ResponseParam<Object>> {

		@Override
		public void onProgress(Integer... value) {
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(ResponseParam<Object> result) {
			// On success it shows a toast, broadcasts REFRESH_TODO so listeners can reload, closes
			// the dialog, returns RESULT_OK and finishes. Otherwise the server message is shown
			// and the form stays open for another try.
			if(result.getCode()==1){
				showToast("提交成功", false);
				Intent intent = new Intent(TodoCalendarFragment.REFRESH_TODO);
				sendBroadcast(intent);
				mDialog.cancel();
				setResult(RESULT_OK);
				finish();
			}else {
				mDialog.cancel();
				showToast( result.getMessage(), true);
			}

		}
	}

}
