/*
 * Lists the instruction chapters in a ListView. A tap opens OperatingInstructionShowActivity with
 * three extras: the tapped title, the row index as the chapter position, and the list length as
 * the chapter count. The inner adapter serves the static title array, and the show activity
 * switches on the row index.
 */
package com.lorraria.juju.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.valbevia.jujuplus.R;

public class OperatingInstructionsActivity extends BaseAct implements
		View.OnClickListener {

	private ListView lv;
	private Context mContext;
	private TextView title_tv;
	private String title;

	private LinearLayout more_ll;
	/**
	 * Row order fixes the position extra sent with each title, and the array length, 6, is sent as
	 * max_position.
	 */
	private final static String[] instructions = { "1.如何新建圈子 (个人版)",
			"2.如何新建团队 (个人版)", "3.如何使用切换 (个人版)", "4.如何新建项目 (团队版)",
			"5.如何完成审核 (团队版)", "6.如何完成执行 (团队版)" };

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_operating_instruction);
		mContext = this;
	}

	@Override
	protected void initView() {
		title_tv = (TextView) findViewById(R.id.title_tv);

		title_tv.setText("操作说明");

		more_ll = (LinearLayout) findViewById(R.id.more_ll);
		more_ll.setVisibility(View.INVISIBLE);

		lv = (ListView) findViewById(R.id.lv);
		initData();
	}

	@Override
	public void onClick(View v) {
	}

	private void initData() {
		ListViewAdapter mListViewAdapter = new ListViewAdapter(
				OperatingInstructionsActivity.this, instructions);
		lv.setAdapter(mListViewAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,
						OperatingInstructionShowActivity.class);
				// getItemAtPosition returns the adapter's getItem result, which is the title
				// string itself, so the cast to String holds.
				intent.putExtra("title", (String) parent
						.getItemAtPosition(position));
				intent.putExtra("position", position);
				intent.putExtra("max_position", instructions.length);
				startActivity(intent);
			}
		});
	}

	private class ListViewAdapter extends BaseAdapter {
		private Context mContext;
		private String[] instructions;

		public ListViewAdapter(Context context, String[] info) {
			mContext = context;
			instructions = info;
		}

		@Override
		public int getCount() {
			return instructions.length;
		}

		@Override
		public Object getItem(int position) {
			return instructions[position];
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler uses the row position, not this id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// A row is inflated only when the ListView offers no view to recycle; a recycled row
			// already carries its ViewHolder tag, so both paths read the holder back below.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listview_item_operating_instruction, null);
				vh.tvContent = (TextView) convertView
						.findViewById(R.id.tvContent);
				convertView.setTag(vh);
			}
			vh = (ViewHolder) convertView.getTag();
			vh.tvContent.setText(instructions[position]);
			return convertView;
		}

		class ViewHolder {
			TextView tvContent;
		}

	}
}
