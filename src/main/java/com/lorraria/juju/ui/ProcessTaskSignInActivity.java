/*
 * Shows a list of people from the incoming bundle and opens a detail screen for the person tapped.
 * Each row shows an avatar, name, address and a matching photo. initView finds the views, then
 * calls initData, which reads the bundle, sets the title with the person count and attaches
 * ListViewAdapter. The adapter pairs each user with the attachments whose business item value
 * equals that user's work task id.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.pojo.pub.ProcessTaskDetailItem;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.CircleImageView;
import com.valbevia.jujuplus.R;

import java.io.Serializable;
import java.util.List;

public class ProcessTaskSignInActivity extends BaseAct implements
		View.OnClickListener {

	private TextView title_tv;
	private Context mContext;

	private LinearLayout more_ll;

	private ListView lvSignIn;

	private List<ProcessTaskDetailItem.user> users;

	private List<ProcessTaskDetailItem.file> files;

	private String title;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_process_task_signin);
		mContext = this;
	}

	@Override
	protected void initView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		more_ll = (LinearLayout) findViewById(R.id.more_ll);
		// INVISIBLE hides the more area but, unlike GONE, keeps its space in the header.
		more_ll.setVisibility(View.INVISIBLE);

		lvSignIn = (ListView) findViewById(R.id.lvSignIn);
		// initData writes into title_tv and lvSignIn, so it must run after both are found.
		initData();
		
		lvSignIn.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext, ProcessTaskSignInDetailActivity.class);
				Bundle bundle = new Bundle();
				// The position indexes users directly, matching the adapter's row order, and
				// "user" and "files" are the keys the detail activity reads back.
				bundle.putSerializable("user", (Serializable) users.get(position));
				bundle.putSerializable("files", (Serializable) files);
				intent.putExtras(bundle);
				ProcessTaskSignInActivity.this.startActivity(intent);
			}
		});
	}

	private void initData() {
		Bundle bundle = ProcessTaskSignInActivity.this.getIntent()
				.getExtras();
		title = bundle.getString("title");
		// If "personlist" is missing, users stays null, so the title keeps its layout text, no
		// adapter is set and there are no rows to tap.
		users = (List<ProcessTaskDetailItem.user>) bundle.getSerializable("personlist");
		files = (List<ProcessTaskDetailItem.file>) bundle.getSerializable("file");

		if (users != null) {
			// For title "Visit" and three users the header reads "Visit(3)".
			title_tv.setText(title + "(" + users.size() + ")");
			ListViewAdapter mListViewAdapter = new ListViewAdapter(this, users, files);
			lvSignIn.setAdapter(mListViewAdapter);
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	private class ListViewAdapter extends BaseAdapter {
		private Context mContext;
		private FinalBitmap mFinalBitmap;
		private List<ProcessTaskDetailItem.user> users;
		private List<ProcessTaskDetailItem.file> files;

		public ListViewAdapter(Context context, List<ProcessTaskDetailItem.user> users, List<ProcessTaskDetailItem.file> files) {
			mContext = context;
			mFinalBitmap = FinalBitmap.create(context);
			this.users = users;
			this.files = files;
		}

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the click handler relies on position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ProcessTaskDetailItem.user item = users.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.task_signin_item_view, null);
				holder.civPhoto = (CircleImageView) convertView.findViewById(R.id.civPhoto);
				holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
				holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
				holder.ivSignInPhoto = (ImageView) convertView.findViewById(R.id.ivSignInPhoto);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			mFinalBitmap.display(holder.civPhoto, Configs.imgPath + ImageHelper.getDownloadWHStr(holder.civPhoto,item.getUserImg()));
			holder.tvUserName.setText(item.getUserName());
			holder.tvAddress.setText(item.getExeAddress());
			// A recycled row can still hold the previous user's photo, so it is cleared first and
			// stays empty when no attachment matches.
			holder.ivSignInPhoto.setImageDrawable(null);
			// Unlike the detail screen, this loop does not stop at the first match, so display is
			// called once for each matching attachment.
			for (ProcessTaskDetailItem.file file : files) {
				if (file.getBizItemVal().equals(item.getWorkTaskId())) {
					mFinalBitmap.display(holder.ivSignInPhoto, Configs.imgPath + ImageHelper.getDownloadWHStr(holder.ivSignInPhoto,file.getAttachPath()));
				}
			}
			return convertView;
		}

		
		class ViewHolder {
			CircleImageView civPhoto;
			TextView tvUserName;
			TextView tvAddress;
			ImageView ivSignInPhoto;
		}
	}
	
}
