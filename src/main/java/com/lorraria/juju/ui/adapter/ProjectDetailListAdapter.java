/*
 * Shows a project's task items as a date-grouped list, with a header row that starts each date
 * section. mSections holds one date string per section and mIndexer holds the first row of each
 * section in the same order. getSectionForPosition and getPositionForSection use these two lists
 * to decide which rows show a header. The header shows the date, the weekday and the number of
 * items in that section. Each row shows the item's type label and color, name, status text,
 * creator avatar and name, and a status icon. The class also holds a like callback, a filter
 * helper and a pager adapter.
 */
package com.lorraria.juju.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorraria.juju.circles.MyOnClickListener;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.actions.ActionLike;
import com.lorraria.juju.pojo.actions.ActionMain;
import com.lorraria.juju.pojo.pub.SimpleTaskItem;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.users.UserFriend;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.UserDetailActivity;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProjectDetailListAdapter extends BaseAdapter implements SectionIndexer {
    public boolean isHidden;
    public ActionMain mActionMain;
	private List<SimpleTaskItem> mList;
    /**
     * Static, so it is shared by every instance and replaced by each new construction. The Type
     * constants read it when the enum is first used, so an adapter must be built before that, and
     * the colors come from whichever context is set at that moment.
     */
    private static Context mContext;
	private MyApplicationMember applicationMember;

    private FinalBitmap mfinalBitmap;

	/**
	 * One "yyyy-MM-dd" string per section; getView parses it with that pattern.
	 */
	private List<String> mSections;
	/**
	 * Starting row of each section, parallel to mSections; it must be ascending with its first
	 * entry 0 for the binary search in getSectionForPosition.
	 */
	private List<Integer> mIndexer;

	/**
	 * The lists are stored by reference, so changes the caller makes later are seen on the next
	 * redraw.
	 */
	public ProjectDetailListAdapter(Context context,
			List<SimpleTaskItem> todos, List<String> sections,
			List<Integer> indexer) {
        mContext = context;
        mList = todos;
        mSections = sections;
		mIndexer = indexer;
		// The application object must be a MyApplicationMember, or this cast throws
		// ClassCastException.
		applicationMember = (MyApplicationMember) context
				.getApplicationContext();

		mfinalBitmap = FinalBitmap.create(context);
    }

    /**
     * Returns the number of types of Views that will be created by getView(int,
     * View, ViewGroup). Each type represents a set of views that can be
     * converted in BaseAdapter. If the adapter always returns the same type of
     * View for all items, this method should return 1. This method will only be
     * called when the adapter is set on the AdapterView.
     */
    public int getViewTypeCount() {
        // Seven types are declared, but getItemType returns 0 for every item, so all rows share
        // one recycle pool.
        return 7;
    }

    /**
     * Links each flow type name that getView can receive to the color used for its label strip.
     */
    private enum Type {
    	// 活动类型
        REPORT("报告"),
        TASK("任务"),
        APPLY("申请"),
        SHOUFAWEN("收发文"),
        MEETING("会议");
        private String name;
        private int color;

        public int getColor() {
            return color;
        }

        public String getName() {
            return name;
        }

        Type(String typeName) {
            this.name = typeName;
            // Each of the five constants matches exactly one case, so each gets a color.
            switch (typeName) {
                case "任务":
                    this.color = mContext.getResources().getColor(R.color.task);
                    break;
                case "会议":
                    this.color = mContext.getResources().getColor(R.color.meeting);
                    break;
                case "报告":
                    this.color = mContext.getResources().getColor(R.color.report);
                    break;
                case "申请":
                    this.color = mContext.getResources().getColor(R.color.apply);
                    break;
                case "收发文":
                    this.color = mContext.getResources().getColor(R.color.shoufawen);
                    break;
            }
        }
    }

    /**
     * 根据条目类型返回View类型
     */
    public int getItemViewType(int position) {
        SimpleTaskItem simpleTaskItem = mList.get(position);
        return getItemType(simpleTaskItem);
    }

    /*
     * 头像点击监听事件
     */
    private class HeadClickListener extends MyOnClickListener {
        private UserFriend mUserFriend;

        /**
         * Stores the friend whose avatar was tapped, for use when the click fires.
         */
        public HeadClickListener(UserFriend user, Context context) {
            super(context);
            mUserFriend = user;
        }

        @Override
        public void doAction(View arg0) {
            // Opens the user detail screen for that friend, and adds the group id only outside
            // personal mode; any failure is logged and not rethrown.
            try {
                Intent intent = new Intent();
                intent.setClass(mContext, UserDetailActivity.class);
                intent.putExtra("userId", mUserFriend.getFriendId());
                if (!MyApplicationMember.isPersonal())
                    intent.putExtra("groupId", MyApplicationMember.getGroupId());
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.log(e.getMessage(), e);
            }
        }

    }

	/**
	 * The item is ignored here, so every position reports view type 0.
	 */
	private int getItemType(SimpleTaskItem circleActivity) {
		int type = 0;
		return type;
	}

    private String tag = "CircleEventAdapter";

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int arg0) {
        return mList.get(arg0);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_task_20, null);
                holder = new ViewHolder();
                holder.tvTaskName = (TextView) convertView
                        .findViewById(R.id.task_name);
                holder.tvActionName = (TextView) convertView
                        .findViewById(R.id.todo_tv_actionname);
                holder.tvTaskStatus = (TextView) convertView
                        .findViewById(R.id.todo_tv_status);
                holder.ivStatus = (ImageView) convertView
                        .findViewById(R.id.todo_iv_status);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.todo_time);
				holder.llytHeader = (LinearLayout) convertView
						.findViewById(R.id.header);
                holder.type = convertView.findViewById(R.id.type);
                holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
                holder.imphoto = (ImageView) convertView
                        .findViewById(R.id.im_photo);
                holder.tvCount = (TextView) convertView.findViewById(R.id.todo_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
			// The header shows on the first row of each section.
			int section = getSectionForPosition(position);
			// Example: with mIndexer [0,3,7], rows 0, 3 and 7 show the header and every other row
			// hides it.
			if (getPositionForSection(section) == position) {
				holder.llytHeader.setVisibility(View.VISIBLE);

				//星期需要日期格式化
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// Only ParseException is caught below, so a bad date string leaves the row
				// unfilled but still returned.
				java.util.Date todoDate = sdf.parse((String) mSections.get(section));
				Calendar cal = Calendar.getInstance();
				cal.clear();
				cal.setTime(todoDate);

				String dayOfWeek = null;
				// Calendar numbers weekdays from 1 for Sunday through 7 for Saturday, and the
				// cases map them in that order.
				switch (cal.get(Calendar.DAY_OF_WEEK)) {
					case 1:
						dayOfWeek = "星期日";
						break;
					case 2:
						dayOfWeek = "星期一";
						break;
					case 3:
						dayOfWeek = "星期二";
						break;
					case 4:
						dayOfWeek = "星期三";
						break;
					case 5:
						dayOfWeek = "星期四";
						break;
					case 6:
						dayOfWeek = "星期五";
						break;
					case 7:
						dayOfWeek = "星期六";
						break;
				}

				String str = (String) mSections.get(section) +" "+dayOfWeek;
				holder.tvTime.setText(str);
				// Count example with mIndexer [0,3,7] and 10 items: the header at row 7 is in the
				// last section, so it shows 10-7=3; the header at row 3 shows 7-3=4. A single
				// section shows the whole list size.
				if(mIndexer.size() == 1){
					//只有一天
					holder.tvCount.setText(mList.size()+"项");
				}else if(mIndexer.get(mIndexer.size()-1)<=position){
					//最后一天
					holder.tvCount.setText((mList.size()-mIndexer.get(section))+"项");
				}else{
					holder.tvCount.setText((mIndexer.get(section + 1)-mIndexer.get(section))+"项");
				}
			} else {
				holder.llytHeader.setVisibility(View.GONE);
			}
			SimpleTaskItem simpleTaskItem = mList.get(position);
            String type = simpleTaskItem.getFlowTypeName();
            holder.tvType.setText(type);
            // If no Type name matches, the strip keeps whatever color the recycled view already
            // had.
            for (Type TYPE : Type.values()) {
                if (TYPE.getName().equals(type)) {
                    holder.type.setBackgroundColor(TYPE.getColor());
                }
            }
            // For 收发文 items, the id "TEAM_TY_SHOUWEN" shows 收文 and any other id shows 发文; the
            // color lookup still uses the original type name.
            String flowTypeId = simpleTaskItem.getFlowTypeId();
            //如果是收发文的消息，根据具体的flowTypeId判断是收文还是发文
            if("收发文".equals(type)){
                if("TEAM_TY_SHOUWEN".equals(flowTypeId)){
                    holder.tvType.setText("收文");
                }else{
                    holder.tvType.setText("发文");
                }
            }else{
                holder.tvType.setText(type);
            }

            for (Type TYPE : Type.values()) {
                if (TYPE.getName().equals(type)) {
                    holder.type.setBackgroundColor(TYPE.getColor());
                }
            }
            holder.tvTaskName.setText(simpleTaskItem.getBizName());

        	User user = applicationMember.getLoginUser();
			String taskstatus = "";
			// The handler's name is appended only when it is set and is someone other than the
			// logged-in user.
			if (TextUtils.equals(simpleTaskItem.getUserName(), user.getUserName())) {
				// Example: instance "A" and node "B" give "A-B"; with another user "C" set, the
				// text is "A-B-C".
				taskstatus = simpleTaskItem.getInstanceName() + "-" + simpleTaskItem.getNodeName();
			} else {
				if (TextUtils.isEmpty(simpleTaskItem.getUserName())) {
					taskstatus = simpleTaskItem.getInstanceName() + "-" + simpleTaskItem.getNodeName();
				} else {
					taskstatus = simpleTaskItem.getInstanceName() + "-"
							+ simpleTaskItem.getNodeName() + "-"
							+ simpleTaskItem.getUserName();
				}
			}
			holder.tvTaskStatus.setText(taskstatus);

            // The image path is prefixed with Configs.imgPath before the helper adjusts it to the
            // view's size.
            String imageUrl =  ImageHelper.getDownloadWHStr(holder.imphoto, Configs.imgPath + simpleTaskItem.getCreateUserImg());
            // The image is only requested when the helper yields a URL; otherwise the row shows
            // the layout's default avatar.
            if (!TextUtils.isEmpty(imageUrl)) {
                mfinalBitmap.display(holder.imphoto,
                        imageUrl);
            } else {
                holder.imphoto.setImageResource(R.drawable.default_avatar);
            }
            // The department is appended with a dash only when it is non-empty.
            holder.tvActionName.setText(simpleTaskItem.getCreateUserName()
                    + (TextUtils.isEmpty(simpleTaskItem.getCreateUserDept()) ? "" : ("-" + simpleTaskItem.getCreateUserDept())));

            // Icon rules: flag "2" shows done; flag "1" shows overtime when isOvertime is "1" and
            // in-progress otherwise; any other flag leaves the recycled icon unchanged. Both
            // fields must be non-null.
            String isOverTime = mList.get(position).getIsOvertime();
            String taskFlag = mList.get(position).getTaskFlag();
            if (taskFlag.equals("2"))// 已办
                holder.ivStatus.setImageResource(R.drawable.td_donex);
            else if (taskFlag.equals("1"))// 待办
            {
                if (isOverTime.equals("1"))
                    holder.ivStatus.setImageResource(R.drawable.td_overtimex);
                else
                    holder.ivStatus.setImageResource(R.drawable.td_ingx);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tvTaskStatus;
		public TextView tvTime;
        public TextView tvActionName;
        public TextView tvType;
        public TextView tvTaskName;
        public ImageView imphoto;
		public LinearLayout llytHeader;
        public ImageView ivStatus;
        public View type;
        public TextView tvCount;
    }

    /**
     * The item whose like status and count LikeCallBack writes back.
     */
    private ActionMain likeMain;

    /**
     * Removes, in place, every entry whose index type is "25" from the caller's list, keeping the
     * others in order. Each index type must be non-null.
     */
    public void filterData(List<ActionMain> dataList) {

        List<ActionMain> tmp = new ArrayList<ActionMain>();
        for (ActionMain dto : dataList) {
            if (!dto.getIndexType().equals("25")) {
                tmp.add(dto);
            }
        }
        dataList.clear();
        dataList.addAll(tmp);
    }

    private class LikeCallBack extends AbsAsyncTaskCallBack<ActionLike> {

        public LikeCallBack(Activity context, String strInfo) {
            super(context, strInfo);
        }

        @Override
        public void onPreExecuted() {
        }

        @Override
        public void onPostExecuted(
                ResponseParam<ActionLike> actionLikeResponseParam) {
            // Applies only when the response exists and its code is 1. Status "1" is stored, any
            // other status is cleared to null, the count is copied, and the list is redrawn.
            if (actionLikeResponseParam != null
                    && actionLikeResponseParam.getCode() == 1) {
                if (actionLikeResponseParam.getData().getLikeStatus()
                        .equals("1")) {
                    likeMain
                            .setLikeStatus(actionLikeResponseParam.getData()
                                    .getLikeStatus());
                } else {
                    likeMain.setLikeStatus(null);
                }
                likeMain
                        .setLikeCount(actionLikeResponseParam.getData().getLikeCount());
                notifyDataSetChanged();
            }
        }

        @Override
        public void onProgressing(Integer... values) {

        }
    }

    /**
     * Pages over a fixed list of prebuilt views, using the older View-container callbacks.
     */
    class MyPagerAdapter extends PagerAdapter {

        private List<View> mList;

        public MyPagerAdapter(List<View> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so identity comparison
            // finds the page.
            return arg0 == arg1;
        }

        /**
         * Removes the page's view from the pager without destroying it, so it can be added again
         * later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mList.get(position), 0);
            return mList.get(position);
        }
    }

	@Override
	public Object[] getSections() {
		// No section labels are supplied; only the position mappings below are used.
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Out-of-range section indexes return -1 and do not throw.
		if (sectionIndex < 0 || sectionIndex >= mSections.size()) {
			return -1;
		}
		return mIndexer.get(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		// The last section whose start position is at or before this position, as in ToDoAdapter.
		int index = java.util.Arrays.binarySearch(mIndexer.toArray(), position);
		return index >= 0 ? index : -index - 2;
	}
}
