/*
 * Shows two invite lists, received and sent, as pages of a ViewPager that the user switches by
 * swiping or by tapping two tab labels. A tab tap only moves the pager. The pager's page-selected
 * callback then restyles the tabs, so the highlight follows the page however it changed. The same
 * fragment list feeds the adapter and also receives forwarded activity results. The adapter keeps
 * that list pointing at the fragment instances actually shown.
 */
package com.lorraria.juju.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.OnTabActivityResultListener;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.ui.fragment.MineInviteReceivedFragment;
import com.lorraria.juju.ui.fragment.MineInviteSendedFragment;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的邀请、收到的邀请
 */
public class MineActionInvitesListActivity extends BaseAct implements View.OnClickListener {

    private View vBack;
    private TextView tvTitle,tvTabOne,tvTabTwo;
    private ViewPager vPager;

    /**
     * Fade animation played on whichever view is tapped in onClick.
     */
    private Animation mAnimation;
    /**
     * Holds the received-invites fragment at index 0 and the sent-invites fragment at index 1;
     * these indices match the pager positions used by onClick and refreshTabTextColor.
     */
    private List<Fragment> fragmentList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Loaded after super.onCreate; any exception there is logged and reported through
            // showError instead of propagating.
            mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
            showError(e.getMessage());
        }
    }

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_mine_action_invites_list);
    }

    @Override
    protected void initView() {
        vBack = findViewById(R.id.titleact1_llyt_back);
        tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
        tvTabOne = (TextView) findViewById(R.id.ctrl_tvtab_two_tv_one);
        tvTabTwo = (TextView) findViewById(R.id.ctrl_tvtab_two_tv_two);
        vPager = (ViewPager) findViewById(R.id.myinvitelistact_vpager);

        tvTitle.setText("活动邀请");
        tvTabOne.setText("我收到的邀请");
        tvTabTwo.setText("我发出的邀请");

        vBack.setOnClickListener(this);
        tvTabOne.setOnClickListener(this);
        tvTabTwo.setOnClickListener(this);

        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild either list.
        vPager.setOffscreenPageLimit(2);
        vPager.setOnPageChangeListener(new OnViewpageChangeLisener());

        fragmentList = new ArrayList<>();
        fragmentList.add(new MineInviteReceivedFragment());
        fragmentList.add(new MineInviteSendedFragment());
        vPager.setAdapter(new InviteListAdapter(getSupportFragmentManager(),fragmentList));
    }

    @Override
    public void onClick(View v) {
        try {
            v.startAnimation(mAnimation);
            if (v == vBack)
                finish();
            else if (v == tvTabOne) {
                // Smooth-scrolls to the page; onPageSelected then recolors the tabs, so no styling
                // is done here.
                vPager.setCurrentItem(0,true);
            } else if (v == tvTabTwo) {
                vPager.setCurrentItem(1,true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
            showError(e.getMessage());
        }
    }


    private class OnViewpageChangeLisener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            // Receives position 0 or 1 from the pager; this is the only place tab styling is
            // triggered.
            refreshTabTextColor(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Serves fragments from the shared list by position; the count is the list size, 2 here.
     */
    private class InviteListAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> mList;

        public InviteListAdapter(FragmentManager fm,List<Fragment> list) {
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
            // The adapter may return a fragment other than the list entry, such as one the
            // fragment manager restored. Writing it back keeps fragmentList referring to the live
            // instances that onActivityResult notifies.
            Object item = super.instantiateItem(container, position);
            mList.set(position, (Fragment) item);
            return item;
        }
    }

    /**
     * 切换tab颜色等
     */
    private void refreshTabTextColor(int poss){
        // Exactly one tab gets the selected background and white text, and the other gets the
        // plain background and theme-green text; positions other than 0 and 1 change nothing.
        switch (poss){
            case 0:
                tvTabOne.setBackgroundResource(R.drawable.left_tab_selected);
                // The color resource is read as a string and parsed with Color.parseColor, so it
                // must hold a form such as "#RRGGBB".
                tvTabOne.setTextColor(Color.parseColor(getResources().getString(com.valbevia.push.R.color.white)));
                tvTabTwo.setBackgroundResource(R.drawable.right_tab);
                tvTabTwo.setTextColor(Color.parseColor(getResources().getString(R.color.themegreen)));
                break;
            case 1:
                tvTabOne.setBackgroundResource(R.drawable.left_tab);
                tvTabOne.setTextColor(Color.parseColor(getResources().getString(R.color.themegreen)));
                tvTabTwo.setBackgroundResource(R.drawable.right_tab_selected);
                tvTabTwo.setTextColor(Color.parseColor(getResources().getString(com.valbevia.push.R.color.white)));
                break;
            default:break;
        }
    }

    /**
     * 同步更新tab fragment的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Each fragment in the list that implements OnTabActivityResultListener gets the same
            // request code, result code and intent, so both tabs can refresh; fragments that do
            // not implement it are skipped.
            for(Fragment fragment:fragmentList){
                if(fragment instanceof OnTabActivityResultListener){
                    OnTabActivityResultListener resultListener = (OnTabActivityResultListener) fragment;
                    resultListener.onTabActivityResult(requestCode,resultCode,data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.log(e.getMessage(), e);
            showError(e.getMessage());
        }
    }
}
