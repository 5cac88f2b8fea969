/*
 * Binds project to-do and done task items to rows. Each row shows a combined title, the to-do
 * name, the flow tag and a status icon. Views are recycled through a holder stored in the row's
 * tag.
 */
package com.lorraria.juju.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.pojo.pub.SimpleTaskItem;
import com.valbevia.jujuplus.R;

import java.util.List;

/**
 * 项目详情代办/已办
 */
public class ProjectTaskAdapter extends AbstractAdapter<SimpleTaskItem> {

    public ProjectTaskAdapter(Context context, List<SimpleTaskItem> dataList) {
        super(context, dataList);
    }

    @Override
    protected View setConvertView(int position, SimpleTaskItem commonTodoInfo, View convertView) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_project_task, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTaskName = (TextView) convertView
                    .findViewById(R.id.task_name);
            viewHolder.tvActionName = (TextView) convertView
                    .findViewById(R.id.todo_tv_actionname);
            viewHolder.tvTaskStatus = (TextView) convertView
                    .findViewById(R.id.todo_tv_status);
            viewHolder.ivStatus = (ImageView) convertView
                    .findViewById(R.id.todo_iv_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Example: instance "A", business "B" and node "C" give the title "A-B-C".
        viewHolder.tvTaskName.setText(commonTodoInfo.getInstanceName() +"-"
                +commonTodoInfo.getBizName()+ "-" +commonTodoInfo.getNodeName());

        String todoName = mList.get(position).getTodoName();
        viewHolder.tvTaskStatus.setText(todoName);
        viewHolder.tvActionName.setText(mList.get(position)
                .getFlowTag());
        String isOverTime = mList.get(position).getIsOvertime();
        // Flag "2" shows the overtime icon when isOvertime is "1" and the done icon otherwise.
        // Every other flag shows in-progress. Both fields must be non-null.
        if (mList.get(position).getTaskFlag().equals("2"))// 已办
        {
            if (isOverTime.equals("1"))
                viewHolder.ivStatus
                        .setImageResource(R.drawable.td_overtime);
            else
                viewHolder.ivStatus.setImageResource(R.drawable.td_done);
        } else
            viewHolder.ivStatus.setImageResource(R.drawable.td_ing);
        return convertView;
    }

    private static class ViewHolder {
        public TextView tvTaskStatus;
        public TextView tvActionName;
        public TextView tvTaskName;
        public ImageView ivStatus;
    }
}
