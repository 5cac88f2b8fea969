/*
 * Hosts the apply screen: two menu grids of navigation entries, a title that can open a department
 * picker, and an auto-rotating advertisement pager. Launch extras and the refresh broadcast set
 * the circle or company context. That context drives asynchronous menu, department and
 * group-detail fetches. Their callbacks refill the shared menu lists, notify the grid adapters,
 * and may build the popup. Ads are cached in a static list and rotated by a background thread that
 * posts page indexes to a main-thread handler. The carousel stops in onDestroy, where the receiver
 * registered in setContentViewId is also unregistered.
 */
package com.lorraria.juju.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorraria.juju.actions.ActionVoteAct;
import com.lorraria.juju.circlebll.CircleEventBll;
import com.lorraria.juju.circlebll.DepartmentBll;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.SendEventAct;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.actions.Advertisement;
import com.lorraria.juju.pojo.actions.NaviMenu;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pub.CaptureAct;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.view.MyGridView;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.RoundAngleImageView;
import com.valbevia.jujuplus.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MainApplyAct extends BaseAct implements OnClickListener {
    /**
     * Intent action this screen listens for. A broadcast with this action carries a new company
     * context or none, and makes the screen reload its menus for it.
     */
    public static final String REFRESH_NAVI_MENU = "refresh_navi_menu";
    private Context mContext;
    private FinalBitmap mFinalBitmap;
    private Bitmap mDefaultBitmap;
    private TextView tvName;
    private ImageButton ivBack;
    private ImageView imageView;
    private LinearLayout llJob;
    private PopupWindow popupWindow;
    private ImageView[] imageViews;
    private ViewPager advPager;
    private TextView tvAdtitle;
    /**
     * Index of the next advertisement page to show. The carousel thread reads and advances it, and
     * onPageSelected overwrites it on the UI thread, hence the atomic type.
     */
    private AtomicInteger what = new AtomicInteger(0);
    /**
     * Cleared while a finger is down or moving on the pager so the carousel skips its
     * auto-advance, and set again on release.
     */
    private boolean isContinue = true;
    /**
     * Loop condition of the carousel thread; set in onDestroy so the loop exits. Volatile so the
     * background thread sees the write.
     */
    private volatile boolean isCarouselStopped = false;
    private int popupWidth;
    private int popupHeight;
    /**
     * Current circle or department context. It is passed to the work-menu dialog and can be
     * replaced by launch extras, a group-detail reply, the first fetched department, or a
     * department picked in the popup.
     */
    private Group group;
    private String groupId, type;
    private String companyId;
    /**
     * Company or circle the default menu entries act on. Null means personal mode, where entries
     * 201 to 203 fall back to the circle check and the QR entry uses the user.
     */
    private Group companyGroup;
    private User mUser;
    private MyGridView gvDefaultMenu;//默认类型gv
    private MyGridView gvWorkMenu;//工作相关类型
    /**
     * Each adapter keeps a reference to one of the two lists below. The lists are cleared and
     * refilled in place, then the adapter is notified; replacing a list object would leave its
     * grid showing stale data.
     */
    private MenuGridViewAdapter mDefaultMenuGridViewAdapter;
    private MenuGridViewAdapter mWorkMenuGridViewAdapter;
    private List<NaviMenu> mDefaultNaviMenus = new ArrayList<NaviMenu>();
    private List<NaviMenu> mWorkNaviMenus = new ArrayList<NaviMenu>();
    private int tvNameHeight;
    private boolean backBtnVisible;
    /**
     * Reused buffer that getLocationOnScreen fills with the title's x and y when positioning the
     * popup.
     */
    private int[] location = new int[2];
    private String mUserId;
    private String relationType;
    private FinalDb mFinalDb;
    /**
     * Forwards each REFRESH_NAVI_MENU broadcast to boadcastReceiverreFreshData, which swaps the
     * company context and reloads menus.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            boadcastReceiverreFreshData(intent);
        }
    };
    private String bizName;
    private String flowInstanceId;
    /**
     * Static cache shared by every instance of this screen. When it is non-empty, the ads are
     * reused instead of fetched again.
     */
    public static List<Advertisement> advertisements = new ArrayList<Advertisement>();

    @Override
    protected void setContentViewId() {
        mContext = this;
        // The receiver is registered here and unregistered in onDestroy, so the two calls stay
        // paired over the activity's life.
        registerBroadcast();
        setContentView(R.layout.activity_apply);
    }

    @Override
    protected void initView() {
        mFinalBitmap = FinalBitmap.create(this);
        mDefaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.juju_default_img);
        mUserId = AppHelper.getInstance().getLoginUserId();
        mUser = AppHelper.getInstance().getLoginUser();
        tvName = (TextView) findViewById(R.id.title_name_tv);
        ivBack = (ImageButton) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        // Measuring with zero specs (UNSPECIFIED) gives the title's natural height before layout.
        // The popup uses it as its vertical offset below the title.
        tvName.measure(0, 0);
        tvNameHeight = tvName.getMeasuredHeight();
        tvName.setOnClickListener(this);
        llJob = (LinearLayout) findViewById(R.id.llJob);
        // The grids and their adapters must exist before onCreateRefreshData starts fetches,
        // because the fetch callbacks notify these adapters. ivBack must also be bound first,
        // since the extras may make it visible.
        initGridView();
        onCreateRefreshData(getIntent());
        // Either rebuilds the pager from the static ad cache or fetches the ads first.
        getCompanyAdvertisement();

    }

    /**
     * 初始化gv 菜单
     */
    private void initGridView() {
        gvDefaultMenu = (MyGridView) findViewById(R.id.gvMenu);
        gvWorkMenu = (MyGridView) findViewById(R.id.gvWorkMenu);
        mDefaultMenuGridViewAdapter = new MenuGridViewAdapter(mContext, mDefaultNaviMenus);
        mWorkMenuGridViewAdapter = new MenuGridViewAdapter(mContext, mWorkNaviMenus);
        gvDefaultMenu.setAdapter(mDefaultMenuGridViewAdapter);
        gvWorkMenu.setAdapter(mWorkMenuGridViewAdapter);

        //工作部分
        gvWorkMenu.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<NaviMenu> naviMenuList = new ArrayList<NaviMenu>();
                NaviMenu naviMenu = (NaviMenu) parent.getItemAtPosition(position);
                // Entries with no sub-list produce an empty naviMenuList, so the tap does nothing.
                if (naviMenu.getSubFlowTypeList() != null && naviMenu.getSubFlowTypeList().size() > 0) {

                    List<NaviMenu> naviSecondMenus = naviMenu.getSubFlowTypeList();
                    for (NaviMenu naviSecondMenu : naviSecondMenus) {
                        // These five type keys act as folders: their own third-level children are
                        // added in their place. A folder key with no children adds nothing. Every
                        // other second-level entry is added as is.
                        if ("TEAM_TY_BAOGAO".equals(naviSecondMenu.getTypeKey()) ||
                                "TEAM_TY_FAWEN".equals(naviSecondMenu.getTypeKey()) ||
                                "TEAM_TY_GONGZHANGSHIYONG".equals(naviSecondMenu.getTypeKey()) ||
                                "TEAM_TY_SHOUWEN".equals(naviSecondMenu.getTypeKey()) ||
                                "TEAM_TY_HUIYI".equals(naviSecondMenu.getTypeKey())) {
                            if (naviSecondMenu.getSubFlowTypeList() != null && naviSecondMenu.getSubFlowTypeList().size() > 0) {

                                List<NaviMenu> naviThirdMenus = naviSecondMenu.getSubFlowTypeList();//第三层的item
                                naviMenuList.addAll(naviThirdMenus);
                            }
                        } else {
                            naviMenuList.add(naviSecondMenu);
                        }
                    }

                }
                // Example: a first-level entry whose children are one TEAM_TY_HUIYI node with two
                // children plus one other node gives a three-item list, which is passed to the
                // dialog.
                if (naviMenuList.size() > 0) {
                    Intent intent = new Intent(mContext, AppMenuFloatDialogActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("flowTypeName", naviMenu.getFlowTypeName());
                    bundle.putSerializable("naviMenus", (Serializable) naviMenuList);
                    bundle.putSerializable("group", group);
                    // Relation extras are forwarded only when this screen was opened with a
                    // relationType. The same three keys are read in onCreateRefreshData.
                    if (!TextUtils.isEmpty(relationType)) {
                        bundle.putString("relationType", relationType);
                        bundle.putString("bizName", bizName);
                        bundle.putString("flowInstanceId", flowInstanceId);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }


            }
        });
        //默认列表部分
        gvDefaultMenu.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                List<NaviMenu> naviMenuList = new ArrayList<NaviMenu>();
                NaviMenu naviMenu = (NaviMenu) parent.getItemAtPosition(position);
                if (naviMenu.getSubFlowTypeList() != null && naviMenu.getSubFlowTypeList().size() > 0) {

                    List<NaviMenu> naviSecondMenus = naviMenu.getSubFlowTypeList();
                    for (NaviMenu naviSecondMenu : naviSecondMenus) {
                        naviMenuList.add(naviSecondMenu);
                    }

                }


                // Activity (201), vote (202) and dynamic (203) need a circle. With companyGroup
                // set they open directly; without it checkHasCircle lets the user pick a circle or
                // asks them to create one.
                if ("201".equals(naviMenu.getFlowDefTagId()) || "202".equals(naviMenu.getFlowDefTagId()) || "203".equals(naviMenu.getFlowDefTagId())) {
                    if (companyGroup != null) {
                        if ("201".equals(naviMenu.getFlowDefTagId())) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, ActionCreateNewActivity.class);
                            intent.putExtra("groupId", companyGroup.getGroupId());
                            intent.putExtra("tagTypeId", "1");
                            intent.putExtra("actionType", "活动");
                            startActivity(intent);
                            // Returning here stops the tag checks below from running for 201 and
                            // 202.
                            return;
                        } else if ("202".equals(naviMenu.getFlowDefTagId())) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, ActionVoteAct.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("groupId", companyGroup.getGroupId());
                            bundle.putString("groupName", companyGroup.getGroupName());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            return;
                        } else if ("203".equals(naviMenu.getFlowDefTagId())) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, SendEventAct.class);
                            intent.putExtra("condition", "2");
                            intent.putExtra("group", companyGroup);
                            intent.putExtra("title", "动态");
                            startActivity(intent);
                        }
                    } else {
                        checkHasCircle(naviMenu.getFlowDefTagId());
                    }
                }
                // QR entry: in personal mode the code identifies the user by id and nickname,
                // otherwise the company group by id and name.
                if ("204".equals(naviMenu.getFlowDefTagId())) {

                    Intent intent = new Intent(mContext, CaptureAct.class);
                    Bundle bundle = new Bundle();
                    if (companyGroup == null) {
                        bundle.putString("userId", mUserId);
                        bundle.putString("type", "user");
                        bundle.putString("nickName", mUser.getNickName());
                    } else {
                        bundle.putString("groupId", companyGroup.getGroupId());
                        bundle.putString("type", "group");
                        bundle.putString("groupName", companyGroup.getGroupName());
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if ("205".equals(naviMenu.getFlowDefTagId())) {
                    // Project creation; the group extras are added only when a company context
                    // exists, otherwise the bundle is empty.
                    Intent intent = new Intent(mContext, ProjectCreateCompanyActivity.class);
                    Bundle bundle = new Bundle();
                    if (companyGroup != null) {
                        bundle.putString("groupId", companyGroup.getGroupId());
                        bundle.putString("groupName", companyGroup.getGroupName());
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // Tag 206 has no server-side children. Two partner entries are built locally
                    // and appended, so the fallback below can open them in the floating dialog.
                    if ("206".equals(naviMenu.getFlowDefTagId())) {
                        NaviMenu naviInnerMenu = new NaviMenu();
                        naviInnerMenu.setFlowTypeName("个人合作伙伴");
                        naviInnerMenu.setTypeKey("PERSONAL_COOPERATIVE_PARTNER");
                        naviMenuList.add(naviInnerMenu);
                        NaviMenu naviInnerMenu2 = new NaviMenu();
                        naviInnerMenu2.setFlowTypeName("团队合作伙伴");
                        naviInnerMenu2.setTypeKey("TEAM_COOPERATIVE_PARTNER");
                        naviMenuList.add(naviInnerMenu2);
                    }
                    // Tags 207 to 210 each open their own screen. Any other tag reaches the
                    // fallback only if it collected submenu entries.
                    if ("207".equals(naviMenu.getFlowDefTagId())) {

                        Intent intent = new Intent(MainApplyAct.this, AddFriendsActivity.class);
                        startActivity(intent);
                    } else if ("208".equals(naviMenu.getFlowDefTagId())) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, SendEventAct.class);
                        intent.putExtra("condition", "4");
                        intent.putExtra("group", companyGroup);
                        intent.putExtra("title", "公告");
                        startActivity(intent);
                    } else if ("209".equals(naviMenu.getFlowDefTagId())) {//创建团队
                        Intent intent = new Intent();
                        intent.setClass(mContext, TeamCreateNewActivity.class);
                        startActivity(intent);

                    } else if ("210".equals(naviMenu.getFlowDefTagId())) {
                        Intent intent = new Intent(mContext, CircleCreateActivity.class);
                        if (companyGroup != null) {
                            intent.putExtra("groupId", companyGroup.getGroupId());
                            intent.putExtra("groupName", companyGroup.getGroupName());
                        }
                        startActivity(intent);
                    } else if (naviMenuList.size() > 0) {
                        //单位范围、部门内有新建等类型的跳转逻辑
                        if (companyGroup != null) {
                            // The fallback opens the floating dialog with the collected entries
                            // and the company group. Without a company context the tap does
                            // nothing.
                            Intent intent = new Intent(mContext, AppMenuFloatDialogActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("group", companyGroup);
                            bundle.putString("flowTypeName", naviMenu.getFlowTypeName());
                            bundle.putSerializable("naviMenus", (Serializable) naviMenuList);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                    }
                }


            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ivBack:
                finish();
                break;
            case R.id.title_name_tv:
                // popupWindow exists only after a department fetch returned at least one
                // department, so before that the title tap is ignored.
                if (popupWindow != null) {
                    if (!popupWindow.isShowing()) {
                        // The popup is centred horizontally under the title. Example: title at
                        // x=100, width 200, popup width 120 gives x = 100 + 100 - 60 = 140, and y
                        // is the title's top plus its measured height.
                        v.getLocationOnScreen(location);
                        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                                location[0] + v.getWidth() / 2 - popupWidth / 2,
                                location[1] + tvNameHeight);
                        // The selected state follows whether the popup is showing, so the title
                        // can style itself as open or closed.
                        tvName.setSelected(true);


                    } else {
                        popupWindow.dismiss();
                        tvName.setSelected(false);
                    }


                }
                break;
        }

    }


    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the flag lets the carousel thread leave its loop. Removing queued messages keeps
        // setCurrentItem from running on a destroyed pager.
        isCarouselStopped = true;
        viewHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mBroadcastReceiver);
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter(REFRESH_NAVI_MENU);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Reads the launch extras: back-button visibility, optional relation data, group id, condition
     * and group. It sets the company context for conditions SQ and GRQZ, then sets the title and
     * fetches the menu, plus the group detail when no group object was passed.
     */
    private void onCreateRefreshData(Intent intent) {

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            backBtnVisible = bundle.getBoolean("backBtnVisible");
            if (backBtnVisible) {
                ivBack.setVisibility(View.VISIBLE);
            }
            relationType = bundle.getString("relationType");
            if (!TextUtils.isEmpty(relationType)) {
                bizName = bundle.getString("bizName");
                flowInstanceId = bundle.getString("flowInstanceId");
            }
            groupId = bundle.getString("groupId");
            String condition = bundle.getString("condition");
            group = (Group) bundle.getSerializable("group");
            // For SQ the passed group becomes the company context, and its departments for this
            // user are fetched to build the picker popup. This reads companyGroup.getGroupId(), so
            // SQ relies on a group extra being present.
            if ("SQ".equals(condition)) {
                companyGroup = group;
                getOneUserGroupDeparts(mUserId, companyGroup.getGroupId());//获取该用户在该圈子中的部门
            }
            if ("GRQZ".equals(condition)) {
                companyGroup = group;
            }

            // groupName is read with getSerializable and cast to String. It is only used as the
            // title when no group object was passed.
            String groupName = (String) bundle.getSerializable("groupName");

            // The title and menu are set here only when both groupId and condition are present.
            // Otherwise the screen keeps its default title and empty grids until a later fetch or
            // broadcast.
            if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(condition)) {
                if (group == null) {
                    tvName.setText(groupName);
                } else {
                    tvName.setText(group.getGroupName());
                }
                tvName.setCompoundDrawables(null, null, null, null);
                // For SQ and GRQZ the menu request is sent with an empty group id and the
                // condition alone. Other conditions send the real groupId.
                if (!"SQ".equals(condition) && !"GRQZ".equals(condition)) {
                    getNaviMenu(groupId, mUserId, "2", condition);
                } else {
                    getNaviMenu("", mUserId, "2", condition);//圈子和个人圈子 groupId为“”
                }
            }

            // When no group object came with the intent, the group detail is fetched. Its callback
            // sets group and may fetch the menu again for the same groupId and condition.
            if (group == null) {
                BllHelper.getInstance().getCircleSettingBll().getCircleSettingDetail(new GetGroupDetailCallBack(this, "", condition),
                        MyApplicationMember.getApplication().loginHash, groupId, mUserId);

            }
        }
    }

    /**
     * Applies a context switch sent by broadcast. With a company id and condition it shows the
     * company and reloads departments and menus for it; otherwise it falls back to personal mode.
     */
    private void boadcastReceiverreFreshData(Intent intent) {
        companyId = intent.getStringExtra("companyId");
        companyGroup = (Group) intent.getSerializableExtra("group");
        String companyName = intent.getStringExtra("companyName");
        String condition = intent.getStringExtra("condition");
        if (!TextUtils.isEmpty(companyId) && !TextUtils.isEmpty(condition)) {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(companyName);
            // Both grids are emptied and notified before the new fetch, so old entries disappear
            // while the request is pending.
            mWorkNaviMenus.clear();
            mDefaultNaviMenus.clear();
            mDefaultMenuGridViewAdapter.notifyDataSetChanged();
            mWorkMenuGridViewAdapter.notifyDataSetChanged();
            getOneUserGroupDeparts(mUserId, companyId);
            getNaviMenu(companyId, mUserId, "2", condition);
        } else {
            // Personal mode: the local database is reopened for the logged-in account, the company
            // context and title are cleared, and the menu is fetched with condition GRSY and no
            // group id.
            mFinalDb = FinalDb.create(mContext, mLoginUser.getAccount());
            companyGroup = null;
            tvName.setText("");
            tvName.setVisibility(View.GONE);

            mWorkNaviMenus.clear();
            mDefaultNaviMenus.clear();
            mDefaultMenuGridViewAdapter.notifyDataSetChanged();
            mWorkMenuGridViewAdapter.notifyDataSetChanged();
            getNaviMenu("", mUserId, "2", "GRSY");
        }

    }

    /**
     * Loads the menu for a department chosen in the popup and makes it the current group. Nothing
     * is fetched when the group id, type or user id is empty.
     */
    private void getNaviMenu(Group group, String type) {
        this.group = group;
        if (!TextUtils.isEmpty(group.getGroupId()) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(mUserId)) {//部门类型
            // A group whose companyId equals its own id is the company itself, so condition TDSY
            // replaces the requested type.
            if (group.getCompanyId().equals(group.getGroupId())) {
                getNaviMenu(group.getGroupId(), mUserId, "2", "TDSY");
            } else {
                getNaviMenu(group.getGroupId(), mUserId, "2", type);
            }
        }

    }


    private void showPersonRole() {
        tvName.setText(mLoginUser.getUserName());
    }


    /**
     * Advances the carousel index with wrap-around, then blocks the calling thread for five
     * seconds. Example with 3 ads: index 2 becomes 3, which is above 2, so 3 is subtracted and the
     * index returns to 0.
     */
    private void whatOption() {
        what.incrementAndGet();
        if (what.get() > imageViews.length - 1) {
            what.getAndAdd(-imageViews.length);
        }
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Maps a flowDefTagId to its menu icon. Tags 102 and 103 use the generic task icon, and any
     * tag not listed yields 0, which leaves the item without an image.
     */
    private int getImageResourceId(String flowDefTagId) {
        int defaultIcon = R.drawable.menu_new_task;//默认流程图标
        switch (flowDefTagId) {
            case "101": //会议
                return R.drawable.menu_new_meetting;
            case "102":
            case "103":
                return defaultIcon;
            case "104":
                return R.drawable.menu_new_report;
            case "105": //申请
                return R.drawable.menu_new_application;
            case "106":
                return R.drawable.menu_new_file_receive;
            case "107":
                return R.drawable.menu_new_file_send;
            case "108"://用章
                return R.drawable.menu_new_stamp;
            case "201":
                return R.drawable.menu_new_activity;
            case "202":
                return R.drawable.menu_new_vote;
            case "203":
                return R.drawable.menu_new_dynamic;
            case "204":
                return R.drawable.menu_new_qr;
            case "205":
                return R.drawable.menu_new_project;
            case "206":
                return R.drawable.menu_new_partner;
            case "207":
                return R.drawable.menu_new_person;
            case "208":
                return R.drawable.menu_new_notice;
            case "209":
                return R.drawable.menu_new_team;
            case "210":
                return R.drawable.menu_new_circle;
            case "211":
                return R.drawable.menu_new_sign_in;
        }
        return 0;
    }

    /**
     * 获取圈子下的导航菜单
     */
    private void getNaviMenu(String groupId, String userId, String type, String condition) {
        new CircleEventBll(mContext).getNaviMenu(new GetNaviMenuCallBack((Activity) mContext, "", false), userId, groupId, type, condition);
    }

    /**
     * Handles the menu reply. Only code 1 with non-null data changes the grids; other replies
     * leave the current menus as they are.
     */
    private class GetNaviMenuCallBack extends AbsAsyncTaskCallBack<List<NaviMenu>> {

        public GetNaviMenuCallBack(Activity context, String progressMsg, boolean showDialog) {
            super(context, progressMsg, showDialog);
        }

        @Override
        public void onPreExecuted() {

        }

        @Override
        public void onPostExecuted(ResponseParam<List<NaviMenu>> result) {
            if (result.getCode() == 1) {
                if (result.getData() != null) {
                    List<NaviMenu> naviMenus = new ArrayList<NaviMenu>();
                    // The reply data is copied into a new list before refreshNaviFirstMenu clears
                    // and fills the adapter-backed lists.
                    naviMenus.addAll(result.getData());
                    refreshNaviFirstMenu(naviMenus);
                }

            }
        }

        @Override
        public void onProgressing(java.lang.Integer... value) {

        }
    }


    /**
     * 按首层导航菜单的类型分别刷新默认和工作菜单
     */
    private void refreshNaviFirstMenu(List<NaviMenu> naviMenus) {
        mDefaultNaviMenus.clear();
        mWorkNaviMenus.clear();
        for (NaviMenu naviMenu : naviMenus) {
            if (naviMenu.getTypeLevel() == 0 && "1".equals(naviMenu.getGroupType())) {
                mDefaultNaviMenus.add(naviMenu);
            } else if (naviMenu.getTypeLevel() == 0 && "2".equals(naviMenu.getGroupType())) {
                mWorkNaviMenus.add(naviMenu);
            }
        }
        // The work section is shown only when at least one work entry exists.
        if (mWorkNaviMenus.size() > 0) {
            llJob.setVisibility(View.VISIBLE);
        } else {
            llJob.setVisibility(View.GONE);
        }
        mDefaultMenuGridViewAdapter.notifyDataSetChanged();
        mWorkMenuGridViewAdapter.notifyDataSetChanged();
    }


    /**
     * 单位下菜单适配器
     */
    private class MenuGridViewAdapter extends BaseAdapter {
        private Context mContext;
        private List<NaviMenu> naviMenus;

        public MenuGridViewAdapter(Context context, List<NaviMenu> naviMenus) {
            mContext = context;
            this.naviMenus = naviMenus;
        }

        @Override
        public int getCount() {
            return naviMenus.size();
        }

        @Override
        public Object getItem(int position) {
            return naviMenus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a cell once and reuses it through the ViewHolder tag. Only text and icon are
         * rebound on reuse.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NaviMenu naviMenu = naviMenus.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_gridview_item_view, null);
                viewHolder.ivMenuIcon = (ImageView) convertView.findViewById(R.id.ivMenuIcon);
                viewHolder.tvMenuName = (TextView) convertView.findViewById(R.id.tvMenuName);
                //设置item高度
                LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        PhoneHelper.getDisplayMetrics(mContext)[0] / 4);
                // Cell height is a quarter of the first value from PhoneHelper.getDisplayMetrics;
                // for example 1080 gives 270-pixel cells.
                convertView.setLayoutParams(param);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvMenuName.setText(naviMenu.getFlowTypeName());
            viewHolder.ivMenuIcon.setImageResource(getImageResourceId(naviMenu.getFlowDefTagId()));
            return convertView;
        }

        class ViewHolder {
            ImageView ivMenuIcon;
            TextView tvMenuName;

        }
    }


    /**
     * Builds the department picker popup from the fetched groups. Each call creates a new
     * PopupWindow and replaces the field.
     */
    private void initPopupWindow(List<Group> groups) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_department_popup_window, null);
        ListView lv = (ListView) view.findViewById(R.id.lv);
        UserDepartMentAdapter mUserDepartMentAdapter = new UserDepartMentAdapter(mContext, groups);
        lv.setAdapter(mUserDepartMentAdapter);
        popupWindow = new PopupWindow(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that setOutsideTouchable lets taps outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The content is measured with zero specs before showing, so popupWidth is known for
        // centring the popup under the title in onClick.
        view.measure(0, 0);
        popupWidth = view.getMeasuredWidth();
        popupHeight = view.getMeasuredHeight();
        // 设置允许在外点击消失
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);

        // 设置此参数获得焦点，否则无法点击

        popupWindow.setFocusable(true);


    }


    /**
     * Lists the user's departments in the popup. Tapping a row makes that department the current
     * context.
     */
    private class UserDepartMentAdapter extends BaseAdapter {
        private Context mContext;
        private List<Group> groups;

        public UserDepartMentAdapter(Context context, List<Group> data) {
            mContext = context;
            groups = data;
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Group item = groups.get(position);
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_department_view, null);
                vh.rvDepartment = (RoundAngleImageView) convertView.findViewById(R.id.rvDepartment);
                vh.tvDepartname = (TextView) convertView.findViewById(R.id.tvDepartname);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            //设置bitmap
            mFinalBitmap.display(vh.rvDepartment, Configs.imgPath + ImageHelper.getDownloadWHStr(vh.rvDepartment, item.getGroupImg()));
            vh.tvDepartname.setText(item.getGroupName());
            // A tap closes the popup, shows the department name as the title and loads its menu
            // with type BM.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();

                    }
                    tvName.setText(item.getGroupName());
                    getNaviMenu(item, "BM");
                }
            });
            return convertView;
        }

        class ViewHolder {
            RoundAngleImageView rvDepartment;
            TextView tvDepartname;
        }
    }

    /**
     * Handles the group-detail reply requested when the launch intent carried no group object.
     */
    private class GetGroupDetailCallBack extends AbsAsyncTaskCallBack<Group> {
        private String condition;

        public GetGroupDetailCallBack(Activity context, String progressMsg, String condition) {
            super(context, progressMsg, false);
            this.condition = condition;
        }

        @Override
        public void onPreExecuted() {

        }

        @Override
        public void onPostExecuted(ResponseParam<Group> result) {
            try {
                if (result != null && result.getCode() == 1) {
                    if (result.getData() != null) {
                        // The fetched group replaces the current one even when the title and menu
                        // are not refreshed below.
                        group = result.getData();
                        // The menu is requested only under the same groupId and condition check
                        // used in onCreateRefreshData.
                        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(condition)) {
                            tvName.setText(group.getGroupName());
                            tvName.setCompoundDrawables(null, null, null, null);
                            getNaviMenu(groupId, mUserId, "2", condition);
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions raised while applying the reply are printed and logged instead of
                // reaching the callback's caller.
                e.printStackTrace();
                LogHelper.log(e.getMessage(), e);
            }
        }

        @Override
        public void onProgressing(java.lang.Integer... value) {

        }
    }

    /**
     * 获取用户所在圈子的部门列表
     */
    private void getOneUserGroupDeparts(String userId, String circleId) {
        new DepartmentBll(mContext).getOneUserGroupDeparts(new GetOneUserGroupDepartsCallBack((Activity) mContext, "", false), userId, circleId, "2");
    }

    private class GetOneUserGroupDepartsCallBack extends AbsAsyncTaskCallBack<List<Group>> {

        public GetOneUserGroupDepartsCallBack(Activity context, String progressMsg, boolean showDialog) {
            super(context, progressMsg, showDialog);
        }

        @Override
        public void onPreExecuted() {

        }

        @Override
        public void onPostExecuted(ResponseParam<List<Group>> result) {
            if (result.getCode() == 1) {
                if (result.getData() != null) {
                    List<Group> groups = new ArrayList<Group>();
                    groups.addAll(result.getData());
                    // The first department becomes the current group, and the popup is built only
                    // when at least one department exists, so an empty reply leaves the title tap
                    // doing nothing.
                    if (groups.size() > 0) {
                        group = groups.get(0);
                        initPopupWindow(groups);
                    }


                }

            }
        }

        @Override
        public void onProgressing(java.lang.Integer... value) {

        }
    }

    /**
     * Pager adapter over prebuilt ImageViews, one per advertisement, indexed in step with the ad
     * list.
     */
    private final class AdvAdapter extends PagerAdapter {
        private List<View> views = null;
        private Context mContext;
        private List<Advertisement> advertisements;

        public AdvAdapter(Context context, List<Advertisement> advertisements, List<View> views) {
            this.mContext = context;
            this.advertisements = advertisements;
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            // The click listener does nothing, so taps on an ad have no effect.
            View iv = views.get(position);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ((ImageView) iv).setScaleType(ScaleType.FIT_XY);
            // When the size-specific URL is empty, the bundled default image is used. Otherwise
            // the remote image is loaded with the default bitmap as placeholder and failure image.
            String photoUrl = ImageHelper.getDownloadWHStr((ImageView) iv, advertisements.get(position).getAdvertImg());
            if (!TextUtils.isEmpty(photoUrl)) {
                mFinalBitmap.display(iv, Configs.imgPath + photoUrl, mDefaultBitmap, mDefaultBitmap);
            } else {
                ((ImageView) iv).setImageResource(R.drawable.juju_default_img);
            }
            // Sets the caption for the page already showing, since onPageSelected does not fire
            // for the initial page.
            if (position == advPager.getCurrentItem()) {
                tvAdtitle.setText(advertisements.get(position).getTitle());
            }
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so a page matches its key only by
            // identity.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * Keeps the carousel index, caption and indicator dots in step with the page shown, whether it
     * was swiped or auto-advanced.
     */
    private final class GuidePageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Setting the index to the shown page makes the auto-advance continue from a page the
            // user swiped to.
            what.getAndSet(position);
            tvAdtitle.setText(advertisements.get(position).getTitle());
            // The selected dot becomes green and every other dot grey; the green call inside the
            // loop repeats the same assignment on each pass.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[position].setBackgroundResource(R.drawable.green);
                if (position != i) {
                    imageViews[i].setBackgroundResource(R.drawable.grey);
                }
            }
        }

    }

    /**
     * Created on the main thread, so handleMessage runs there. The carousel thread can then drive
     * the ViewPager through it, with msg.what carrying the page index.
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            advPager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }
    };

    /**
     * Fetches the ads only when the static cache is empty; otherwise the pager is built straight
     * from the cache.
     */
    private void getCompanyAdvertisement() {
        if (advertisements.size() == 0) {
            new CircleEventBll(mContext).getAdvertisements(new GetAdvertisementsCallBack((Activity) mContext, "", false));

        } else {
            initViewPager(advertisements);
        }


    }

    private class GetAdvertisementsCallBack extends AbsAsyncTaskCallBack<List<Advertisement>> {

        public GetAdvertisementsCallBack(Activity context, String progressMsg, boolean showDialog) {
            super(context, progressMsg, showDialog);
        }

        @Override
        public void onPreExecuted() {

        }

        @Override
        public void onPostExecuted(ResponseParam<List<Advertisement>> result) {
            // A successful reply replaces the cache. The pager is built only when at least one ad
            // arrived, so an empty list leaves the pager unset.
            if (result.getCode() == 1 && result.getData() != null) {
                advertisements.clear();
                advertisements.addAll(result.getData());

                if (advertisements.size() > 0) {
                    initViewPager(advertisements);
                }
            }
        }

        @Override
        public void onProgressing(java.lang.Integer... value) {

        }
    }


    /**
     * Builds one page ImageView and one 20x20 indicator dot per ad, binds the adapter and
     * listeners, then starts the auto-rotation thread.
     */
    private void initViewPager(List<Advertisement> advertisements) {
        advPager = (ViewPager) findViewById(R.id.viewpager);
        tvAdtitle = (TextView) findViewById(R.id.tvAdtitle);
        ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
        //2、准备图片文件View集合
        List<View> advPics = new ArrayList<View>();
        // imageViews is sized to the ad count, so whatOption wraps on that count.
        imageViews = new ImageView[advertisements.size()];
        for (int i = 0; i < advertisements.size(); i++) {
            ImageView iv = new ImageView(this);
            advPics.add(iv);
            imageView = new ImageView(this);
            imageView.setLayoutParams(new LayoutParams(20, 20));
            imageView.setPadding(5, 5, 5, 5);
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.green);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.grey);
            }
            // Dots are added to the layout only when there are two or more ads; a single ad shows
            // no indicator.
            if (advertisements.size() > 1)
                group.addView(imageViews[i]);
        }
        //3、准备PagerAdapter对象
        AdvAdapter adapter = new AdvAdapter(mContext, advertisements, advPics);
        //4、把适配器绑定到pager对象上
        advPager.setAdapter(adapter);
        advPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Pauses auto-rotation while the user touches or drags the pager, and resumes it on
        // release or any other action.
        advPager.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;
                    default:
                        isContinue = true;
                        break;
                }
                // Returning false leaves the event unconsumed, so the ViewPager still handles the
                // swipe itself.
                return false;
            }
        });
        //5、自动轮播
        new Thread(new Runnable() {
            public void run() {
                // Each pass posts the current index to the handler, then advances it and sleeps
                // five seconds, giving one page change per five seconds while rotation is enabled.
                while (!isCarouselStopped) {
                    if (isContinue) {
                        viewHandler.sendEmptyMessage(what.get());
                        whatOption();
                    }
                }
            }
        }).start();
    }


    /**
     * 仍有群圈做判断
     */
    private void checkHasCircle(final String flowDefTagId) {
        // The local database is opened lazily for the logged-in account and reused on later calls.
        if (mFinalDb == null) {
            mFinalDb = FinalDb.create(mContext, mLoginUser.getAccount());
        }
        // Selects cached groups whose joinStatus is 3 and whose groupType is -1 or 1.
        String where = "joinStatus='3' and (groupType = '-1' or groupType='1')";
        List<Group> list = mFinalDb.findAllByWhere(Group.class, where);
        if (null == list || list.isEmpty()) {
            BllHelper.getInstance().getMineCircleBll().getMineCircle(new IAsyncTaskCallBack<java.lang.Integer, ResponseParam<List<Group>>>() {
                @Override
                public void onProgress(java.lang.Integer[] value) {
                }

                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute(ResponseParam<List<Group>> result) {
                    // A null reply and a reply with code other than 1 each produce a toast, and
                    // the selector is not opened.
                    if (null != result) {
                        if (result.getCode() == 1) {
                            List<Group> list = result.getData();
                            startActivityByHasCircle(list, flowDefTagId);
                        } else {
                            showToast(result.getMessage(), true);
                        }
                    } else {
                        showToast("获取数据失败！", true);
                    }
                }
            }, AppHelper.getInstance().getLoginHash(), mLoginUser.getUserId(), "");
        } else {
            Intent intent = new Intent(MainApplyAct.this, CircleSelectActivity.class);
            intent.putExtra("flowDefTagId", flowDefTagId);
            startActivity(intent);
        }
    }

    /**
     * 圈子处理部分,有则更新，无则提示
     */
    private void startActivityByHasCircle(List<Group> list, String flowDefTagId) {
        if (null != list && !list.isEmpty()) {
            //群圈部分
            mFinalDb.deleteAll(Group.class);//所有原有的数据全部删除
            // Each fetched group is saved after the delete, so the next checkHasCircle can query
            // these rows.
            for (Group group : list) {//重新插入数据
                mFinalDb.save(group);
            }
            Intent intent = new Intent(MainApplyAct.this, CircleSelectActivity.class);
            intent.putExtra("flowDefTagId", flowDefTagId);
            startActivity(intent);
        } else {
            showToast("您还没有圈子，请新建圈子！", true);
        }
    }


}
