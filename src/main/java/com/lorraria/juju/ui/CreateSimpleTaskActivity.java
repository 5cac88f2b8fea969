/*
 * Android screen that builds a new task, either a simple task with one executor or a process-flow
 * task based on a template, and submits it as JSON. The user enters a title, a description, start
 * and end times, an executor and photos; the photo paths live in the static list Bimp.drr, which
 * other screens also read and which is cleared when this screen is left by back. For a process
 * task, initView first loads the template and its node users into processUsers; an executor picked
 * later can narrow that list. On submit, createSimpleTaskClick validates the input and uploads any
 * photos; UploadImgCallBack then passes the returned file records to requestSimpleTaskCreate or
 * requestProcessTaskCreate, which post on a background AsyncTask and close the screen with
 * RESULT_OK on code 1.
 */
package com.lorraria.juju.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.circlebll.CircleEventBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.Bimp;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DatePickDialog;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.common.PictureBrowseAct;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.circles.UserFriend;
import com.lorraria.juju.pojo.pub.FileVoList;
import com.lorraria.juju.pojo.pub.Imgfile;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.ui.entity.ProcessTaskEntity;
import com.lorraria.juju.ui.entity.SimpleTaskEntity;
import com.lorraria.juju.ui.entity.TaskEntity;
import com.lorraria.juju.ui.entity.TaskEntity.Attachment;
import com.lorraria.juju.ui.entity.TaskEntity.OpUser;
import com.lorraria.juju.ui.entity.TaskEntity.SubTask;
import com.lorraria.juju.ui.entity.TaskEntity.Task;
import com.lorraria.juju.ui.view.ImageGridView;
import com.lorraria.juju.utils.PinYin2Abbreviation;
import com.valbevia.jujuplus.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen controller; one instance handles all clicks through onClick and all returning sub-screens
 * through onActivityResult.
 */
public class CreateSimpleTaskActivity extends BaseAct implements View.OnClickListener {
    /**
     * The three request codes are matched in onActivityResult; only results with RESULT_OK are
     * handled there.
     */
    private static final int REQUEST_SIMPLE_TASK_EXECUTOR = 1001;
    private static final int REQUEST_UPLOAD_TASK_PHOTO = 1002;
    private static final int REQUEST_REFRESH_TASK_PHOTO = 1003;
    /**
     * The three process-task constants hold the same text, so a comparison with TEAM_PROCESS_TASK
     * also matches a taskType equal to either of the other two.
     */
    private static final String TEAM_PROCESS_TASK = "流程任务";
    private static final String SIMPLE_TASK = "简单任务";
    private static final String PROJECT_PROCESS_TASK = "流程任务";
    private static final String DEPARTMENT_PROCESS_TASK = "流程任务";
    private TextView tvBack, tvTitle, tvCommit;
    private Context mContext;
    private Animation mAnimation;
    private LinearLayout begintime, endtime;
    private EditText etTaskTitle,  etDescription;
    private TextView tvBeginDate, tvBeginTime, tvEndDate, tvEndTime, tvExecutor;
    private RelativeLayout rlExecutor;
    /**
     * Epoch milliseconds as strings, taken from the date picker; they are parsed with
     * Long.parseLong when checked and sent unchanged in the request.
     */
    private String startTimeStmap, endTimeStmap;
    private ImageGridView igvPhotos;
    /**
     * Pixel width of one photo cell, computed in initImgGridView.
     */
    private int mImgWidth;

