/*
 * Shows a team's community feed: a pull-to-refresh list of actions fetched page by page for one
 * group, plus bottom-menu shortcuts for chat, creating content, notices, sharing and group
 * settings. onCreate resolves the group from the logged-in user's company list and requests page
 * 1, and CircleIndexCallBack appends each returned page to mActionList, which backs the adapter.
 * Pull-down, pull-up and the "getNewAction" broadcast all reuse the same request, with currentPage
 * and condition steering which page and filter are loaded. Tapping an item dispatches on its
 * numeric type, and album items are fetched first so voteClickEvent can route to the voting or
 * result screen.
 */
package com.lorraria.juju.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorraria.juju.actions.ActionDetailVoteAct;
import com.lorraria.juju.actions.ActionDetailVoteResultAct;
import com.lorraria.juju.actions.ActionListAdapter;
import com.lorraria.juju.actions.ActionVoteAct;
import com.lorraria.juju.bll.actions.AlbumBll;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.EventDetailAct;
import com.lorraria.juju.common.SendEventAct;
import com.lorraria.juju.common.ShareDialog;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.im.activity.ChatActivity;
import com.lorraria.juju.plugin.CommonStore;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.actions.IndexDynamic;
import com.lorraria.juju.pojo.circles.CircleIndexDataNew;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.pub.IndexDto;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.view.DefaultListView;
import com.valbevia.juju.view.CubeAndroid;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队主页
 */
