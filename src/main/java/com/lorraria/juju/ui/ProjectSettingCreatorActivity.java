/*
 * Lets a project's creator view and change the project group's settings: its head image, name,
 * description, start and end dates, and chat notifications. onCreate starts requestData, and its
 * callback stores the server's Group in mGroup and fills the views through refresh; until then
 * mGroup is null and only the back button responds. Name and description edits come back through
 * onActivityResult and stay in mGroup, while image uploads and notification changes go to the
 * server at once through CircleSettingCallBack, which finishes the activity on success. Leaving
 * through either back path runs saveModifyData, which sends date changes to the server first or
 * returns mGroup as the result directly.
 */
package com.lorraria.juju.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lorraria.juju.circlebll.ProjectBll;
import com.lorraria.juju.circles.CircleExitDlg;
import com.lorraria.juju.circles.CircleMemberAct;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.db.actions.IndexCache;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.helper.TimeUtils;
import com.lorraria.juju.pojo.circles.BlockGroupMessage;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.SlipButton;
import com.valbevia.jujuplus.R;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class ProjectSettingCreatorActivity extends BaseAct implements View.OnClickListener, SlipButton.SlipButtonChangeListener {

    /**
     * Passed unchanged, together with mProjectId, to the member list screen.
     */
    private String mManagerId;
    private String mProjectId;
    private String mUserId;
    private TextView tvTitle;
    /**
     * Group id from the intent, used to fetch the detail, to end the project and to remove this
     * group's IndexCache entry.
     */
    private String mGroupId;
    private ImageView ivHead;
    private RelativeLayout rlytMember;
    private TextView tvClear, tvExit;
    private TextView mNameTv;
    private TextView mIntroTv;
    private TextView mBeginDateTv;
    private TextView mEndDateTv;
    private SlipButton spMessage;
    private ProjectBll mProjectBll;
    /**
     * Null until requestData's callback gets a response with code 1 and non-null data; onClick and
     * onChanged check it before using it.
     */
    private Group mGroup;
    private FinalDb mFinalDb;
    /**
     * The start and end dates as refresh first showed them. saveModifyData compares the text views
     * with these to tell whether the user changed a date. They stay "" when the group's time is 0.
     */
    private String mBeginDate = "";
    private String mEndDate = "";
    /**
     * Read once when the content view is set, so every "not earlier than now" check compares with
     * the moment the screen opened, not the moment of picking.
     */
    private long mCurrMills;
    private IndexCache mIndexCache;
    /**
     * Placeholder bitmap shown in ivHead while a newly picked head image loads.
     */
    private Bitmap defaultGroup;
    /**
     * The photo dialog uses the literal request code 1, so these two codes do not clash with it.
     */
    private static final int REQUEST_NAME = 10;
    private static final int REQUEST_INTRO = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestData();
    }

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_project_setting);
        // The login user id and hash are sent with every server request made here.
        mUserId = AppHelper.getInstance().getLoginUserId();
        mHash = AppHelper.getInstance().getLoginHash();
        mGroupId = getIntent().getStringExtra("groupId");
        mManagerId = getIntent().getStringExtra("managerId");
        mProjectId = getIntent().getStringExtra("projectId");
        // Per-account database that holds this user's BlockGroupMessage rows, written in
        // onChanged.
        mFinalDb = FinalDb.create(this, AppHelper.getInstance().getAccount());
        mCurrMills = System.currentTimeMillis();
        defaultGroup = BitmapFactory.decodeResource(getResources(), R.drawable.default_group);
        mLoginUser = AppHelper.getInstance().getLoginUser();
        mIndexCache = new IndexCache(this, mLoginUser.getAccount());
    }

    private void requestData() {
        // Only onPostExecute does work. A null result, a code other than 1 or null data leaves
        // mGroup null, so the screen stays inert apart from the back button.
        IAsyncTaskCallBack callBack = new IAsyncTaskCallBack<java.lang.Integer, ResponseParam<Group>>() {
            @Override
            public void onProgress(java.lang.Integer[] values) {

            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(ResponseParam<Group> result) {
                if (result != null && result.getCode() == 1) {
                    if (result.getData() != null) {
                        mGroup = result.getData();
                        refresh();
                    }
                }
            }
        };
        BllHelper.getInstance().getCircleSettingBll().getCircleSettingDetail(callBack, mHash, mGroupId, mUserId);
    }

    /**
     * Copies mGroup into the views. The image URL is built from ivHead's size by
     * ImageHelper.getDownloadWHStr, prefixed with Configs.imgPath, and skipped when empty.
     */
    private void refresh() {
        if (mGroup.getGroupImg() != null) {
            FinalBitmap fb = FinalBitmap.create(this);
            String imgUrl = ImageHelper.getDownloadWHStr(ivHead, mGroup.getGroupImg());
            if(!TextUtils.isEmpty(imgUrl)){
            fb.display(ivHead, Configs.imgPath+imgUrl);
            }
        }
        mNameTv.setText(mGroup.getGroupName() != null ? mGroup.getGroupName() : "");
        mIntroTv.setText(mGroup.getGroupDesc() != null ? mGroup.getGroupDesc() : "");
        // A time of 0 means not set. mBeginDate then keeps its old value ("" at first), and the
        // view shows blank.
        long beginTime = mGroup.getBeginTime();
        if (beginTime != 0) {
            mBeginDate = TimeUtils.getDate(beginTime);
        }
        mBeginDateTv.setText(mBeginDate);

        //判断是否设置了结束时间
        if (mGroup.getEndTime() != 0) {
            mEndDate = (TimeUtils.getDate(mGroup.getEndTime()));
        }
        mEndDateTv.setText(mEndDate);

        // "1" turns the switch on and any other non-null value turns it off. A null notice leaves
        // the switch as it was.
        if (mGroup.getGroupChatNotice() != null) {
            if (mGroup.getGroupChatNotice().equals("1")) {
                spMessage.setChecked(true);
            } else {
                spMessage.setChecked(false);
            }
        }
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
        findViewById(R.id.titleact1_llyt_back).setOnClickListener(this);
        rlytMember = (RelativeLayout) findViewById(R.id.circle_setting_rlyt_member);
        spMessage = (SlipButton) findViewById(R.id.circle_setting_sp_message_notification);
        tvClear = (TextView) findViewById(R.id.circle_setting_tv_clear);
        tvExit = (TextView) findViewById(R.id.circle_setting_tv_exit);
        ivHead = (ImageView) findViewById(R.id.circle_setting_iv_head);
        mNameTv = (TextView) findViewById(R.id.circle_setting_tv_name);
        mIntroTv = (TextView) findViewById(R.id.intro_tv);
        mBeginDateTv = (TextView) findViewById(R.id.begin_time_tv);
        mEndDateTv = (TextView) findViewById(R.id.end_time_tv);
        ivHead.setOnClickListener(this);
        tvClear.setOnClickListener(this);
        rlytMember.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        spMessage.setOnChangedListener(this);
        mBeginDateTv.setOnClickListener(this);
        mEndDateTv.setOnClickListener(this);
        mIntroTv.setOnClickListener(this);
        findViewById(R.id.name_layout).setOnClickListener(this);
        findViewById(R.id.intro_layout).setOnClickListener(this);
        // The title and exit label are set in code, which gives the shared circle layout project
        // wording ("project settings", "end project").
        tvTitle.setText("项目设置");
        tvExit.setText("结束项目");
    }

    @Override
    public void onClick(View v) {
        // Every branch except back reads mGroup, so until the detail has loaded all other clicks
        // are dropped.
        if (mGroup == null && v.getId() != R.id.titleact1_llyt_back) return;
        switch (v.getId()) {
            case R.id.circle_setting_iv_head:
                // The photo dialog gets the two values from PhoneHelper.getDisplayMetrics. Its
                // chosen path comes back under request code 1.
                Bundle mBundleForPhotoAct = new Bundle();
                mBundleForPhotoAct.putInt("PositionX", PhoneHelper.getDisplayMetrics(this)[0]);
                mBundleForPhotoAct.putInt("PositionY", PhoneHelper.getDisplayMetrics(this)[1]);
                Intent intent = new Intent();
                intent.setClass(this, PhotoFloatDialogAct.class);

                intent.putExtras(mBundleForPhotoAct);
                startActivityForResult(intent, 1);
                break;
            case R.id.circle_setting_rlyt_member:
                // The member screen is opened with flags that mark the viewer as manager of a
                // project they have joined. No result is expected back.
                Bundle bundle = new Bundle();
                bundle.putString("groupId", mGroup.getGroupId());
                bundle.putBoolean("isManager", true);
                bundle.putBoolean("isProject", true);
                bundle.putBoolean("isjoin", true);
                bundle.putString("managerId", mManagerId);
                bundle.putString("projectId", mProjectId);
                startActivity(CircleMemberAct.class, bundle, false);
                break;
            case R.id.circle_setting_tv_clear:
                // Deletes the local chat conversation for the group's IM id. The success toast is
                // shown without checking the outcome.
                EMChatManager.getInstance().deleteConversation(mGroup.getImGroupId(), true);
                Toast.makeText(this, "清除成功！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.circle_setting_tv_exit:
                // requestExit runs only when the user confirms in the dialog.
                CircleExitDlg dialog = new CircleExitDlg(this, true,true);
                dialog.setOnExitClickListener(new CircleExitDlg.OnExitClickListener() {
                    @Override
                    public void onExitClick() {
                        requestExit();
                    }
                });
                dialog.show();
                break;
            case R.id.name_layout:
                // The editor gets the current text and the group. Its result is handled under
                // REQUEST_NAME, which updates mGroup and the view but not the server.
                Intent intent1 = new Intent(this, ProjectEditNameActivity.class);
                intent1.putExtra("name", mNameTv.getText().toString());
                intent1.putExtra("group", mGroup);
                intent1.putExtra("title","项目名称");
                startActivityForResult(intent1, REQUEST_NAME);
                break;
            case R.id.intro_layout:
                Intent intent2 = new Intent(this, ProjectEditIntroActivity.class);
                intent2.putExtra("intro", mIntroTv.getText().toString());
                intent2.putExtra("group", mGroup);
                intent2.putExtra("title","项目描述");
                startActivityForResult(intent2, REQUEST_INTRO);
                break;
            case R.id.begin_time_tv:
                // The text has the year/MM/dd form written by setTimeText, which getDate and
                // getMillis split back into numbers.
                String beginStr = ((TextView) v).getText().toString().trim();
                long getMillis = TextUtils.isEmpty(beginStr) ? mCurrMills : getMillis(beginStr);
                // An empty start date is not parsed, because parseInt fails on "". The picker then
                // opens at today's date.
                if (getMillis < mCurrMills) {
                    // getMillis gives the last second of the start day. A project that starts
                    // today is still later than mCurrMills and stays editable, while one that
                    // started yesterday is refused.
                    showToast("项目已开始", false);
                    return;
                }
                Calendar today = Calendar.getInstance();
                // Both sources yield {year, 1-based month, day}. The dialog takes a 0-based month,
                // so one is subtracted when it is built.
                int[] beginDate = TextUtils.isEmpty(beginStr) ? new int[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE)} : getDate(beginStr);

                DatePickerDialog beginDateDlg = new DatePickerDialog(ProjectSettingCreatorActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker paramView, int year, int month, int day) {
                        // The picked day is turned into its 23:59:59, like getMillis, so that all
                        // comparisons use the same time of day. It is refused if that is before
                        // the screen opened or after the end date currently shown, which may
                        // itself be an unsaved edit.
                        Calendar mBeginCalendar = Calendar.getInstance();
                        mBeginCalendar.clear();
                        mBeginCalendar.set(year, month, day, 23, 59, 59);
                        if (mBeginCalendar.getTimeInMillis() < mCurrMills) {
                            showToast("不能早于当前时间", false);
                        } else if (!TextUtils.isEmpty(mEndDateTv.getText()) && mBeginCalendar.getTimeInMillis() > getMillis(mEndDateTv.getText().toString().trim())) {
                            showToast("不能晚于结束时间", false);
                        } else {
                            // Only the text view changes here; saveModifyData reads it back when
                            // the user leaves.
                            setTimeText(mBeginDateTv, year, month + 1, day);
                        }


                    }
                }, beginDate[0], beginDate[1] - 1, beginDate[2]);
                beginDateDlg.show();
                break;
            case R.id.end_time_tv:
                String endStr = ((TextView) v).getText().toString().trim();
                // An end date that has already passed locks the field.
                if (!TextUtils.isEmpty(endStr) && getMillis(endStr) < mCurrMills) {
                    showToast("项目已结束", false);
                    return;
                }
                if (!TextUtils.isEmpty(endStr)) {
                    // With an end date set, the picker opens on it, and a new end before the last
                    // second of the shown start day is refused.
                    int[] date = getDate(endStr);

                    DatePickerDialog dateDlg = new DatePickerDialog(ProjectSettingCreatorActivity.this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker paramView, int year, int month, int day) {
                            Calendar mEndCalendar = Calendar.getInstance();
                            mEndCalendar.clear();
                            mEndCalendar.set(year, month, day, 23, 59, 59);
                            if (mEndCalendar.getTimeInMillis() < getMillis(mBeginDateTv.getText().toString().trim())) {
                                showToast("不能早于开始时间", false);
                            } else {
                                setTimeText(mEndDateTv, year, month + 1, day);
                            }

                        }
                    }, date[0], date[1] - 1, date[2]);
                    dateDlg.show();
                } else {
                    // With no end date yet, the picker opens on today, and date keeps today for
                    // the reset below.
                    Calendar c = Calendar.getInstance();
                    int yr = c.get(Calendar.YEAR);
                    // month is kept 1-based, like the result of getDate
                    int mh = c.get(Calendar.MONTH) + 1;
                    int dy = c.get(Calendar.DATE);
                    final int[] date = {yr, mh, dy};
                    DatePickerDialog dateDlg = new DatePickerDialog(ProjectSettingCreatorActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker paramView, int year, int month, int day) {
                            Calendar mEndCalendar = Calendar.getInstance();
                            mEndCalendar.clear();
                            mEndCalendar.set(year, month, day, 23, 59, 59);
                            // The first branch runs if the picked end lies before the screen
                            // opened, or before a shown start. It resets the start text to today.
                            // The second runs when no start exists and gives the start the same
                            // day as the end. For example, with both fields empty, picking a day
                            // next week fills both fields with that day.
                            if (mEndCalendar.getTimeInMillis() < mCurrMills || (!TextUtils.isEmpty(mBeginDateTv.getText()) && mEndCalendar.getTimeInMillis() < getMillis(mBeginDateTv.getText().toString().trim()))) {
                                setTimeText(mBeginDateTv,date[0],date[1],date[2]);
                            } else if (TextUtils.isEmpty(mBeginDateTv.getText())) {
                                setTimeText(mBeginDateTv, year, month + 1, day);

                            }
                            // This runs after either branch, so the picked end day is always
                            // written to the view.
                            setTimeText(mEndDateTv, year, month + 1, day);
                        }

                    }, date[0], date[1] - 1, date[2]);
                    dateDlg.show();
                }
                break;
            case R.id.titleact1_llyt_back:
                // Same path as onBackPressed.
                saveModifyData();
                break;
        }
    }

    /**
     * Pads month and day to two digits: month 3, day 7 becomes ".../03/07". getDate splits exactly
     * this form.
     */
    private void setTimeText(TextView tv, int year, int month, int day) {
        String mm = month + "", dd = day + "";
        if (month < 10) {
            mm = "0" + month;
        }
        if (day < 10) {
            dd = "0" + day;
        }
        tv.setText(year + "/" + mm + "/" + dd);

    }

    /**
     * Splits on '/' and parses each part, so "Y/03/07" gives {Y, 3, 7}. The month stays 1-based,
     * and the caller subtracts one for Calendar.
     */
    private int[] getDate(String str) {
        String[] startStr = str.split("\\/");
        int[] beginDate = new int[3];
        for (int i = 0; i < startStr.length; i++) {
            beginDate[i] = java.lang.Integer.parseInt(startStr[i]);
        }
        return beginDate;

    }

    /**
     * Asks the server to end the project, using the login user's id from mLoginUser and the group
     * id.
     */
    protected void requestExit() {
        IAsyncTaskCallBack callBack = new FinishProjectCallBack(this, "");
        getProjectBll().finishProject(callBack, mLoginUser.getUserId(), mGroupId);

    }

    /**
     * On code 1 it removes the cached index entry and broadcasts "newData" so that listeners can
     * reload. It then returns mGroup with state "3" and type "bottom" as the result and finishes.
     * Other codes do nothing, and exceptions are logged and shown.
     */
    private class FinishProjectCallBack extends AbsAsyncTaskCallBack<Object> {

        public FinishProjectCallBack(Activity context, String progressMsg) {
            super(context, progressMsg);
        }

        @Override
        public void onPreExecuted() {

        }

        @Override
        public void onPostExecuted(ResponseParam<Object> result) {
            try {
                if (result != null && result.getCode() == 1) {
                    showToast("项目已设置为结束", false);
                    mIndexCache.deleteById(mGroupId);
                    Intent intentNewData = new Intent("newData");
                    Bundle bundleNewData = new Bundle();
                    bundleNewData.putBoolean("newData", true);
                    intentNewData.putExtras(bundleNewData);
                    sendBroadcast(intentNewData);
                    Intent intent = new Intent();
                    mGroup.setState("3");
                    intent.putExtra("type", "bottom");
                    intent.putExtra("group", mGroup);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.log(e.getMessage(), e);
                showError(e.getMessage());
            }


        }


        @Override
        public void onProgressing(java.lang.Integer[] values) {

        }
    }

    /**
     * Created on first use and reused for the rest of the activity's life.
     */
    private ProjectBll getProjectBll() {
        if (mProjectBll == null) {
            mProjectBll = new ProjectBll(this);
        }
        return mProjectBll;
    }

    /**
     * Order: block or unblock messages in the chat SDK (a failure is only printed), update the
     * group's notice flag, replace the local row, then tell the server.
     */
    @Override
    public void onChanged(boolean checkState) {
        // mGroup is set only after requestData succeeds. A toggle before then is ignored.
        if (mGroup == null) return;
        String imGroupId = mGroup.getImGroupId();

        try {
            if (checkState) {
                EMGroupManager.getInstance().unblockGroupMessage(imGroupId);
            } else {
                EMGroupManager.getInstance().blockGroupMessage(imGroupId);
            }
        } catch (EaseMobException e) {
            e.printStackTrace();
        }

        // group is the same object as mGroup, so the notice set below is already in mGroup before
        // the server replies.
        Group group = mGroup;

        group.setGroupType(mGroup.getGroupType());
        if (checkState) {
            group.setGroupChatNotice("1");
        } else {
            group.setGroupChatNotice("0");
        }

        // Both values are quoted as SQL string literals by DatabaseUtils.sqlEscapeString before
        // they are joined into the clause.
        String where = "imGroupId=" + DatabaseUtils.sqlEscapeString(String.valueOf(imGroupId))
                + " and userId=" + DatabaseUtils.sqlEscapeString(String.valueOf(mUserId));

        // Existing rows for this IM group and user are deleted before the new one is saved, so
        // each toggle replaces the stored state rather than adding to it.
        List<BlockGroupMessage> blockGroupMessages = mFinalDb.findAllByWhere(BlockGroupMessage.class, where);

        if (blockGroupMessages != null && blockGroupMessages.size() > 0) {


            mFinalDb.deleteByWhere(BlockGroupMessage.class, where);


        }

        BlockGroupMessage myBlockGroupMessage = new BlockGroupMessage(mGroup.getGroupId(), imGroupId, mUserId, checkState);
        // Each saved row gets a new random UUID as its key.
        myBlockGroupMessage.set_id(UUID.randomUUID().toString());
        mFinalDb.save(myBlockGroupMessage);

        // With key "groupChatNotice" the callback copies back only the notice, and on success it
        // finishes the activity.
        IAsyncTaskCallBack callback = new CircleSettingCallBack(this, "", "groupChatNotice");
        BllHelper.getInstance().getCircleSettingBll().setCircle(callback, mHash,
                mUserId, mGroup.getGroupId(), group, null);

    }

    /**
     * When a server update has returned a group, mGroup goes back as the result with type
     * "headView". Otherwise the activity finishes without setting a result here.
     */
    private void finishTheActivity() {
        try {
            if (modifyGroup != null) {
                Intent intent = new Intent();
                intent.putExtra("type", "headView");
                intent.putExtra("group", mGroup);
                setResult(RESULT_OK, intent);
                super.finish();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
            showError(e.getMessage());
        }

    }

    /**
     * Last group returned by a successful CircleSettingCallBack; null until then.
     */
    protected Group modifyGroup;



    /**
     * If both date texts still equal what refresh showed, mGroup, including any local name or
     * description edit, is returned at once. Otherwise the dates go to the server, and finishing
     * waits for a response with code 1; any other code shows its message and keeps the screen
     * open.
     */
    private void saveModifyData() {
        String beginDate = mBeginDateTv.getText().toString().trim();
        String endDate = mEndDateTv.getText().toString().trim();

        if (beginDate.equals(mBeginDate) && (mEndDate != null && endDate.equals(mEndDate) || mEndDate == null)) {
            Intent intent = new Intent();
            intent.putExtra("type", "headView");
            intent.putExtra("group", mGroup);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Only the two times are set on this fresh Group, and "date" makes the callback copy
            // just those fields back into mGroup. An empty date is sent as 0, meaning not set.
            Group group = new Group();
            group.setBeginTime(TextUtils.isEmpty(beginDate) ? 0 : getMillis(beginDate));
            group.setEndTime(TextUtils.isEmpty(endDate) ? 0 : getMillis(endDate));
            IAsyncTaskCallBack callback = new CircleSettingCallBack(ProjectSettingCreatorActivity.this, "", "date");
            BllHelper.getInstance().getCircleSettingBll().setCircle(callback, mHash,
                    mUserId, mGroup.getGroupId(), group, null);
        }
    }

    /**
     * Gives the last second of that day in the device's time zone; clear() first removes any
     * leftover milliseconds. Parsing "Y/03/07" sets Calendar month 2 and returns 23:59:59 of that
     * day.
     */
    private long getMillis(String beginStr) {
        int[] beginDate1 = getDate(beginStr);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(beginDate1[0], beginDate1[1] - 1, beginDate1[2], 23, 59, 59);
        return c.getTimeInMillis();
    }

    @Override
    public void onBackPressed() {
        // saveModifyData() sets the result and finishes the activity, either at once or after the
        // server update.
        saveModifyData();
    }

    /**
     * mKey picks which fields of the server's group are copied into mGroup: the image, the notice,
     * or both times. Every success shows a toast and finishes the activity.
     */
    private class CircleSettingCallBack extends AbsAsyncTaskCallBack<Group> {

        private String mKey;

        public CircleSettingCallBack(Activity context, String progressMsg,String key) {
            super(context, progressMsg);
            mKey = key;
        }

        @Override
        public void onPreExecuted() {

        }

        @Override
        public void onPostExecuted(ResponseParam<Group> result) {

            if (result != null) {
                if (result.getCode() == 1) {
                    // This is stored even when the data is null. finishTheActivity then finishes
                    // without setting a result.
                    modifyGroup = result.getData();
                    if (modifyGroup != null) {
                        if (mKey.equals("groupImg")){
                            mGroup.setGroupImg(modifyGroup.getGroupImg());
                        }else if (mKey.equals("groupChatNotice")){
                            mGroup.setGroupChatNotice(modifyGroup.getGroupChatNotice());
                        }else if(mKey.equals("date")){
                            mGroup.setBeginTime(modifyGroup.getBeginTime());
                            mGroup.setEndTime(modifyGroup.getEndTime());
                        }
                    }
                    showToast("修改成功", false);
                    finishTheActivity();
                } else {
                    // A non-success code shows the server's message and keeps the screen open. A
                    // null result does nothing.
                    Toast.makeText(ProjectSettingCreatorActivity.this,result.getMessage(),Toast.LENGTH_SHORT).show();
                }


            }

        }

        @Override
        public void onProgressing(java.lang.Integer[] values) {

        }

    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled editor, leave everything unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                //获取从PhotoFloatDialogAct页面带来的截图路径
                String imgPath = data.getExtras().getString("photoPath");

                //显示到界面,并上传为头像
                if (imgPath != null && !imgPath.isEmpty()) {
                    // The chosen file is shown at once from its local path, then uploaded with an
                    // empty Group. The "groupImg" callback copies back the server's image and
                    // finishes on success.
                    FinalBitmap fb = FinalBitmap.create(this);
                    fb.display(ivHead, imgPath,defaultGroup);
                    File groupImgPath = new File(imgPath);
                    Group group = new Group();
                    IAsyncTaskCallBack callback = new CircleSettingCallBack(this, "", "groupImg");
                    BllHelper.getInstance().getCircleSettingBll().setCircle(callback, mHash,
                            mUserId, mGroup.getGroupId(), group, groupImgPath);
                }
            } else if (requestCode == REQUEST_NAME) {
                String groupName = data.getExtras().getString("name");
                // The new name and description are kept only in mGroup and the view. They leave
                // the screen inside the result group set when the user goes back.
                mGroup.setGroupName(groupName);
                mNameTv.setText(groupName);
            } else if (requestCode == REQUEST_INTRO) {
                String intro = data.getExtras().getString("intro");
                mGroup.setGroupDesc(intro);
                mIntroTv.setText(intro);
            }
        }
    }

}
