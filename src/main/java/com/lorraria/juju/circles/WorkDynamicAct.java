package com.lorraria.juju.circles;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.lorraria.juju.circlebll.ToDoBll;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.pub.TaskUser;
import com.lorraria.juju.pojo.pub.WorkDone;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.CircleImageView;
import com.lorraria.juju.view.DefaultListView;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * 类名:工作动态
 */
public class WorkDynamicAct extends BaseAct implements OnClickListener {
	private Animation mAnimation;
	private LinearLayout llytBack;
	private DefaultListView lvWorkDynamic;
	private TextView tvTitle;
	/**
	 * One-based page number sent with each request. A top pull resets it to 1 and a bottom pull
	 * adds one, so after two bottom pulls it is 3.
	 */
	private int currentPage = 1;
	private String groupId;
	/**
	 * The adapter is given this same list object, so the callback changes it in place and then
	 * calls notifyDataSetChanged. Assigning a new list here would leave the adapter showing the
	 * old one.
	 */
	private List<TaskUser> mData;
	private WorkDynamicAdapter adapter;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_workdynamic);
	}

	@Override
	protected void initView() {
		try {
			// This throws if the intent has no extras. The catch below then logs and shows the
			// error, and the rest of the setup is skipped.
			groupId = getIntent().getExtras().getString("groupId");
			mData = new ArrayList<TaskUser>();
			mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
			tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
			llytBack = (LinearLayout) findViewById(R.id.titleact1_llyt_back);
			lvWorkDynamic = (DefaultListView) findViewById(R.id.ptrlstv_recommend_action);
			tvTitle.setText("工作动态");
			llytBack.setOnClickListener(this);
			//获取数据
			new ToDoBll(this).getWorkDone(new GetWorkDonwCallBack(this, ""), MyApplicationMember.getApplication().getLoginUser().getUserId(), groupId, currentPage + "", "20");
			lvWorkDynamic.setMode(Mode.BOTH);
			adapter = new WorkDynamicAdapter(this, mData);
			lvWorkDynamic.setAdapter(adapter);
			// The divider colour is read as a string resource and parsed, so that value must be a
			// colour string Color.parseColor accepts, such as "#e5e5e5".
			lvWorkDynamic.getRefreshableView().setDivider(new ColorDrawable(Color.parseColor(getResources().getString(R.color.def_line))));
			lvWorkDynamic.getRefreshableView().setDividerHeight(1);
			//刷新监听
			lvWorkDynamic.setOnRefreshListener(new OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// The mode of the pull in progress decides between reloading the first
						// page and fetching the next one.
						if (lvWorkDynamic.getCurrentMode() == Mode.PULL_FROM_START) {
							currentPage = 1;
							new ToDoBll(WorkDynamicAct.this).getWorkDone(new GetWorkDonwCallBack(WorkDynamicAct.this, ""), MyApplicationMember.getApplication()
									.getLoginUser().getUserId(), groupId, currentPage + "", "20");
						} else if (lvWorkDynamic.getCurrentMode() == Mode.PULL_FROM_END) {
							// The page number moves forward before the request is sent, so a
							// bottom pull from page 2 asks for page 3.
							currentPage = currentPage + 1;
							new ToDoBll(WorkDynamicAct.this).getWorkDone(new GetWorkDonwCallBack(WorkDynamicAct.this, ""), MyApplicationMember.getApplication()
									.getLoginUser().getUserId(), groupId, currentPage + "", "20");
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogHelper.log(e.getMessage(), e);
						showError(e.getMessage());
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(mAnimation);
		if (v == llytBack) {
			finish();
		}
	}

	/**
	 * 获取已完工列表
	 */
	private class GetWorkDonwCallBack extends AbsAsyncTaskCallBack<WorkDone> {
		public GetWorkDonwCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onProgressing(Integer[] value) {
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onPostExecuted(ResponseParam<WorkDone> result) {
			try {
				// The refresh indicator is stopped first, so it also ends when the result is null
				// or its code is not 1.
				lvWorkDynamic.onRefreshComplete();
				// Only code 1 is handled. A null result or any other code leaves the rows as they
				// are, with no message shown.
				if (result != null && result.getCode() == 1) {
					WorkDone workDone = result.getData();
					if (workDone != null) {
						List<TaskUser> taskUserList = workDone.getData();
						// A missing page counts as empty, so the clear or append below still runs.
						if (taskUserList == null) {
							taskUserList = new ArrayList<TaskUser>();
						}
						// A top pull replaces every row with page one. A bottom pull appends the
						// new page after the rows already shown.
						if (lvWorkDynamic.getCurrentMode() == Mode.PULL_FROM_START) {
							mData.clear();
							mData.addAll(taskUserList);
							adapter.notifyDataSetChanged();
						} else if (lvWorkDynamic.getCurrentMode() == Mode.PULL_FROM_END) {
							mData.addAll(taskUserList);
							adapter.notifyDataSetChanged();
						}
						// On the last page the mode drops to PULL_FROM_START, which turns off the
						// bottom pull until a later response reports another page.
						if (workDone.getHasNextPage()) {
							lvWorkDynamic.setMode(Mode.BOTH);
						} else {
							lvWorkDynamic.setMode(Mode.PULL_FROM_START);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				showError(e.getMessage());
			}

		}
	}

	class WorkDynamicAdapter extends BaseAdapter {

		private List<TaskUser> mList;
		private LayoutInflater mInflater;
		private FinalBitmap mFinalBitmap;

		public WorkDynamicAdapter(Context context, List<TaskUser> list) {
			// The caller's list is kept as is, not copied, so rows the callback adds are seen on
			// the next redraw.
			mList = list;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mFinalBitmap = FinalBitmap.create(context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids shift whenever the list is reloaded or
			// grows.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled. A new row is inflated and its views are stored in a ViewHolder
			// tag only when no old row is given, and otherwise the tagged holder is reused. Every
			// view is set again below, so a recycled row keeps no text or image from its previous
			// item.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_work_dynamic, null);
				holder = new ViewHolder();
				holder.tvTime = (TextView) convertView.findViewById(R.id.itemworkdynamic_tv_time);
				holder.tvContent = (TextView) convertView.findViewById(R.id.itemworkdynamic_tv_content);
				holder.tvName = (TextView) convertView.findViewById(R.id.itemworkdynamic_tv_name);
				holder.ivHead = (CircleImageView) convertView.findViewById(R.id.itemworkdynamic_iv_head);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			TaskUser u = mList.get(position);

			// The avatar is loaded only when a size-qualified path is returned. A row with no
			// image shows the layout's default avatar.
			String imgWH = ImageHelper.getDownloadWHStr(holder.ivHead, u.getUserImg());
			if (imgWH != null && !imgWH.isEmpty()) {
				// The size-qualified path is relative and is joined to Configs.imgPath to form the
				// full image address.
				mFinalBitmap.display(holder.ivHead, Configs.imgPath + imgWH);
			} else {
				holder.ivHead.setImageResource(R.drawable.default_avatar);
			}
			// Missing names and task names are shown as empty text rather than the word null.
			String name = u.getUserName() == null ? "" : u.getUserName();
			holder.tvName.setText(name);
			String content = u.getInstanceName() == null ? "" : u.getInstanceName();
			holder.tvContent.setText("完成了 “" + content + "”");
			// A missing end time becomes 0 before it is turned into a Date and formatted with
			// Utils.format3.
			Long time = u.getEndTime() == null ? 0 : u.getEndTime();
			Date date = Utils.getDate(time);
			String strDate = Utils.getDateFormateString(Utils.format3, date);
			holder.tvTime.setText(strDate);

			return convertView;
		}

		class ViewHolder {

			CircleImageView ivHead;
			TextView tvName;
			TextView tvContent;
			TextView tvTime;
		}

	}
}