public class TeamCommunityActivity extends BaseAct implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final int PAGE_SIZE = 10;

    /**
     * Created lazily by the first non-empty page in CircleIndexCallBack; later pages only refresh
     * it.
     */
    public ActionListAdapter adapter;
    private Group group;
    /**
     * Read by onItemClick to map a clicked position to an item; cleared in onCreate and
     * onActivityResult.
     */
    private List<IndexDto> mList = new ArrayList<IndexDto>();

    /**
     * Page counter sent with every feed request; 1 means the next result replaces the list rather
     * than appending to it.
     */
    private int mPage = 1;
    private int currentPage = 1;
    /**
     * Filter sent with every feed request: "1" when the group's join status is "3", otherwise "0",
     * fixed once in onCreate.
     */
    private String condition;
    private String mUserId;
    /**
     * Shared by the adapter, the feed callback and the broadcast receiver, so vote updates made
     * here show up in the adapter's data.
     */
    private List<IndexDynamic> mActionList = new ArrayList<IndexDynamic>();


    private ImageView ivShare;
    private View Setter;
    private DefaultListView mListView;
    private Context mContext;
    private String mGroupId;

    private String mTitle;
    private TextView mTitleTv;
    private TextView tv_chat, tvNaviMenu, tv_create, tv_notice;

    /**
     * Local database for the current account, queried by hasVotePower for cached group members.
     */
    private FinalDb mFinalDb;

    /**
     * IM群组id
     */
    private String imGroupId;

    /**
     * IM群组name
     */
    private String imGroupName;
    private RelativeLayout rlChat, rlNaviMenu, rlCreateProject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extras must be read before getGroup, which needs mGroupId, and group must
        // exist before condition can be derived from it.
        super.onCreate(savedInstanceState);
        mContext = this;
        mList.clear();
        getIntentExtras();
        mLoginUser = checkUserLoginStatus();
        // getGroup returns null when the id is not in the login user's company list, and the next
        // line dereferences the result, so the caller must pass an id of a group the user belongs
        // to.
        group = getGroup(mGroupId);
        condition = group.getJoinStatus().equals("3") ? "1" : "0";
        // Loads page 1 with a page size of "20"; the callback turns on the list's refreshing
        // indicator while it runs.
        BllHelper.getInstance().getCircleIndexBll().getCircleIndexActions(new CircleIndexCallBack(this, ""), mLoginUser.getUserId(), mGroupId, "20", currentPage + "", condition);
        // The receiver does not check the intent action; it branches on the "operate" extra, so a
        // sender must set that extra as well as one of these actions.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refreshVote");
        intentFilter.addAction("getNewAction");
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here to pair with the registerReceiver call in onCreate.
        if (myBroadcastReceiver != null) unregisterReceiver(myBroadcastReceiver);
    }

    private void getIntentExtras() {
        // The "id" extra is required, because getExtras() is dereferenced directly; title,
        // imGroupId and imGroupName may be absent.
        mGroupId = getIntent().getExtras().getString("id");
        mTitle = getIntent().getStringExtra("title");
        imGroupId = getIntent().getExtras().getString("imGroupId");
        imGroupName = getIntent().getExtras().getString("imGroupName");
    }

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_team_comunity);
        mUserId = AppHelper.getInstance().getLoginUserId();
        // The database is keyed by the logged-in account, so member rows checked by hasVotePower
        // belong to that account only.
        mFinalDb = FinalDb.create(this, AppHelper.getInstance().getAccount());

    }

    @Override
    protected void initView() {
        tv_chat = (TextView) findViewById(R.id.tv_chat);
        tv_chat.setText("聊天");
        tvNaviMenu = (TextView) findViewById(R.id.tvNaviMenu);
        tvNaviMenu.setText("创建");
        tv_create = (TextView) findViewById(R.id.tv_create);
        tv_create.setText("筛选");
        findViewById(R.id.titleact7_llyt_back).setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.titleact7_tv_title);

        Setter = findViewById(R.id.titleact7_iv_right2);
        Setter.setOnClickListener(this);
        // With no title extra the header falls back to a generic label; otherwise the title gets
        // the "动态" suffix, e.g. "Design" becomes "Design动态".
        if (TextUtils.isEmpty(mTitle)) {
            mTitleTv.setText("社区动态");
        } else {
            mTitleTv.setText(mTitle + "动态");
        }

        mListView = (DefaultListView) findViewById(R.id.lv);
        mListView.setOnClickListener(this);

        tv_notice = (TextView) findViewById(R.id.tv_notice);

        ivShare = (ImageView) findViewById(R.id.titleact7_iv_right1);
        ivShare.setOnClickListener(this);

        rlChat = (RelativeLayout) findViewById(R.id.rlChat);
        rlChat.setOnClickListener(bottonmenuClickListener);

        rlNaviMenu = (RelativeLayout) findViewById(R.id.rlNaviMenu);
        rlNaviMenu.setOnClickListener(bottonmenuClickListener);

        rlCreateProject = (RelativeLayout) findViewById(R.id.rlCreateProject);
        rlCreateProject.setOnClickListener(bottonmenuClickListener);
        tv_notice.setOnClickListener(bottonmenuClickListener);
        // BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Clears before the request so the list restarts, and currentPage 1 also makes the
                // callback clear again before adding the new page.
                mActionList.clear();
                currentPage = 1;
                BllHelper.getInstance().getCircleIndexBll().getCircleIndexActions(new CircleIndexCallBack(TeamCommunityActivity.this, ""), mLoginUser.getUserId(), mGroupId, "20", currentPage + "", condition);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pre-increments before building the string, so after the first load with
                // currentPage 1 this asks for page "2"; the counter stays advanced even when the
                // returned page is empty.
                BllHelper.getInstance().getCircleIndexBll().getCircleIndexActions(new CircleIndexCallBack(TeamCommunityActivity.this, ""), mLoginUser.getUserId(), mGroupId, "20", (++currentPage) + "", condition);
            }
        });
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mList.clear();
    }

    /**
     * Combines the imGroupId and imGroupName extras with the current group's fields, so it must
     * run after group holds the data the chat needs, which GetGroupDetailCallBackForChat ensures
     * when the IM id was missing.
     */
    private void startChatActivity() {
        Intent intent = new Intent();
        intent.putExtra("chatType", 2);
        intent.putExtra("imGroupId", imGroupId);
        intent.putExtra("imGroupName", imGroupName);
        intent.putExtra("groupIdReal", group.getGroupId());
        intent.putExtra("groupId", group.getImGroupId());
        intent.putExtra("groupName", group.getGroupName());
        intent.putExtra("img", group.getGroupImg());
        intent.putExtra("isTalkGroup", true);

        intent.setClass(this, ChatActivity.class);
        startActivity(intent);
    }

    /**
     * Stops the pull indicator only when a refresh is in progress, so calling it at other times
     * has no effect.
     */
    private void completeRefresh() {
        if (mListView != null && mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleact7_llyt_back:
                finish();
                break;
            case R.id.titleact7_iv_right1:
                String groupId = group.getGroupId();
                String groupName = group.getGroupName();
                String coverImg = group.getGroupImg();
                Bundle bundle = new Bundle();
                bundle.putString("groupId", groupId);
                bundle.putString("groupName", groupName);
                // The cover image is stored as a relative path, so the configured image base path
                // is prefixed to build a full URL for the share dialog.
                bundle.putString("circleCoverImgUrl", Configs.imgPath + coverImg);
                try {
                    // Any failure while building or showing the share dialog is only printed,
                    // leaving the screen as it was.
                    ShareDialog sDialog = new ShareDialog();
                    sDialog.showDialog(TeamCommunityActivity.this, bundle, Enums.ShareType.CircleShare);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.titleact7_iv_right2:
                /*下面是打开圈社*/
                Intent intent = new Intent();
                intent.putExtra("groupId", group.getGroupId());
                intent.putExtra("managerId", group.getCreateUserId());
                // The "isteam" flag tells the settings screen it is opening a team rather than an
                // ordinary circle, with the creator passed as manager.
                intent.putExtra("isteam", true);
                intent.setClass(this, CircleSettingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rejects positions outside mList, such as those of header rows, before indexing.
        if (position < 0 || position >= mList.size()) return;
        IndexDto i = mList.get(position);
        String actionId = i.getId();
        Intent intent;
        switch (i.getType()) {
            // Types 64 and 256 both open the event detail screen with the item id.
            case 64:
            case 256:

                intent = new Intent();
                intent.putExtra("id", i.getId());

                intent.setClass(this, EventDetailAct.class);
                startActivity(intent);
                break;
            case 512:
                String userId = i.getId();
                // The current user and the tapped id are handed over through the shared
                // CommonStore, not the intent, before the embedded web module opens its sign-in
                // page.
                CommonStore.shareInstance().put("userId", mUserId);

                CommonStore.shareInstance().put("actorId", userId);
                intent = new Intent();
                // The module's working path is the package name under external storage.
                intent.putExtra("path", Environment.getExternalStorageDirectory().getPath() + "/" + getPackageName());
                intent.putExtra("identify", "com.app.share/signIn");
                intent.putExtra("from", "mainHtml");

                intent.setClass(this, CubeAndroid.class);
                startActivity(intent);
                break;
            case 1024:
                intent = new Intent();
                intent.putExtra("actionId", i.getId());
                intent.setClass(this, ActionDetailNewActivity.class);
                startActivity(intent);
                break;
            case 2048:
                // Album items are not opened directly: their action is fetched first, and
                // AlbumInfoCallback passes it to voteClickEvent.
                new AlbumBll(this).getAlbumInfo(new AlbumInfoCallback(), mUserId, actionId, "1", "1");

                break;
            default:
                break;

        }
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Broadcasts without extras are ignored, since every branch depends on the
                // "operate" extra.
                if (intent == null || intent.getExtras() == null) return;
                Bundle bundle = intent.getExtras();
                String operate = bundle.getString("operate");
                if (operate != null && operate.equals("refreshVote")) {
                    String actionId = bundle.getString("actionId");
                    String voteStatus = bundle.getString("voteStatus");
                    // A vote update needs both the action id and its new status; the first
                    // matching action in the loaded feed is changed in place and the loop stops.
                    if (actionId == null || voteStatus == null) return;
                    if (mActionList == null) return;
                    for (IndexDynamic index : mActionList) {
                        Action action = index.getAction();
                        if (action != null && action.getActionId().equals(actionId)) {
                            action.setVoitStatus(voteStatus);
                            break;
                        }
                    }
                } else if (operate != null && operate.equals("getNewAction")) {
                    // Same reset as a pull-down: clear the list and reload page 1 so a newly
                    // created action appears at the top.
                    mActionList.clear();
                    currentPage = 1;
                    BllHelper.getInstance().getCircleIndexBll().getCircleIndexActions(new CircleIndexCallBack(TeamCommunityActivity.this, ""), mLoginUser.getUserId(), mGroupId, "20", currentPage + "", condition);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LogHelper.log(ex.getMessage(), ex);
                showError(ex.getMessage());
            }
        }
    };

    /**
     * Searches only the login user's cached company list, compares ids with equals, and returns
     * null for an empty list or an unknown id.
     */
    private Group getGroup(String groupId) {
        List<Group> companyList = AppHelper.getInstance().getLoginUser().getCompanyList();
        if (companyList != null && companyList.size() > 0) {
            for (Group group : companyList) {
                if (group.getGroupId().equals(groupId)) return group;
            }
        }
        return null;
    }

    /**
     * Routes by action status: "0" or "1" means voting has not started and only shows a toast; "2"
     * means voting is open; "3" always shows results. Any other status does nothing. A null status
     * throws, which AlbumInfoCallback catches and reports.
     */
    private void voteClickEvent(Action action) {
        String actionStatus = action.getActionStatus();
        String voteStatus = action.getVoitStatus();
        if (actionStatus.equals("0") || actionStatus.equals("1")) {
            Toast.makeText(this, "投票还未开始，不能进行投票", Toast.LENGTH_SHORT).show();
        } else if (actionStatus.equals("2")) {
            // During open voting a user with voting rights goes to the ballot when the status is
            // empty or "0" and to the results when it is "1"; a user without rights always sees
            // results.
            boolean hasVotePower = hasVotePower(action);
            if (hasVotePower) { // 权限限制后的可以投票
                if (TextUtils.isEmpty(voteStatus) || voteStatus.equals("0")) {// 未投票
                    go2ActionDetailVoteAct(action);

                } else if (voteStatus.equals("1")) {// 已投票
                    go2ActionDetailVoteResultAct(action);
                }
            } else {
                go2ActionDetailVoteResultAct(action);
            }
        } else if (actionStatus.equals("3")) {
            go2ActionDetailVoteResultAct(action);
        }
    }

    /**
     * Public actions (publicType "1") allow every user to vote. Otherwise the locally cached
     * members of this group are checked, e.g. members A and B with current user B gives true. A
     * null query result also gives true, while an empty list or any exception gives false.
     */
    private boolean hasVotePower(Action action) {
        try {
            if (action.getPublicType() != null && action.getPublicType().equals("1")) return true;
            // The group id is quoted with sqlEscapeString before being placed into the where
            // clause, so the id cannot break the clause syntax.
            String whereCase = "groupId=" + DatabaseUtils.sqlEscapeString(mGroupId);
            List<GroupMember> groupMembers = mFinalDb.findAllByWhere(GroupMember.class, whereCase);
            // no local member data: voting is allowed
            if (groupMembers == null) return true;
            for (GroupMember groupMember : groupMembers) {
                if (groupMember != null && groupMember.getUserId().equals(mUserId)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogHelper.log(ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * The result screen and the ballot screen receive only the action id and load everything else
     * themselves.
     */
    private void go2ActionDetailVoteResultAct(Action action) {
        Intent intent2 = new Intent();
        intent2.setClass(TeamCommunityActivity.this, ActionDetailVoteResultAct.class);
        Bundle b = new Bundle();
        b.putString("actionId", action.getActionId());
        intent2.putExtras(b);
        startActivity(intent2);
    }

    private void go2ActionDetailVoteAct(Action action) {
        Intent intent2 = new Intent();
        intent2.setClass(TeamCommunityActivity.this, ActionDetailVoteAct.class);
        Bundle b = new Bundle();
        b.putString("actionId", action.getActionId());
        intent2.putExtras(b);
        startActivity(intent2);
    }

    /**
     * Handles every feed request, whether first load, pull-down, pull-up or broadcast reload,
     * using currentPage to choose between replacing and appending.
     */
    private class CircleIndexCallBack extends AbsAsyncTaskCallBack<CircleIndexDataNew> {
        public CircleIndexCallBack(Activity context, String progressMsg) {
            super(context, progressMsg);
        }

        @Override
        public void onPreExecuted() {
            // Shows the pull indicator during programmatic loads too, so onPostExecuted always
            // ends it.
            mListView.setRefreshing();
        }

        @Override
        public void onPostExecuted(ResponseParam<CircleIndexDataNew> result) {
            try {
                // The indicator is stopped before any checks, so failed or empty responses still
                // leave the list idle.
                mListView.onRefreshComplete();
                if (result != null && result.getCode() == 1 && result.getData() != null) {
                    // An empty or missing page leaves the list and adapter as they were, which is
                    // how pulling past the last page ends.
                    if (result.getData().pageList != null && result.getData().pageList.size() > 0) {
                        if (currentPage == 1) mActionList.clear();
                        mActionList.addAll(result.getData().pageList);
                        if (adapter == null) {
                            // The adapter also receives the group's member list, which is read
                            // once when the adapter is created.
                            adapter = new ActionListAdapter(TeamCommunityActivity.this, mActionList, group.getMemberList());
                            mListView.setAdapter(adapter);
                        } else {
                            adapter.refreshActionList(mActionList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                LogHelper.log(exception.getMessage(), exception);
            }
        }

        @Override
        public void onProgressing(Integer[] value) {

        }
    }

    /**
     * Wraps the album lookup started by a type 2048 item click with a progress dialog.
     */
    private class AlbumInfoCallback implements IAsyncTaskCallBack<Integer, ResponseParam<Action>> {
        private DialogHelperNewInstance mDialogHelperNewInstance = null;
        private CustomProgressDialog mDialog = null;

        @Override
        public void onPreExecute() {
            mDialogHelperNewInstance = new DialogHelperNewInstance();
            mDialog = mDialogHelperNewInstance.showProgressDialog(TeamCommunityActivity.this, "", null);
        }

        @Override
        public void onProgress(Integer[] values) {

        }

        @Override
        public void onPostExecute(ResponseParam<Action> result) {
            try {
                if (result != null && result.getCode() == 1) {
                    Action action = result.getData();
                    // A successful response without data shows a toast; a response with any code
                    // other than 1 simply closes the dialog.
                    if (action != null) voteClickEvent(action);
                    else showToast("无法活动活动信息", false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LogHelper.log(ex.getMessage(), ex);
                showError(ex.getMessage());
            } finally {
                // Runs in finally so the progress dialog closes even when voteClickEvent throws.
                if (mDialog != null) mDialogHelperNewInstance.cancelProgressDialog(mDialog);
            }
        }
    }

    /**
     * Used only when the cached group has no IM group id: fetches the full group detail, replaces
     * the group field with it and then opens chat.
     */
    private class GetGroupDetailCallBackForChat extends AbsAsyncTaskCallBack<Group> {
        public GetGroupDetailCallBackForChat(Activity context, String msg) {
            super(context, msg);
        }

        @Override
        public void onPreExecuted() {
        }

        @Override
        public void onPostExecuted(ResponseParam<Group> result) {
            try {
                if (result != null && result.getCode() == 1) {
                    if (result.getData() != null) {
                        // Later uses of group, such as sharing, settings and the menu, see this
                        // server copy rather than the cached one.
                        group = result.getData();
                        startChatActivity();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LogHelper.log(ex.getMessage(), ex);
            }
        }

        @Override
        public void onProgressing(Integer[] value) {
        }
    }

    /**
     * initView attaches this listener to rlChat, rlNaviMenu, rlCreateProject and tv_notice; the
     * request code 11 used below is ignored by onActivityResult, which only clears mList.
     */
    View.OnClickListener bottonmenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            String groupId = group.getGroupId();
            String groupName = group.getGroupName();
            String groupImg = group.getGroupImg();
            // Any public flag other than "0" counts as public; a null flag throws here before the
            // switch is reached.
            boolean isPublic = group.getPublicFlag().equals("0") ? false : true;
            String groupType = group.getGroupType();
            switch (v.getId()) {
                //聊天
                case R.id.rlChat:
                    // Chat needs an IM group id, so a missing one is first fetched from the server
                    // and the chat opens only after that reply succeeds.
                    if (group.getImGroupId() == null) {
                        BllHelper.getInstance().getCircleSettingBll().getCircleSettingDetail(new GetGroupDetailCallBackForChat(TeamCommunityActivity.this, ""), mHash, mGroupId, mLoginUser.getUserId());
                    } else {
                        startChatActivity();
                    }
                    break;
                //创建
                case R.id.rlNaviMenu:
                    intent = new Intent(mContext, MainApplyAct.class);
                    Bundle ApplyBundle = new Bundle();
                    ApplyBundle.putBoolean("backBtnVisible", true);
                    ApplyBundle.putString("groupId", group.getGroupId());
                    // "SQ" is passed as the create screen's condition, along with the whole group
                    // object.
                    ApplyBundle.putString("condition", "SQ");
                    ApplyBundle.putSerializable("group", group);
                    intent.putExtras(ApplyBundle);
                    startActivity(intent);
                    break;
                case R.id.tv_dynamic:
                case R.id.ll_dynamic:
                    intent = new Intent();
                    intent.setClass(TeamCommunityActivity.this, SendEventAct.class);
                    // Condition "2" opens the post screen in dynamic mode; the notice case below
                    // opens the same screen with "4" and a "公告" title.
                    intent.putExtra("condition", "2");
                    intent.putExtra("group", group);
                    startActivityForResult(intent, 11);
					break;
                case R.id.tv_action:
                case R.id.ll_action:
                    intent = new Intent();
                    intent.putExtra("tagTypeId", "1");
                    // The action type is the Chinese label of the Actions module, turned into a
                    // string.
                    intent.putExtra("actionType", String.valueOf(Enums.ModuleType.Actions.getChinessTip()));
                    intent.setClass(TeamCommunityActivity.this, ActionCreateNewActivity.class);
                    Bundle b = new Bundle();
                    b.putString("groupId", groupId);
                    b.putString("groupName", groupName);
                    b.putString("groupImg", groupImg);
                    b.putBoolean("isPublic", isPublic);
                    b.putString("groupType", groupType);
                    intent.putExtras(b);
				    TeamCommunityActivity.this.startActivityForResult(intent, 11);
                    break;
                case R.id.tv_vote:
                case R.id.ll_vote:
                    intent = new Intent();
                    intent.setClass(TeamCommunityActivity.this, ActionVoteAct.class);
                    Bundle obundle = new Bundle();
                    obundle.putString("groupId", groupId);
                    obundle.putString("groupName", groupName);
                    obundle.putString("groupType", groupType);
                    intent.putExtras(obundle);
                    startActivityForResult(intent, 11);
                    break;
                case R.id.tv_notice:
                    intent = new Intent();
                    intent.setClass(TeamCommunityActivity.this, SendEventAct.class);
                    intent.putExtra("condition", "4");
                    intent.putExtra("group", group);
                    intent.putExtra("title", "公告");
                    startActivityForResult(intent, 11);

                    break;
                default:
                    break;
            }
        }
    };

}
