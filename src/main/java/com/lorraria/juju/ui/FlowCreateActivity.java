/*
 * Builds a flow-creation form from a template fetched from a server, then submits what the user
 * entered. onCreate shows the progress dialog and calls initTask. Its InitTaskCallBack resets the
 * shared state, adds one row per template entry to parentlayout through the init* builders, and
 * then sorts the template's user nodes into candidate and preselected lists. Each row writes its
 * current value into uplordmap, keyed by the template key (often with Sub_ dropping everything up
 * to the first underscore). Person rows also record their picks in selectedUsersFromUI through
 * onActivityResult. Tapping the action button checks requireds against uplordmap, assembles
 * mydate, uploads any images in Bimp.drr first, and then posts mydate through upDataMaptoTask; in
 * edit mode the rows are prefilled from editjson, the kept attachments and usermap.
 */
package com.lorraria.juju.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.niceapp.lib.tagview.widget.Tag;
import com.niceapp.lib.tagview.widget.TagListView;
import com.niceapp.lib.tagview.widget.TagView;
import com.lorraria.juju.actions.NewActionMapAct;
import com.lorraria.juju.actions.SimpleImageAdapter;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.Bimp;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DatePickDialog;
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
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonToMap;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.fragment.TodoCalendarFragment;
import com.lorraria.juju.ui.view.ImageGridView;
import com.lorraria.juju.ui.view.MyGridView;
import com.lorraria.juju.users.ChooseContactsActNew;
import com.lorraria.juju.utils.FileDisplayUtils;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.utils.PinYin2Abbreviation;
import com.lorraria.juju.utils.SerializableMap;
import com.lorraria.juju.view.SlipButton;
import com.valbevia.jujuplus.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseAct and overrides its setContentViewId and initView hooks. onCreate calls
 * mDialog.show() right after super.onCreate, so mDialog must already have been created by
 * setContentViewId when that call returns.
 */
public class FlowCreateActivity extends BaseAct implements View.OnClickListener {
	private TextView title;
	private TextView Complete;

	private ImageGridView mIgv;

	/**
	 * Flow definition id passed to initTask. initBiz and every subtype tag click overwrite it with
	 * the chosen subtype's flowDefId.
	 */
	private String mId;// id
	/**
	 * Only "1" and "2" change behaviour. "1" loads the TEAM_TY_BAOGAO template instead of mId, and
	 * "2" also shows the llQuote switch. null skips both the relation panel and flowRelation.
	 */
	private String relationType;// 抄送或引用
	private Bundle mBundle;
	/**
	 * Filled only from the map picker result (request 2) and sent as "lat" and "lng" through
	 * uplordmap.
	 */
	private String latitude = "";
	private String longitude = "";
	private TextView tvDefSpec;
	private EditText tvCar;
	private EditText Et_Biz;// 商务
	private EditText Et_desc;
	/**
	 * Rebuilt on every tag click so that exactly one tag is checked.
	 */
	private ArrayList<Tag> mTags;
	private TagListView gvBiz;

	private TextView tvAddress;// 地址

	/**
	 * Candidates for the first person row and for any row whose label contains 审核. Filled from
	 * group members and from the users of startStatus "2" nodes.
	 */
	private ArrayList<UserFriend> mUserFriends = new ArrayList<UserFriend>();// 非项目
	/**
	 * Candidates for the later person rows. Template default users seed it, and the first row's
	 * picks replace it. While it is empty, those rows refuse to open the picker.
	 */
	private ArrayList<UserFriend> mUserFriends1 = new ArrayList<UserFriend>();// 项目
	//缓存
	private ArrayList<UserFriend> updateFriends = new ArrayList<UserFriend>();//非项目
	/**
	 * Users written into relation nodes whose name contains 审核 or 会议纪要 when submitting.
	 */
	private ArrayList<UserFriend> updateFriends2 = new ArrayList<UserFriend>();//和项目

	/**
	 * Group members from the launch bundle, or fetched by requestMemberList when none were passed.
	 */
	private ArrayList<GroupMember> mMemberList = new ArrayList<GroupMember>();
	private ArrayList<String> userIdList = new ArrayList<String>();// 选人列表
	private FinalBitmap mFinalBitmap;
	private NaviMenu naviMenu;
	private String mGroupId;// 圈子id

	/**
	 * Forwarded unchanged to the contact picker. It defaults to true when the bundle does not
	 * carry it.
	 */
	private boolean projectin;// 是否在项目内 ,影响负责（协助）人选择范围

	private Animation mAnimation;

	private FileDisplayUtils mFileDisplayUtils;

	/**
	 * When true, rows are prefilled from editjson, time values are read as epoch milliseconds, and
	 * the description row shows the kept attachments instead of the image picker.
	 */
	private boolean isedit;
	/**
	 * JSON text whose data object holds user (only the first entry is used), task and file. It is
	 * parsed only in edit mode, inside InitTaskCallBack.
	 */
	private String editjson;
	/**
	 * Maps a person row's key to the list of id/coverImg/name maps picked for it. It is recreated
	 * on each template load and sent unchanged in mydate.
	 */
	private Map<String, Object> selectedUsersFromUI;

	public CustomProgressDialog mDialog;

	public DialogHelperNewInstance mDialogHelperNewInstance;

	/**
	 * Sent as relationFlowId inside flowRelation, and only when it is not null.
	 */
	private String flowInstanceId;
	private String companyId;

	// 旧数据
	private Map<String, Object> edituser;
	/**
	 * Attachments from editjson whose bizItemVal equals the edited user's workTaskId. initDesc
	 * displays them, and they are resent as the attachment list when no new images were picked.
	 */
	private List<Map<String, Object>> filelist;
	/**
	 * Maps a relation node key, already passed through Sub_, to a list of UserFriend. It is read
	 * when submitting in edit mode while updateFriends is still empty.
	 */
	private Map<String, Object> usermap;
	/**
	 * Shown as the name in the relation panel when relationType is set.
	 */
	private String subject;// 标题
 
 
	@Override
	protected void setContentViewId() {
		// Reads the launch extras and prepares the helpers before any row exists. The progress
		// dialog is only created here; onCreate shows it.
		setContentView(R.layout.flow_create_activity);
		mFileDisplayUtils = new FileDisplayUtils(this);
		mFinalBitmap = FinalBitmap.create(this);
		mBundle = getIntent().getExtras();
		mDialogHelperNewInstance = new DialogHelperNewInstance();
		mDialog = mDialogHelperNewInstance.showProgressDialog(this, "", null);
		if (mBundle != null) {
			flowInstanceId = mBundle.getString("flowInstanceId");
			mGroupId = mBundle.getString("groupId");
			mId = mBundle.getString("id");
			relationType = mBundle.getString("relationType");
			companyId = mBundle.getString("companyId");
			// A missing "projectin" extra counts as true, and a missing "isedit" extra as false.
			projectin = mBundle.getBoolean("projectin", true);
			isedit = mBundle.getBoolean("isedit", false);
			editjson = mBundle.getString("editjson");
			SerializableMap serializable = (SerializableMap) mBundle
					.getSerializable("usermap");
			subject = mBundle.getString("bizName");
			naviMenu = (NaviMenu) mBundle.getSerializable("naviMenu");
			// usermap stays null when the bundle has no "usermap" entry. The submit path reads it
			// only in edit mode.
			if (serializable != null) {
				usermap = serializable.getMap();
			}
			mMemberList = (ArrayList<GroupMember>) mBundle
					.getSerializable("memberList");
			// With no members passed in, an empty list is used and requestMemberList fetches the
			// members asynchronously. userIdList is taken from the bundle only when members were
			// passed.
			if (mMemberList == null || mMemberList.size() == 0) {
				mMemberList = new ArrayList<GroupMember>();
				requestMemberList();
			} else {
				userIdList = mBundle.getStringArrayList("userIdList");
			}
		}
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		// 转换15dp为px
		dp_15 = DisplayHelper.dip2px(this, 15f);
	}

	/**
	 * Builds one tag per subtype in naviMenu, with only the first one checked, and shows that
	 * subtype's spec text or hides the view when the spec is empty. initView calls it only when
	 * there is at least one subtype.
	 */
	private void initBiz() {
		mTags = new ArrayList<Tag>();
		tvDefSpec = (TextView) findViewById(R.id.flowDefSpec);
		for (int i = 0; i < naviMenu.getSubFlowTypeList().size(); i++) {
			Tag tag = new Tag();
			NaviMenu menu = (NaviMenu) naviMenu.getSubFlowTypeList().get(i);
			tag.setId(menu.getFlowDefId());
			tag.setChecked(false);
			if (i == 0) {
				tag.setChecked(true);
				if (TextUtils.isEmpty(menu.getFlowDefSpec())) {
					tvDefSpec.setVisibility(View.GONE);
				} else {
					tvDefSpec.setText(menu.getFlowDefSpec());
					tvDefSpec.setVisibility(View.VISIBLE);
				}
				// mId is the first subtype's id, matching the tag shown as checked.
				mId = menu.getFlowDefId();
			}
			mTags.add(tag);
			tag.setTitle(menu.getFlowTypeName());
		}
		gvBiz = (TagListView) findViewById(R.id.gv_biz);
		gvBiz.setTags(mTags);
		// A click rebuilds every tag so that only the tapped one is checked. It clears
		// parentlayout and reloads the template for that subtype, and InitTaskCallBack then adds
		// the new rows.
		gvBiz.setOnTagClickListener(new TagListView.OnTagClickListener() {

			@Override
			public void onTagClick(TagView tagview, Tag tag) {
				String id = tag.getId();
				mTags = new ArrayList<Tag>();
				for (int i = 0; i < naviMenu.getSubFlowTypeList().size(); i++) {
					Tag tag1 = new Tag();
					NaviMenu menu = (NaviMenu) naviMenu.getSubFlowTypeList()
							.get(i);
					tag1.setId(menu.getFlowDefId());
					if (id.equals(tag1.getId())) {
						tag1.setChecked(true);
						fristinit = false;
						parentlayout.removeAllViews();
						mId = menu.getFlowDefId();
						initTask(menu.getFlowDefId());
						// This writes into the taskmap of the previous load before the reload
						// answers. In create mode, inittask then builds a fresh taskmap whose
						// flowDefId comes from the mId set just above.
						taskmap.put("flowDefId", menu.getFlowDefId());
						if (TextUtils.isEmpty(menu.getFlowDefSpec())) {
							tvDefSpec.setVisibility(View.GONE);
						} else {
							tvDefSpec.setText(menu.getFlowDefSpec());
							tvDefSpec.setVisibility(View.VISIBLE);
						}
					} else {
						tag1.setChecked(false);
					}
					mTags.add(tag1);
					tag1.setTitle(menu.getFlowTypeName());
				}
				gvBiz.setTags(mTags);
			}
		});
	}