    private ArrayList<UserFriend> executors = new ArrayList<UserFriend>();
    private CustomProgressDialog pgDialog;
    private int mType = 0;
    private Bundle mBundle;
    private String mId, mGroupId;
    private ArrayList<GroupMember> mMemberList = new ArrayList<GroupMember>();
    private String titleStyle;
    private String mUserId;
    private User mUser;
    private String companyId;
    private ProcessTaskEntity processTaskEntity;
    private String flowDefName;
    private String flowDefTagId;//模版id
    /**
     * Set to true only when a matched template node has a startStatus other than "0" or "2".
     */
    public boolean hasmore;
    /**
     * Filled from the template response; for each matched node with startStatus "0", the whole
     * users list is appended.
     */
    public ArrayList<Map<String, Object>> myusers;
    private List<OpUser> simpleTaskexecutor = new ArrayList<TaskEntity.OpUser>();//简单任务执行人节点
    /**
     * Template nodes sent as the users of a process task; they are filled by InitTaskCallBack and
     * can be narrowed in onActivityResult.
     */
    private List<TaskEntity.User> processUsers = new ArrayList<TaskEntity.User>();
    private ArrayList<String> selectedExecutors = new ArrayList<String>();//已选执行人id
    /**
     * Member user ids; replaced by getUserIds or by the "userIdList" extra, and reset when a
     * template node has startStatus "2".
     */
    private ArrayList<String> userIdList = new ArrayList<String>();
    /**
     * Candidate executors built from template nodes or from group members; the list is only
     * appended to, never cleared.
     */
    private ArrayList<UserFriend> mUserFriends = new ArrayList<UserFriend>();
    private String mCompanyId;
    private boolean projectin;

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_create_simple_task);
        // mContext is used later for intents and for CircleEventBll inside background tasks.
        mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
        // The title bar is shared layout: the action text becomes the submit button and the back
        // element closes the screen.
        tvTitle.setText("任务");

        tvCommit = (TextView) findViewById(R.id.titleact2_tv_action);
        tvCommit.setText("提交");
        tvBack = (TextView) findViewById(R.id.titleact2_llyt_back);
        etTaskTitle = (EditText) findViewById(R.id.et_task_title);
        tvBeginDate = (TextView) findViewById(R.id.actiondetail_tv_begintime_date);
        tvBeginTime = (TextView) findViewById(R.id.actiondetail_tv_begintime_time);
        tvEndDate = (TextView) findViewById(R.id.actiondetail_tv_endtime_date);
        tvEndTime = (TextView) findViewById(R.id.actiondetail_tv_endtime_time);
        rlExecutor = (RelativeLayout) findViewById(R.id.rlexecutor);
        tvExecutor = (TextView) findViewById(R.id.tvexecutor);
        etDescription = (EditText) findViewById(R.id.etdescription);
        begintime = (LinearLayout) findViewById(R.id.actiondetail_llyt_begintime);
        endtime = (LinearLayout) findViewById(R.id.actiondetail_llyt_endtime);

        /** 设置监听器 **/
        begintime.setOnClickListener(this);
        endtime.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        rlExecutor.setOnClickListener(this);
        // initImgGridView must run first because it binds igvPhotos. initData must run before the
        // taskType check below, because it sets titleStyle, mId and companyId from the extras.
        initImgGridView();
        initData();
        if(TEAM_PROCESS_TASK.equals(titleStyle)){
            // Only process tasks load a template: mId is sent as the flow definition id together
            // with the login user id and companyId, and the response is handled by
            // InitTaskCallBack.
            BllHelper.getInstance().getToDoBll().initTask(new InitTaskCallBack(), mId, MyApplicationMember.getApplication().loginUser.getUserId(), "", companyId);
        }
    }

    /**
     * Parses the template response into flow name, template tag id and per-node executors. Every
     * value it reads goes through JsonPritoString, so each must be a JsonPrimitive.
     */
    private class InitTaskCallBack implements IAsyncTaskCallBack<java.lang.Integer, Map<String, Object>>{
        /**
         * Not read by the parsing below.
         */
        private HashMap<String, Object> taskmap;
        @Override
        public void onPreExecute() {

        }
        @Override
        public void onPostExecute(Map<String, Object> result) {
            if (result != null) {
                // The cast unboxes directly, so the map must always contain a Boolean "haserror".
                // If it is true, the server message is shown and nothing is parsed.
                if ((Boolean) result.get("haserror")) {
                    showToast((String) result.get("msg"), false);
                } else {
                    // processUsers is rebuilt from scratch on each successful response, so a
                    // repeated call does not duplicate nodes.
                    processUsers.clear();
                    // The code arrives as a JSON primitive, so its string form is compared; a
                    // numeric 1 reads as "1".
                    if ("1".equals(JsonPritoString(result.get("code")))) {
                        Map<String, Object> data = (Map<String, Object>) result.get("data");
                        Map<String, Object> flowDef = (Map<String, Object>) data.get("flowDef");
                        flowDefName = JsonPritoString(flowDef.get("flowDefName"));
                        flowDefTagId = JsonPritoString(flowDef.get("flowDefTagId"));//模版id
                        List<Map<String, Object>> users = (List<Map<String, Object>>) data.get("users");
                        myusers = new ArrayList<Map<String, Object>>();
                        List<Map<String, Object>> temps = (List<Map<String, Object>>) data.get("temp");
                        HashMap<java.lang.Integer, String> fieldNameMap = new HashMap<java.lang.Integer, String>();
                        // First pass: remember the field name of every template entry whose type
                        // is "007" or "008", keyed by the entry's index. Only the names are used
                        // later, through containsValue.
                        for (int i = 0; i < temps.size(); i++) {
                            Map<String, Object> map = temps.get(i);
                            String type = JsonPritoString(map.get("type"));//类型
                            Map<String, Object> options = (Map<String, Object>) map.get("options");
                            // 记录类型为007、008的字段名
                            if (type.equals("007") || type.equals("008")) {
                                String fieldName = JsonPritoString(options.get("fieldName"));
                                fieldNameMap.put(i, fieldName);
                            }
                        }
                        for (int i = 0; i < users.size(); i++) {
                            Map<String, Object> map = users.get(i);
                            String relationNodeKey = JsonPritoString(map.get("relationNodeKey"));
                            TaskEntity.User u = new TaskEntity.User();
                            u.setNodeId(JsonPritoString(map.get("nodeId")));
                            u.setNodeName(JsonPritoString(map.get("nodeName")));
                            u.setNodeNo(JsonPritoString(map.get("nodeNo")));
                            u.setStartStatus(JsonPritoString(map.get("startStatus")));
                            // A node is treated specially only when its relationNodeKey equals one
                            // of the field names recorded above. Nodes that do not match are still
                            // added to processUsers, but without a user list.
                            if (fieldNameMap.containsValue(relationNodeKey)) {
                                String startStatus = JsonPritoString(map.get("startStatus"));
                                // Status "0": the node already has fixed executors. The executor
                                // picker row is hidden and the node's users become OpUser entries
                                // attached to this node.
                                if (startStatus.equals("0")) {
                                    rlExecutor.setVisibility(View.GONE);
                                    myusers.addAll(users);
                                    List<Map<String, Object>> myuser = (List<Map<String, Object>>) map.get("user");
                                    List<OpUser> opuser = new ArrayList<OpUser>();
                                    for (int j = 0; j < myuser.size(); j++) {
                                        OpUser userr = new OpUser();
                                        Map<String, Object> map2 = (Map<String, Object>) myuser.get(j);
                                        userr.setId(JsonPritoString(map2.get("id")));
                                        userr.setName(JsonPritoString(map2.get("name")));
                                        // coverImg is optional here. Without the key, the OpUser
                                        // keeps whatever default its class gives, whereas the
                                        // status "2" branch reads coverImg unconditionally.
                                        if (map2.containsKey("coverImg")) {
                                            userr.setCoverImg(JsonPritoString(map2.get("coverImg")));
                                        }
                                        opuser.add(userr);
                                    }
                                    u.setUser(opuser);
                                } else if (startStatus.equals("2")) {
                                    userIdList.clear();
                                    List<Map<String, Object>> myuser = (List<Map<String, Object>>) map.get("user");
                                    for (int j = 0; j < myuser.size(); j++) {
                                        UserFriend userFriend = new UserFriend();
                                        Map<String, Object> map2 = (Map<String, Object>) myuser.get(j);
                                        userFriend.setFriendId(JsonPritoString(map2.get("id")));
                                        String name = JsonPritoString(map2.get("name"));
                                        userFriend.setUserName(name);
                                        userFriend.setUserImg(JsonPritoString(map2.get("coverImg")));
                                        userFriend.setNickName(name);
                                        // The first letter is taken from the first character of
                                        // the name, so names must be non-empty or substring
                                        // throws. For example, a name starting with a Chinese
                                        // character gets that character's pinyin abbreviation as
                                        // its index letter.
                                        name = PinYin2Abbreviation.cn2py(name.substring(0, 1));
                                        userFriend.setFirstWord(name);
                                        userIdList.add(JsonPritoString(map2.get("id")));
                                        mUserFriends.add(userFriend);
                                    }
                                } else {
                                    // Any other status falls back to all group members. This reads
                                    // mMemberList as it stands when the template arrives; it is
                                    // filled by the separate member request started in initData,
                                    // and this code does not fix which of the two responses
                                    // returns first.
                                    mUserFriends.addAll(member2friend(mMemberList));
                                    hasmore=true;
                                }
                            }
                            // Every node is appended in response order, matched or not; this is
                            // the list later sent as the process task's users.
                            processUsers.add(u);
                        }
                    } else {
                        // This branch reads "message", while the haserror branch above reads
                        // "msg".
                        showToast((String) result.get("message"), false);
                    }
                }
            }
        }
        @Override
        public void onProgress(java.lang.Integer[] value) {

        }
    };

    /**
     * Sets up the photo grid with three cells per row and wires preview and add actions.
     */
    private void initImgGridView() {
        igvPhotos = (ImageGridView) findViewById(R.id.igvphotos);
        // The cell width is the screen width minus a 100 dp margin, split three ways. For example,
        // a 1080 px wide screen where 100 dp converts to 300 px gives (1080 - 300) / 3 = 260 px
        // per cell.
        mImgWidth = (PhoneHelper.getDisplayMetrics(CreateSimpleTaskActivity.this)[0] - DisplayHelper
                .dip2px(CreateSimpleTaskActivity.this, 100)) / 3;
        List<String> paths = new ArrayList<String>();
        // The grid starts empty; showImages later reloads it from Bimp.drr.
        igvPhotos.setImages(paths, mImgWidth);
        igvPhotos.setOnImageItemClickListener(new ImageGridView.OnImageItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击预览
                String[] array = new String[Bimp.drr.size()];
                Intent intent = new Intent();
                intent.setClass(mContext, PictureBrowseAct.class);
                intent.putExtra("index", position);
                intent.putExtra("pictures", Bimp.drr.toArray(array));
                intent.putExtra("isSetCover", true);
                // onActivityResult takes no action for this request code, so the grid is not
                // reloaded after the preview closes.
                startActivityForResult(intent, REQUEST_REFRESH_TASK_PHOTO);

            }

            @Override
            public void onAddImage(AdapterView<?> parent, View view, int position, long id) {
                // The add cell opens the photo chooser; its result reloads the grid through
                // showImages.
                showPhotoDialog();
            }
        });
    }

    /**
     * Copies the launch extras into fields and loads the login identity. Without extras,
     * titleStyle stays null, so neither the template load nor either submit path runs.
     */
    private void initData() {
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            titleStyle = mBundle.getString("taskType");
            mGroupId = mBundle.getString("groupId");
            mId = mBundle.getString("id");
            companyId = mBundle.getString("companyId");
            // projectin defaults to true when the extra is absent.
            projectin = mBundle.getBoolean("projectin", true);
            // mMemberList is only filled by getUserIds after the member request returns. On this
            // first pass it is therefore empty, so the member request is made instead of reading
            // the "userIdList" extra.
            if (mMemberList != null && mMemberList.size() != 0) {
                userIdList = mBundle.getStringArrayList("userIdList");
            } else {
                requestMemberList();
            }
        }
        mUserId = AppHelper.getInstance().getLoginUserId();
        // mHash is needed later as a parameter of requestMemberList.
        mHash = AppHelper.getInstance().getLoginHash();
        mUser = AppHelper.getInstance().getLoginUser();
        // mCompanyId is read from the same "groupId" extra as mGroupId.
        mCompanyId = getIntent().getStringExtra("groupId");
        mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
    }

    /**
     * Opens the floating photo chooser, passing the screen width and height as its position and
     * allowing up to 9 pictures.
     */
    protected void showPhotoDialog() {
        Intent intent = new Intent();
        Bundle mBundleForPhotoAct = new Bundle();

        mBundleForPhotoAct.putInt("PositionX", PhoneHelper.getDisplayMetrics(CreateSimpleTaskActivity.this)[0]);
        mBundleForPhotoAct.putInt("PositionY", PhoneHelper.getDisplayMetrics(CreateSimpleTaskActivity.this)[1]);
        intent.setClass(this, PhotoFloatDialogAct.class);
        mBundleForPhotoAct.putInt("maxCount", 9);
        intent.putExtras(mBundleForPhotoAct);
        startActivityForResult(intent, REQUEST_UPLOAD_TASK_PHOTO);
    }

    @Override
    public void onClick(View v) {
        // Back clears the shared photo list before finishing, so the picks do not carry over to
        // the next screen that uses Bimp.drr.
        if (v == tvBack) {// 返回
            v.startAnimation(mAnimation);
            Bimp.drr.clear();
            finish();
        } else if (v == rlExecutor) {// 允许任务执行人数为一个，选人界面
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("singleSelect", true);
            bundle.putBoolean("canCheckDefItem", true);

            intent.putExtras(bundle);
            intent.putExtra("userIdList", selectedExecutors);

            intent.setClass(this, JushibenFriendSelectActivity.class);
            startActivityForResult(intent, REQUEST_SIMPLE_TASK_EXECUTOR);
        } else if (v == begintime) {// 开始时间
            Calendar beginTime = Calendar.getInstance();
            // The Calendar just created is replaced by the tag. The dialog gets the last picked
            // start time, or null if none has been picked yet.
            beginTime = begintime.getTag() == null ? null : (Calendar) begintime.getTag();
            DatePickDialog dp = new DatePickDialog();
            dp.showDialog(CreateSimpleTaskActivity.this, beginTime, new DatePickDialog.OnDialogFinishListener() {
                @Override
                public void onFinish(String data, String timestamp, Calendar calendar) {
                    // The picker returns epoch milliseconds as text. They are shown as month/day
                    // and hour:minute in the device's default time zone.
                    long time = Long.parseLong(timestamp);
                    SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd");
                    SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
                    tvBeginDate.setText(formatDate.format(new Date(time)));
                    tvBeginDate.setVisibility(View.VISIBLE);
                    tvBeginTime.setText(formatTime.format(new Date(time)));
                    startTimeStmap = timestamp;
                    // The chosen Calendar is kept as the view's tag, so the end-time handler can
                    // compare against it.
                    begintime.setTag(calendar);
                    if (endtime.getTag() != null) {
                        Calendar endTime = (Calendar) endtime.getTag();
                        // This only warns; the ordering is enforced again on submit by comparing
                        // the stored timestamps.
                        if (calendar.after(endTime)) {
                            showToast("开始时间不能晚于结束时间", true);
                        }
                    }
                }
            });
        } else if (v == endtime) {// 结束时间
            Calendar timeend = Calendar.getInstance();
            // Same pattern as the start time: the last picked end time, or null, seeds the dialog.
            timeend = endtime.getTag() == null ? null : (Calendar) endtime.getTag();
            DatePickDialog dp = new DatePickDialog();
            dp.showDialog(CreateSimpleTaskActivity.this, timeend, new DatePickDialog.OnDialogFinishListener() {

                @Override
                public void onFinish(String data, String timestamp, Calendar calendar) {
                    long time = Long.parseLong(timestamp);
                    SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd");
                    SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
                    tvEndDate.setText(formatDate.format(new Date(time)));
                    tvEndTime.setText(formatTime.format(new Date(time)));
                    tvEndDate.setVisibility(View.VISIBLE);
                    endTimeStmap = timestamp;
                    endtime.setTag(calendar);
                    if (begintime.getTag() != null) {
                        Calendar beginTime = (Calendar) begintime.getTag();
                        // Again only a warning; createSimpleTaskClick rejects an end time that is
                        // not strictly after the start.
                        if (calendar.before(beginTime)) {
                            showToast("结束时间不能早于开始时间", true);
                        }
                    }
                }

            });
        } else if (v == tvCommit) {
            createSimpleTaskClick(v);
        }
    }

    /**
     * Converts group members into the picker's friend type: the member's userId becomes friendId,
     * and name, nickname, image and first letter are copied.
     */
    private ArrayList<UserFriend> member2friend(ArrayList<GroupMember> mMemberList) {
        ArrayList<UserFriend> users = new ArrayList<UserFriend>();
        for (GroupMember groupMember : mMemberList) {
            UserFriend user = new UserFriend();
            user.setUserName(groupMember.getUserName());
            user.setFriendId(groupMember.getUserId());
            user.setNickName(groupMember.getNickName());
            user.setUserImg(groupMember.getUserImg());
            user.setFirstWord(groupMember.getFirstWord());
            users.add(user);
        }
        return users;

    }

    /**
     * Validates in a fixed order and stops at the first failure: non-blank title, a start time
     * present, start not in the past, then an end time, if given, strictly later than the start.
     * For example, a start of 5000 with an end of 5000 is rejected. An end time is optional.
     */
    private void createSimpleTaskClick(View v) {
        if (etTaskTitle.getText().toString().trim().equals("")) {
            showToast("请输入活动名称！", false);
        } else {
            long currentTime = System.currentTimeMillis();
            if (startTimeStmap != null && !startTimeStmap.trim().equals("")) {
                if (Long.parseLong(startTimeStmap) < currentTime) {
                    showToast("活动开始时间不能早于当前时间！", false);
                } else {
                    if (endTimeStmap != null && Long.parseLong(endTimeStmap) <= Long.parseLong(startTimeStmap)) {
                        showToast("活动结束时间不能早于开始时间！", false);
                    } else {
                        // The dialog opened here stays up through the upload and the request. It
                        // is dismissed by the request's onPostExecute, or by UploadImgCallBack
                        // when the upload fails.
                        showProgressDialog("");
                        if (SIMPLE_TASK.equals(titleStyle)) {
                            // Each stored path becomes a File. The upload sends them all in one
                            // call, and UploadImgCallBack continues with the task request.
                            File[] files = new File[Bimp.drr.size()];
                            for (int i = 0; i < Bimp.drr.size(); i++) {
                                files[i] = new File(Bimp.drr.get(i));
                            }
                            if (Bimp.drr != null && Bimp.drr.size() != 0) {
                                BllHelper.getInstance().getToDoBll()
                                        .upLordimg(new UploadImgCallBack(), files, "", "", "", "");
                            } else {
                                // Without photos, the task is created directly with no
                                // attachments.
                                requestSimpleTaskCreate(null, null);
                            }
                        } else if (TEAM_PROCESS_TASK.equals(titleStyle)) {// 流程任务
                            if (Bimp.drr != null && Bimp.drr.size() != 0) {
                            	File[] files = new File[Bimp.drr.size()];
                                for (int i = 0; i < Bimp.drr.size(); i++) {
                                    files[i] = new File(Bimp.drr.get(i));
                                }
                                BllHelper.getInstance().getToDoBll()
                                        .upLordimg(new UploadImgCallBack(), files, "", "", "", "");
                            } else {
                                requestProcessTaskCreate(null, null);
                            }
                        }
                    }
                }
            } else {
                showToast("请输入开始时间！", false);
            }
        }
    }
    /**
     * Builds a SimpleTaskEntity holding one task, one sub-task with exactly one executor, and
     * optional attachments, then posts it. The first parameter is not read.
     */
    private void requestSimpleTaskCreate(Object object, List<FileVoList> fileVoList) {


        // 任务(task)
        final SimpleTaskEntity simpleTask = new SimpleTaskEntity();
        Task task = new Task();
        task.setBizName(etTaskTitle.getText().toString());
        task.setInstanceName("");
        // Simple tasks are always sent with flow type "1" and an empty group id.
        task.setFlowType("1");

        task.setGroupId("");
        task.setUserId(mUserId);
        task.setUserName(mUser.getUserName());

        task.setTaskSpec(etDescription.getText().toString());
        // The end time is sent only together with a start time; submit validation already requires
        // a start.
        if (startTimeStmap != null) {
            task.setPlanStartTime(startTimeStmap);
            if (endTimeStmap != null) {
                task.setPlanEndTime(endTimeStmap);
            }
        }

        simpleTask.setTask(task);

        // 子任务(subTsak)
        List<SubTask> subTasks = new ArrayList<SubTask>();
        SubTask subTask = new SubTask();
        List<TaskEntity.OpUser> opUsers = new ArrayList<TaskEntity.OpUser>();
        OpUser opUser = new OpUser();
        // Only the first chosen executor is used. With no executor chosen, an empty OpUser is
        // still sent, so the sub-task always has one entry.
        if (simpleTaskexecutor != null && simpleTaskexecutor.size() > 0) {
            opUser.setId(simpleTaskexecutor.get(0).getId());
            opUser.setName(simpleTaskexecutor.get(0).getName());
            opUser.setCoverImg(simpleTaskexecutor.get(0).getCoverImg());
        }
        opUsers.add(opUser);
        subTask.setOpUsers(opUsers);
        subTasks.add(subTask);
        simpleTask.setSubTasks(subTasks);
        // 附件（attachment）
        if (fileVoList != null && fileVoList.size() > 0) {
            List<TaskEntity.Attachment> attachments = new ArrayList<TaskEntity.Attachment>();
            // Each uploaded file record maps to an attachment: the upload name becomes name, the
            // stored file name becomes path, and the size is copied.
            for (FileVoList file : fileVoList) {
                Attachment attachment = new Attachment();
                attachment.setName(file.getFileUploadName());
                attachment.setPath(file.getFileName());
                attachment.setSize(file.getFileSize());
                attachments.add(attachment);
            }
            if (attachments != null && attachments.size() > 0) {
                simpleTask.setAttachment(attachments);
            }
        }

        // Serialising the entity and the network call run on a background thread; the result is
        // handled back on the UI thread.
        new AsyncTask<String, java.lang.Integer, ResponseParam<String>>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected ResponseParam<String> doInBackground(
                    String... params) {
                ResponseParam<String> responseType = new ResponseParam<String>();
                // Any exception is only logged, and the fresh ResponseParam created above is
                // returned unchanged.
                try {
                    Gson g = new Gson();
                    String requestStr = g.toJson(simpleTask);

                    CircleEventBll eb = new CircleEventBll(mContext);
                    String result = eb.addSimpleTask(requestStr);
                    // An error payload is converted by ResponseParamUtil; otherwise the body is
                    // parsed as a ResponseParam whose data is a string.
                    if (ResponseParamUtil.hasError(result)) {
                        responseType = ResponseParamUtil.getErrorType(result, responseType);
                    } else {
                        responseType = JsonHelper.getInstance().fromJson(result,
                                new TypeToken<ResponseParam<String>>() {
                                }.getType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return responseType;
            }

            @Override
            protected void onPostExecute(ResponseParam<String> result) {
                super.onPostExecute(result);
                cancelProgressDialog();
                // Only code 1 counts as success: the caller gets RESULT_OK and the screen closes.
                // Any other code keeps the screen open for another try.
                if (result.getCode() == 1) {
                    showToast("创建简单任务成功", false);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast("创建简单任务失败", false);
                }

            }

        }.execute();

    }
    /**
     * Builds a ProcessTaskEntity from the form and the loaded template, then posts it. The entity
     * is stored in a field, and doInBackground reads it from there.
     */
    private void requestProcessTaskCreate(Object object, List<FileVoList> fileVoList) {

        // 任务(task)
        processTaskEntity = new ProcessTaskEntity();
        processTaskEntity.setUserId(mUserId);
        final Task task = new Task();
        task.setBizName(etTaskTitle.getText().toString());
        // mId, the id that was used to load the template, is sent as the flow definition id.
        task.setFlowDefId(mId);
        task.setPriority("2");
        if (startTimeStmap != null) {
            task.setPlanStartTime(startTimeStmap);
            if (endTimeStmap != null) {
                task.setPlanEndTime(endTimeStmap);
            }
        }
        task.setTaskSpec(etDescription.getText().toString());
        task.setUserId(mUserId);
        task.setUserName(mUser.getUserName());
        // flowDefName and flowDefTagId come from InitTaskCallBack. If submit happens before the
        // template has loaded, they are still null.
        task.setInstanceName(flowDefName);
        task.setGroupId(mGroupId);
        // companyId and the login user's image travel in the generic other3 and other4 slots.
        task.setOther3(companyId);
        task.setTaskTag(flowDefTagId);
        // Flow type is "1" in personal mode and "2" otherwise.
        task.setFlowType(MyApplicationMember.isPersonal() ? "1" : "2");
        task.setOther4(AppHelper.getInstance().getApp().getLoginUser().getUserImg());

        processTaskEntity.setTask(task);
        // 附件（attachment）
        if (fileVoList != null && fileVoList.size() > 0) {
            List<TaskEntity.Attachment> attachments = new ArrayList<TaskEntity.Attachment>();
            for (FileVoList file : fileVoList) {
                Attachment attachment = new Attachment();
                attachment.setName(file.getFileUploadName());
                attachment.setPath(file.getFileName());
                attachment.setSize(file.getFileSize());
                attachments.add(attachment);
            }
            if (attachments != null && attachments.size() > 0) {
                processTaskEntity.setAttachment(attachments);
            }
        }
        // The template nodes go in as parsed, or as narrowed by the executor choice in
        // onActivityResult.
        processTaskEntity.setUsers(processUsers);

        List<String> exts = new ArrayList<String>();
        // A fixed list of extension keys is sent with every process task.
        exts.add("m1");
        exts.add("s1");
        exts.add("s2");
        processTaskEntity.setExt(exts);

        new AsyncTask<String, java.lang.Integer, ResponseParam<String>>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected ResponseParam<String> doInBackground(
                    String... params) {
                ResponseParam<String> responseType = new ResponseParam<String>();
                try {
                    Gson g = new Gson();
                    String requestStr = g.toJson(processTaskEntity);

                    CircleEventBll eb = new CircleEventBll(mContext);
                    // Same pattern as the simple task, but the JSON goes to the process-task
                    // endpoint.
                    String result = eb.addPorcessTask(requestStr);
                    if (ResponseParamUtil.hasError(result)) {
                        responseType = ResponseParamUtil.getErrorType(result, responseType);
                    } else {
                        responseType = JsonHelper.getInstance().fromJson(result,
                                new TypeToken<ResponseParam<String>>() {
                                }.getType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return responseType;
            }

            @Override
            protected void onPostExecute(ResponseParam<String> result) {
                super.onPostExecute(result);
                cancelProgressDialog();
                // As with the simple task, code 1 returns RESULT_OK and closes the screen; other
                // codes only show a message.
                if (result.getCode() == 1) {
                    showToast("创建流程任务成功", false);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast("创建流程任务失败", false);
                }

            }

        }.execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The hardware back path clears the shared photo list too, matching the title-bar back
        // button.
        Bimp.drr.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed sub-screens are ignored, so earlier selections remain.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_UPLOAD_TASK_PHOTO:// 上传图片
                    // The photo chooser's picks are read from Bimp.drr, so the grid is simply
                    // redrawn from that list.
                    showImages();
                    break;
                case REQUEST_SIMPLE_TASK_EXECUTOR:// 任务执行人（重新选择）
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        // Missing ids or names fall back to empty strings. Only the names are
                        // shown; the member list drives the selection.
                        String users = bundle.getString("userIds") != null ? bundle.getString("userIds") : "";
                        String names = bundle.getString("nickNames") == null ? "" : bundle.getString("nickNames");
                        ArrayList<UserFriend> memberList = (ArrayList<UserFriend>) bundle.getSerializable("memberList");
                        tvExecutor.setVisibility(View.VISIBLE);
                        tvExecutor.setText(names);
                        // An empty or missing member list keeps the previous executor and text
                        // state, though the displayed names are still replaced.
                        if (memberList != null && memberList.size() > 0) {
                            simpleTaskexecutor.clear();
                            selectedExecutors.clear();
                            // With exactly one pick, it replaces the single executor, and
                            // processUsers is left as loaded.
                            if (memberList.size() == 1) {
                                OpUser user = new OpUser();
                                user.setId(memberList.get(0).getFriendId());
                                user.setName(memberList.get(0).getUserName());
                                user.setCoverImg(memberList.get(0).getUserImg());
                                simpleTaskexecutor.add(user);//执行人的节点
                                selectedExecutors.add(memberList.get(0).getFriendId());
                            } else if (memberList.size() > 0 && processUsers.size() > 0) {
                                List<TaskEntity.User> users1 = new ArrayList<TaskEntity.User>();
                                users1.addAll(processUsers);
                                processUsers.clear();
                                for (UserFriend userFriend : memberList) {
                                    for (TaskEntity.User user1 : users1) {
                                        // Each node is assumed to have a user list here; only
                                        // status "0" nodes get one in InitTaskCallBack.
                                        for (OpUser opUser : user1.getUser()) {
                                            if (opUser.getId().equals(userFriend.getFriendId())) {
                                                OpUser user = new OpUser();
                                                user.setId(userFriend.getFriendId());
                                                user.setName(userFriend.getUserName());
                                                user.setCoverImg(userFriend.getUserImg());
                                                simpleTaskexecutor.add(user);//执行人的节点
                                                selectedExecutors.add(userFriend.getFriendId());
                                                processUsers.add(user1);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                // The executor case has no break and falls through to this case, whose break ends
                // the switch with no further effect.
                case REQUEST_REFRESH_TASK_PHOTO:// 浏览图片界面返回
                    break;
                default:
                    break;
            }

        }
    }

    private void showImages() {
        // Reloads the grid from the shared list with the same cell width used at setup.
        igvPhotos.setImages(Bimp.drr, mImgWidth);
    }

    /**
     * 显示进度框
     */
    public void showProgressDialog(String msgContent) {
        // A new dialog is created on each call and replaces the field's reference, so
        // cancelProgressDialog can dismiss only the latest one.
        pgDialog = CustomProgressDialog.createDialog(this);
        pgDialog.setMessage(msgContent);
        pgDialog.show();

    }

    /**
     * 隐藏进度框
     */
    public void cancelProgressDialog() {
        // Safe to call when no dialog was ever shown or when it is already closed.
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.dismiss();
        }
    }

    /**
     * Second step of submit: after the photo upload, chooses the task request by taskType and
     * passes it the uploaded file records.
     */
    private class UploadImgCallBack implements IAsyncTaskCallBack<java.lang.Integer, ResponseParam<Imgfile>> {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgress(java.lang.Integer[] value) {

        }

        @Override
        public void onPostExecute(ResponseParam<Imgfile> result) {
            // On code 1 the data must hold an Imgfile. Its file list is forwarded as the
            // attachments, and the progress dialog stays up for the task request.
            if (result != null && result.getCode() == 1) {
                Imgfile imgfile = result.getData();
                List<FileVoList> fileVoList = imgfile.getFileVoList();
                if (SIMPLE_TASK.equals(titleStyle)) {
                    requestSimpleTaskCreate(null, fileVoList);
                } else if (TEAM_PROCESS_TASK.equals(titleStyle)) {
                    requestProcessTaskCreate(null, fileVoList);
                }
            } else {
                // On a failed upload, the dialog is closed here because no task request follows to
                // close it.
                cancelProgressDialog();
                showToast("上传图片失败", false);
            }
        }
    }

    /**
     * Reads a JSON value as text. The argument must be a JsonPrimitive: a null input throws on
     * getAsString, and an object or array fails the cast. Numbers come back in string form, so 1
     * becomes "1".
     */
    public String JsonPritoString(Object object) {
        JsonPrimitive fieldName = (JsonPrimitive) object;
        return fieldName.getAsString();
    }

    /**
     * Loads the group's members using the login hash, the user id and mGroupId. Only a code 1
     * result updates the lists; any other outcome leaves them as they were.
     */
    private void requestMemberList() {
        BllHelper.getInstance().getCircleMemberBll()
                .getCircleMembers(
                        new IAsyncTaskCallBack<java.lang.Integer, ResponseParam<List<GroupMember>>>() {

                            @Override
                            public void onPreExecute() {
                            }

                            @Override
                            public void onProgress(java.lang.Integer[] value) {
                            }

                            @Override
                            public void onPostExecute(ResponseParam<List<GroupMember>> result) {
                                if (result != null && result.getCode() == 1) {
                                    List<GroupMember> list = result.getData();
                                    getUserIds(list);
                                }
                            }
                        }, mHash, MyApplicationMember.getApplication().loginUser.getUserId(), mGroupId);
    }

    private List<String> getUserIds(List<GroupMember> data) {
        // userIdList gets a new list instead of being cleared. mMemberList is cleared and refilled
        // in step with it, and null or empty data leaves both empty.
        userIdList = new ArrayList<String>();
        mMemberList.clear();
        if (data != null && !data.isEmpty()) {
            for (GroupMember member : data) {
                mMemberList.add(member);
                userIdList.add(member.getUserId());
            }
        }
        return userIdList;
    }

}
