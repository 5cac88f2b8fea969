/*
 * Screen for creating a project with group type -2 and public flag 0. The user enters a name and
 * description, may pick a cover image, chooses a begin date, an end date and members, and submits
 * everything as one multipart request. On start it requires a logged-in user, fetches the friend
 * list in the background into mUserFriends, and makes the creator the leader. Date labels hold
 * year/month/day text that getDate parses back, while mBeginCalendar and mEndCalendar hold
 * accepted choices at 23:59:59 of the picked day. Photo and contact pickers report back through
 * onActivityResult, which fills mImgPath, mChargerIds and mMemberList; submit checks these and
 * calls requestCircleCreate, whose result reaches completeCreate.
 */
package com.lorraria.juju.ui;

import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.helper.TimeUtils;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.GroupProject;
import com.lorraria.juju.pojo.circles.UserFriend;
import com.lorraria.juju.pojo.users.FriendUsers;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.service.circles.CreateCircleService;
import com.lorraria.juju.users.ChooseContactsActNew;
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

public class ProjectCreatePersonalActivity extends BaseAct implements
        View.OnClickListener {

    private TextView tvTitle;
    private ImageView ivTakePhoto;

    private EditText etName;
    private EditText etDescription;
    private FinalBitmap fb;
    /**
     * Empty means no image was chosen; onActivityResult sets it from the photo picker, and submit
     * sends a file part only when it is non-empty.
     */
    private String mImgPath = "";
    private CustomProgressDialog pgDialog;

    // =============负责人
    private View mLeaderLayout;
    private TextView mLeaderNameTv;
    private TextView mMembersNameTv;

    /**
     * Request codes matched in onActivityResult; the photo picker uses the literal code 1, which
     * differs from both.
     */
    private static final int REQUEST_PROJECT_CHARGER = 1000;
    private static final int REQUEST_PROJECT_MEMBERS = 1001;

    private User mLoginUser = null;

    /**
     * Friend list passed to the contact chooser; it stays the empty initial list until a
     * successful response with at least one friend arrives.
     */
    private ArrayList<UserFriend> mUserFriends = new ArrayList<UserFriend>();
    /**
     * Members returned by the chooser; null until a member result comes back, and getReqUserList
     * turns it into the request's user list.
     */
    private ArrayList<UserFriend> mMemberList;
    /**
     * Leader ids; index 0 becomes the project admin on submit, so initView adds the login user
     * before any submit can happen.
     */
    private ArrayList<String> mChargerIds = new ArrayList<String>();
    private ArrayList<String> mMembherIds = new ArrayList<String>();

    /**
     * Set to the start of today by initTimeView; submit rejects a begin time earlier than this.
     */
    private Calendar mCurCalendar = Calendar.getInstance();
    private Calendar mBeginCalendar = Calendar.getInstance();
    /**
     * Stays null until an end date is accepted, and submit refuses to continue while it is null.
     */
    private Calendar mEndCalendar = null;

    private TextView mBeginTimeTv;
    private TextView mEndTimeTv;

    private TextView mEndTimedatetv;

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_project_create);

        init();
    }

    private void init() {
        // Without a logged-in user the screen closes before the friend request; initView reads
        // mLoginUser, so it relies on this value.
        mLoginUser = checkUserLoginStatus();

        if (null != mLoginUser) {
            fb = FinalBitmap.create(this);
            mHash = MyApplicationMember.getApplication().loginHash;
            requestData();
        } else {
            finish();
        }
    }

    /**
     * 请求好友列表
     */
    private void requestData() {
        // The response is delivered to GetFriendsCallback, which fills mUserFriends.
        BllHelper.getInstance().getContactsBll().getFriendsVb(new GetFriendsCallback(), mHash, mLoginUser.getUserId(), "", "2", "1");
    }

    @Override
    protected void initView() {
        // titlebar
        tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);

        ivTakePhoto = (ImageView) findViewById(R.id.add_head_icon_iv);
        etName = (EditText) findViewById(R.id.name_et);
        etDescription = (EditText) findViewById(R.id.intro_et);

        // set
        tvTitle.setText("创建项目");
        findViewById(R.id.titleact2_llyt_back).setOnClickListener(this);
        ivTakePhoto.setOnClickListener(this);
        findViewById(R.id.titleact2_tv_action).setOnClickListener(this);

        mLeaderLayout = findViewById(R.id.leader_select_rl);
        mLeaderNameTv = (TextView) findViewById(R.id.leader_name_tv);
        findViewById(R.id.member_select_rl).setOnClickListener(this);
        mMembersNameTv = (TextView) findViewById(R.id.members_tv);

        // 默认创建者为负责人
        mLeaderNameTv.setText(mLoginUser.getNickName());
        // Adding the creator's id keeps mChargerIds.get(0) valid at submit time.
        mChargerIds.add(mLoginUser.getUserId());
        // The leader row is disabled and its arrow hidden below, so the creator remains the leader
        // as shown.
        mLeaderLayout.setEnabled(false);
        mLeaderLayout.setOnClickListener(this);

        findViewById(R.id.leader_select_iv).setVisibility(View.GONE);

        initTimeView();
    }

    private void initTimeView() {
        // 初始化开始和结束时间
        mBeginTimeTv = (TextView) findViewById(R.id.begin_time_tv);
        mEndTimeTv = (TextView) findViewById(R.id.end_time_tv);
        mEndTimedatetv = (TextView) findViewById(R.id.createproject_tv_endtime);

        // getDate splits on '/', so this text is expected as year/month/day; mDates keeps today's
        // parts as the starting date for the end picker.
        String dateStr = TimeUtils.getDate(System.currentTimeMillis());
        mBeginTimeTv.setText(dateStr);
        mDates = getDate(dateStr);
        // Calendar 月份从 0 开始
        mCurCalendar.set(mDates[0], mDates[1] - 1, mDates[2], 0, 0, 0);
        // Both calendars start at today 00:00:00; mBeginCalendar becomes 23:59:59 of a picked day
        // once a begin date is accepted.
        mBeginCalendar.set(mDates[0], mDates[1] - 1, mDates[2], 0, 0, 0);

        mBeginTimeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The picker opens on the date currently shown in the begin label.
                int[] date = getDate(((TextView) v).getText().toString());
                new DatePickerDialog(ProjectCreatePersonalActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(final DatePicker view,
                                                  final int year, final int monthOfYear,
                                                  final int dayOfMonth) {
                                final long oldBeginMillis = mBeginCalendar.getTimeInMillis();
                                mBeginCalendar.clear();
                                // Choosing today still passes the next check, because 23:59:59 of
                                // today is later than the current time.
                                mBeginCalendar.set(year, monthOfYear, dayOfMonth,
                                        23, 59, 59);
                                // When this check rejects the date, mBeginCalendar is restored to
                                // its previous value, so it stays in step with the label.
                                if (mBeginCalendar.getTimeInMillis() < System
                                        .currentTimeMillis()) {
                                    mBeginCalendar.setTimeInMillis(oldBeginMillis);
                                    showToast("不能早于当前时间", false);
                                } else if (!TextUtils.isEmpty(mEndTimeTv
                                        .getText())
                                        && mBeginCalendar.getTimeInMillis() > getMillis(mEndTimeTv
                                        .getText().toString().trim())) {
                                    mBeginCalendar.setTimeInMillis(oldBeginMillis);
                                    showToast("不能晚于结束时间", false);
                                } else {
                                    // Only accepted dates change the label; the 0-based picker
                                    // month is shifted to 1-based for display.
                                    setTimeText(mBeginTimeTv, year,
                                            (monthOfYear + 1), dayOfMonth);
                                }
                            }
                        }, date[0], date[1] - 1, date[2]).show();
            }
        });

        mEndTimeTv.setOnClickListener(endtimeListner);
        mEndTimedatetv.setOnClickListener(endtimeListner);

    }

    /**
     * Shared by the end-time label and the end-date row; it opens the picker at the date in
     * mEndTimeTv when that text contains a slash, otherwise at today from mDates.
     */
    View.OnClickListener endtimeListner = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            String s = mEndTimeTv.getText().toString();
            int[] date = mDates;
            if (s.contains("/")) {
                date = getDate(s);
            }

            new DatePickerDialog(ProjectCreatePersonalActivity.this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(final DatePicker view,
                                              final int year, final int monthOfYear,
                                              final int dayOfMonth) {
                            // A fresh calendar is created each time and kept in mEndCalendar
                            // only when the selection is accepted.
                            Calendar endCalendar = Calendar.getInstance();
                            endCalendar.clear();
                            // These two lines run before the check, so the end label becomes
                            // visible and the row text is set to 12sp (unit 2) even when the date
                            // is rejected.
                            mEndTimedatetv.setTextSize(2, 12.0F);
                            mEndTimeTv.setVisibility(View.VISIBLE);
                            endCalendar.set(year, monthOfYear, dayOfMonth,
                                    23, 59, 59);
                            // The begin bound is read from the begin label through getMillis, so
                            // an end on the same day as the begin is allowed.
                            if (endCalendar.getTimeInMillis() < getMillis(mBeginTimeTv
                                    .getText().toString().trim())) {
                                showToast("不能早于开始时间", false);
                            } else {
                                mEndCalendar = endCalendar;
                                setTimeText(mEndTimeTv, year, (monthOfYear + 1),
                                        dayOfMonth);
                            }
                        }
                    }, date[0], date[1] - 1, date[2]).show();
        }
    };

    /**
     * Turns a year/month/day label into milliseconds at 23:59:59 local time of that day, the same
     * time of day both pickers use, so labels and calendars compare evenly.
     */
    private long getMillis(final String dateStr) {
        int[] dates = getDate(dateStr);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(dates[0], dates[1] - 1, dates[2], 23, 59, 59);
        return c.getTimeInMillis();
    }

    private int[] mDates;

    /**
     * Splits on '/' and parses each part into year, 1-based month and day; missing parts stay 0,
     * an empty or non-numeric part throws NumberFormatException, and more than three parts
     * overflow the array.
     */
    private int[] getDate(final String date) {
        String[] strs = date.split("\\/");
        int[] ints = new int[3];
        for (int i = 0; i < strs.length; i++) {
            ints[i] = java.lang.Integer.parseInt(strs[i]);
        }
        return ints;
    }

    /**
     * Pads month and day to two digits: month 3 and day 7 become 03 and 07, while month 11 stays
     * 11, giving year/MM/dd.
     */
    private void setTimeText(final TextView tv, final int year, int month,
                             final int day) {
        String m = new StringBuilder().append(month).toString();
        String d = new StringBuilder().append(day).toString();
        if (month < 10) {
            m = "0" + month;
        }
        if (day < 10) {
            d = "0" + day;
        }
        String str = new StringBuilder().append(year).append("/").append(m)
                .append("/").append(d).toString();
        tv.setText(str);
    }

    @Override
    public void onClick(final View v) {
        try {
            switch (v.getId()) {
                case R.id.titleact2_llyt_back:
                    finish();
                    break;
                // Checks run in order and stop at the first failure: name given, name at most 15
                // chars, begin not before today, end chosen, end not before begin, then at least
                // one member.
                case R.id.titleact2_tv_action:
                    GroupProject groupProj = new GroupProject();
                    String groupProjName = etName.getText().toString().trim();
                    if (TextUtils.isEmpty(groupProjName)) {
                        Toast.makeText(ProjectCreatePersonalActivity.this, "请输入项目名称！", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (groupProjName.length() > 15) {
                        Toast.makeText(ProjectCreatePersonalActivity.this, "项目名称超过15个字！", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (mBeginCalendar.getTimeInMillis() < mCurCalendar
                            .getTimeInMillis()) {
                        Toast.makeText(ProjectCreatePersonalActivity.this, "活动开始日期不能早于当前日期！", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (null == mEndCalendar) {
                        showToast("请选择结束日期", false);
                        return;
                    } else if (mEndCalendar.getTimeInMillis() < mBeginCalendar
                            .getTimeInMillis()) {
                        Toast.makeText(ProjectCreatePersonalActivity.this, "活动结束日期不能早于开始日期！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The checks above used the trimmed name, while the raw field text is stored
                    // here.
                    groupProj.setGroupName(etName.getText().toString());
                    groupProj.setGroupDesc(etDescription.getText().toString());
                    groupProj.setGroupType("-2"); // 个人
                    groupProj.setPublicFlag("0"); // 私有
                    File img = null;
                    if (!TextUtils.isEmpty(mImgPath)) {
                        img = new File(mImgPath);
                    }
                    // The admin is the first leader id, which is the login user unless a leader
                    // result has replaced it.
                    groupProj.setAdminUserId(mChargerIds.get(0));
                    List<Map> list = getReqUserList();
                    // An empty list means no member result has come back yet or the chooser
                    // returned no memberList.
                    if (list.size() == 0) {
                        showToast("请选择项目成员", false);
                        return;
                    }
                    groupProj.setReqUserList(list);
                    groupProj.setBeginTime(mBeginCalendar.getTimeInMillis());
                    groupProj.setEndTime(mEndCalendar.getTimeInMillis());
                    requestCircleCreate(groupProj, img);
                    break;
                case R.id.add_head_icon_iv:
                    Intent intent = new Intent();
                    intent.setClass(ProjectCreatePersonalActivity.this,
                            PhotoFloatDialogAct.class);
                    Bundle bundleIfg = new Bundle();
                    bundleIfg.putBoolean("isSquare", true);
                    intent.putExtras(bundleIfg);
                    // Request code 1 routes the chosen photo path back through onActivityResult;
                    // isSquare is passed to the photo screen.
                    startActivityForResult(intent, 1);
                    break;
                case R.id.leader_select_rl:
                    Intent intent2 = new Intent();
                    intent2.setClass(ProjectCreatePersonalActivity.this,
                            ChooseContactsActNew.class);

                    Bundle bd = new Bundle();
                    bd.putBoolean("singleSelect", true);
                    bd.putBoolean("canCheckDefItem", true);
                    // The chooser receives the friend list fetched at start; if that fetch has not
                    // finished it receives the empty initial list.
                    bd.putSerializable("userFriends", mUserFriends);
                    intent2.putExtras(bd);
                    startActivityForResult(intent2, REQUEST_PROJECT_CHARGER);

                    break;
                case R.id.member_select_rl:
                    Intent intent3 = new Intent();
                    intent3.setClass(ProjectCreatePersonalActivity.this,
                            ChooseContactsActNew.class);

                    Bundle memberSelect = new Bundle();
                    memberSelect.putBoolean("singleSelect", false);
                    memberSelect.putBoolean("canCheckDefItem", true);
                    memberSelect.putSerializable("userFriends", mUserFriends);
                    intent3.putExtras(memberSelect);
                    startActivityForResult(intent3, REQUEST_PROJECT_MEMBERS);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
            this.showError(e);
        }
    }

    /**
     * Runs the create call on an AsyncTask: the progress dialog opens on the UI thread, the upload
     * and parsing run in the background, and completeCreate handles the result back on the UI
     * thread.
     */
    private void requestCircleCreate(final GroupProject group,
                                     final File circlePage) {
        new AsyncTask<String, java.lang.Integer, ResponseParam<Group>>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog("");
            }

            @Override
            protected ResponseParam<Group> doInBackground(String... params) {

                ResponseParam<Group> data = new ResponseParam<>();
                try {
                    MultipartEntity reqEntity = new MultipartEntity();
                    // The file part is added only for a chosen image; hash, userId and params are
                    // always sent as UTF-8 text, with the project serialized to JSON in params.
                    if (circlePage != null) {
                        reqEntity.addPart("file", new FileBody(circlePage));
                    }
                    reqEntity.addPart("hash", new StringBody(mHash, Charset.forName("UTF-8")));
                    reqEntity.addPart("userId", new StringBody(mLoginUser.getUserId(), Charset.forName("UTF-8")));
                    reqEntity.addPart("params", new StringBody(JsonHelper.getInstance().toJson(group), Charset.forName("UTF-8")));
                    CreateCircleService completService = new CreateCircleService(
                            ProjectCreatePersonalActivity.this);
                    String createString = completService
                            .createCircle(reqEntity);
                    System.out.println(createString);

                    // Error responses are mapped by ResponseParamUtil instead of being parsed with
                    // Gson.
                    if (ResponseParamUtil.hasError(createString)) {
                        data = ResponseParamUtil.getErrorType(createString, data);
                        return data;
                    }
                    GsonBuilder gb = new GsonBuilder();
                    Gson gson = gb.create();
                    data = gson.fromJson(createString,
                            new TypeToken<ResponseParam<Group>>() {
                            }.getType());
                } catch (NetworkErrorException e) {
                    data = ResponseParamUtil.getNetWorkErrorType(e, data);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.log(e.getMessage(), e);
                }

                return data;
            }

            @Override
            protected void onPostExecute(ResponseParam<Group> result) {
                super.onPostExecute(result);
                cancelProgressDialog();

                completeCreate(result);
            }
        }.execute();
    }

    /**
     * Code 1 is success: it toasts, broadcasts action newData with a true newData extra, opens
     * ProjectDetailActivity for the new group id and closes this screen. Other codes show the
     * server message or a default text, a null result shows the default, and exceptions such as a
     * success without data are logged.
     */
    private void completeCreate(final ResponseParam<Group> data) {
        try {
            if (data != null) {
                if (data.getCode() == 1) {
                    showToast("创建成功", false);
                    // 发布广播
                    Intent i = new Intent("newData");
                    Bundle b = new Bundle();
                    b.putBoolean("newData", true);
                    i.putExtras(b);
                    this.sendBroadcast(i);

                    Intent intent1 = new Intent(ProjectCreatePersonalActivity.this,
                            ProjectDetailActivity.class);
                    intent1.putExtra("projectId", data.getData().getGroupId());
                    startActivity(intent1);
                    finish();

                } else {
                    String message = data.getMessage();
                    if (TextUtils.isEmpty(message)) {
                        message = "创建失败";
                    }
                    showToast(message, false);
                }
            } else {
                this.showToast("创建失败", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
        }
    }

    /**
     * 显示等待对话框
     */
    private void showProgressDialog(final String msg) {
        // A new dialog is created on each call and replaces the reference kept in pgDialog.
        pgDialog = CustomProgressDialog.createDialog(this);
        pgDialog.setMessage(msg);
        pgDialog.show();
    }

    /**
     * 关闭等待对话框
     */
    private void cancelProgressDialog() {
        // Does nothing when no dialog exists or it is already hidden.
        if (null != pgDialog && pgDialog.isShowing()) {
            pgDialog.dismiss();
        }
    }

    /**
     * 获取圈子成员
     */
    private List<Map> getReqUserList() {
        // Each chosen member becomes a map of userId (taken from the friend id), userImg and
        // userName; with no members the list is empty, which submit rejects.
        List<Map> reqUserList = new ArrayList<>();
        if (mMemberList == null || mMemberList.isEmpty()) {
            return reqUserList;
        }
        for (UserFriend userf : mMemberList) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", userf.getFriendId());
            map.put("userImg", userf.getUserImg());
            map.put("userName", userf.getUserName());
            reqUserList.add(map);
        }
        return reqUserList;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        // Canceled results are ignored, so earlier selections stay in place.
        if (resultCode == Activity.RESULT_OK) {

            Bundle bundle;
            switch (requestCode) {
                case 1:
                    // The result must carry extras; a null path leaves mImgPath null, which submit
                    // treats like an empty path.
                    mImgPath = data.getExtras().getString("photoPath");
                    if (mImgPath != null && !mImgPath.isEmpty()) {
                        fb.display(ivTakePhoto, mImgPath);
                    }
                    break;
                case REQUEST_PROJECT_CHARGER:

                    bundle = data.getExtras();
                    String userIds;
                    if (bundle.getString("userIds") == null) {
                        userIds = "";
                    } else {
                        userIds = bundle.getString("userIds");
                    }

                    String nickNames;
                    if (bundle.getString("nickNames") == null) {
                        nickNames = "";
                    } else {
                        nickNames = bundle.getString("nickNames");
                    }

                    mLeaderNameTv.setText(nickNames);
                    mChargerIds.clear();
                    // The whole userIds string is stored as one entry without splitting, so
                    // mChargerIds holds a single element after this.
                    mChargerIds.add(userIds);
                    break;

                case REQUEST_PROJECT_MEMBERS:
                    bundle = data.getExtras();
                    String memberIds;
                    if (bundle.getString("userIds") == null) {
                        memberIds = "";
                    } else {
                        memberIds = bundle.getString("userIds");
                    }
                    String memberNames;
                    if (bundle.getString("nickNames") == null) {
                        memberNames = "";
                    } else {
                        memberNames = bundle.getString("nickNames");
                    }
                    mMembersNameTv.setText(memberNames);
                    // Ids are replaced only when the result has some; a list like a,b,c becomes
                    // three entries, and a single id becomes one.
                    if (!memberIds.isEmpty()) {
                        mMembherIds.clear();
                        if (memberIds.contains(",")) {
                            String[] memberIdArray = memberIds.split(",");
                            for (String id : memberIdArray) {
                                mMembherIds.add(id);
                            }
                        } else {
                            mMembherIds.add(memberIds);
                        }
                    }
                    // The member list is replaced on every member result; a missing memberList
                    // leaves it null, and submit then asks for members.
                    mMemberList = (ArrayList<UserFriend>) bundle.getSerializable("memberList");
                    break;
            }
        }
    }

    /**
     * Callback that passes a create result to completeCreate; its pre-execute and progress hooks
     * do nothing.
     */
    private class CreateCircleCallBack extends AbsAsyncTaskCallBack<Group> {

        public CreateCircleCallBack(Activity context, String progressMsg) {
            super(context, progressMsg);
        }

        @Override
        public void onPreExecuted() {
        }

        @Override
        public void onProgressing(java.lang.Integer[] value) {
        }

        @Override
        public void onPostExecuted(ResponseParam<Group> result) {
            completeCreate(result);
        }

    }

    /**
     * 好友列表回调
     */
    private class GetFriendsCallback
            implements
            IAsyncTaskCallBack<java.lang.Integer, ResponseParam<FriendUsers>> {

        @Override
        public void onProgress(final java.lang.Integer[] value) {

        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(final ResponseParam<FriendUsers> result) {
            try {
                // Code 1 with a non-empty list replaces mUserFriends, and an empty or null list
                // keeps the current one. Other codes toast the server message, a null result
                // toasts a fixed notice, and exceptions are logged.
                if (result != null) {
                    if (result.getCode() == 1) {

                        FriendUsers friends = result.getData();
                        List<UserFriend> list = friends.getUserList();
                        if (list != null && list.size() > 0) {
                            mUserFriends = (ArrayList<UserFriend>) list;
                        }
                    } else {
                        Toast.makeText(ProjectCreatePersonalActivity.this,
                                result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ProjectCreatePersonalActivity.this,
                            "没有获取到联系人信息", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.log(e.getMessage(), e);
            }
        }
    }

}