	@Override
	protected void initView() {
		// Sets up the title bar, the subtype tags and the relation panel, and looks up
		// parentlayout. The template rows themselves are added later by InitTaskCallBack.
		initTitle();
		// 选择类型中没有biz 判断
		if (naviMenu != null && naviMenu.getSubFlowTypeList().size() > 0) {
			initBiz();
		}

		// For a non-null relationType the quote views are looked up. "1" shows the copy icon, and
		// "2" shows the quote icon plus llQuote, whose sbQuote state becomes viewStatus when
		// submitting.
		if (relationType != null) {
			quotePanrent = findViewById(R.id.quote_subject);
			Ivquote = (ImageView) findViewById(R.id.quote_icon_iv);
			TvNameQuote = (TextView) findViewById(R.id.quote_name_tv);
			TvQuote = (TextView) findViewById(R.id.quote_tv);
			llQuote = findViewById(R.id.llQuote);
			sbQuote = (SlipButton) findViewById(R.id.sbQuote);
			if (relationType.equals("1")) {
				quotePanrent.setVisibility(View.VISIBLE);
				Ivquote.setImageResource(R.drawable.copy);
				TvQuote.setText("抄送");
			} else if (relationType.equals("2")) {
				quotePanrent.setVisibility(View.VISIBLE);
				Ivquote.setImageResource(R.drawable.quote);
				TvQuote.setText("引用");
				llQuote.setVisibility(View.VISIBLE); 
			}
			// The subject is set for any non-null relationType, even one that matches neither
			// branch.
			TvNameQuote.setText(subject);
		}

		parentlayout = (LinearLayout) findViewById(R.id.flow_parent);
	}

	private void initTitle() {

		title = (TextView) findViewById(R.id.titleact2_tv_title);
		Complete = (TextView) findViewById(R.id.titleact2_tv_action);
		// The action view is compared by reference in onClick to tell the submit button apart from
		// the back area.
		Complete.setOnClickListener(this);
		findViewById(R.id.titleact2_llyt_back).setOnClickListener(this);
	}

