/*
 * Shows filter options as expandable groups of named children, each child with a checkbox. Groups
 * and children are read from a TaskFilterEntity, and positions serve as ids. Each checkbox carries
 * its group position in its tag and its child position in its id. onCheckedChanged reads both back
 * to update the entity. Within a group, checking one child unchecks its siblings, while unchecking
 * affects only that child. Changes are written to the shared entity and the list is redrawn.
 */
package com.lorraria.juju.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorraria.juju.ui.entity.TaskFilterChildEntity;
import com.lorraria.juju.ui.entity.TaskFilterEntity;
import com.lorraria.juju.ui.entity.TaskFilterGroupEntity;
import com.valbevia.jujuplus.R;

import java.util.List;

/**
 * 项目任务的筛选的adapter
 */

public class ProjectTaskFilterExpandAdapter extends BaseExpandableListAdapter implements CompoundButton.OnCheckedChangeListener {
    private Context mContext;
    private TaskFilterEntity mData;

    public ProjectTaskFilterExpandAdapter(Context context,TaskFilterEntity data){
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getGroupCount() {
        return mData.getSize();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.getChildSize(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.getList(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData.getList(groupPosition).getChildList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not stay tied to an entry if the data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holder;
        if(convertView==null){
            holder = new ViewHolderGroup();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_task_filter_group,null);

            holder.mNameTv = (TextView) convertView.findViewById(R.id.group_name_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolderGroup) convertView.getTag();
        }

        TaskFilterGroupEntity groupEntity = (TaskFilterGroupEntity) getGroup(groupPosition);
        holder.mNameTv.setText(groupEntity.getGroupName());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild holder;
        if(convertView==null){
            holder = new ViewHolderChild();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_task_filter_child, null);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.mCb = (CheckBox) convertView.findViewById(R.id.select_cb);
            // The listener is attached once, when the box is created, and stays with the box as it
            // is recycled across rows.
            holder.mCb.setOnCheckedChangeListener(this);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolderChild) convertView.getTag();
        }

        TaskFilterChildEntity childEntity = (TaskFilterChildEntity) getChild(groupPosition, childPosition);
        // The tag and id are set before setChecked because changing the state of a recycled box
        // fires onCheckedChanged, which reads them to find the entry.
        holder.mCb.setTag(groupPosition);
        holder.mCb.setId(childPosition);
        holder.mNameTv.setText(childEntity.getName());
        holder.mCb.setChecked(childEntity.isCheck());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The tag holds an Integer, so it is unboxed here; a box without a tag would fail.
        int group = (int) compoundButton.getTag();
        int child = compoundButton.getId();
        List<TaskFilterChildEntity> listEntity = mData.getList(group).getChildList();
        TaskFilterChildEntity entity ;
        int size = listEntity.size();
        // Example: checking child 2 in a group of four sets child 2 true and children 0, 1 and 3
        // false. Unchecking child 2 sets only child 2 false.
        for(int i=0;i<size;i++){
            entity = listEntity.get(i);
            if(b) {
                if (i == child) {
                    entity.setCheck(true);
                } else {
                    entity.setCheck(false);
                }
            }else{
                if(i == child){
                    entity.setCheck(false);
                }
            }
            listEntity.set(i,entity);
        }
        mData.getList(group).setChildList(listEntity);
        // Redraws all rows, so sibling checkboxes show the single selection.
        notifyDataSetChanged();
    }

    private static class ViewHolderGroup {
        TextView mNameTv;
    }
    private static class ViewHolderChild{
        CheckBox mCb;
        TextView mNameTv;
    }
}
