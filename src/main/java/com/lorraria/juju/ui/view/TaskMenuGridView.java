/*
 * Shows TaskMenu entries as paged grids of six with a dot indicator row, flattening two-level
 * menus first. setData replaces each entry that has sub-entries with copies of those sub-entries,
 * appends the result to mList, then computes pages, builds dots, installs the pager adapter and
 * builds one GridView per page. Each page's GridAdapter slices the shared mList and loads its icon
 * from an image URL. The selected dot follows page changes, and grid taps are passed on with
 * absolute positions.
 */
package com.lorraria.juju.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.pojo.actions.TaskMenu;
import com.lorraria.juju.pojo.actions.TaskMenuCreateModelFlowType;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

public class TaskMenuGridView extends FrameLayout {
	
	private Context mContext;
	
	private ViewPager mViewPager;
	private LinearLayout mDotLayout;
	private ImageView[] mDots;
	/**
	 * Holds the flattened entries; setData appends to it and addList replaces its contents.
	 */
	private List<TaskMenu> mList = new ArrayList<TaskMenu>();
	private int mSize, mCurrentItem;
	private ViewPagerAdapter mPagerAdapter;
	private GalleryItemClickListener onItemListener;
	private int mPageItemCount = 6;
	private boolean mGuide = false;
	private ArrayList<GridView> views = new ArrayList<GridView>();
	
