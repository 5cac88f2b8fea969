/*
 * Lets the user pick at most one value in each of two filter groups, an item type and a project
 * member, and returns the picks as a key-to-value map. The caller's extras supply the member list
 * and the current filter map. setDataset builds the groups from them, pre-checks each child whose
 * value matches the map entry for its group's key, fills the shared TaskFilterEntity and expands
 * every group. Child clicks keep one pick per group, group clicks are swallowed so the lists stay
 * open, and the action button turns the checked children into the result map.
 */
package com.lorraria.juju.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.ui.adapter.ProjectTaskFilterExpandAdapter;
import com.lorraria.juju.ui.entity.TaskFilterChildEntity;
import com.lorraria.juju.ui.entity.TaskFilterEntity;
import com.lorraria.juju.ui.entity.TaskFilterGroupEntity;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProjectTaskFilterActivity extends BaseAct implements View.OnClickListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    private TextView mTitleTv;
    private ExpandableListView mListView;
    private ProjectTaskFilterExpandAdapter mAdapter;
    private TaskFilterEntity mData = new TaskFilterEntity();

    private ArrayList<GroupMember> mMemberList;
    private HashMap<String, String> mFilterMap;
    /**
     * Key of the group currently being built; setDataset sets it before creating that group's
     * children because setItemCheck reads it for every child.
     */
    private String mCheckKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read before setDataset, which iterates mMemberList and queries
        // mFilterMap; setDataset also uses mAdapter and mListView, so initView must have set them
        // by this point.
        getIntentExtras();
        setDataset();
    }

    /**
     * description：设置界面数据
     **/
    private void setDataset() {
        List<TaskFilterGroupEntity> groupList = new ArrayList<TaskFilterGroupEntity>();
        { // 类型
            TaskFilterGroupEntity groupEntity = new TaskFilterGroupEntity();
            groupEntity.setGroupName("类型");
            groupEntity.setKey("albumType");
            // Must be set before the children below; otherwise setItemCheck would look up a stale
            // or null key.
            mCheckKey = groupEntity.getKey();
            List<TaskFilterChildEntity> childList = new ArrayList<>();
            { // 全部
                TaskFilterChildEntity child = new TaskFilterChildEntity();
                child.setName("全部");
                child.setValue("all");
                // Preselection matches the value stored under the key of the group being built.
                setItemCheck(child);
                childList.add(child);
            }
            { // 会议
                TaskFilterChildEntity child = new TaskFilterChildEntity();
                child.setName("会议");
                child.setValue("meeting");
                setItemCheck(child);
                childList.add(child);
            }
            { // 任务
                TaskFilterChildEntity child = new TaskFilterChildEntity();
                child.setName("任务");
                child.setValue("tasksub");
                setItemCheck(child);
                childList.add(child);
            }

            groupEntity.setChildList(childList);

            groupList.add(groupEntity);
        }

        { // 项目成员
            TaskFilterGroupEntity groupEntity = new TaskFilterGroupEntity();
            groupEntity.setGroupName("项目成员");
            groupEntity.setKey("userId");
            // Switched to the member key before any member child is checked; e.g. a filter map
            // {userId=u7} then checks only the member child whose value is u7.
            mCheckKey = groupEntity.getKey();
            List<TaskFilterChildEntity> childList = new ArrayList<>();
            { // 全部
                TaskFilterChildEntity child = new TaskFilterChildEntity();
                child.setName("全部");
                child.setValue("all");
                setItemCheck(child);
                childList.add(child);
            }

            // One child per member, in list order, named by nickname with the user id as value; an
            // empty member list leaves only the "all" option.
            for (GroupMember member : mMemberList) {
                TaskFilterChildEntity child = new TaskFilterChildEntity();
                child.setName(member.getNickName());
                child.setValue(member.getUserId());
                setItemCheck(child);

                childList.add(child);
            }

            groupEntity.setChildList(childList);

            groupList.add(groupEntity);
        }

        mData.setListData(groupList);
        mAdapter.notifyDataSetChanged();

        setListViewExpand();
    }

    private void setItemCheck(TaskFilterChildEntity childEntity) {
        // Looks up the incoming map by the key of the group being built, so a value checks only
        // the child of its own group.
        if (mFilterMap.containsKey(mCheckKey)
                && TextUtils.equals(mFilterMap.get(mCheckKey), childEntity.getValue())) {
            childEntity.setCheck(true);
        }
    }

    /**
     * description：全部展开
     **/
    private void setListViewExpand() {
        // Read once before expanding; with all groups collapsed, the view's item count is the
        // group count, two here.
        int count = mListView.getCount();
        for (int i = 0; i < count; i++) {
            mListView.expandGroup(i);
        }
    }

    private void getIntentExtras() {
        // Both extras are required: a missing "memberList" or "filter" leaves a null field that
        // setDataset dereferences.
        mMemberList = (ArrayList<GroupMember>) getIntent().getExtras().getSerializable("memberList");
        mFilterMap = (HashMap<String, String>) getIntent().getExtras().getSerializable("filter");
    }

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_project_task_filter);
    }

    @Override
    protected void initView() {
        findViewById(R.id.titleact2_llyt_back).setOnClickListener(this);

        mTitleTv = (TextView) findViewById(R.id.titleact2_tv_title);
        mTitleTv.setText("筛选");

        findViewById(R.id.titleact2_tv_action).setOnClickListener(this);

        mListView = (ExpandableListView) findViewById(R.id.lv);
        mAdapter = new ProjectTaskFilterExpandAdapter(this, mData);
        mListView.setAdapter(mAdapter);

        mListView.setOnGroupClickListener(this);
        mListView.setOnChildClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titleact2_llyt_back:
            finish();
            break;

        case R.id.titleact2_tv_action: {
            HashMap<String, String> filterMap = new HashMap<>();
            // Scans every child of every group. Since onChildClick leaves at most one checked
            // child per group, a group adds at most one entry, and a group with nothing checked
            // adds no key. If several children were checked, put keeps the last one's value.
            int groupSize = mData.getSize();
            for (int i = 0; i < groupSize; i++) {
                TaskFilterGroupEntity groupItem = mData.getList(i);
                List<TaskFilterChildEntity> childList = groupItem.getChildList();
                int childSize = childList.size();
                for (int j = 0; j < childSize; j++) {
                    TaskFilterChildEntity childItem = childList.get(j);
                    if (!childItem.isCheck()) {
                        continue;
                    }
                    filterMap.put(groupItem.getKey(), childItem.getValue());
                }
            }

            Intent data = new Intent();
            // Uses the same "filter" extra name the activity reads its input from, so the caller
            // can pass the result back in unchanged.
            data.putExtra("filter", filterMap);
            setResult(RESULT_OK, data);
            finish();
        }
            break;

        default:
            break;
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the group click, so the groups expanded in setListViewExpand
        // cannot be collapsed by tapping.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        List<TaskFilterChildEntity> childList = mData.getList(groupPosition).getChildList();
        int size = childList.size();
        // Radio-style toggle: the clicked child flips and every other child in its group is
        // cleared. Example: with "all" checked, tapping it again leaves none checked, while
        // tapping a member checks only that member.
        for (int i = 0; i < size; i++) {
            TaskFilterChildEntity childItem = childList.get(i);
            if (i == childPosition) {
                childItem.setCheck(!childItem.isCheck());
            } else {
                childItem.setCheck(false);
            }
            childList.set(i, childItem);
        }

        mData.getList(groupPosition).setChildList(childList);

        mAdapter.notifyDataSetChanged();

        return false;
    }
}