	/**
	 * Inflates a labelled text row whose value is stored under Sub_(key). For example, key "_s3"
	 * is stored as "s3", the same form initView passes to isrequired, so the required check finds
	 * it.
	 */
	private LinearLayout initDispatch(String dispatchHint, final String key,
			String data) {
		LinearLayout dispatchshow = (LinearLayout) View.inflate(this,
				R.layout.dispatch_show, null);
		TextView tvDispatchhint = (TextView) dispatchshow
				.findViewById(R.id.hint_dispatch);
		tvDispatchhint.setText(dispatchHint);
		EditText tvDispatchText = (EditText) dispatchshow
				.findViewById(R.id.tv_dispatch);
		// In edit mode the template's data value is shown and stored at once, so a row the user
		// never touches still submits that value.
		if (isedit) {
			tvDispatchText.setText(data);
			uplordmap.put(Sub_(key), data);
		}
		tvDispatchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				uplordmap.put(Sub_(key), s.toString());
			}
		});

		return dispatchshow;
	}

	/**
	 * Unlike the Sub_-keyed text rows, this row stores its value under the raw key, which matches
	 * the key initView hands to isrequired. It is prefilled from edituser rather than from the
	 * template data.
	 */
	private LinearLayout initTag(String taghint, final String key) {
		LinearLayout tagChoice = (LinearLayout) View.inflate(this,
				R.layout.tag_choice, null);
		TextView tvTaghint = (TextView) tagChoice.findViewById(R.id.hint_tag);
		tvTaghint.setText(taghint);
		EditText tvTag = (EditText) tagChoice.findViewById(R.id.tv_tag);
		// The isedit check comes first because edituser is only assigned in edit mode.
		if (isedit && edituser.containsKey(key)) {
			String edit = JsonPritoString(edituser.get(key));
			tvTag.setText(edit);
			uplordmap.put(key, edit);
		}
		tvTag.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				uplordmap.put(key, s.toString());
			}
		});

		return tagChoice;
	}

	/**
	 * Same storage rules as initDispatch: the value lives under Sub_(key) and is prefilled from
	 * the template data in edit mode.
	 */
	private LinearLayout initCompany(String companyhint, final String key,
			String data) {
		LinearLayout companyChocie = (LinearLayout) View.inflate(this,
				R.layout.company_choice, null);
		TextView tvCompanyHit = (TextView) companyChocie
				.findViewById(R.id.hint_company);
		tvCompanyHit.setText(companyhint);
		EditText tvCompany = (EditText) companyChocie
				.findViewById(R.id.tv_company);
		if (isedit) {
			tvCompany.setText(data);
			uplordmap.put(Sub_(key), data);
		}
		tvCompany.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				uplordmap.put(Sub_(key), s.toString());
			}
		});
		return companyChocie;
	}

	@Override
	protected void onDestroy() {
		// Bimp.drr is a static list of image paths, the one onActivityResult shows after the photo
		// screens return. Clearing it here keeps those paths from appearing on the next form.
		super.onDestroy();
		if (Bimp.drr != null) {
			Bimp.drr.clear();
		}
	}

	/**
	 * Shows the label as the hint. The EditText is kept in the tvCar field, so a later call
	 * replaces the reference.
	 */
	private LinearLayout initCarChoice(String carhint, final String key,
			String data) {

		LinearLayout carchocie = (LinearLayout) View.inflate(this,
				R.layout.car_choice, null);
		tvCar = (EditText) carchocie.findViewById(R.id.tv_car);
		tvCar.setHint(carhint);
		if (isedit) {
			tvCar.setText(data);
			uplordmap.put(Sub_(key), data);
		}

		tvCar.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				uplordmap.put(Sub_(key), s.toString());
			}
		});

		return carchocie;
	}

	/**
	 * Also replaces vars with a single map holding key "day". Each edit copies the text into that
	 * map's value, and vars is added to mydate when submitting if it is non-empty.
	 */
	private LinearLayout initDayChoice(String dayhint, final String key,
			String data) {

		LinearLayout daychocie = (LinearLayout) View.inflate(this,
				R.layout.date_pickup, null);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		vars = new ArrayList<Map<String, Object>>();

		vars.add(hashMap);
		vars.get(0).put("key", "day");
		// tvDay stays set after this row is built. The end-time picker writes the computed day
		// count into it, which fires this row's watcher and updates both vars and uplordmap.
		tvDay = (EditText) daychocie.findViewById(R.id.tv_day);
		tvDay.setHint(dayhint);
		if (isedit) {
			tvDay.setText(data);
			uplordmap.put(Sub_(key), data);
		}

		tvDay.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				vars.get(0).put("value", tvDay.getText().toString());
				uplordmap.put(Sub_(key), tvDay.getText().toString());
			}
		});
		return daychocie;
	}

	/**
	 * Builds a begin/end time row. A picked time is stored as the picker's time string under key1
	 * or key2, and because it goes through Long.parseLong it must be epoch milliseconds; it is
	 * shown as MM/dd and HH:mm. The begin and end views are held in the fields begintime and
	 * endtime, whose tags carry the picked Calendar used by the order checks.
	 */
	private LinearLayout initTimeChoice(boolean onlyendTime,
			String begintimetext, final String endtimetext, final boolean hastime,
			final String key1, final String key2) {
		LinearLayout time = (LinearLayout) View.inflate(this,
				R.layout.time_chocie, null);
		final TextView tvStartTime = (TextView) time
				.findViewById(R.id.tv_begintime);
		final TextView tvStartDay = (TextView) time
				.findViewById(R.id.tv_begintime_date);
		final TextView tvStarttimes = (TextView) time
				.findViewById(R.id.tv_begintime_time);
		final TextView tvEndTime = (TextView) time.findViewById(R.id.tv_endtime);
		final TextView tvEndDay = (TextView) time
				.findViewById(R.id.tv_endtime_date);
		final TextView tvEndtimes = (TextView) time
				.findViewById(R.id.tv_endtime_time);

		// Edit values must be strings of epoch milliseconds. Long.parseLong throws on anything
		// else, and that exception is not caught here.
		if (isedit) {
			String edit;
			long times;
			SimpleDateFormat formatDay;
			SimpleDateFormat formattimes;
			if (edituser.containsKey(key1)) {
				edit = JsonPritoString(edituser.get(key1));
				times = Long.parseLong(edit);
				formatDay = new SimpleDateFormat("MM/dd");
				formattimes = new SimpleDateFormat("HH:mm");
				tvStartDay.setText(formatDay.format(new Date(times)));
				tvStartDay.setVisibility(View.VISIBLE);
				tvStarttimes.setText(formattimes.format(new Date(times)));
				tvStartTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				uplordmap.put(key1, edit);
			}
			if (edituser.containsKey(key2)) {
				edit = JsonPritoString(edituser.get(key2));
				times = Long.parseLong(edit);
				formatDay = new SimpleDateFormat("MM/dd");
				formattimes = new SimpleDateFormat("HH:mm");
				tvEndDay.setText(formatDay.format(new Date(times)));
				tvEndDay.setVisibility(View.VISIBLE);
				tvEndtimes.setText(formattimes.format(new Date(times)));
				tvEndtimes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				uplordmap.put(key2, edit);

			}

		}

		begintime = time.findViewById(R.id.llyt_begintime);
		endtime = time.findViewById(R.id.llyt_endtime);
		tvStartTime.setText(begintimetext);
		tvEndTime.setText(endtimetext);
		// With onlyendTime the begin part is hidden, so begintime never gets a tag and the end
		// picker skips both its order check and the day count.
		if (onlyendTime) {
			begintime.setVisibility(View.GONE);
		}
		endtime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				// The end dialog opens at the previously picked end time; with no tag yet it gets
				// null.
				Calendar endTime = endtime.getTag() == null ? null
						: (Calendar) endtime.getTag();
				DatePickDialog dpDialog = new DatePickDialog();
				dpDialog.showDialog(FlowCreateActivity.this, endTime,
						new DatePickDialog.OnDialogFinishListener() {

							@Override
							public void onFinish(String content, String time,
									Calendar calendar) {
								if (begintime.getTag() != null) {
									Calendar beginTime = (Calendar) begintime
											.getTag();
									// An end earlier than the picked begin only shows a toast.
									// Nothing is stored and the displayed end stays as it was.
									if (calendar.before(beginTime)) {
										showToast("结束时间不能早于开始时间", true);
										return;
									}
								}

								long times = Long.parseLong(time);
								SimpleDateFormat formatDay = new SimpleDateFormat(
										"MM/dd");
								SimpleDateFormat formattimes = new SimpleDateFormat(
										"HH:mm");
								tvEndDay.setText(formatDay.format(new Date(times)));
								tvEndtimes.setText(formattimes.format(new Date(
										times)));
								tvEndTime.setTextSize(TypedValue.COMPLEX_UNIT_SP,
										14);
								tvEndDay.setVisibility(View.VISIBLE);
								// The Calendar is kept in the tag so that the begin picker can
								// reject a begin later than this end.
								endtime.setTag(calendar);
								uplordmap.put(key2, time);

								// When a day-count row exists and a begin was picked, the
								// inclusive day count is written into it. For example, a begin on
								// the 3rd and an end on the 5th gives 2 + 1 = 3; a ParseException
								// leaves the count at 0.
								if (tvDay != null
										&& begintime.getTag() != null) {
									Calendar beginTime = (Calendar) begintime
											.getTag();
									int days = 0;
									try {
										days = daysBetween(new Date(
												beginTime.getTimeInMillis()),
												new Date(calendar
														.getTimeInMillis())) + 1;
									} catch (ParseException e) {
										e.printStackTrace();
									}

									tvDay.setText(days + "");
								}

							}
						}, hastime);
			}
		});
		begintime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				Calendar beginTime = begintime.getTag() == null ? null
						: (Calendar) begintime.getTag();
				DatePickDialog dpDialog = new DatePickDialog();
				dpDialog.showDialog(FlowCreateActivity.this, beginTime,
						new DatePickDialog.OnDialogFinishListener() {
							@Override
							public void onFinish(String content, String time,
									Calendar calendar) {
								// A begin later than the picked end is rejected before anything
								// else.
								if (endtime.getTag() != null) {
									Calendar endTime = (Calendar) endtime
											.getTag();
									if (calendar.after(endTime)) {
										showToast("开始时间不能晚于结束时间", true);
										return;
									}
								}

								// A begin earlier than now is also rejected, with a short toast.
								// The end picker has no such check.
								if (calendar.getTimeInMillis() < System
										.currentTimeMillis()) {
									showToast("不能早于当前时间", false);
								} else {

									long times = Long.parseLong(time);
									SimpleDateFormat formatDay = new SimpleDateFormat(
											"MM/dd");
									SimpleDateFormat formattimes = new SimpleDateFormat(
											"HH:mm");
									tvStartDay.setText(formatDay.format(new Date(
											times)));
									tvStartDay.setVisibility(View.VISIBLE);
									tvStarttimes.setText(formattimes.format(new Date(
											times)));
									tvStartTime.setTextSize(
											TypedValue.COMPLEX_UNIT_SP, 14);

									// The tag holds the accepted begin; the end picker's order
									// check and day count read it.
									begintime.setTag(calendar);
									uplordmap.put(key1, time);
								}
							}
						}, hastime);
			}
		});
		return time;
	}

	/**
	 * 
	 * @param smdate
	 *            较小的时间
	 * @param bdate
	 *            较大的时间
	 * @return 相差天数
	 * @throws ParseException
	 */
	private int daysBetween(Date smdate, Date bdate) throws ParseException {
		// Both dates are cut to local midnight by formatting and reparsing them with yyyy-MM-dd,
		// so the result counts calendar days. For example, 23:00 on the 3rd to 01:00 on the 5th
		// gives 2, not 1.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		smdate = sdf.parse(sdf.format(smdate));
		bdate = sdf.parse(sdf.format(bdate));
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		long time1 = cal.getTimeInMillis();
		cal.setTime(bdate);
		long time2 = cal.getTimeInMillis();
		// One day is 1000 * 3600 * 24 = 86,400,000 ms, which fits in an int. The long division
		// truncates toward zero.
		long between_days = (time2 - time1) / (1000 * 3600 * 24);
		// Parsing the decimal text gives the same int as a cast while the value fits, and throws
		// NumberFormatException beyond the int range.
		return java.lang.Integer.parseInt(String.valueOf(between_days));
	}

	/**
	 * When prefilling in edit mode, the row's value is stored under the raw key. Typed text and
	 * the map result are stored under "address", and "lat" and "lng" are added only by the map
	 * result.
	 */
	private LinearLayout initAddress(String addresshint, final String key) {
		LinearLayout address = (LinearLayout) View.inflate(this,
				R.layout.address_choice, null);
		tvAddress = (EditText) address.findViewById(R.id.tv_address);
		tvAddress.setHint(addresshint);
		if (isedit && edituser.containsKey(key)) {
			String edit = JsonPritoString(edituser.get(key));
			tvAddress.setText(edit);
			uplordmap.put(key, edit);
		}
		tvAddress.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				uplordmap.put("address", s.toString());
			}
		});
		// The icon and the select area share this listener, and both start the map picker with
		// request code 2.
		View.OnClickListener MaponClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(mAnimation);
				Intent intent = new Intent();
				intent.setClass(FlowCreateActivity.this,
						NewActionMapAct.class);
				startActivityForResult(intent, 2);
			}
		};
		// 地址
		address.findViewById(R.id.iv_selectmap).setOnClickListener(
				MaponClickListener);
		address.findViewById(R.id.map_select).setOnClickListener(
				MaponClickListener);
		return address;
	}

	/**
	 * Builds a person row whose name view is registered in textViews under personchoice, so that
	 * onActivityResult can update it. Only rows 1 to 3 get a request code; later rows get 0, which
	 * onActivityResult does not handle.
	 */
	private LinearLayout initPerson(boolean isfrist, final int Request,
			final String persontpye, final boolean more,
			final boolean issingle, final int personchoice,
			String defusers, final String key, String data) {
		LinearLayout personLayout = (LinearLayout) View.inflate(this,
				R.layout.person_choice, null);
		// Only the first person row of a template shows the icon.
		if (!isfrist) {
			personLayout.findViewById(R.id.person_icon_iv)
					.setVisibility(View.INVISIBLE);
		}
		TextView TvPerson = (TextView) personLayout.findViewById(R.id.person_tv);
		TvPerson.setText(persontpye);
		TextView TvPersonName = (TextView) personLayout
				.findViewById(R.id.person_name_tv);

		// Outside edit mode, a default of "food" becomes empty for TEAM_TY_HUIYI and 所有人 for every
		// other tag.
		if (defusers.equals("food") && !isedit) {
			if (other1.equals("TEAM_TY_HUIYI")) {
				defusers = "";
			} else {
				defusers = "所有人";
			}
		}
		// A non-empty default is stored as the row's value, so a required check passes without
		// opening the picker.
		if (defusers.length() > 0) {
			uplordmap.put(key, defusers);
			TvPersonName.setText(defusers);
		}
		// In edit mode the template's data value overrides any default, both on screen and in
		// uplordmap.
		if (isedit) {
			TvPersonName.setText(data);
			uplordmap.put(key, data);
		}
		textViews.put(personchoice, TvPersonName);

		personLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(FlowCreateActivity.this,
						ChooseContactsActNew.class);
				Bundle bundle = new Bundle();
				// The picker's multi-select flag comes from hasmore, but only for rows passed
				// more=true (the first person row) or labelled 审核人; every other row gets false.
				if (more || persontpye.equals("审核人")) {
					bundle.putBoolean("more", hasmore);
				} else {
					bundle.putBoolean("more", false);
				}
				bundle.putBoolean("singleSelect", issingle);
				bundle.putBoolean("canCheckDefItem", true);
				// The first row and any row whose label contains 审核 pick from mUserFriends. The
				// other rows pick from mUserFriends1 and show a toast instead while it is empty.
				if (personchoice == 1 || persontpye.contains("审核")) {
					bundle.putSerializable("userFriends", mUserFriends);
				} else {
					bundle.putSerializable("userFriends", mUserFriends1);
					if (mUserFriends1.size() == 0) {
						showToast("请先选择参与人", false);
						return;
					}
				}
				// The group id sent to the picker comes from MyApplicationMember, not from
				// mGroupId.
				bundle.putString("mGroupId", MyApplicationMember.getGroupId());
				bundle.putBoolean("projectin", projectin);
				intent.putExtras(bundle);
				startActivityForResult(intent, Request);
			}
		});
		return personLayout;
	}

	/**
	 * Overload of the tag-building initBiz: this one is the plain text row for type "001" keys
	 * that match no special case. Its value is stored under the raw key.
	 */
	private LinearLayout initBiz(String bizhint, final String key) {
		LinearLayout Layout = (LinearLayout) View.inflate(this,
				R.layout.biz_input, null);
		Et_Biz = (EditText) Layout.findViewById(R.id.et_biz);
		Et_Biz.setHint(bizhint);
		if (isedit && edituser.containsKey(key)) {
			String edit = JsonPritoString(edituser.get(key));
			Et_Biz.setText(edit);
			uplordmap.put(key, edit);
		}
		Et_Biz.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				uplordmap.put(key, Et_Biz.getText().toString());
			}
		});

		return Layout;
	}

	/**
	 * Description row. In create mode it hosts the image grid fed from Bimp.drr; in edit mode the
	 * picker is hidden and the kept attachments are shown read-only.
	 */
	private LinearLayout initDesc(String deschint, final String key) {
		LinearLayout Layout = (LinearLayout) View.inflate(this,
				R.layout.desc_input, null);
		Et_desc = (EditText) Layout.findViewById(R.id.et_desc);
		Et_desc.setHint(deschint);
		if (isedit && edituser.containsKey(key)) {
			String edit = JsonPritoString(edituser.get(key));
			Et_desc.setText(edit);
			uplordmap.put(key, edit);
		}
		Et_desc.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				uplordmap.put(key, Et_desc.getText().toString());
			}
		});
		if (isedit) {
			Layout.findViewById(R.id.showedit).setVisibility(View.GONE);
			ImageView im_dynamic = (ImageView) Layout
					.findViewById(R.id.im_dynamic);
			MyGridView gv_dynamic = (MyGridView) Layout.findViewById(R.id.gv_dynamic);

			// With a single attachment, a name ending in doc, docx, xlsx, xls, pdf, ppt, pptx or
			// txt (case and surrounding spaces ignored) gets a document icon and opener. Any other
			// name is loaded as an image from Configs.imgPath plus the path
			// ImageHelper.getDownloadWHStr returns for that view.
			if (filelist.size() > 0) {
				if (filelist.size() == 1) {
					String fileName = JsonPritoString(filelist.get(0).get(
							"attachName"));
					if (!(fileName.trim().toLowerCase().endsWith("doc")
							|| fileName.trim().toLowerCase().endsWith("docx")
							|| fileName.trim().toLowerCase().endsWith("xlsx")
							|| fileName.trim().toLowerCase().endsWith("xls")
							|| fileName.trim().toLowerCase().endsWith("pdf")
							|| fileName.trim().toLowerCase().endsWith("ppt")
							|| fileName.trim().toLowerCase().endsWith("pptx") || fileName
								.trim().toLowerCase().endsWith("txt"))) {
						im_dynamic.setVisibility(View.VISIBLE);
						mFinalBitmap.display(im_dynamic,
								Configs.imgPath
										+ ImageHelper.getDownloadWHStr(
												im_dynamic,
												JsonPritoString(filelist.get(0)
														.get("attachPath"))));
						im_dynamic.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								v.startAnimation(mAnimation);
								Intent intent = new Intent();
								// The browser gets only the stored attachPath, with isLocal false.
								String[] arr = {
										JsonPritoString(filelist.get(0).get(
												"attachPath")),};
								intent.putExtra("pictures", arr);
								intent.putExtra("index", 0);
								intent.putExtra("isLocal", false);
								intent.setClass(FlowCreateActivity.this,
										PictureBrowseAct.class);
								startActivity(intent);
							}
						});
					} else {
						im_dynamic.setVisibility(View.VISIBLE);
						mFileDisplayUtils
								.showDocImg(im_dynamic, fileName);
						im_dynamic.setOnClickListener(new FileDisplayUtils.DocListener(fileName));
					}

				} else {
					// Two or more attachments all go to the grid as image paths through
					// SimpleImageAdapter, whatever their file type.
					List<String> imageUrls = new ArrayList<String>();
					for (int j = 0; j < filelist.size(); j++) {
						imageUrls.add(JsonPritoString(filelist.get(j).get(
								"attachPath")));
					}
					if (imageUrls != null && imageUrls.size() > 0) {
						gv_dynamic.setVisibility(View.VISIBLE);
						SimpleImageAdapter adapter = new SimpleImageAdapter(
								imageUrls.toArray(new String[imageUrls.size()]),
								this);
						gv_dynamic.setAdapter(adapter);
					}
				}

			}
		} else {
			mIgv = (ImageGridView) Layout.findViewById(R.id.images_igv);
			// 照片
			mImgWidth = (PhoneHelper.getDisplayMetrics(this)[0] - DisplayHelper
					.dip2px(this, 100f)) / 3;
			List<String> paths = new ArrayList<String>();
			mIgv.setImages(paths, mImgWidth);
			mIgv.setOnImageItemClickListener(new ImageGridView.OnImageItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The browser receives a copy of Bimp.drr as an array and may change the list;
					// request 3 then redraws the grid from it.
					String[] array = new String[Bimp.drr.size()];
					Intent intent = new Intent();
					intent.setClass(FlowCreateActivity.this,
							PictureBrowseAct.class);
					intent.putExtra("index", position);
					intent.putExtra("pictures", Bimp.drr.toArray(array));
					intent.putExtra("isSetCover", true);
					startActivityForResult(intent, 3);

				}

				@Override
				public void onAddImage(AdapterView<?> parent, View view,
						int position, long id) {
					if (isedit) {
						onItemClick(parent, view, position, id);

					} else {
						showPhotoDialog();
					}
				}
			});
		}
		return Layout;
	}

	/**
	 * Container of the template rows. fieldNameMap and setMaragins address rows by their child
	 * index in it.
	 */
	private LinearLayout parentlayout;
	private int mImgWidth, dp_15;
	/**
	 * Template tag such as TEAM_TY_HUIYI. It is set from flowDef.other1 when creating, from
	 * taskTag when editing, or to TEAM_TY_BAOGAO when relationType is "1". It decides the special
	 * rows, the title and the margins.
	 */
	public String other1;
	private View begintime;
	private View endtime;
	// 请假天数
	private EditText tvDay;

	// 引用
	private TextView TvNameQuote;
	private TextView TvQuote;
	private ImageView Ivquote;
	private View quotePanrent;
	private View llQuote;
	private SlipButton sbQuote;

	/**
	 * Maps request codes 1000 to 1002 to the keys of the first three person rows of the current
	 * template, so that a picker result can be stored under the right key.
	 */
	private Map<java.lang.Integer, String> personkey = new HashMap<java.lang.Integer, String>();// textview对应的key

	private boolean fristinit;
	/**
	 * Codes for the first three person rows. Codes 1 (photo picker), 2 (map) and 3 (photo browse)
	 * are also used as plain literals.
	 */
	private static final int REQUEST_PROJECT_USER1 = 1000;
	private static final int REQUEST_PROJECT_USER2 = 1001;
	private static final int REQUEST_PROJECT_USER3 = 1002;
	private static final int REQUEST_TAG_CHOICE = 1052;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化任务
		mDialog.show();
		// relationType "1" loads the TEAM_TY_BAOGAO template straight away. Every other case loads
		// mId through initTask.
		if (relationType != null && relationType.equals("1")) {
			other1 = "TEAM_TY_BAOGAO";
			BllHelper
					.getInstance()
					.getToDoBll()
					.initTask(
							new InitTaskCallBack(),
							other1,
							MyApplicationMember.getApplication().loginUser
									.getUserId(), "", companyId);
		} else {
			fristinit = true;
			initTask(mId);
		}
	}

	private void initTask(String mId) {
		// Personal mode sends an empty group id, and any other mode sends mGroupId. Each call gets
		// its own InitTaskCallBack.
		if (MyApplicationMember.isPersonal()) {
			BllHelper
					.getInstance()
					.getToDoBll()
					.initTask(
							new InitTaskCallBack(),
							mId,
							MyApplicationMember.getApplication().loginUser
									.getUserId(), "", companyId);
		} else {
			BllHelper
					.getInstance()
					.getToDoBll()
					.initTask(
							new InitTaskCallBack(),
							mId,
							MyApplicationMember.getApplication().loginUser
									.getUserId(), mGroupId, companyId);
		}
	}

	private void showPhotoDialog() {
		Intent intent = new Intent();
		Bundle mBundleForPhotoAct = new Bundle();
		mBundleForPhotoAct.putInt("PositionX",
				PhoneHelper.getDisplayMetrics(this)[0]);
		mBundleForPhotoAct.putInt("PositionY",
				PhoneHelper.getDisplayMetrics(this)[1]);
		intent.setClass(this, PhotoFloatDialogAct.class);
		// The photo picker is limited to 9 images and answers with request code 1.
		mBundleForPhotoAct.putInt("maxCount", 9);
		intent.putExtras(mBundleForPhotoAct);
		startActivityForResult(intent, 1);
	}

	@Override
	public void back(View v) {
		v.startAnimation(mAnimation);
		// Leaving through back reports RESULT_CANCELED and drops the picked image paths.
		setResult(RESULT_CANCELED);
		if (Bimp.drr != null) {
			Bimp.drr.clear();
		}
		super.back(v);
	}

	@SuppressWarnings("unchecked")
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception while handling a result is printed and swallowed, so a malformed result
		// leaves the form as it was.
		try {
			if (resultCode == RESULT_OK) {
				// Codes 1 and 3 both redraw the grid from Bimp.drr, which the photo screens
				// update.
				if (requestCode == 1) { // 选择图片
					mIgv.setImages(Bimp.drr, mImgWidth);
				} else if (requestCode == 2) {// 选择地址
					if (data != null) {
						Bundle bundle = data.getExtras();
						latitude = bundle.getString("latitude");
						longitude = bundle.getString("longitude");
						String detailAddress = bundle.getString("detailAddress");
						tvAddress.setText(detailAddress);
						// The map result overwrites whatever was typed into the address row.
						uplordmap.put("address", detailAddress);
						uplordmap.put("lng", longitude);
						uplordmap.put("lat", latitude);
					}
				} else if (requestCode == 3) { // 浏览图片后刷新
					mIgv.setImages(Bimp.drr, mImgWidth);
				} else if (requestCode == REQUEST_PROJECT_USER1 || requestCode == REQUEST_PROJECT_USER2 || requestCode == REQUEST_PROJECT_USER3) {
					String key = personkey.get(requestCode);
					Bundle bundle = data.getExtras();
					String names = "";
					if (bundle.getString("nickNames") == null) {
						names = "";
					} else {
						names = bundle.getString("nickNames");
					}

					uplordmap.put(key, names);

					ArrayList<UserFriend> userFriends = (ArrayList<UserFriend>) bundle
							.getSerializable("memberList");
					List<Map<String, Object>> listuser = new ArrayList<Map<String, Object>>();
					for (int j = 0; j < userFriends.size(); j++) {
						Map<String, Object> mymap = new HashMap<String, Object>();
						UserFriend friend = userFriends.get(j);
						String s = TextUtils.isEmpty(friend.getUserName()) ? friend
								.getNickName() : friend.getUserName();
						mymap.put("id", friend.getFriendId());
						mymap.put("coverImg", friend.getUserImg());
						mymap.put("name", s);
						listuser.add(mymap);

					}

					// The pick replaces any earlier pick stored for the same key.
					selectedUsersFromUI.put(key, listuser);
					// 名字
					switch (requestCode) {
					case REQUEST_PROJECT_USER1:
						textViews.get(1).setText(names);

						break;
					case REQUEST_PROJECT_USER2:
						textViews.get(2).setText(names);
						break;
					case REQUEST_PROJECT_USER3:
						textViews.get(3).setText(names);
						break;
					}

					// An empty pick changes the row's value but leaves every candidate list as it
					// was.
					if (!names.isEmpty()) {
						// Picks from the first row become the candidates of the later rows, with
						// their checks cleared, and, while lordman is true, the users sent for
						// plain relation nodes. For TEAM_TY_HUIYI, rows 2 and 3, whose candidates
						// were just replaced, are cleared and their values removed.
						if (requestCode == REQUEST_PROJECT_USER1) {
							for (UserFriend friend : userFriends) {
								friend.setChecked(false);
							}
							mUserFriends1.clear();
							mUserFriends1.addAll(userFriends);
							
							if(lordman){
							updateFriends.clear();
							updateFriends.addAll(userFriends);
							}
							
							if (other1.equals("TEAM_TY_HUIYI")) {
								textViews.get(2).setText("");
								textViews.get(3).setText("");
								uplordmap.remove(personkey
										.get(REQUEST_PROJECT_USER2));
								uplordmap.remove(personkey
										.get(REQUEST_PROJECT_USER3));
								updateFriends2.clear();
							}
							return;
						}else if (lordman) {
							if(other1.equals("TEAM_TY_HUIYI")){
								if(requestCode == REQUEST_PROJECT_USER3){
								updateFriends2.clear();
								updateFriends2.addAll(userFriends);
								}
								return;
							}
							
							updateFriends2.clear();
							updateFriends2.addAll(userFriends);
							
							
						}
					}
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		v.startAnimation(mAnimation);
		if (v == Complete) {
			// A key that was never written, or was written empty, blocks the submit and names its
			// label in the toast. When several are missing, HashMap iteration order decides which
			// label is named.
			for (Map.Entry<String, String> entry : requireds.entrySet()) {
				boolean containsKey = uplordmap.containsKey(entry.getKey());
				if (!containsKey) {
					showToast("请输入" + entry.getValue(), true);
					return;
				} else {
					String value = uplordmap.get(entry.getKey());
					if (value == null || TextUtils.isEmpty(value)) {
						showToast("请填写" + entry.getValue(), true);
						return;
					}
				}
			}

			// myusers starts with the nodes whose startStatus is "0", exactly as the template sent
			// them.
			myusers.clear();
			for (Map<String, Object> node : users) {
				if (JsonPritoString(node.get("startStatus")).equals("0")) {
					myusers.add(node);
				}
			}
			// Each node then gets a user list. In edit mode with no new first-row picks, the list
			// comes from usermap. Otherwise, if the node's relationNodeKey is a shown person
			// field, it comes from updateFriends, or from updateFriends2 for names containing 审核
			// or 会议纪要.
			for (int i = 0; i < users.size(); i++) {
				Map<String, Object> map = users.get(i);
				String relationNodeKey = JsonPritoString(map
						.get("relationNodeKey"));

				boolean containsRelationNodeKey = TextUtils
						.isEmpty(relationNodeKey) ? false : fieldNameMap
						.containsKey(relationNodeKey);

				String startStatus = JsonPritoString(map.get("startStatus"));
				// A startStatus "0" node is turned away from the last two branches because it was
				// already added as received.
				if (startStatus.equals("0")) {
					containsRelationNodeKey = false;
				}
				String nodeName = JsonPritoString(map.get("nodeName"));

				if (updateFriends.size() == 0 && isedit) {// 编辑时沿用原有人员
					// usermap is looked up by the Sub_ form of the node key, the same form the
					// person rows use in uplordmap.
					relationNodeKey = Sub_(relationNodeKey);
					if (usermap.containsKey(relationNodeKey)) {
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						List<UserFriend> mylist = (List<UserFriend>) usermap
								.get(relationNodeKey);
						for (int j = 0; j < mylist.size(); j++) {
							Map<String, Object> mapitem = new HashMap<String, Object>();
							mapitem.put("id", mylist.get(j).getFriendId());
							UserFriend friend = mylist.get(j);
							String name = TextUtils.isEmpty(friend
									.getUserName()) ? friend.getNickName()
									: friend.getUserName();
							mapitem.put("name", name);
							mapitem.put("coverImg", mylist.get(j).getUserImg());
							list.add(mapitem);
						}
						map.put("user", list);
						myusers.add(map);
					}

				} else if (containsRelationNodeKey
						&& !(nodeName.contains("审核") || nodeName
								.contains("会议纪要"))) {

					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

					for (int j = 0; j < updateFriends.size(); j++) {
						Map<String, Object> mapitem = new HashMap<String, Object>();
						mapitem.put("id", updateFriends.get(j).getFriendId());

						UserFriend friend = updateFriends.get(j);
						String name = TextUtils
								.isEmpty(friend.getUserName()) ? friend
								.getNickName() : friend.getUserName();
						mapitem.put("name", name);
						mapitem.put("coverImg", updateFriends.get(j)
								.getUserImg());
						list.add(mapitem);
					}

					map.put("user", list);
					myusers.add(map);

				} else if (containsRelationNodeKey
						&& (nodeName.contains("审核") || nodeName
								.contains("会议纪要"))) {

					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

					for (int j = 0; j < updateFriends2.size(); j++) {
						Map<String, Object> mapitem = new HashMap<String, Object>();
						mapitem.put("id", updateFriends2.get(j).getFriendId());
						UserFriend friend = updateFriends2.get(j);
						String name = TextUtils
								.isEmpty(friend.getUserName()) ? friend
								.getNickName() : friend.getUserName();
						mapitem.put("name", name);
						mapitem.put("coverImg", updateFriends2.get(j)
								.getUserImg());
						list.add(mapitem);
					}

					map.put("user", list);
					myusers.add(map);

				}
			}

			if (vars != null && vars.size() != 0) {
				mydate.put("vars", vars);
			}

			// 对task的赋值

			for (Map.Entry<String, String> entry : uplordmap.entrySet()) {
				taskmap.put(entry.getKey(), entry.getValue());
			}

			mydate.put("task", taskmap);
			mydate.put("users", myusers);
			mydate.put("selectedUsersFromUI", selectedUsersFromUI);

			if (relationType != null) {
				Map<String, Object> map = new HashMap<String, Object>();
				if (flowInstanceId != null) {
					map.put("relationFlowId", flowInstanceId);
				}
				map.put("relationType", relationType);
				// viewStatus is "1" only for relationType "2" with the switch checked; every other
				// case sends "0".
				if (relationType.equals("2")) {
					map.put("viewStatus",sbQuote.isChecked()?"1":"0");
				}else{
					map.put("viewStatus","0");
				}
				mydate.put("flowRelation", map);
			}

			// 上传图片的名字和路径
			if(Bimp.drr!=null&&Bimp.drr.size()!=0){
			File[] files = new File[Bimp.drr.size()];
			for(int i = 0;i<Bimp.drr.size();i++){
				files[i] = new File(Bimp.drr.get(i));
			}
			BllHelper.getInstance().getToDoBll()
					.upLordimg(new UpLordImgCallBack(), files, "", "", "", "");
			}else {
			if (isedit) {
				List<Map<String, Object>> imglist = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < filelist.size(); i++) {
					Map<String, Object> filemap = filelist.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("name",
							JsonPritoString(filemap.get("attachName")));
					map.put("path",
							JsonPritoString(filemap.get("attachPath")));
					// Sizes are read with JsonPritoInt, so a missing size is sent as 0.
					map.put("size", JsonPritoInt(filemap.get("size")));
					imglist.add(map);

				}
				mydate.put("attachment", imglist);
			}

			BllHelper.getInstance().getToDoBll()
					.upDataMaptoTask(new upDataMaptoTask(), mydate);
			}
			// The dialog stays up until upDataMaptoTask replies, or until the image upload fails.
			mDialog.show();
		} else if (v.getId() == R.id.titleact2_llyt_back) {
			finish();
		}

	}

	/**
	 * Turns the uploaded files into name/path/size maps, taking name from the upload name and path
	 * from the stored file name, then posts mydate. In edit mode only these new uploads are sent,
	 * not filelist.
	 */
	class UpLordImgCallBack implements
			IAsyncTaskCallBack<java.lang.Integer, ResponseParam<Imgfile>> {

		@Override
		public void onProgress(java.lang.Integer[] value) {

		}

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExecute(ResponseParam<Imgfile> result) {
			if (result != null && result.getCode() == 1) {
				Imgfile imgfile = result.getData();
				List<FileVoList> fileVoList = imgfile.getFileVoList();
				List<Map<String, Object>> imglist = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < fileVoList.size(); i++) {
					FileVoList voList = fileVoList.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("name", voList.getFileUploadName());
					map.put("path", voList.getFileName());
					map.put("size", voList.getFileSize());
					imglist.add(map);
				}

				mydate.put("attachment", imglist);
				System.out.println(mydate.toString());
				BllHelper.getInstance().getToDoBll()
						.upDataMaptoTask(new upDataMaptoTask(), mydate);

			} else {
				// A null result or a code other than 1 closes the dialog and shows the server
				// message, or a fixed text when there is no result.
				mDialog.cancel();
				showToast(result != null ? result.getMessage() : "提交失败", true);
			}
		}
	}

	class upDataMaptoTask implements
			IAsyncTaskCallBack<java.lang.Integer, ResponseParam<Object>> {

		@Override
		public void onProgress(java.lang.Integer[] value) {

		}

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExecute(ResponseParam<Object> result) {
			if (result.getCode() == 1) {
				showToast("提交成功", false);
				Intent intent = new Intent(TodoCalendarFragment.REFRESH_TODO);
				sendBroadcast(intent);
				mDialog.cancel();
				setResult(RESULT_OK);
				finish();
			} else {
				mDialog.cancel();
				showToast(result.getMessage(), true);
			}
		}
	}

	/**
	 * Person-row name views, keyed by personchoice: 1 for the first person row, 2 for the second,
	 * and so on.
	 */
	private HashMap<java.lang.Integer, TextView> textViews = new HashMap<java.lang.Integer, TextView>();
	/**
	 * Counts the person rows built for the current template and is reset to 0 on each load, so the
	 * first person row gets 1 and REQUEST_PROJECT_USER1.
	 */
	private int personchoice = 0;
	/**
	 * Current value of each field by key. It is cleared on each template load, checked against
	 * requireds and copied into taskmap when submitting.
	 */
	public Map<String, String> uplordmap = new HashMap<String, String>();

	/**
	 * Built by inittask when creating, or taken from editjson's task object when editing.
	 */
	public HashMap<String, Object> taskmap;
	private List<Map<String, Object>> vars = new ArrayList<Map<String, Object>>();

	/**
	 * The template's user nodes, taken from the server data in both modes.
	 */
	public List<Map<String, Object>> users;

	public ArrayList<Map<String, Object>> myusers;

	/**
	 * Request body holding userId, subTasks, ext, task, users and selectedUsersFromUI, plus vars,
	 * flowRelation and attachment when they apply.
	 */
	public HashMap<String, Object> mydate;

	/**
	 * Handles the template answer. It closes the dialog every time, then shows msg when haserror
	 * is set, shows message when code is not "1", and otherwise rebuilds the form.
	 */
	class InitTaskCallBack implements
			IAsyncTaskCallBack<java.lang.Integer, Map<String, Object>> {

		private String workTaskId;

		@Override
		public void onProgress(java.lang.Integer[] value) {
		}

		@Override
		public void onPreExecute() {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecute(Map<String, Object> result) {
			mDialog.cancel();
			if (result != null) {
				// result must carry a Boolean haserror; a missing value throws while unboxing.
				boolean iserror = (boolean) result.get("haserror");
				if (iserror) {
					showToast((String) result.get("msg"), false);
				} else {
					isfrist = true;
					personchoice = 0;
					personkey = new HashMap<java.lang.Integer, String>();
					uplordmap.clear();
					requireds.clear();

					// The flags, the person-to-key map, the entered values and the required fields
					// are reset before rebuilding, because a tag switch reloads the template into a
					// cleared layout.
					if ("1".equals(JsonPritoString(result.get("code")))) {
						Map<String, Object> data = (Map<String, Object>) result
								.get("data");

						// 返回给服务器的参数
						mydate = new HashMap<String, Object>();

						mydate.put("userId", AppHelper.getInstance().getApp()
								.getLoginUser().getUserId());
						mydate.put("subTasks", new ArrayList<String>());
						List<String> ext = new ArrayList<String>();

						// Edit mode parses editjson and uses its first user entry, its task map
						// and only the files whose bizItemVal matches that user's workTaskId.
						// other1 comes from taskTag, and the rows are built from editdata.
						if (isedit) {
							JsonObject parseJson = JsonToMap
									.parseJson(editjson);
							Map<String, Object> map = JsonToMap.toMap(parseJson);

							Map<String, Object> editdata = (Map<String, Object>) map
									.get("data");
							edituser = ((List<Map<String, Object>>) editdata
									.get("user")).get(0);

							workTaskId = JsonPritoString(edituser
									.get("workTaskId"));
							taskmap = (HashMap<String, Object>) editdata
									.get("task");
							List<Map<String, Object>> editfilelist = (List<Map<String, Object>>) editdata
									.get("file");
							filelist = new ArrayList<Map<String, Object>>();
							for (Map<String, Object> map2 : editfilelist) {
								String bizitemval = JsonPritoString(map2
										.get("bizItemVal"));
								if (bizitemval.equals(workTaskId)) {
									filelist.add(map2);
								}
							}
							other1 = JsonPritoString(taskmap.get("taskTag"));
							// *********编辑初始化***************

							initView(editdata, ext);
						} else {
							// inittask must run before initView because initView reads other1,
							// which inittask sets.
							inittask(data);
							initView(data, ext);
						}

						// Sets the title from the tag. An unmatched tag leaves the title as it
						// was, and the check after the node loop compares this title text.
						switch (other1) {
						case "TEAM_TY_CHELIANGSHIYONG":
							title.setText("车辆使用");
							break;
						case "TEAM_TY_BAOGAO":
							title.setText("报告");
							break;
						case "TEAM_TY_FAWEN":
							title.setText("发文");
							break;

						case "TEAM_TY_HUIYI":
							title.setText("会议");
							break;

						case "TEAM_TY_GONGZHANGSHIYONG":
							title.setText("盖章");
							break;
						case "TEAM_TY_QINGJIA":
							title.setText("请假");
							break;
						case "TEAM_TY_SHENQING":
							title.setText("申请");
							break;
						case "TEAM_TY_SHOUWEN":
							title.setText("收文");
							break;
						case "TEAM_TY_RW_RW":
							title.setText("任务");
							break;
						}
					
						// The candidate and pick lists are recreated, and mUserFriends starts
						// again from the current member list.
						selectedUsersFromUI = new HashMap<String, Object>();// 接口用的参数
						users = (List<Map<String, Object>>) data.get("users");
						myusers = new ArrayList<Map<String, Object>>();// submit map

						updateFriends = new ArrayList<UserFriend>();
						updateFriends2 = new ArrayList<UserFriend>();
						mUserFriends = member2friend(mMemberList);// 非项目
						mUserFriends1 = new ArrayList<UserFriend>();

						// For each user node, the code checks whether its relationNodeKey is a
						// shown person field (fieldNameMap), a hidden "01" field (fieldNameupMap)
						// or a field with template default users (defuptousers).
						for (int i = 0; i < users.size(); i++) {
							Map<String, Object> map = users.get(i);
							String nodekey = JsonPritoString(map
									.get("relationNodeKey"));

							boolean containsKey = TextUtils.isEmpty(nodekey) ? false
									: fieldNameMap.containsKey(nodekey);
							boolean fieldcon = TextUtils.isEmpty(nodekey) ? false
									: fieldNameupMap.containsKey(nodekey);
							boolean defcon = TextUtils.isEmpty(nodekey) ? false
									: defuptousers.containsKey(nodekey);
							// Outside edit mode, each default user becomes a UserFriend in both
							// updateFriends and mUserFriends1. Its first word is
							// PinYin2Abbreviation.cn2py applied to the first character of the
							// name.
							if (defcon&&!isedit) {
								List<Map<String, Object>> list = defuptousers
										.get(nodekey);
								for (int j = 0; j < list.size(); j++) {
									UserFriend userFriend = new UserFriend();
									Map<String, Object> map2 = list.get(j);
									userFriend.setFriendId(JsonPritoString(map2
											.get("id")));
									String name = JsonPritoString(map2
											.get("name"));
									userFriend.setUserName(name);

									if (map2.get("coverImg") != null) {
										userFriend.setUserImg(JsonPritoString(map2
												.get("coverImg")));
									} else {
										userFriend.setUserImg("");
									}

									userFriend.setNickName(name);
									String cn2py = PinYin2Abbreviation
											.cn2py(name.substring(0, 1));
									userFriend.setFirstWord(cn2py);
								
										updateFriends.add(userFriend);
										mUserFriends1.add(userFriend);
									
								}
							}
							
							// lordman turns true once any node matches a shown person field. It is
							// never reset, so it stays true for later template loads in this
							// activity.
							if(!lordman){//仅仅执行一次
							if (containsKey ) {
								lordman = true;
							}
							}
							String startStatus = JsonPritoString(map
									.get("startStatus"));

							// For a hidden "01" field, the node's user names are joined with 、 and
							// stored under Sub_(nodekey). For example, names A and B give "A、B"
							// once the trailing separator is cut.
							if (fieldcon) {
								List<Map<String, Object>> myuser = (List<Map<String, Object>>) map
										.get("user");
								StringBuffer sbName = new StringBuffer();
								for (Map<String, Object> mapuser : myuser) {
									sbName.append(JsonPritoString(mapuser
											.get("name")));
									sbName.append("、");
								}

								String Names = sbName.toString();
								if (!TextUtils.isEmpty(Names)) {
									Names = Names.substring(0, Names.length() - 1);
								}else{
									Names="";
								}
								uplordmap.put(Sub_(nodekey), Names);
							}

							// startStatus "0" nodes go straight into myusers.
							if (startStatus.equals("0")) {
								myusers.add(users.get(i));
								if (containsKey) {
									// The row of that field, at the child index kept in
									// fieldNameMap, is hidden.
									int row = (java.lang.Integer) fieldNameMap.get(nodekey);
									parentlayout.getChildAt(row).setVisibility(View.GONE);
								}
									
							} else if (containsKey) {
								// A startStatus "2" node's users are added to mUserFriends and
								// replace userIdList, and hasmore turns true. Other statuses add
								// the members again and set hasmore only when
								// company.isUserInCompany is "1".
								if (startStatus.equals("2")) {
									userIdList.clear();
									List<Map<String, Object>> myuser = (List<Map<String, Object>>) map
											.get("user");

									for (int j = 0; j < myuser.size(); j++) {

										UserFriend userFriend = new UserFriend();
										Map<String, Object> map2 = myuser
												.get(j);
										userFriend.setFriendId(JsonPritoString(map2
												.get("id")));
										String name = JsonPritoString(map2
												.get("name"));
										userFriend.setUserName(name);
										userFriend.setUserImg(JsonPritoString(map2
												.get("coverImg")));
										userFriend.setNickName(name);
										String cn2py = PinYin2Abbreviation
												.cn2py(name.substring(0, 1));
										userFriend.setFirstWord(cn2py);

										userIdList.add(JsonPritoString(map2
												.get("id")));

										mUserFriends.add(userFriend);

									}
									hasmore = true;
								} else {
									mUserFriends
											.addAll(member2friend(mMemberList));
									Map<String, Object> company = (Map<String, Object>) data
											.get("company");
									String isUserInCompany = JsonPritoString(company
											.get("isUserInCompany"));
									if (isUserInCompany.equals("1")) {
										hasmore = true;
									}
								}
							}
						}

						// This test depends on the title text set by the switch for
						// TEAM_TY_CHELIANGSHIYONG.
						if (title.getText().toString().equals("车辆使用")) {

							mUserFriends.addAll(member2friend(mMemberList));

						}
					} else {
						showToast((String) result.get("message"), false);
					}
				}
			}
		}

		private void inittask(Map<String, Object> data) {
			// Builds taskmap for a new flow: flowDefId from mId, flowType 1 when personal and 2
			// otherwise, the login user's id, name and image, groupId, companyId under other3, and
			// the flowDef name and tag.
			taskmap = new HashMap<String, Object>();
			taskmap.put("flowDefId", mId);
			taskmap.put("userId", AppHelper.getInstance().getApp()
					.getLoginUser());
			taskmap.put("flowType", MyApplicationMember.isPersonal() ? 1 : 2);
			// This second userId put replaces the first, so the id string is what gets sent.
			taskmap.put("userId", AppHelper.getInstance().getApp()
					.getLoginUser().getUserId());

			String userName = AppHelper.getInstance().getApp().getLoginUser()
					.getUserName();

			taskmap.put("userName", userName);
			taskmap.put("groupId", mGroupId);
			taskmap.put("other3", companyId);
			taskmap.put("other4", AppHelper.getInstance().getApp()
					.getLoginUser().getUserImg());
			Map<String, Object> flowDef = (Map<String, Object>) data
					.get("flowDef");
			taskmap.put("instanceName", JsonPritoString(flowDef
					.get("flowDefName")));
			taskmap.put("taskTag",
					JsonPritoString(flowDef.get("flowDefTagId")));

			other1 = JsonPritoString(flowDef.get("other1"));
			// For TEAM_TY_BAOGAO, flowTpye is set to "2" under that exact key spelling.
			if (other1.equals("TEAM_TY_BAOGAO")) {
				taskmap.put("flowTpye", "2");
			}
		}

		/**
		 * Builds one form row per template entry in "temp", in order. fieldNameMap stores the
		 * child index of parentlayout at which each shown person row is added, and rows hidden
		 * on create are removed right after they are added.
		 */
		private void initView(Map<String, Object> data, List<String> ext) {
			List<Map<String, Object>> temps = (List<Map<String, Object>>) data
					.get("temp");
			// The three lookup maps are recreated on every load, so entries from a previous
			// template never remain.
			fieldNameMap = new HashMap<Object, Object>();
			fieldNameupMap = new HashMap<Object, Object>();
			defuptousers = new HashMap<Object, List<Map<String, Object>>>();
			for (int i = 0; i < temps.size(); i++) {
				Map<String, Object> map = temps.get(i);
				String type = JsonPritoString(map.get("type"));
				String name = "";
				String key = "";
				String required;
				String data_str = "";
				Map<String, Object> options = (Map<String, Object>) map
						.get("options");
				// Every temp entry must carry options; a missing one makes this call throw.
				String createViewStatus = JsonPritoString(options
						.get("createViewStatus"));
				// The child count before this entry, so a row added for a hidden field can be
				// found and removed at exactly that index.
				int childCount = parentlayout.getChildCount();

				// Row types: 001 text rows with special cases chosen by key and tag, 002 tag, 003
				// begin/end times, 004 address, 005 end time only, 007 and 008 person rows, and
				// 009 description. Any other type adds no row.
				switch (type) {
				case "001":
					name = JsonPritoString(options.get("other5"));
					key = JsonPritoString(map.get("key"));
					required = JsonPritoString(map.get("required"));

					data_str = JsonPritoString(map.get("data"));

					// Key "_s2" under TEAM_TY_QINGJIA becomes the day-count row. Its key is passed
					// through Sub_ before isrequired so that it matches the key the row stores
					// under.
					if (key.equals("_s2") && other1.equals("TEAM_TY_QINGJIA")) {
						name = JsonPritoString(map.get("name"));
						LinearLayout initDayChoice = initDayChoice(name, key,
								data_str);
						key = Sub_(key);
						isrequired(name, key, required);
						parentlayout.addView(initDayChoice);
					} else if (key.equals("_s1")
							&& (other1.equals("TEAM_TY_FAWEN") || other1
									.equals("TEAM_TY_SHOUWEN"))) {

						name = JsonPritoString(map.get("name"));
						LinearLayout initCompany = initCompany(name, key,
								data_str);
						key = Sub_(key);
						isrequired(name, key, required);
						parentlayout.addView(initCompany);
					} else if (key.equals("_s3")
							&& (other1.equals("TEAM_TY_FAWEN") || other1
									.equals("TEAM_TY_SHOUWEN"))) {

						name = JsonPritoString(map.get("name"));
						LinearLayout initDispatch = initDispatch(name, key,
								data_str);
						key = Sub_(key);
						isrequired(name, key, required);
						parentlayout.addView(initDispatch);
					} else
					if (key.equals("_s3")
							&& other1.equals("TEAM_TY_CHELIANGSHIYONG")) {
						name = JsonPritoString(map.get("name"));
						LinearLayout initCarChoice = initCarChoice(name, key,
								data_str);
						key = Sub_(key);
						isrequired(name, key, required);
						parentlayout.addView(initCarChoice);
					}

					else {

						// A plain row is labelled with options.other5 when that is set, and with
						// name otherwise. The required check always uses name and the raw key.
						if (TextUtils.isEmpty(name)) {
							name = JsonPritoString(map.get("name"));
						}

						LinearLayout initBiz = initBiz(name, key);

						parentlayout.addView(initBiz);
						name = JsonPritoString(map.get("name"));
						isrequired(name, key, required);
					}

					break;
				case "002":
					key = JsonPritoString(map.get("key"));
					name = JsonPritoString(map.get("name"));
					LinearLayout initTag = initTag(name, key);
					parentlayout.addView(initTag);
					required = JsonPritoString(map.get("required"));
					isrequired(name, key, required);
					break;
				case "003":
					// data must hold at least two entries: the first gives the begin label and
					// key, the second the end label and key. Time rows are never added to
					// requireds.
					List<Map<String, Object>> timedata = (List<Map<String, Object>>) map
							.get("data");
					String timestar = JsonPritoString(timedata.get(0)
							.get("name"));
					String key1 = JsonPritoString(timedata.get(0).get("key"));

					String timeend = JsonPritoString(timedata.get(1)
							.get("name"));
					String key2 = JsonPritoString(timedata.get(1).get("key"));

					LinearLayout initTimeChoice = initTimeChoice(false,
							timestar, timeend, false, key1, key2);
					parentlayout.addView(initTimeChoice);
					break;
				case "004":
					key = JsonPritoString(map.get("key"));
					name = JsonPritoString(map.get("name"));
					LinearLayout initAddress = initAddress(name, key);
					parentlayout.addView(initAddress);
					break;

				case "005":
					key = JsonPritoString(map.get("key"));

					String timename = JsonPritoString(map.get("name"));
					// An end-only row gets an empty begin key and hides its begin part.
					LinearLayout initTimeChoice1 = initTimeChoice(true, "",
							timename, false, "", key);
					parentlayout.addView(initTimeChoice1);
					break;

				// 选人
				case "007":
					name = JsonPritoString(map.get("name"));
					key = JsonPritoString(map.get("key"));
					String mydata = "";
					if (map.get("data") != null && isedit) {
						mydata = JsonPritoString(map.get("data"));
					}

					String fieldName = JsonPritoString(options.get("fieldName"));
					
					StringBuffer sbdefault = new StringBuffer();
					String usernamedefault = "";
					key = Sub_(key);
					List<Map<String, Object>> defaultUsers = (List<Map<String, Object>>) map
							.get("defaultUsers");
					// Default user names are joined with 、 as the row's default text, and the list
					// is kept by fieldName so the node loop can seed the candidates.
					if (defaultUsers != null && defaultUsers.size() > 0) {
						defuptousers.put(fieldName, defaultUsers);
						for (Map<String, Object> map2 : defaultUsers) {
							sbdefault.append(JsonPritoString(map2.get("name")));
							sbdefault.append("、");
						}
						if (sbdefault.length() > 0) {
							usernamedefault = sbdefault.substring(0,
									sbdefault.length() - 1);
						}
					}

					// fieldNameMap gets the child index the row is about to take; for example,
					// with three rows already present it is 3. Fields whose status is "00" or "01"
					// are left out, and "01" ones are recorded by their template position in
					// fieldNameupMap.
					if (!TextUtils.isEmpty(fieldName)
							&& !(createViewStatus.equals("00") || createViewStatus
									.equals("01"))) {
						fieldNameMap.put(fieldName, parentlayout.getChildCount());
					} else if (!TextUtils.isEmpty(fieldName) && createViewStatus.equals("01")) {
						fieldNameupMap.put(fieldName, i);
					}
					LinearLayout initPerson;

					// Only the first person row of a template gets the multi-select flag.
					boolean multiselection = true;
					if (!(isfrist)) {
						multiselection = false;
					}
					personchoice += 1;
					int code = 0;
					switch (personchoice) {
					case 1:
						code = REQUEST_PROJECT_USER1;
						personkey.put(REQUEST_PROJECT_USER1, key);
						break;
					case 2:
						code = REQUEST_PROJECT_USER2;
						personkey.put(REQUEST_PROJECT_USER2, key);
						break;
					case 3:
						code = REQUEST_PROJECT_USER3;
						personkey.put(REQUEST_PROJECT_USER3, key);
						break;
					default:
						break;
					}

					initPerson = initPerson(isfrist, code, name,
							multiselection, false, personchoice,
							usernamedefault, key, mydata);
					// After this point every later person row hides its icon and gets no
					// multi-select.
					isfrist = false;
					parentlayout.addView(initPerson);

					break;
				// Same as "007" except that issingle is true, so the picker allows only one
				// choice.
				case "008":
					name = JsonPritoString(map.get("name"));
					key = JsonPritoString(map.get("key"));
					String mydataper = "";
					if (map.get("data") != null && isedit) {
						mydataper = JsonPritoString(map.get("data"));
					}
					StringBuffer sbdefault1 = new StringBuffer();
					String usernamedefault1 = "";
					key = Sub_(key);
					String fieldNamepreson = JsonPritoString(options
							.get("fieldName"));
					List<Map<String, Object>> defaultUserspreson = (List<Map<String, Object>>) map
							.get("defaultUsers");
					if (defaultUserspreson != null
							&& defaultUserspreson.size() > 0) {
						defuptousers.put(fieldNamepreson, defaultUserspreson);
						for (Map<String, Object> map2 : defaultUserspreson) {
							sbdefault1
									.append(JsonPritoString(map2.get("name")));
							sbdefault1.append("、");
						}
						if (sbdefault1.length() > 0) {
							usernamedefault1 = sbdefault1.substring(0,
									sbdefault1.length() - 1);
						}
					}

					if (!TextUtils.isEmpty(fieldNamepreson)
							&& !(createViewStatus.equals("00") || createViewStatus
									.equals("01"))) {
						fieldNameMap.put(fieldNamepreson, parentlayout.getChildCount());
					} else if (!TextUtils.isEmpty(fieldNamepreson) && createViewStatus.equals("01")) {
						fieldNameupMap.put(fieldNamepreson, i);
					}

					LinearLayout initPerson1;

					boolean multiselection1 = true;
					if (!(isfrist)) {
						multiselection1 = false;
					}
					personchoice += 1;
					int code1 = 0;
					switch (personchoice) {
					case 1:
						code1 = REQUEST_PROJECT_USER1;
						personkey.put(REQUEST_PROJECT_USER1, key);
						break;
					case 2:
						code1 = REQUEST_PROJECT_USER2;
						personkey.put(REQUEST_PROJECT_USER2, key);
						break;
					case 3:
						code1 = REQUEST_PROJECT_USER3;
						personkey.put(REQUEST_PROJECT_USER3, key);
						break;
					default:
						break;
					}

					initPerson1 = initPerson(isfrist, code1, name,
							multiselection1, true, personchoice,
							usernamedefault1, key, mydataper);
					isfrist = false;
					parentlayout.addView(initPerson1);
					break;
				// Description row, labelled with options.other5 when set and name otherwise. The
				// required check uses name and the raw key.
				case "009":
					key = JsonPritoString(map.get("key"));

					name = JsonPritoString(options.get("other5"));
					if (TextUtils.isEmpty(name)) {
						name = JsonPritoString(map.get("name"));
					}
					required = JsonPritoString(map.get("required"));
					LinearLayout initDesc = initDesc(name, key);

					parentlayout.addView(initDesc);
					name = JsonPritoString(map.get("name"));
					isrequired(name, key, required);
					break;
				}
				// Status "00" or "01" means the field is not shown when creating. The value is
				// still sent as an empty string, and the row just added, if any, is removed.
				// After a removal, later rows sit one index lower than their template position.
				if ((createViewStatus.equals("00") || createViewStatus
						.equals("01"))) {
					String key1 = JsonPritoString(map.get("key"));
					key1 = Sub_(key1);
					uplordmap.put(key1, "");

					if (parentlayout.getChildCount() > childCount) {
						parentlayout.removeViewAt(childCount);
					}
				}
				// 提交内容额外的数据
				if (map.get("key") != null) {
					String key2 = JsonPritoString(map.get("key"));
					if (key2.contains("_")) {
						key2 = key2.substring(1);
						ext.add(key2);
					}
				}
			}

			mydate.put("ext", ext);

			// Adds a 15dp bottom margin to the rows at the listed child indexes for each tag. The
			// indexes count the rows left after hidden ones were removed, and a LinearLayout with
			// LinearLayout params must sit at each index.
			switch (other1) {
			case "TEAM_TY_HUIYI":
				setMaragins(1);
				setMaragins(5);
				break;
			case "TEAM_TY_QINGJIA":
				setMaragins(2);
				break;
			case "TEAM_TY_FAWEN":
				setMaragins(1);
				setMaragins(2);

				break;
			case "TEAM_TY_CHELIANGSHIYONG":
				setMaragins(1);
				setMaragins(4);
				break;
			case "TEAM_TY_SHOUWEN":
				setMaragins(1);
				setMaragins(3);
				break;
			case "TEAM_TY_GONGZHANGSHIYONG":

				break;
			}
		}

		private void isrequired(String name, String key, String required) {
			// Only "1" marks a field as required; any other value, including "", leaves it
			// optional.
			if (required.equals("1")) {
				requireds.put(key, name);

			}
		}

		private void setMaragins(int i) {
			// Replaces all four margins, leaving only the 15dp bottom margin.
			LinearLayout chilAt = (LinearLayout) parentlayout.getChildAt(i);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chilAt.getLayoutParams();
			// 四个变量分别为：左上右下
			params.setMargins(0, 0, 0, dp_15);// 底部距离15dp
			chilAt.setLayoutParams(params);
		}
	}

	/**
	 * Maps the fieldName of a shown person row to its child index in parentlayout. It is rebuilt
	 * per template and read by the node loop and by the submit.
	 */
	public HashMap<Object, Object> fieldNameMap;
	/**
	 * Maps the fieldName of an "01" person field to its template position. Only whether a key is
	 * present is read.
	 */
	public HashMap<Object, Object> fieldNameupMap;
	
	/**
	 * Maps a required field's key to the label named in the submit toast.
	 */
	public Map<String, String> requireds = new HashMap<String, String>();

	/**
	 * Maps a person field's fieldName to its template default users. Outside edit mode the node
	 * loop turns these into candidates.
	 */
	private Map<Object, List<Map<String, Object>>> defuptousers;
	/**
	 * Multi-select flag for the picker on the first row and on 审核人 rows. Set by startStatus "2"
	 * nodes or by an in-company user, and never reset here.
	 */
	public boolean hasmore = false;
	/**
	 * True until the first person row of the current template is built; reset on each successful
	 * load.
	 */
	public boolean isfrist = true;
	/**
	 * Gates which picks replace updateFriends and updateFriends2 in onActivityResult.
	 */
	public boolean lordman = false;

	// 把GroupMember 转换成 UserFriend
	private ArrayList<UserFriend> member2friend(
			ArrayList<GroupMember> mMemberList) {
		// Copies each member's name, id, nick name, image and first word into a new UserFriend;
		// userId becomes friendId.
		ArrayList<UserFriend> userFriends = new ArrayList<UserFriend>();
		for (GroupMember groupMember : mMemberList) {
			UserFriend user = new UserFriend();
			user.setUserName(groupMember.getUserName());
			user.setFriendId(groupMember.getUserId());
			user.setNickName(groupMember.getNickName());
			user.setUserImg(groupMember.getUserImg());
			user.setFirstWord(groupMember.getFirstWord());
			userFriends.add(user);
		}
		return userFriends;
	}

	private void requestMemberList() {
		// Fetches the members of mGroupId. On code 1, getUserIds refills mMemberList and extends
		// mUserFriends; any other result is dropped without a message.
		BllHelper
				.getInstance()
				.getCircleMemberBll()
				.getCircleMembers(
						new IAsyncTaskCallBack<java.lang.Integer, ResponseParam<List<GroupMember>>>() {

							@Override
							public void onProgress(java.lang.Integer[] value) {
							}

							@Override
							public void onPreExecute() {
							}

							@Override
							public void onPostExecute(
									ResponseParam<List<GroupMember>> result) {
								if (result != null && result.getCode() == 1) {
									List<GroupMember> list = result.getData();
									getUserIds(list);
								}
							}
						}, mHash,
						MyApplicationMember.getApplication().loginUser
								.getUserId(), mGroupId);
	}

	public String Sub_(String key) {
		// Returns the text after the first underscore, or the key unchanged when there is none.
		// For example, "_s3" gives "s3", "a_b_c" gives "b_c" and "abc" stays "abc"; a null key
		// throws.
		if (key.indexOf("_") != -1) {
			return key.substring(key.indexOf("_") + 1);
		}
		return key;
	}

	public String JsonPritoString(Object object) {

		// A Gson primitive or a String is read as text. Anything else, including null, a JsonNull
		// or a JsonObject, gives "", so missing fields read as empty.
		if (object instanceof JsonPrimitive) {
			return ((JsonPrimitive) object).getAsString();
		} else if (object instanceof String) {
			return object.toString();
		}
		return "";
	}

	public int JsonPritoInt(Object object) {
		// Text that is not a whole number throws NumberFormatException; other types, including
		// null, give 0.
		if (object instanceof JsonPrimitive) {
			return ((JsonPrimitive) object).getAsInt();
		} else if (object instanceof String) {
			return java.lang.Integer.parseInt((String) object);
		}
		return 0;
	}

	/**
	 * Replaces the member list with the fetched members and adds them to the "non-project"
	 * candidates.
	 * userIdList is returned empty.
	 */
	private List<String> getUserIds(List<GroupMember> memberList) {
		userIdList = new ArrayList<String>();
		if (mMemberList != null) {
			// mMemberList is cleared in place when it exists, so the list object created in
			// setContentViewId is reused.
			mMemberList.clear();
		} else {
			mMemberList = new ArrayList<GroupMember>();
		}
		if (memberList != null && !memberList.isEmpty()) {
			for (GroupMember member : memberList) {
				mMemberList.add(member);
			}
		}
		// mUserFriends is extended, not replaced, so any entries already in it stay.
		mUserFriends.addAll(member2friend(mMemberList));
		return userIdList;
	}
}