	public TaskMenuGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public TaskMenuGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TaskMenuGridView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		this.mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.view_gridviewgallery,
				this);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mDotLayout = (LinearLayout) findViewById(R.id.dots_layout);
	}

	/**
	 * Every entry's subFlowTypeList must be non-null. With entries A (no sub-entries) and B
	 * (sub-entries b1 and b2), mList gains A, then copies of b1 and b2, but not B itself; those 3
	 * entries fit on one page. mList is not cleared first, so a second call appends.
	 */
	public void setData(List<TaskMenu> list) {
		for(int i = 0; i < list.size(); i++) {
			TaskMenu taskMenu = list.get(i);
			if(taskMenu.subFlowTypeList.size() > 0) {
				//就是二级菜单
				if(taskMenu.subFlowTypeList.size() > 0) {
					int ii = 0;
					while (ii < taskMenu.subFlowTypeList.size()) {
						// Each sub-entry becomes a new TaskMenu carrying the same field values, so
						// mList holds only TaskMenu objects.
						TaskMenuCreateModelFlowType menu = new TaskMenuCreateModelFlowType();
						TaskMenu mm = new TaskMenu();
						menu = taskMenu.subFlowTypeList.get(ii);
						mm.newPosition = menu.newPosition;
						mm.typeIcon = menu.typeIcon;
						mm.flowDefTagId = menu.flowDefTagId;
						mm.vpFunType = menu.vpFunType;
						mm.typeKey = menu.typeKey;
						mm.webTypeClass = menu.webTypeClass;
						mm.groupId = menu.groupId;
						mm.parentId = menu.parentId;
						mm.webTypeIcon = menu.webTypeIcon;
						mm.curVersion = menu.curVersion;
						mm.flowDefId = menu.flowDefId;
						mm.flowTypeName = menu.flowTypeName;
						mm.historyVersion = menu.historyVersion;
						mm.flowBizType = menu.flowBizType;
						mm.typeLevel = menu.typeLevel;
						mList.add(mm);
						ii++;
					}
				}
			} else {
				mList.add(taskMenu);
			}
		}
		computeSize();
		initDotViews();
		setAdapter();
		buildGridViews();
	}

	public List<TaskMenu> getData() {
		return mList;
	}

	/**
	 * Replaces the entries without flattening them; the pager adapter is created only if none
	 * exists yet, so this can also be the first call.
	 */
	public void addList(List<TaskMenu> list) {
		mList.clear();
		mList.addAll(list);
		computeSize();
		initDotViews();
		if (mPagerAdapter == null) {
			setAdapter();
		}
		buildGridViews();
	}

	private void buildGridViews() {
		// With no entries nothing is rebuilt, and the earlier pages stay in the pager.
		if (mSize != 0) {
			views.clear();
			for (int i = 0; i < mSize; i++) {
				views.add(getGridView(i));
			}
			mPagerAdapter.notifyDataSetChanged();
		}
	}

	private void setAdapter() {
		mPagerAdapter = new ViewPagerAdapter(views);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new PageChangeListener());
	}
	
	private GridView getGridView(final int index) {
		GridView gridView = (GridView) LayoutInflater.from(mContext).inflate(
				R.layout.view_gridview, null);
		// Every adapter shares mList and records its size now, so the pages are rebuilt after each
		// change.
		GridAdapter adapter = new GridAdapter(mContext, mList, index,
				mPageItemCount);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item's absolute index is this grid's page index times six, plus
				// the position within the page.
				int pos = position + index * mPageItemCount;
				if(onItemListener != null)
					onItemListener.onGalleryItemClick(parent, view, pos, id);
			}
		});
		return gridView;
	}
	
	private void initDotViews() {
		mDotLayout.removeAllViews();
		// Even a single page gets one dot; an empty list gets none.
		if (mSize != 0) {
			int pad = DisplayHelper.dip2px(mContext, 5);
			mDots = new ImageView[mSize];
			for (int i = 0; i < mDots.length; i++) {
				mDots[i] = new ImageView(mContext);
				mDots[i].setPadding(pad, 0, pad, 0);
				mDotLayout.addView(mDots[i]);
			}
			// init first is select
			setImgSelected(0);
		}
	}

	private void computeSize() {
		int size = mList.size();
		// Rounds up to whole pages of six: 7 entries give 2 pages, 6 give 1, and 0 give 0.
		mSize = size % 6 == 0 ? size / 6 : size / 6 + 1;
	}
	
	private void setImgSelected(int which) {
		this.mCurrentItem = which;
		for (int i = 0; i < mDots.length; i++) {
			if (which != i) {
				mDots[i].setImageResource(R.drawable.radio_default);
			} else {
				mDots[i].setImageResource(R.drawable.radio_sel);
			}
		}
	}

	private class GridAdapter extends BaseAdapter {

		private List<TaskMenu> aList = new ArrayList<TaskMenu>();
		private Context context;
		private int index, totalSize, pageItemCount;
		private FinalBitmap mFinalBitmap;
		private Bitmap mDefaultBitmap;

		public GridAdapter(Context c, List<TaskMenu> list, int index,
				int pageItemCount) {
			this.aList = list;
			this.context = c;
			this.index = index;
			this.pageItemCount = pageItemCount;
			this.totalSize = list.size();
			mFinalBitmap = FinalBitmap.create(context);
			mDefaultBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.juju_default_img);
		}

		@Override
		public int getCount() {
			// size counts the full pages, and only the page at that index is partial. With 8
			// entries, size is 1, so page 1 shows 8 - 6 = 2 items and page 0 shows 6.
			int size = this.totalSize / this.pageItemCount;
			return this.index == size ? this.totalSize - this.pageItemCount
					* this.index : this.pageItemCount;
		}

		@Override
		public Object getItem(int position) {
			return aList.get(this.index * this.pageItemCount + position);
		}

		@Override
		public long getItemId(int position) {
			return this.index * this.pageItemCount + position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int pos = (int)getItemId(position);
			TaskMenu taskMenu = aList.get(pos);
			ViewHolder holder = null;
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_first_role_switch, null);
				holder.iconIv = (ImageView) convertView
						.findViewById(R.id.icon_iv);
				holder.nameTv = (TextView) convertView
						.findViewById(R.id.name_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			// The icon URL is built from Configs.imgPath plus the entry's typeIcon and sized by
			// ImageHelper for this view; an empty result leaves the icon as it was.
			String photoUrl = ImageHelper.getDownloadWHStr(holder.iconIv,
					Configs.imgPath + taskMenu.typeIcon);
			if (!TextUtils.isEmpty(photoUrl)) {
				mFinalBitmap.display(holder.iconIv, photoUrl);
			}
			// A null name is replaced by an empty string.
			String s = taskMenu.flowTypeName == null ? ""
					: taskMenu.flowTypeName;
			holder.nameTv.setText(s);
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView iconIv;
		TextView nameTv;
	}

	private class ViewPagerAdapter extends PagerAdapter {

		private List<GridView> pageViews;

		public ViewPagerAdapter(List<GridView> views) {
			pageViews = views;
		}

		@Override
		public int getCount() {
			return pageViews != null ? pageViews.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public int getItemPosition(Object object) {
			// Marks every page as changed so that notifyDataSetChanged recreates all pages from
			// the rebuilt views list.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}
	}
	
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Highlights the dot of the page now shown.
			setImgSelected(arg0);
		}
	}

	public void setGalleryItemClickListener(GalleryItemClickListener l) {
		onItemListener = l;
	}
	
	public interface GalleryItemClickListener {
		void onGalleryItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3);
	}
	
	/**
	 * Needs at least one built page, because it redraws the first page's grid.
	 */
	public void setGuideShow(boolean guide) {
		mGuide = guide;
		((GridAdapter) (views.get(0).getAdapter()))
				.notifyDataSetChanged();
	}
}
