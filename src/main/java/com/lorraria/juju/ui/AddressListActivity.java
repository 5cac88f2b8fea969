/*
 * Hosts the contacts tab of the main page: a two-page ViewPager whose pages depend on whether the
 * current role is personal or a team. onCreate reads the stored roleId and roleType and derives
 * isPerson and mGroupId. addFragmentByRoleType then builds the fragment list and adapter. The two
 * text tabs and page swipes stay in step through setSelectedStatus. A "change_fragment" broadcast
 * re-reads the role and rebuilds the pages, and activity results from the tab host are forwarded
 * to any page fragment that listens for them.
 */
package com.lorraria.juju.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.OnTabActivityResultListener;
import com.lorraria.juju.common.OnTabActivityResumeListener;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.ui.fragment.CircleListFgt;
import com.lorraria.juju.ui.fragment.ContactListFgt;
import com.lorraria.juju.ui.fragment.TeamListFgt;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页——通讯录
 * 
 */
public class AddressListActivity extends BaseAct implements View.OnClickListener, OnTabActivityResultListener,
                                                OnTabActivityResumeListener {
    private ViewPager mViewPager;
    private TextView mLeftTabTv;
    private TextView mRightTabTv;
    private ImageView mAddIv;
    private LinearLayout llytBack;
    private int currentTabIndex;
    private CircleListFgt mCircleListFgt;
    private ContactListFgt mContactListFgt;
    private TeamListFgt mTeamListFgt;
    private PreferenceHelper helper;
    private boolean isHasTeam;
    /**
     * Chooses the page set: circles plus contacts when true, team plus colleagues when false; also
     * decides whether the add icon is shown.
     */
    private boolean isPerson;
    private List<Fragment> list;
    private SwitchFragmentReceiver mSwitchReceiver;
    /**
     * Team id handed to TeamListFgt; null for a personal role.
     */
    private String mGroupId;
    /**
     * Pages currently in the pager, in tab order; replaced by every addFragmentByRoleType call and
     * walked by onTabActivityResult.
     */
    private ArrayList<Fragment> mList;

    @Override
    public void onCreate(Bundle arg0) {

        super.onCreate(arg0);

        // The matching unregisterReceiver call is in onDestroy.
        registerSwitchFragmentReceiver();

        helper = new PreferenceHelper(getApplicationContext(), null);
        // Without a stored roleId, the logged-in user's id is used instead.
        String roleId = null;
        if (null == helper.getString("roleId")) {
            roleId = AppHelper.getInstance().getLoginUserId();
        } else {
            roleId = helper.getString("roleId");
        }

        // A roleType of 0 is treated as 1 (personal). Example: 0 becomes 1, so isPerson is true
        // and mGroupId null; 2 makes a team role with mGroupId set to roleId.
        Integer roleType = helper.getInt("roleType") == 0 ? 1 : helper.getInt("roleType");
        if (roleType == 1) {
            mGroupId = null;
        } else {
            mGroupId = roleId;
        }
        isPerson = (roleType == 1) ? true : false;
        // mAddIv is assigned in initView, so that must have run before this line.
        if (!isPerson) {
            mAddIv.setVisibility(View.GONE);
        } else {
            mAddIv.setVisibility(View.VISIBLE);
        }

        addFragmentByRoleType();
    }

    private void registerSwitchFragmentReceiver() {
        IntentFilter intentFilter = new IntentFilter("change_fragment");
        mSwitchReceiver = new SwitchFragmentReceiver();
        registerReceiver(mSwitchReceiver, intentFilter);
    }

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_addresslist_new_new);

    }


    /**
     * Gives currentTv white text and a selected background, and gives otherTv theme-coloured text.
     * left picks the background pair: true gives the selected left shape and a plain right shape,
     * false the reverse.
     */
    private void setSelectedStatus(TextView currentTv, TextView otherTv, boolean left) {
        currentTv.setTextColor(Color.WHITE);
        otherTv.setTextColor(Color.parseColor(getResources().getString(R.color.theme_color)));
        if (left) {
            currentTv.setBackgroundResource(R.drawable.addresslist_left_tab_selected);
            otherTv.setBackgroundResource(R.drawable.addresslist_right_tab);
        } else {
            currentTv.setBackgroundResource(R.drawable.addresslist_right_tab_selected);
            otherTv.setBackgroundResource(R.drawable.addresslist_left_tab);
        }

    }


    @SuppressWarnings("deprecation")
    @Override
    protected void initView() {
        // Publishes this instance at index 2 of the host's static subActivities array.
        MainPageTabHostAct.subActivities[2] = this;
        mLeftTabTv = (TextView) findViewById(R.id.addresslist_tv_lefttab);
        mRightTabTv = (TextView) findViewById(R.id.addresslist_tv_righttab);
        mAddIv = (ImageView) findViewById(R.id.addresslist_iv_add);
        mViewPager = (ViewPager) findViewById(R.id.addresslist_vp);
        mLeftTabTv.setOnClickListener(this);
        mRightTabTv.setOnClickListener(this);
        mAddIv.setOnClickListener(this);
    }


    private void addFragmentByRoleType() {
        mList = new ArrayList<Fragment>();
        // The old adapter is detached before the new fragment list is built, so a role switch
        // starts from an empty pager.
        mViewPager.setAdapter(null);
        if (isPerson) {
            mLeftTabTv.setText("圈子");
            mRightTabTv.setText("联系人");
            mCircleListFgt = new CircleListFgt();
            mContactListFgt = new ContactListFgt();
            mList.add(mCircleListFgt);
            mList.add(mContactListFgt);
        } else {
            mLeftTabTv.setText("团队");
            mRightTabTv.setText("同事");
            mTeamListFgt = new TeamListFgt();
            // Arguments are attached only when a group id is known; TeamListFgt then receives it
            // under "groupId".
            if (null != mGroupId) {
                Bundle bundle = new Bundle();
                bundle.putString("groupId", mGroupId);
                mTeamListFgt.setArguments(bundle);
            }
            mList.add(mTeamListFgt);
            mContactListFgt = new ContactListFgt();
            mList.add(mContactListFgt);
        }

        AddressAdapter mAdapter = new AddressAdapter(getSupportFragmentManager(), mList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPagerChangeListener());
        // Opens on the right-hand page, contacts or colleagues.
        mViewPager.setCurrentItem(1);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.addresslist_tv_lefttab:
                setSelectedStatus(mLeftTabTv, mRightTabTv, true);
                mViewPager.setCurrentItem(0);

                break;
            case R.id.addresslist_tv_righttab:
                setSelectedStatus(mRightTabTv, mLeftTabTv, false);
                mViewPager.setCurrentItem(1);

                break;
            // The add icon opens AddFriendsActivity; it is only visible for a personal role.
            case R.id.addresslist_iv_add:
                intent = new Intent(AddressListActivity.this, AddFriendsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only fragments implementing the listener get the result, each with the same three
            // arguments. Any exception is logged and shown instead of reaching the tab host.
            for(Fragment f : mList) {
                if(f instanceof OnTabActivityResultListener){
                    OnTabActivityResultListener resultListener = (OnTabActivityResultListener) f;
                    resultListener.onTabActivityResult(requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
            showError(e.getMessage());
        }

    }

    @Override
    public void onTabActivityResume() {
        Log.i("TAG", "");
    }

    private class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Re-applies the add icon's visibility on every page change. Positions other than 0
            // and 1 leave the tab styles unchanged.
            if (!isPerson) {
                mAddIv.setVisibility(View.GONE);
            } else {
                mAddIv.setVisibility(View.VISIBLE);
            }
            if (position == 0) {
                setSelectedStatus(mLeftTabTv, mRightTabTv,true);
            } else if(position == 1){
                setSelectedStatus(mRightTabTv, mLeftTabTv,false);
            }
        }

    }

    /**
     * Thin FragmentStatePagerAdapter over the supplied list. It keeps the caller's list reference,
     * and instantiateItem only delegates to the base class.
     */
    private class AddressAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mList;

        public AddressAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            mList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    private class SwitchFragmentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            // An absent groupId extra yields null, which leaves TeamListFgt without arguments.
            mGroupId = intent.getStringExtra("groupId");
            // Here the role comes from MyApplicationMember, not from the preferences read in
            // onCreate.
            isPerson = MyApplicationMember.isPersonal();
            if (!isPerson) {
                mAddIv.setVisibility(View.GONE);
            } else {
                mAddIv.setVisibility(View.VISIBLE);
            }
            addFragmentByRoleType();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerSwitchFragmentReceiver in onCreate.
        unregisterReceiver(mSwitchReceiver);
    }

}
