/*
 * Pages a list of roles six at a time, with a ViewPager holding one GridView per page and a row of
 * dots marking the current page. setData stores the list, computes the page count, builds the
 * dots, creates the pager adapter and fills the pages. addList replaces the contents and rebuilds
 * them. Each page's GridAdapter shows its slice of the shared list, with an icon, a name and a
 * badge read from preferences. Grid clicks are turned into list indexes through the selected page
 * before they reach the listener.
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

import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.entity.RoleObject;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

public class GridViewGallery extends FrameLayout {

	private ViewPager mViewPager;
	private LinearLayout mDotLayout;

	private Context mContext;
	private List<RoleObject> mList;
	/**
	 * Must match the literal 6 in computeSize, which sets the page count.
	 */
	private int mPageItemCount = 6;
	private int mSize;
	/**
	 * Selected page index, kept by setImgSelected and used to turn a grid position into a list
	 * index.
	 */
	private int mCurrentItem = 0;
	private boolean mGuide = false;

	private ViewPagerAdapter mPagerAdapter;
	private ImageView[] mDots;
	/**
	 * Passed by reference to the pager adapter, so buildGridViews refills this list instead of
	 * replacing it.
	 */
	private ArrayList<GridView> views = new ArrayList<GridView>();

	private GalleryItemClickListener onItemListener;

	public GridViewGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public GridViewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public GridViewGallery(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.view_gridviewgallery,
				this);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mDotLayout = (LinearLayout) findViewById(R.id.dots_layout);
	}

	/**
	 * Must run before addList: it creates the pager adapter that buildGridViews notifies, and it
	 * keeps the caller's list itself.
	 */
	public void setData(List<RoleObject> list) {
		this.mList = list;
		computeSize();
		initDotViews();
		setAdapter();
		buildGridViews();
	}

	public void addList(List<RoleObject> list) {
		// Copies the argument first, because it may be mList itself, which clear would empty
		// before addAll.
		list = new ArrayList<RoleObject>(list);
		mList.clear();
		this.mList.addAll(list);
		computeSize();
		initDotViews();
		buildGridViews();
		// Goes back to page 0 without animation, matching the dots reset to the first page.
		mViewPager.setCurrentItem(0, false);
	}

	private void buildGridViews() {
		// With an empty list the old pages are removed and the old dots are left as they are.
		if (mSize == 0) {
			views.clear();
			mPagerAdapter.notifyDataSetChanged();
			return;
		}
		views.clear();
		for (int i = 0; i < mSize; ++i) {
			views.add(getGridView(i));
		}
		mPagerAdapter.notifyDataSetChanged();
	}

	private void setAdapter() {
		mPagerAdapter = new ViewPagerAdapter(views);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private class ViewPagerAdapter extends PagerAdapter {
		private List<GridView> pageViews;

		public ViewPagerAdapter(List<GridView> pageViews) {
			this.pageViews = pageViews;
		}

		@Override
		public int getCount() {
			return pageViews != null ? pageViews.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}

		/** addList builds new pages: the shown ones are replaced. */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			// The page object is the GridView itself, which isViewFromObject compares by identity.
			return pageViews.get(arg1);
		}
	}

	private GridView getGridView(int i) {
		GridView gridView = (GridView) LayoutInflater.from(mContext).inflate(
				R.layout.view_gridview, null);
		GridAdapter adapter = new GridAdapter(mContext, mList, i, mPageItemCount);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid gives a position within its page; for example, position 2 while page 1
				// is selected becomes 2 + 1*6 = 8 in mList.
				position += mCurrentItem * mPageItemCount;
				if (onItemListener != null)
					onItemListener.onGalleryItemClick(parent, view, position, id);
			}
		});
		return gridView;
	}

	/**
	 * Shows one page's slice of the shared list, starting at index*pageItemCount.
	 */
	private class GridAdapter extends BaseAdapter {
		private List<RoleObject> aList = new ArrayList<RoleObject>();
		private Context context;
		private int index, pageItemCount, totalSize;
		private FinalBitmap mFinalBitmap;
		private Bitmap mDefaultBitmap;
		private PreferenceHelper helper;

		public GridAdapter(Context context, List<RoleObject> list, int i,
				int pageItemCount) {
			this.aList = list;
			this.context = context;
			this.index = i;
			this.pageItemCount = pageItemCount;
			// Size taken when the page is built; addList builds new pages, so each adapter sees
			// the current size.
			this.totalSize = list.size();
			mFinalBitmap = FinalBitmap.create(context);
			mDefaultBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.juju_default_img);
			helper = new PreferenceHelper(context.getApplicationContext(), null);
		}

		@Override
		public int getCount() {
			// Only the page whose index equals totalSize/pageItemCount holds the remainder. For
			// example, 14 items give page 2 a count of 14-12 = 2 and the other pages 6. With an
			// exact multiple such as 12, no page has index 2, so every page shows 6.
			return index == totalSize / pageItemCount ? totalSize - pageItemCount
					* index
					: pageItemCount;
		}

		@Override
		public Object getItem(int position) {
			return aList.get(index * pageItemCount + position);
		}

		@Override
		public long getItemId(int i) {
			return index * pageItemCount + i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Converts the page-local position to the list index before reading the item.
			i = (int) getItemId(i);
			RoleObject roleObject = aList.get(i);
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_first_role_switch, null);
				holder.iconIv = (ImageView) view.findViewById(R.id.icon_iv);
				holder.nameTv = (TextView) view.findViewById(R.id.name_tv);
				holder.iconCount = view.findViewById(R.id.icon_count);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			String photoUrl = ImageHelper.getDownloadWHStr(holder.iconIv,
					roleObject.img);
			if (!TextUtils.isEmpty(photoUrl)) {
				mFinalBitmap.display(holder.iconIv, Configs.imgPath + photoUrl,
						mDefaultBitmap, mDefaultBitmap);
			} else {
				holder.iconIv.setImageResource(R.drawable.juju_default_img);
			}
			String name = roleObject.name == null?"":roleObject.name;
			holder.nameTv.setText(name);
			String loginUserId = AppHelper.getInstance().getLoginUserId();
			// Badge flag stored per login user id and group name; a missing key reads as false, so
			// the badge stays hidden.
			boolean istodo = helper.getBoolean("loginUserId"+loginUserId+"groupname"+name, false);
			if(istodo){
				holder.iconCount.setVisibility(View.VISIBLE);
			}else{
				holder.iconCount.setVisibility(View.GONE);
			}
			return view;
		}
	}

	static class ViewHolder {
		ImageView iconIv;
		View iconCount;
		TextView nameTv;
	}

	/**
	 * 初始化显示小圆点的视图
	 */
	private void initDotViews() {
		// With no pages the previous dots are kept; otherwise one dot per page is rebuilt and the
		// first is selected.
		if (mSize == 0)
			return;
		mDotLayout.removeAllViews();
		int padding = DisplayHelper.dip2px(mContext, 5);
		mDots = new ImageView[mSize];
		for (int i = 0; i < mDots.length; i++) {
			mDots[i] = new ImageView(mContext); // 创建一个ImageView对象
			mDots[i].setPadding(padding, 0, padding, 0);// 设置填充空间大小
			mDotLayout.addView(mDots[i]);// 添加到容器中
		}
		setImgSelected(0);// 初始化第一页为选中状态
	}

	/**
	 * 计算出要显示多少页
	 */
	private void computeSize() {
		int size = mList.size();
		// Rounds up: 13 items give 13/6+1 = 3 pages, 12 give 2, and 0 give 0.
		mSize = size % 6 == 0 ? size / 6 : (size / 6 + 1);
	}

	/**
	 * 设置选中第几个小圆点
	 * 
	 * @param which
	 */
	private void setImgSelected(int which) {
		mCurrentItem = which;
		for (int i = 0; i < mDots.length; i++) {
			if (which != i) {
				mDots[i].setImageResource(R.drawable.radio_default);// 未被选中状态
			} else {
				mDots[i].setImageResource(R.drawable.radio_sel);// 选中状态
			}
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
			setImgSelected(arg0);
		}

	}

	public void setGalleryItemClickListener(GalleryItemClickListener l) {
		this.onItemListener = l;
	}

	/**
	 * Needs at least one page built by setData; only the first page's grid is redrawn.
	 */
	public void setGuideShow(boolean isGuide){
		mGuide = isGuide;
		((GridAdapter)views.get(0).getAdapter()).notifyDataSetChanged();
	}
	public static interface GalleryItemClickListener {
		void onGalleryItemClick(AdapterView<?> parent, View view, int position,
				long id);
	}
}
