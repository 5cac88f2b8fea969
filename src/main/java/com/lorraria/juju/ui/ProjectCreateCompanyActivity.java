/*
 * Runs a screen that creates a project inside a company group from a name, a description, an
 * optional square photo, a leader, members and begin and end dates, then uploads it as a multipart
 * request. setContentViewId reads the company id, checks the login and registers a receiver for
 * the "member_selected" broadcast that the picker screens send back. mType records which picker
 * was opened, so the broadcast updates either the leader or the member fields. The action button
 * validates the form, builds a GroupProject and passes it to requestCreateCircle, whose AsyncTask
 * hands the parsed reply to completeCreate. Every chosen date is kept as a Calendar at 23:59:59
 * local time on that day.
 */
package com.lorraria.juju.ui;

import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.helper.TimeUtils;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.circles.GroupProject;
import com.lorraria.juju.pojo.circles.UserFriend;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.service.circles.CreateCircleService;
import com.valbevia.jujuplus.R;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业创建项目
 */
public class ProjectCreateCompanyActivity extends BaseAct implements View.OnClickListener {
  
	/**
	 * Created anew by showProgressDialog before the upload and dismissed by cancelProgressDialog
	 * after it.
	 */
	private CustomProgressDialog pgDialog;
	private FinalBitmap fb;
	/**
	 * An empty value means no photo was chosen. onActivityResult sets it, and a non-empty path is
	 * uploaded as the "file" part.
	 */
	private String mImgPath = "";
	private ImageView ivTakePhoto;
	private EditText etName, etDescription;
	private TextView tvTitle, tv_action;
	
	private View mLeaderLayout;//负责人
	private TextView mLeaderNameTv;//负责人姓名
	private TextView mMembersNameTv;//项目成员
	private String mCompanyId;//公司id
	private User mLoginUser = null;
	/**
	 * initView seeds this with the logged-in user's id, and a leader selection replaces it with
	 * one element. Its first element is sent as createUserId.
	 */
	private ArrayList<String> mChargerIds = new ArrayList<>();//负责人账号Id
	/**
	 * Filled by splitting the comma-separated ids from a member selection, and passed to the
	 * member picker as "userIdList".
	 */
	private ArrayList<String> mMembherIds = new ArrayList<>();//项目成员列表
	private TextView mBeginTimeTv;//开始时间
	private TextView mEndTimeTv;//结束时间
	private TextView mEndTimedatetv;//结束时间前面显示时间的字符串
	/**
	 * Today's year, 1-based month and day, parsed once. The end picker opens on this date while
	 * the end text has no slash.
	 */
	private int[] mDates;
	/**
	 * Today at 23:59:59, used on submit as the earliest allowed begin date.
	 */
	private Calendar mCurCalendar = Calendar.getInstance();//当前Calendar
	private Calendar mBeginCalendar = Calendar.getInstance();//选择开始时间后存储的Calendar
	/**
	 * Stays null until a valid end date is picked, and submit refuses to continue while it is
	 * null.
	 */
	private Calendar mEndCalendar = null;//选择结束时间后存储的Calendar
	/**
	 * 0 means the leader picker was opened and 1 the member picker. It is set before launching a
	 * picker and read when the broadcast arrives.
	 */
	private int mType = 0;
	private ArrayList<UserFriend> mManagerList = new ArrayList<>();//项目负责人列表
	/**
	 * Replaced by each member selection; submit builds reqUserList from this list.
	 */
	private ArrayList<UserFriend> mMemberList = new ArrayList<>();//项目成员列表
	
	@Override
	protected void setContentViewId() {
		// initView reads mLoginUser, so init must have set it before initView runs.
		setContentView(R.layout.activity_project_create);
		getIntentExtras();
		init();
		registerMemberSelectedReceiver();
	}

