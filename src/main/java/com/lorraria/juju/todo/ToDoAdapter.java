/*
 * Shows a flat list of task items split into date sections: mSections holds one yyyy-MM-dd string
 * per section, and mIndexer holds the ascending list position where each section starts. getView
 * draws a section header only on a section's first row. onScroll passes the first visible row to a
 * PinnedHeaderListView, and getPinnedHeaderState and configurePinnedHeader describe and fill the
 * floating header for the section at that row, reporting section changes to an optional callback.
 * Rows show the type label and colour, creator avatar and department, status text and progress
 * icon, and in clickable mode a tap on the type opens a filter screen.
 */
package com.lorraria.juju.todo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.pub.SimpleTaskItem;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.TodoCalendarFilterActivity;
import com.lorraria.juju.utils.DateUtils;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ToDoAdapter extends BaseAdapter implements SectionIndexer,
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
	private List<String> mSections; // 分组的类型
	/**
	 * Must be sorted ascending and parallel to mSections, because getSectionForPosition
	 * binary-searches it and getPositionForSection indexes it with the same section number.
	 */
	private List<Integer> mIndexer; // 每组第一次出现的位置
	private List<SimpleTaskItem> mData; // 数据
	private HeaderChangeCallback mCallback;

	private FinalBitmap mfinalBitmap;// 图片的下载缓存类
	private MyApplicationMember applicationMember;

	private LayoutInflater mInflater;
	private int mLocationPosition = -1;
	/**
	 * Holds the title last passed to the header callback, so each section change is reported once.
	 */
	private String lastTitle;
	/**
	 * Static so that the Type enum constructor can read resources from it. Each new adapter
	 * replaces it, and the type click listener starts activities from it.
	 */
	private static Context context;
	private String in;

	private boolean isOnClickType;// 是否可以点击

	/**
	 * Builds an adapter whose type labels are not clickable and whose "in" extra stays null.
	 */
	public ToDoAdapter(Context context, List<SimpleTaskItem> data, List<String> sections, List<Integer> indexer) {
		this.mData = data;
		this.mSections = sections;
		this.mIndexer = indexer;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mfinalBitmap = FinalBitmap.create(context);
		mfinalBitmap.configLoadfailImage(R.drawable.default_contact);
		ToDoAdapter.context = context;
		applicationMember = (MyApplicationMember) context.getApplicationContext();
	}

	/**
	 * Same as the four-argument constructor, but also sets whether type labels open the filter
	 * screen and the value passed to that screen as the "in" extra.
	 */
	public ToDoAdapter(Context context, List<SimpleTaskItem> data, List<String> sections, List<Integer> indexer,
			boolean isonclicktype, String in) {
		this.mData = data;
		this.mSections = sections;
		this.mIndexer = indexer;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mfinalBitmap = FinalBitmap.create(context);
		mfinalBitmap.configLoadfailImage(R.drawable.default_contact);
		ToDoAdapter.context = context;
		applicationMember = (MyApplicationMember) context.getApplicationContext();
		this.isOnClickType = isonclicktype;
		this.in = in;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any exception while binding is printed, and the row is returned as far as it was filled.
		// One example is a section string that is not yyyy-MM-dd.
		try {
			ViewHolder holder = null;
			int section = getSectionForPosition(position); // 通过所在位置得到该组的position
			// A recycled row reuses the holder saved in its tag, so its views still carry what the
			// previous position set until they are overwritten below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_task_20, null);
				holder = new ViewHolder();
				holder.tvTaskName = (TextView) convertView.findViewById(R.id.task_name);
				holder.tvActionName = (TextView) convertView.findViewById(R.id.todo_tv_actionname);
				holder.tvTaskStatus = (TextView) convertView.findViewById(R.id.todo_tv_status);
				holder.ivStatus = (ImageView) convertView.findViewById(R.id.todo_iv_status);

				holder.tvTime = (TextView) convertView.findViewById(R.id.todo_time);

				holder.llytHeader = (LinearLayout) convertView.findViewById(R.id.header);

				holder.viewState = convertView.findViewById(R.id.viewState);
				holder.type = convertView.findViewById(R.id.type);
				holder.lltype = convertView.findViewById(R.id.lltype);
				holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);

				holder.imphoto = (ImageView) convertView.findViewById(R.id.im_photo);
				holder.tvCount = (TextView) convertView.findViewById(R.id.todo_count);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 判断是否是第一次出现 是就绘制分组头显示分类
			if (getPositionForSection(section) == position) {
				holder.llytHeader.setVisibility(View.VISIBLE);
				SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日");
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				// The section key is parsed for both the long date text and the weekday, and a
				// ParseException falls through to the outer catch.
				Date date = format.parse(mSections.get(section));
				Calendar cal = Calendar.getInstance();
				cal.clear();
				cal.setTime(date);
				Date d = new Date(date.getTime());
				String nowDate = format2.format(d);
				String week = null;
				// Calendar.DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, and each value is mapped
				// to its Chinese weekday name.
				switch (cal.get(GregorianCalendar.DAY_OF_WEEK)) {
				case GregorianCalendar.MONDAY:
					week = "星期一";
					break;
				case GregorianCalendar.TUESDAY:
					week = "星期二";
					break;
				case GregorianCalendar.WEDNESDAY:
					week = "星期三";
					break;
				case GregorianCalendar.THURSDAY:
					week = "星期四";
					break;
				case GregorianCalendar.FRIDAY:
					week = "星期五";
					break;
				case GregorianCalendar.SATURDAY:
					week = "星期六";
					break;
				case GregorianCalendar.SUNDAY:
					week = "星期日";
					break;
				default:
					break;
				}

				String dayonnow = DateUtils.formatDisplayTime2(mSections.get(section));
				// A relative label of 今天 (today) gets the g2 stripe colour and any other label
				// gets b11. An empty label leaves only the date and weekday; otherwise the label
				// is prefixed with a middle dot.
				if (dayonnow.equals("今天")) {
					holder.viewState.setBackground(context.getResources().getDrawable(R.color.g2));
				} else {
					holder.viewState.setBackground(context.getResources().getDrawable(R.color.b11));
				}
				if (TextUtils.isEmpty(dayonnow)) {
					holder.tvTime.setText(nowDate + " " + week);
				} else {
					holder.tvTime.setText(dayonnow + "·" + nowDate + " " + week);
				}
				// The count per section is the next section's start minus this start, or the total
				// minus this start for the last section. For example, starts [0,3,7] with 10 items
				// give 3, 4 and 3.
				if (mIndexer.size() == 1) {
					holder.tvCount.setText(mData.size() + "项");
				} else {
					// 最后一个section
					if (mIndexer.get(mIndexer.size() - 1) <= position) {
						holder.tvCount.setText(mData.size() - mIndexer.get(section) + "项");
					} else {
						holder.tvCount.setText((mIndexer.get(section + 1) - mIndexer.get(section)) + "项");
					}
				}
			} else {
				holder.llytHeader.setVisibility(View.GONE);
			}
			SimpleTaskItem item = mData.get(position);

			String type = item.getFlowTypeName();
			String flowTypeId = item.getFlowTypeId();
			// Combined incoming/outgoing documents are labelled by flow type id: TEAM_TY_SHOUWEN
			// shows 收文 and any other id shows 发文.
			if ("收发文".equals(type)) {
				if ("TEAM_TY_SHOUWEN".equals(flowTypeId)) {
					holder.tvType.setText("收文");
				} else {
					holder.tvType.setText("发文");
				}
			} else {
				holder.tvType.setText(type);
			}

			// The stripe colour comes from the Type constant whose name equals the flow type name.
			// If none matches, the colour is left as it was.
			for (Type TYPE : Type.values()) {
				if (TYPE.getName().equals(type)) {
					holder.type.setBackgroundColor(TYPE.getColor());
				}
			}

			holder.tvTaskName.setText(item.getBizName());

			// The status text is the instance name and node name, with the assignee appended only
			// when it is a non-empty name other than the logged-in user's.
			User user = applicationMember.getLoginUser();
			String taskstatus = "";
			// A null or empty user name is shown without a name suffix.
			if (TextUtils.equals(item.getUserName(), user.getUserName())) {
				taskstatus = item.getInstanceName() + "-" + item.getNodeName();
			} else if (TextUtils.isEmpty(item.getUserName())) {
				taskstatus = item.getInstanceName() + "-" + item.getNodeName();
			} else {
				taskstatus = item.getInstanceName() + "-" + item.getNodeName() + "-" + item.getUserName();
			}

			// Without an image the default photo is shown.
			if (item.getCreateUserImg() != null && !TextUtils.isEmpty(item.getCreateUserImg()))
				// 下载图片
				mfinalBitmap.display(holder.imphoto, ImageHelper.getDownloadWHStr(holder.imphoto,
						Configs.imgPath + item.getCreateUserImg()));
			else
				holder.imphoto.setImageResource(R.drawable.default_avatar);
			holder.tvTaskStatus.setText(taskstatus);
			holder.tvActionName.setText(
					item.getCreateUserName() + (TextUtils.isEmpty(item.getCreateUserDept()) ? ""
							: "-" + item.getCreateUserDept()));

			String isOverTime = mData.get(position).getIsOvertime();
			String taskFlag = mData.get(position).getTaskFlag();
			// 2: 已完成, 1: 进行中
			if (taskFlag.equals("2")) {
				holder.ivStatus.setImageResource(R.drawable.td_donex);
			} else if (taskFlag.equals("1")) {
				// In-progress tasks whose overtime flag is 1 get the overtime icon instead of the
				// in-progress one.
				if (isOverTime.equals("1")) {
					holder.ivStatus.setImageResource(R.drawable.td_overtimex);
				} else {
					holder.ivStatus.setImageResource(R.drawable.td_ingx);
				}
			}

			// A new listener is attached on every bind, so a recycled row opens the filter for its
			// current type.
			if (isOnClickType) {
				holder.type.setOnClickListener(new onTpyeClick(type));
				holder.lltype.setOnClickListener(new onTpyeClick(type));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Each scroll lets the pinned-header list re-place its floating header for the new first
	 * visible row.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}

	}

	/**
	 * Maps each flow type name to a colour resource. The colours are read once, when the enum is
	 * first used, from the context held in the static field at that moment.
	 */
	private enum Type {
		REPORT("报告"), TASK("任务"), APPLY("申请"), SHOUWEN("收文"), MEETING("会议"), 
		FAWEN("发文"), GAIZHANG("盖章");

		private String name;

		public int getColor() {
			return color;
		}
		public String getName() {
			return name;
		}

		private int color;

		Type(String name) {
			this.name = name;
			switch (name) {
			case "任务":
				color = context.getResources().getColor(R.color.task);
				break;
			case "会议":
				color = context.getResources().getColor(R.color.meeting);

				break;
			case "发文":
				color = context.getResources().getColor(R.color.fawen);
				break;
			case "报告":
				color = context.getResources().getColor(R.color.report);
				break;
			case "收文":
				color = context.getResources().getColor(R.color.shouwen);
				break;
			case "申请":
				color = context.getResources().getColor(R.color.apply);
				break;
			case "盖章":
				color = context.getResources().getColor(R.color.stamp);
				break;

			case "收发文":
				color = context.getResources().getColor(R.color.shoufawen);
				break;

			default:
				break;
			}
		}
	}

	// 0: 不显示, 1: 显示, 2: 被下一个分组头推上
	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0) {
			return 0;
		}
		if ((mLocationPosition == -1) || (mLocationPosition != position)) {
			if (mLocationPosition != -1)
				mLocationPosition = -1;
			// Example with starts [0,3,7]: position 2 is in section 0, whose next start is 3, so 2
			// == 3-1 returns 2 and the header is pushed up, while position 1 returns 1. In the
			// last section the next start is -1, so the method returns 1.
			int section = getSectionForPosition(position);
			int nextSectionPosition = getPositionForSection(section + 1);// 下一个Section第一次出现的位置
			if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
				return 2;
			} else {
				return 1;
			}
		}
		return 0;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		try {
			int section = getSectionForPosition(position);
			// An empty section list, or a position outside the data, leaves the header untouched.
			if (mSections.size() == 0 || section == -1) {
				return;
			}
			// getSections copies mSections into a new array on each call, so title is the same
			// String object that is stored in the list.
			String title = (String) getSections()[section];

			SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日");
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date date = format.parse(mSections.get(section));
			Calendar cal = Calendar.getInstance();
			cal.clear();
			cal.setTime(date);
			Date d = new Date(date.getTime());
			String nowDate = format2.format(d);
			String week = null;
			switch (cal.get(GregorianCalendar.DAY_OF_WEEK)) {
			case GregorianCalendar.MONDAY:
				week = "星期一";
				break;
			case GregorianCalendar.TUESDAY:
				week = "星期二";
				break;
			case GregorianCalendar.WEDNESDAY:
				week = "星期三";
				break;
			case GregorianCalendar.THURSDAY:
				week = "星期四";
				break;
			case GregorianCalendar.FRIDAY:
				week = "星期五";
				break;
			case GregorianCalendar.SATURDAY:
				week = "星期六";
				break;
			case GregorianCalendar.SUNDAY:
				week = "星期日";
				break;
			default:
				break;
			}
			String dayonnow = DateUtils.formatDisplayTime2(mSections.get(section));
			View viewState = header.findViewById(R.id.viewState);
			TextView tvTime = ((TextView) header.findViewById(R.id.todo_time));
			TextView tvCount = ((TextView) header.findViewById(R.id.todo_count));
			if (dayonnow.equals("今天")) {
				viewState.setBackground(context.getResources().getDrawable(R.color.g2));
			} else {
				viewState.setBackground(context.getResources().getDrawable(R.color.b11));
			}
			if (TextUtils.isEmpty(dayonnow)) {
				tvTime.setText(nowDate + " " + week);
			} else {
				tvTime.setText(dayonnow + "·" + nowDate + " " + week);
			}
			// The counts use the section's start rather than position, so any row of the section
			// yields the same section size.
			if (mIndexer.size() == 1) {
				tvCount.setText(mData.size() + "项");
			} else {

				// 最后一个section
				if (mIndexer.get(mIndexer.size() - 1) <= position) {
					tvCount.setText(mData.size() - mIndexer.get(section) + "项");
				} else {
					tvCount.setText((mIndexer.get(section + 1) - mIndexer.get(section)) + "项");
				}
			}

			// The callback fires only when the title object differs from the one last reported, so
			// scrolling within one section does not repeat it.
			if (mCallback != null && title != lastTitle) {
				mCallback.headerChaned(title);
				lastTitle = title;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	@Override
	public Object[] getSections() {
		return mSections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// An out-of-range section gives -1, which getPinnedHeaderState reads as having no next
		// section.
		if (section < 0 || section >= mSections.size()) {
			return -1;
		}
		return mIndexer.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		// binarySearch returns the index of an exact start, or -(insertion point)-1 otherwise, so
		// -index-2 is the section that starts just before. For example, starts [0,3,7] and
		// position 5 give -3, then 1.
		int index = Arrays.binarySearch(mIndexer.toArray(), position);
		return index >= 0 ? index : -index - 2;
	}

	public void setCallback(HeaderChangeCallback callback) {
		this.mCallback = callback;
	}

	// 分组头部修改回调的接口
	public interface HeaderChangeCallback {
		void headerChaned(String s);
	}

	class ViewHolder {
		public TextView tvTaskName; // 任务名称
		public TextView tvTaskStatus; // 任务状态
		public TextView tvActionName; // 操作的人的名称
		public ImageView ivStatus; // 任务状态
		public TextView tvTime; // 任务时间
		public LinearLayout llytHeader; // 分组头
		public View viewState;// 状态
		public View lltype;// 点击类型
		public View type;
		public TextView tvType;// 类型
		public ImageView imphoto;// 头像
		public TextView tvCount;// 任务的数量

	}

	class onTpyeClick implements OnClickListener {
		String type;

		public onTpyeClick(String type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// 任务 申请 会议 发文 报告 收文
			Intent intent = new Intent(ToDoAdapter.context, TodoCalendarFilterActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("in", in);
			context.startActivity(intent);
		}

	}
}
