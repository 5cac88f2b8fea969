/*
 * Shows the circles stored in the current account's local database that match a fixed join-status
 * and type filter, then forwards the tapped circle to a follow-up screen picked by the
 * flowDefTagId extra. setContentViewId opens the database, initView binds the views and builds the
 * adapter over mList, and getData fills mList and refreshes the adapter. Tapping a row starts a
 * screen chosen by flowDefTagId, the create row opens circle creation, and back closes the screen.
 */
package com.lorraria.juju.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.actions.ActionVoteAct;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.SendEventAct;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.ui.adapter.CircleListAdapter;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

public class CircleSelectActivity extends BaseAct
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The adapter is built over this same list, so getData adds to it in place and notifies the
     * adapter instead of replacing it.
     */
    private List<Group> mList = new ArrayList<Group>();
    private FinalDb mFinalDb;
    private CircleListAdapter mAdapter;
    private ListView lv;

    private Animation mAnimation;
    private TextView tvTitle;
    private LinearLayout llytBack;

    /**
     * Read in getData and matched in onItemClick against "201", "202" and "203"; a null or any
     * other value starts no screen.
     */
    private String flowDefTagId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tvTitle is assigned only in initView, so initView must have run before this line.
        tvTitle.setText("选择圈子");
        getData();
    }


    private void getData() {
        flowDefTagId = getIntent().getStringExtra("flowDefTagId");

        // Keeps rows whose joinStatus is '3' and whose groupType is '-1' or '1'.
        String where = "joinStatus='3' and (groupType = '-1' or groupType='1')";

        List<Group> list = mFinalDb.findAllByWhere(Group.class, where);
        // On a null or empty result mList stays empty and the adapter is not notified.
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_circle_select);
        // mFinalDb is set here, scoped to the account from AppHelper, and getData needs it before
        // it queries.
        mFinalDb = FinalDb.create(CircleSelectActivity.this, AppHelper
                .getInstance().getAccount());

    }

    @Override
    protected void initView() {
        mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
        tvTitle = (TextView) this.findViewById(R.id.titleact1_tv_title);
        llytBack = (LinearLayout) this.findViewById(R.id.titleact1_llyt_back);
        lv = (ListView) this.findViewById(R.id.select_circle_lv);
        mAdapter = new CircleListAdapter(this, mList);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(this);

        initSearchView();
        this.findViewById(R.id.create_circle_rl).setOnClickListener(this);
        llytBack.setOnClickListener(this);
    }

    private void initSearchView() {
        View searchView = CircleSelectActivity.this.findViewById(R.id.search_layout);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearchActivity();
            }
        });
    }

    private void startSearchActivity() {
    }

    @Override
    public void onClick(View v) {
        // Back is matched by reference and the create row by id, since only llytBack is kept as a
        // field.
        if (v == llytBack) {
            llytBack.startAnimation(mAnimation);
            this.finish();
        } else if (v.getId() == R.id.create_circle_rl) {
            Intent intent = new Intent();
            intent.setClass(this, CircleCreateActivity.class);
            intent.putExtra("tagTypeId", "1");
            intent.putExtra("actionType", "活动");
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // position indexes mList directly because the adapter shows that same list in order.
        Group group = mList.get(position);
        Intent intent = new Intent();
        intent.putExtra("groupId", group.getGroupId());
        // This branch does not return, but finish runs and the later string checks cannot match
        // "201", so nothing else starts.
        if ("201".equals(flowDefTagId)) {
            intent.setClass(this, ActionCreateNewActivity.class);
            intent.putExtra("tagTypeId", "1");//标签分类0：小组1：活动2：投票
            intent.putExtra("actionType", "活动");

            startActivity(intent);
            finish();
        }
        if ("202".equals(flowDefTagId)) {
            intent.setClass(this, ActionVoteAct.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
            return;
        }
        // Unlike 201 and 202, this branch keeps this screen open and passes the whole Group as
        // well as its id.
        if ("203".equals(flowDefTagId)) {
            intent.setClass(this, SendEventAct.class);
            intent.putExtra("condition", "2");
            intent.putExtra("group", group);
            intent.putExtra("title", "动态");
            startActivity(intent);
        }

    }

}