	/**
	 * 注册广播：获取选择的成员
	 */
	private void registerMemberSelectedReceiver() {
		// The picker's broadcast carries the "userIds", "nickNames" and "memberList" extras read
		// below.
		IntentFilter filter = new IntentFilter("member_selected");
		registerReceiver(new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String userIds = intent.getStringExtra("userIds");
				String names = intent.getStringExtra("nickNames");
				ArrayList<UserFriend> selectedList = (ArrayList<UserFriend>) intent
						.getSerializableExtra("memberList");
				handleSelectedMember(selectedList,userIds,names);
			}
		}, filter);
	}

	/**
	 * 获取Intent传递的数据
	 */
	private void getIntentExtras() {
		// The company id is sent as companyId and passed to both pickers as "groupId".
		mCompanyId = getIntent().getExtras().getString("groupId");
	}

	/**
	 * 初始化数据
	 */
	private void init()
	{
		// With no logged-in user the screen finishes, and fb and mHash stay unset. mHash is later
		// sent as the "hash" part.
		mLoginUser = checkUserLoginStatus();
		if(mLoginUser != null){
			fb = FinalBitmap.create(this);
			mHash = MyApplicationMember.getApplication().loginHash;
		}else{
			finish();
		}
	}
	
	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		ivTakePhoto = (ImageView) findViewById(R.id.add_head_icon_iv);
		etName = (EditText) findViewById(R.id.name_et);
		etDescription = (EditText) findViewById(R.id.intro_et);
		etName.addTextChangedListener(textWatcher);
		etDescription.addTextChangedListener(textWatcher);
		tvTitle.setText("创建项目");
		findViewById(R.id.titleact2_llyt_back).setOnClickListener(this);
		ivTakePhoto.setOnClickListener(this);
		tv_action = (TextView) findViewById(R.id.titleact2_tv_action);
		tv_action.setOnClickListener(this);
		// Starts disabled and grey; textWatcher enables it only while both the name and the
		// description are non-empty.
		tv_action.setEnabled(false);
		tv_action.setTextColor(getResources().getColor(R.color.def_image));
		
		mLeaderLayout = findViewById(R.id.leader_select_rl);
		mLeaderNameTv = (TextView) findViewById(R.id.leader_name_tv);
		findViewById(R.id.leader_select_iv).setOnClickListener(this);
		findViewById(R.id.member_select_rl).setOnClickListener(this);
		mMembersNameTv = (TextView) findViewById(R.id.members_tv);
		
		//默认设置当前用户为负责人
		mLeaderNameTv.setText(mLoginUser.getNickName());
		// Makes the logged-in user the default leader, so mChargerIds already has an element
		// before any leader is picked.
		mChargerIds.add(mLoginUser.getUserId());

		mLeaderLayout.setOnClickListener(this);
		initTimeView();
	}
	
	/**
	 * 初始化时间选择：开始时间、结束时间，时间限制等
	 */
	private void initTimeView() {
		mBeginTimeTv = (TextView) findViewById(R.id.begin_time_tv);
		 mEndTimeTv = (TextView) findViewById(R.id.end_time_tv);
		 mEndTimedatetv = (TextView) findViewById(R.id.createproject_tv_endtime);
		// getDate later splits this text on slashes, so it must read year/month/day.
		String dateStr = TimeUtils.getDate(System.currentTimeMillis());
		mBeginTimeTv.setText(dateStr);
		
		mDates = getDate(dateStr);
		// clear() also resets milliseconds, so the following set() gives exactly 23:59:59.000
		// instead of keeping the current millisecond.
		mCurCalendar.clear();
		mBeginCalendar.clear();
		//初始化开始时间与当前时间相同
		mCurCalendar.set(mDates[0], mDates[1] - 1, mDates[2], 23, 59, 59);
		mBeginCalendar.set(mDates[0], mDates[1] - 1, mDates[2], 23, 59, 59);
		//开始时间设置
		mBeginTimeTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens on the date the begin text currently shows.
				int[] dates = getDate(((TextView) v).getText().toString());
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						ProjectCreateCompanyActivity.this, new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear,
									int dayOfMonth) {
								Calendar beginCalendar = Calendar.getInstance();
								beginCalendar.clear();
								beginCalendar.set(year, monthOfYear, dayOfMonth, 
										23, 59, 59);
								
								// The last second of the chosen day is compared with now, so today
								// passes while any earlier day fails.
								if(beginCalendar.getTimeInMillis() < System.currentTimeMillis()){
									showToast("不能早于当前时间", false);
								}else if(!TextUtils.isEmpty(mEndTimeTv.getText()) 
										&& beginCalendar.getTimeInMillis() > getMillis(mEndTimeTv.getText().toString().trim())){
									showToast("不能晚于结束时间", false);
								}else{
									// Only an accepted pick changes mBeginCalendar and the text; a
									// rejected pick keeps the previous date.
									mBeginCalendar = beginCalendar;
									setTimeText((TextView) mBeginTimeTv, year, monthOfYear + 1, dayOfMonth);
								}
								
							}
						}, dates[0], dates[1] - 1, dates[2]);
				datePickerDialog.show();
			}
		});
		
		//结束时间设置
		mEndTimeTv.setOnClickListener(endtimeListner);
		mEndTimedatetv.setOnClickListener(endtimeListner);
	}
	
	/**
	 * 将 年/月/日 文本解析成当天最后一秒的毫秒数
	 */
	private long getMillis(String timeStr) {
		// For example, "Y/03/05" gives {Y, 3, 5}, which becomes Calendar month 2, day 5 at
		// 23:59:59. This matches the pickers' own Calendars, so same-day comparisons are equal.
		int[] dates  = getDate(timeStr);
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(dates[0], dates[1] - 1, dates[2],23, 59, 59);
		return c.getTimeInMillis();
	}
	
	/**
	 * 解析时间字符串，返回年月日数值
	 */
	private int[] getDate(String text) {
		// The regex matches a slash. Fewer than three parts leave the remaining entries 0, more
		// than three overflow the array, and a non-numeric part throws NumberFormatException.
		String[] strs = text.split("\\/");
		int[] dates = new int[3];
		for (int i = 0; i < strs.length; i++) {
			dates[i] = java.lang.Integer.parseInt(strs[i]);
		}
		return dates;
	}
	
	/**
	 * 设置  年/月/日  文本
	 * @param tv
	 * @param year
	 * @param month
	 * @param day
	 */
	private void setTimeText(TextView tv,int year,int month,int day) {
		// Pads month and day to two digits, so month 3 and day 7 give "year/03/07"; the year is
		// not padded. getDate parses this format back.
		String mm = month+"";
		String dd = day +"";
		if(month < 10) {
			mm = "0" + month;
		}
		if(day < 10){
			dd = "0" + day;
		}
		tv.setText(year+"/"+mm+"/"+dd);
	}

	@Override
	public void onClick(View v) {
		// Any exception from a click is printed, logged and passed to showError.
		try {
			switch (v.getId()) {
			case R.id.add_head_icon_iv:
				Intent intent = new Intent();
				intent.setClass(this, PhotoFloatDialogAct.class);
				Bundle bundle = new Bundle();
				// The chosen photo path comes back through onActivityResult with request code 1.
				bundle.putBoolean("isSquare", true); // true为方形头像
				intent.putExtras(bundle);
				this.startActivityForResult(intent, 1);
				break;
				/*** 项目负责人 ***/
			case R.id.leader_select_rl:
				mType = 0;
				Intent itLeaderSelect = new Intent(this,ProjectMemberSelectActivity.class);
				// Type 0 makes the broadcast that comes back replace the leader; the current
				// leader ids are sent as "userIdList".
				itLeaderSelect.putExtra("type", mType);
				itLeaderSelect.putExtra("groupId", mCompanyId);
				itLeaderSelect.putExtra("userIdList", mChargerIds);
				startActivity(itLeaderSelect);
				break;
				/*** 项目成员 ***/
			case R.id.member_select_rl:
				mType = 1;
				Intent itMemberSelect = new Intent(this,ProjectMemberSelectActivity.class);
				// Type 1 makes the broadcast that comes back replace the members.
				itMemberSelect.putExtra("type", mType);
				itMemberSelect.putExtra("groupId", mCompanyId);
				itMemberSelect.putExtra("userIdList", mMembherIds);
				startActivity(itMemberSelect);
				break;
			case R.id.titleact2_llyt_back:
				finish();
				break;
			case R.id.titleact2_tv_action:
				GroupProject groupProj = new GroupProject();
				String nameText = etName.getText().toString().trim();
				if (TextUtils.isEmpty(nameText)) {
					Toast.makeText(this, "请输入项目名称！", Toast.LENGTH_SHORT).show();
					return;
				}
				// length() counts UTF-16 chars, so at most 15 are allowed.
				if (nameText.length() > 15)
				{
					Toast.makeText(this, "项目名称超过15个字！", Toast.LENGTH_SHORT).show();
					return;
				}
				//如果开始时间早于当前时间
				if(mBeginCalendar.getTimeInMillis() < mCurCalendar.getTimeInMillis())
				{
					Toast.makeText(this, "活动开始日期不能早于当前日期！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				//如果结束时间为null
				if(mEndCalendar == null){
					showToast("请选择结束日期", false);
					return;
				}
				
				//如果结束时间早于开始时间
				if(mEndCalendar.getTimeInMillis() < mBeginCalendar.getTimeInMillis()) 
				{
					Toast.makeText(this, "活动结束日期不能早于开始日期！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The name was validated after trimming but is sent untrimmed.
				groupProj.setGroupName(etName.getText().toString());
				groupProj.setGroupDesc(etDescription.getText().toString());
				groupProj.setGroupType("-2");//设置为给定参数
				groupProj.setPublicFlag("1");//设置为公开
				File circlePage = null;
				if (!TextUtils.isEmpty(mImgPath)) {
					circlePage = new File(mImgPath);
				}
				groupProj.setCompanyId(mCompanyId);//公司Id
				// The first leader id is sent as the creator id.
				groupProj.setCreateUserId(mChargerIds.get(0));//负责人Id
				//设置成员
				List<Map> reqUserList = getReqUserList();
				// The member check uses mMemberList through getReqUserList, not the id list
				// mMembherIds.
				if(reqUserList.size() == 0)
				{
					showToast("请选择项目成员", false);
					return;
				}
				groupProj.setReqUserList(reqUserList);
				//设置开始、结束日期
				groupProj.setBeginTime(mBeginCalendar.getTimeInMillis());
				groupProj.setEndTime(mEndCalendar.getTimeInMillis());
				//请求创建业务
				requestCreateCircle(groupProj,circlePage);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e);
		}
	}

	/**
	 * 获取用户列表
	 * @return List<Map>
	 */
	private List<Map> getReqUserList() {
		List<Map> list = new ArrayList<>();
		// A null or empty member list gives an empty list. Otherwise each member becomes a map
		// with userId taken from the friend id, plus userImg and userName.
		if(mMemberList == null || mMemberList.isEmpty()) return list;
		for (UserFriend uf : mMemberList) {
			Map<String, String> map = new HashMap<>();
			map.put("userId", uf.getFriendId());
			map.put("userImg", uf.getUserImg());
			map.put("userName", uf.getUserName());
			list.add(map);
		}
		return list;
	}

	/**
	 * 处理添加的成员
	 * @param selectedList
	 * @param userIds 
	 * @param names 
	 */
	private void handleSelectedMember(ArrayList<UserFriend> selectedList, String userIds
			, String names) {
		// mType is whatever the last picker launch set, so the broadcast is applied to that
		// picker's fields.
		switch (mType) {
		case 0:
			mLeaderNameTv.setText(names == null ? "" : names);
			mChargerIds.clear();
			// The whole userIds string is stored as one element even if it holds commas, and null
			// is stored as "".
			mChargerIds.add(userIds == null ? "" : userIds);
			mManagerList.clear();
			mManagerList.addAll(selectedList);
			break;
		case 1:
			mMembersNameTv.setText(names == null ? "":names);
			// Null or empty ids keep the previous id list, while the names text and mMemberList
			// are still replaced.
			if(!TextUtils.isEmpty(userIds)){
				mMembherIds.clear();
				if(userIds.contains(",")){
					String[] chargerIds = userIds.split(",");
					for (String id : chargerIds) {
						mMembherIds.add(id);
					}
				}else{
					mMembherIds.add(userIds);
				}
				
			}
			mMemberList.clear();
			mMemberList.addAll(selectedList);
			break;
		default:
			break;
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK is handled; cancelled results leave the photo
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// A null or empty path leaves the image view as it was. TextUtils.isEmpty treats
				// null as empty, so no file is uploaded then.
				mImgPath = data.getExtras().getString("photoPath");
				if (mImgPath != null && mImgPath.isEmpty() == false) {
					fb.display(ivTakePhoto, mImgPath);
				}
				break;
			}
		}
	}

	/**
	 * EditText文字监听
	 */
	TextWatcher textWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {
			// The same watcher is attached to both fields, so each edit rechecks both of them.
			if (!TextUtils.isEmpty(etName.getText().toString())
					&& !TextUtils.isEmpty(etDescription.getText().toString())) {
				tv_action.setEnabled(true);
				tv_action.setTextColor(getResources().getColor(R.color.themegreen));
			} else {
				tv_action.setEnabled(false);
				tv_action.setTextColor(getResources().getColor(R.color.def_image));
			}
		}
	};

	/**
	 * 提交创建项目请求
	 * @param groupProj
	 * @param circlePage
	 */
	private void requestCreateCircle(final GroupProject groupProj , final File circlePage) {
		// onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker, so
		// the dialog brackets the network call.
		new AsyncTask<String, java.lang.Integer, ResponseParam<Group>>() {
			protected void onPreExecute() {
				showProgressDialog("");
			};

			protected ResponseParam<Group> doInBackground(String... params) {
				ResponseParam<Group> responseType = new ResponseParam<Group>();
				try {
					try {
						// Builds the parts: an optional "file", then "hash", "userId" and
						// "params", the GroupProject as JSON, each text part in UTF-8.
						MultipartEntity entity = new MultipartEntity();

						if (circlePage != null) {
							entity.addPart("file", new FileBody(circlePage));
						}
						entity.addPart("hash", new StringBody(mHash, Charset.forName("UTF-8")));
						entity.addPart("userId", new StringBody(mLoginUser.getUserId(),
								Charset.forName("UTF-8")));
						entity.addPart("params", new StringBody(JsonHelper.getInstance()
								.toJson(groupProj), Charset.forName("UTF-8")));
						String jsonString = new CreateCircleService(ProjectCreateCompanyActivity.this).createCircleNew(entity);
						System.out.println(jsonString);
						// An error reply is converted by ResponseParamUtil. Otherwise Gson parses
						// it, with a TypeToken keeping the Group type argument.
						if (ResponseParamUtil.hasError(jsonString)) {
							responseType = ResponseParamUtil.getErrorType(jsonString, responseType);
							return responseType;
						}
						//解析json
						Gson gson = new GsonBuilder().create();
						responseType = gson.fromJson(jsonString,
								new TypeToken<ResponseParam<Group>>() {}.getType());
					} catch (NetworkErrorException netError) {
						responseType = ResponseParamUtil.getNetWorkErrorType(netError, responseType);
					} catch (Exception e) {
						e.printStackTrace();
						LogHelper.log(e.getMessage(), e);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return responseType;
			};

			@Override
			protected void onPostExecute(ResponseParam<Group> result) {
				super.onPostExecute(result);
				cancelProgressDialog();
				// The dialog is dismissed before the result is handled, because a success finishes
				// the activity.
				completeCreate(result);
			}
		}.execute();
	}

	/**
	 * 处理创建结果
	 * @param result
	 */
	private void completeCreate(ResponseParam<Group> result) {
		try {
			if (result != null) {
				// Code 1 means success; any other code shows the server message.
				if (result.getCode() == 1) {
					showToast("创建成功", false);
					// Broadcasts action "newData" with a true boolean extra for any receiver
					// registered for that action.
					Intent intentNewData = new Intent(
							"newData");
					Bundle bundleNewData = new Bundle();
					bundleNewData.putBoolean("newData", true);
					intentNewData.putExtras(bundleNewData);

					sendBroadcast(intentNewData);
					
					Intent intent = new Intent(this,ProjectDetailActivity.class);
					// The new group's id is opened in ProjectDetailActivity as "projectId".
					intent.putExtra("projectId", result.getData().getGroupId());
					startActivity(intent);
					
					finish();
				} else {
					String msg = result.getMessage();
					// Falls back to a generic failure text when the server sends no message.
					if(TextUtils.isEmpty(msg)){
						msg = "创建失败";
					}
					showToast(msg, false);
				}
			} else {
				showToast("创建失败", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	/**
	 * Routes onPostExecuted to completeCreate, and its pre-execute and progress hooks do nothing.
	 */
	private class CreateCircleCallBack extends AbsAsyncTaskCallBack<Group> {

		public CreateCircleCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onPostExecuted(ResponseParam<Group> result) {
			completeCreate(result);
		}

		@Override
		public void onProgressing(java.lang.Integer... value) {
		}

	}

	/**
	 * Copies each GroupMember into an unchecked UserFriend that is not default-selected, with "#"
	 * as its first word. A null or empty list gives an empty result.
	 */
	private ArrayList<UserFriend> getUserFriends(List<GroupMember> members) {
		ArrayList<UserFriend> userFriends = new ArrayList<UserFriend>();
		if (members != null && members.size() > 0) {
			for (GroupMember member : members) {
				UserFriend friend = new UserFriend();
				friend.setAccount(member.getAccount());
				friend.setChecked(false);
				friend.setDefSelect(false);
				friend.setFirstWord("#");
				friend.setFriendId(member.getUserId());
				friend.setGender(member.getGender());
				friend.setMobile(member.getMobile());
				friend.setNickName(member.getNickName());
				friend.setUserImg(member.getUserImg());
				friend.setUserName(member.getUserName());
				userFriends.add(friend);
			}
		}

		return userFriends;
	}

	/**
	 * 显示进度框
	 * 
	 * @param msgContent
	 */
	private void showProgressDialog(String msgContent) {
		// Each call creates a new dialog and replaces the previous reference.
		pgDialog = CustomProgressDialog.createDialog(this);
		pgDialog.setMessage(msgContent);
		pgDialog.show();
	}

	/**
	 * 关闭进度框
	 */
	private void cancelProgressDialog() {
		// Does nothing when no dialog was created or it is already dismissed.
		if (pgDialog != null && pgDialog.isShowing()) {
			pgDialog.dismiss();
		}
	}

	/**
	 * 结束时间选择
	 */
	View.OnClickListener endtimeListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Before an end date is chosen the text has no slash, so the picker opens on today's
			// date from mDates.
			String time = mEndTimeTv.getText().toString();
			int[] dates;
			if(time.contains("/")){
				dates = getDate(time);
			}else{
				dates = mDates;
			}
			
			DatePickerDialog datePickerDialog = new DatePickerDialog(
					ProjectCreateCompanyActivity.this, new DatePickerDialog.OnDateSetListener() {
						// 这里监听点击了哪天日期
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear,
								int dayOfMonth) {
							Calendar endCalendar = Calendar.getInstance();
							endCalendar.clear();
							// The label shrinks to 12sp and the end text becomes visible on every
							// pick, including rejected ones.
							mEndTimedatetv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
							mEndTimeTv.setVisibility(View.VISIBLE);
							endCalendar.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
							// Compares with the last second of the begin day, so an end on the
							// same day as the begin is accepted.
							if (endCalendar.getTimeInMillis() < getMillis(mBeginTimeTv.getText().toString().trim())){
								showToast("不能早于开始时间", false);
							}
							else
							{
								mEndCalendar = endCalendar;
								setTimeText((TextView) mEndTimeTv, year, monthOfYear + 1, dayOfMonth);
							}
						}
					}, dates[0], dates[1] - 1, dates[2]);
			datePickerDialog.show();

		}
	};
}
