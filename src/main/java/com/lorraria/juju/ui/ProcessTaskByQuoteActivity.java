/*
 * Lists the workflows that reference a process task, shown under the title "被引用", and opens a
 * selected one in a detail screen. initView copies the serializable "flowRelationList" extra into
 * the activity's list, binds that list to an inner adapter that shows each entry's business name,
 * and reads "createUserDept". Tapping a row builds a bundle from that entry's relation flow id and
 * flow type id plus the department, then starts ProcessTaskDetailActivity with isllHistoryDisplay
 * set to true.
 */
package com.lorraria.juju.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.pojo.pub.ProcessTaskDetailItem;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

public class ProcessTaskByQuoteActivity extends BaseAct implements View.OnClickListener{

	private TextView title_tv;
	private Context mContext;
	private ListView lv;
	/**
	 * The adapter receives this same list instance, and the click handler indexes into it by
	 * position, so a row position always maps to the entry it displays.
	 */
	private List<ProcessTaskDetailItem.flowRelationList> flowRelationList=new ArrayList<ProcessTaskDetailItem.flowRelationList>();
	private String createUserDept;
	@Override
	protected void setContentViewId() {
		// mContext is set here and used later in initView for the adapter and the click intent, so
		// setContentViewId has to run before initView.
		mContext=this;
		setContentView(R.layout.activity_process_task_byquote);
	}

	@Override
	protected void initView() {
		title_tv=(TextView) findViewById(R.id.title_tv);
		title_tv.setText("被引用");
		lv=(ListView) findViewById(R.id.lv);
		Bundle mBundle = getIntent().getExtras();
		// The extra must be present, since addAll on a null collection throws
		// NullPointerException.
		flowRelationList.addAll((List<ProcessTaskDetailItem.flowRelationList>)mBundle.getSerializable("flowRelationList"));
		ListViewAdapter adapter=new ListViewAdapter(mContext,flowRelationList);
		lv.setAdapter(adapter);
		createUserDept=mBundle.getString("createUserDept");
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("todoTaskId", "");
				bundle.putString("todoWorkflowId", flowRelationList.get(position).getRelationFlowId());
				bundle.putBoolean("isllHistoryDisplay", true);
				bundle.putString("flowTypeId", flowRelationList.get(position).getFlowTypeId());
				bundle.putString("createUserDept", createUserDept);
				Intent intent = new Intent(mContext, ProcessTaskDetailActivity.class);
				intent.putExtras(bundle);
				
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}
	private class ListViewAdapter extends BaseAdapter{
		private Context mContext;
		private List<ProcessTaskDetailItem.flowRelationList> flowRelationList;
		public ListViewAdapter(Context context,List<ProcessTaskDetailItem.flowRelationList> flowRelationList){
			this.mContext=context;
			this.flowRelationList=flowRelationList;
		}

		@Override
		public int getCount() {
			return flowRelationList.size();
		}

		@Override
		public Object getItem(int position) {
			return flowRelationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProcessTaskDetailItem.flowRelationList item=flowRelationList.get(position);
			// A row layout is inflated only when no recycled view is offered; its TextView is
			// cached in the tag, so later calls just look it up and reset the text.
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				//将布局加载进来
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.process_task_byquote_item, null);

				vh.tvbizName=(TextView)convertView.findViewById(R.id.tvbizName);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tvbizName.setText(item.getBizName());

			return convertView;
		}



		/**
		 * Holds the single text view that each row binds.
		 */
		class ViewHolder{
			TextView tvbizName;
		}
	}
}
