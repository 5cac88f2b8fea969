/*
 * Shows a full-screen floating menu of NaviMenu entries and launches the screen matching the
 * tapped entry's typeKey. onCreate reads the menu list, the Group and the optional relation fields
 * from the intent extras and hands the list to the grid. A one-shot global-layout listener then
 * measures the status bar and resizes the window through updateViewLayout1. Grid taps open
 * AddPartnerAct, FlowCreateActivity or ReportCreateActivity with a bundle built from the entry and
 * the Group, then close this dialog. Tapping the background or the cancel icon also closes it.
 */
package com.lorraria.juju.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.FloatDialogAct;
import com.lorraria.juju.pojo.actions.NaviMenu;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.ui.view.NaviMenuGridView;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

public class AppMenuFloatDialogActivity extends FloatDialogAct implements View.OnClickListener {
    private TextView switch_tv;
    private NaviMenuGridView mGridView;
    private List<NaviMenu> naviMenusList = new ArrayList<NaviMenu>();
    private ImageView iv_cancel;
    private View vBackground;
    private Context mContext;
    private Group group;
    private Animation mAnimation;
    private View view;
    /**
     * Status bar height in pixels. It is known only after the first layout pass and stays 0 until
     * then.
     */
    private int stateBarHeight;

    /**
     * Read from the extras. When it is non-empty, bizName and flowInstanceId are read too, and all
     * three are forwarded to the flow and report screens.
     */
    private String relationType;
    private String bizName;
    private String flowInstanceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
        view = getWindow().getDecorView();
        // Sizing waits for the first layout pass, where the visible display frame gives the status
        // bar height as rect.top.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            @SuppressLint("NewApi")
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                // 布局完成 回调
                if (Build.VERSION.SDK_INT < 16) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Rect rect = new Rect();
                view.getWindowVisibleDisplayFrame(rect);
                // rect.top 即状态栏高度
                stateBarHeight = rect.top;
                updateViewLayout1();
            }
        });
        // The launching intent must carry extras and a naviMenus list; a missing list would make
        // addAll throw.
        Bundle extras = getIntent().getExtras();
        relationType = extras.getString("relationType");
        if (!TextUtils.isEmpty(relationType)) {
            bizName = extras.getString("bizName");
            flowInstanceId = extras.getString("flowInstanceId");
        }
        naviMenusList.addAll((List<NaviMenu>) extras.getSerializable("naviMenus"));
        group = (Group) extras.getSerializable("group");
        String flowTypeName = extras.getString("flowTypeName");
        // switch_tv and mGridView are assigned in initView, which must have run by this point.
        switch_tv.setText(flowTypeName);
        mGridView.setData(naviMenusList);
    }

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_appmenu_float_dialog);
    }

    @Override
    protected void updateViewLayout1() {
        // Sets the inherited mWindowParams to the full display width and to the display height
        // minus the status bar, then calls updateViewLayout2. Example: a 1080×1920 display with a
        // 72-pixel status bar gives 1080×1848.
        int[] arr = PhoneHelper.getDisplayMetrics(this);
        mWindowParams.width = arr[0];
        mWindowParams.height = PhoneHelper.getDisplayMetrics(this)[1] - stateBarHeight;
        updateViewLayout2();
    }

    @Override
    protected void initView() {
        switch_tv= (TextView) findViewById(R.id.switch_tv);
        mGridView = (NaviMenuGridView) findViewById(R.id.gv);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(this);
        vBackground = (RelativeLayout) findViewById(R.id.touchDimssView);
        vBackground.setOnClickListener(this);
        mGridView.setGalleryItemClickListener(new NaviMenuGridView.GalleryItemClickListener() {
            @Override
            public void onGalleryItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Branches are picked by typeKey. A key can equal only one literal, so at most one
                // screen opens; an unmatched key leaves the dialog open.
                NaviMenu naviMenu = naviMenusList.get(position);
                if ("PERSONAL_COOPERATIVE_PARTNER".equals(naviMenu.getTypeKey())) {
                    // Personal partners get isperson true and no group. The team branch below also
                    // passes the Group, which AddPartnerAct reads for team scans.
                    Intent intent = new Intent(mContext, AddPartnerAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isperson", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                if ("TEAM_COOPERATIVE_PARTNER".equals(naviMenu.getTypeKey())) {
                    Intent intent = new Intent(mContext, AddPartnerAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("group", group);
                    bundle.putBoolean("isperson", false);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                // 流程类菜单，进入创建流程页
                if ("TEAM_TY_HUIYI".equals(naviMenu.getTypeKey()) || "TEAM_TY_GONGZHANGSHIYONG".equals(naviMenu.getTypeKey())
                        || "TEAM_TY_FAWEN".equals(naviMenu.getTypeKey()) || "TEAM_TY_RW_RW".equals(naviMenu.getTypeKey())
                        || "TEAM_TY_CHELIANGBAOYANG".equals(naviMenu.getTypeKey()) || "TEAM_TY_CHELIANGWEIXIU".equals(naviMenu.getTypeKey())
                        || "TEAM_TY_SHOUWEN".equals(naviMenu.getTypeKey()) || "TEAM_TY_QINGJIA".equals(naviMenu.getTypeKey())
                        || "TEAM_TY_CHELIANGSHIYONG".equals(naviMenu.getTypeKey())
                        ) {
                    // Flow entries need group to be non-null for companyId and groupId; projectin
                    // is false in every branch of this menu.
                    Intent intent = new Intent(mContext, FlowCreateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("projectin", false);
                    bundle.putString("id", naviMenu.getFlowDefId());
                    bundle.putString("companyId", group.getCompanyId());
                    bundle.putString("groupId", group.getGroupId());
                    bundle.putSerializable("naviMenu", naviMenu);
                    if (!TextUtils.isEmpty(relationType)) {
                        bundle.putString("relationType", relationType);
                        bundle.putString("bizName", bizName);
                        bundle.putString("flowInstanceId", flowInstanceId);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }else if ("TEAM_TY_SHENQING".equals(naviMenu.getTypeKey()) || "TEAM_TY_HETONGQIANDING".equals(naviMenu.getTypeKey()) || "TEAM_TY_ZILIAOSHENQING".equals(naviMenu.getTypeKey())
                        ) {
                    // Application and report entries both go to ReportCreateActivity and differ
                    // only in the type string, 申请 or 报告.
                    Intent intent = new Intent(mContext, ReportCreateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", naviMenu.getFlowDefId());
                    bundle.putString("type", "申请");
                    bundle.putSerializable("naviMenu", naviMenu);
                    bundle.putString("companyId", group.getCompanyId());
                    bundle.putBoolean("projectin", false);
                    bundle.putString("groupId", group.getGroupId());
                    if (!TextUtils.isEmpty(relationType)) {
                        bundle.putString("relationType", relationType);
                        bundle.putString("bizName", bizName);
                        bundle.putString("flowInstanceId", flowInstanceId);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }else if ("TEAM_TY_BAOGAO".equals(naviMenu.getTypeKey())) { // 创建报告
                    Intent intent = new Intent(mContext, ReportCreateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", naviMenu.getFlowDefId());
                    bundle.putString("type", "报告");
                    bundle.putSerializable("naviMenu", naviMenu);
                    bundle.putString("companyId", group.getCompanyId());
                    bundle.putBoolean("projectin", false);
                    bundle.putString("groupId", group.getGroupId());
                    if (!TextUtils.isEmpty(relationType)) {
                        bundle.putString("relationType", relationType);
                        bundle.putString("bizName", bizName);
                        bundle.putString("flowInstanceId", flowInstanceId);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the dimmed background closes the dialog at once.
            case R.id.touchDimssView:
                this.finish();
                break;
            case R.id.iv_cancel:
                iv_cancel.startAnimation(mAnimation);
                // Rotates the icon from -90 to 0 degrees around its centre over 300 ms.
                RotateAnimation rAnimation = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rAnimation.setDuration(300);
                iv_cancel.startAnimation(rAnimation);
                // Finishing after 600 ms lets the 300 ms rotation play out before the dialog
                // closes.
                iv_cancel.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        AppMenuFloatDialogActivity.this.finish();
                    }
                }, 600);
                break;
            default:
                break;
        }
    }
}
