/*
 * Shows a list of NaviMenu entries as horizontally paged grids, six per page, with a row of dot
 * indicators under the pager. setData or addList stores the list, computes the page count,
 * rebuilds the dots and then creates one GridView per page. Each page's GridAdapter reads its own
 * slice of the shared mList by page index. ViewPagerAdapter holds the same views list that
 * buildGridViews refills, so notifying it is enough to swap in the new pages. Page changes move
 * the highlighted dot, and grid taps are turned into absolute list positions before they reach the
 * GalleryItemClickListener.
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

import com.lorraria.juju.pojo.actions.NaviMenu;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

public class NaviMenuGridView extends FrameLayout {

    private Context mContext;
    private ViewPager mViewPager;
    private LinearLayout mDotLayout;
    private ImageView[] mDots;
    /**
     * After setData this is the caller's list object itself, so addList clears and refills that
     * same list in place.
     */
    private List<NaviMenu> mList = new ArrayList<NaviMenu>();
    /**
     * mSize is the page count from computeSize; mCurrentItem is the index of the highlighted dot.
     */
    private int mSize, mCurrentItem;
    private ViewPagerAdapter mPagerAdapter;
    private GalleryItemClickListener onItemListener;
    /**
     * Entries per page, used to slice the list and to turn a grid position into a list position;
     * computeSize divides by the literal 6 rather than this field, so the two must stay equal.
     */
    private int mPageItemCount = 6;
    private boolean mGuide = false;
    /**
     * One GridView per page; ViewPagerAdapter reads this same list object, so rebuilding it in
     * place changes the pager's pages.
     */
    private ArrayList<GridView> views = new ArrayList<GridView>();

    public NaviMenuGridView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public NaviMenuGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NaviMenuGridView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates the gallery layout into this frame; the pager and the dot row are looked up once
     * here and reused by every later data call.
     */
    private void initView(Context context) {
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(
                R.layout.view_gridviewgallery, this);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mDotLayout = (LinearLayout) findViewById(R.id.dots_layout);
    }

    /**
     * Order matters: the page count must be known before the dots are drawn, and the adapter must
     * exist before buildGridViews notifies it. Each call installs a fresh pager adapter and page
     * listener.
     */
    public void setData(List<NaviMenu> list) {
        this.mList = list;
        computeSize();
        initDotViews();
        setAdapter();
        buildGridViews();
    }

    public List<NaviMenu> getData() {
        return mList;
    }

    /**
     * This path does not create an adapter, so setData must have run first. The old dots are
     * removed from mDotLayout before the new ones are added.
     */
    public void addList(List<NaviMenu> list) {
        mList.clear();
        mList.addAll(list);
        computeSize();
        initDotViews();
        buildGridViews();
    }

    private void buildGridViews() {
        // With no entries the old pages are removed as well, and the adapter is notified.
        views.clear();
        for (int i = 0; i < mSize; i++) {
            views.add(getGridView(i));
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop every shown
        // page and instantiate the new GridViews.
        mPagerAdapter.notifyDataSetChanged();
    }

    private void setAdapter() {
        mPagerAdapter = new ViewPagerAdapter(views);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(new PageChangeListener());
    }

    private GridView getGridView(final int index) {
        GridView gridView = (GridView) LayoutInflater.from(mContext).inflate(
                R.layout.view_gridview, null);
        // Each page's adapter gets the whole list plus its page index and slices it itself; it
        // takes the list size now, so the grids must be rebuilt whenever mList changes.
        GridAdapter adapter = new GridAdapter(mContext, mList, index,
                mPageItemCount);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The absolute position is built from this grid's own index.
                int pos = position + index * mPageItemCount;
                if (onItemListener != null)
                    onItemListener.onGalleryItemClick(parent, view, pos, id);
            }
        });
        return gridView;
    }

    private void initDotViews() {
        mDotLayout.removeAllViews();
        // A single page gets no dots, and mDots is not reset in that case.
        if (mSize > 1) {
            // 5 dp of horizontal padding on each side, converted to pixels, spaces the dots apart.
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
        // Rounds up to whole pages of six: 14 entries give 14 / 6 = 2 with a remainder, so 3
        // pages; 12 entries give exactly 2; an empty list gives 0.
        mSize = size % 6 == 0 ? size / 6 : size / 6 + 1;
    }

    /**
     * Gives the dot at which the black drawable and all others the gray one; mDots must already
     * hold one view per page.
     */
    private void setImgSelected(int which) {
        this.mCurrentItem = which;
        for (int i = 0; i < mDots.length; i++) {
            if (which != i) {
                mDots[i].setImageResource(R.drawable.dot_gray);
            } else {
                mDots[i].setImageResource(R.drawable.dot_black);
            }
        }
    }

    /**
     * Shows one page's slice of the shared list: position p on page index maps to list entry index
     * * pageItemCount + p.
     */
    private class GridAdapter extends BaseAdapter {

        private List<NaviMenu> aList = new ArrayList<NaviMenu>();
        private Context context;
        private int index, totalSize, pageItemCount;
        private FinalBitmap mFinalBitmap;
        private Bitmap mDefaultBitmap;

        public GridAdapter(Context c, List<NaviMenu> list, int index,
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
            // size is the number of full pages, and only the page whose index equals it is
            // partial. With 14 entries, size is 2, so page 2 shows 14 - 12 = 2 items while pages 0
            // and 1 show 6. When the total divides evenly, no page index reaches size, so every
            // page shows six.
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
            int pos = (int) getItemId(position);
            NaviMenu naviMenu = aList.get(pos);
            // Rows are recycled through convertView; the holder stored as its tag saves repeated
            // findViewById lookups.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_first_role_switch, null);
                holder.iconIv = (ImageView) convertView
                        .findViewById(R.id.icon_iv);
                holder.nameTv = (TextView) convertView
                        .findViewById(R.id.name_tv);
                holder.tvMenuName = (TextView) convertView.findViewById(R.id.tvMenuName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameTv.setText(naviMenu.getFlowTypeName());

            // These five type keys get a text badge instead of a picture: the first character of
            // the flow type name is drawn over a shared background, which the icon view shows.
            if("TEAM_TY_BAOGAO".equals(naviMenu.getTypeKey()) || "TEAM_TY_FAWEN".equals(naviMenu.getTypeKey())
                    || "TEAM_TY_GONGZHANGSHIYONG".equals(naviMenu.getTypeKey()) || "TEAM_TY_SHOUWEN".equals(naviMenu.getTypeKey())
                    || "TEAM_TY_HUIYI".equals(naviMenu.getTypeKey())) {
                holder.tvMenuName.setVisibility(View.VISIBLE);
                // Guards substring, which would throw on an empty name; with an empty or null name
                // the badge keeps the text the recycled view already had.
                if (!TextUtils.isEmpty(naviMenu.getFlowTypeName())) {
                    holder.tvMenuName.setText(naviMenu.getFlowTypeName().substring(0, 1));
                    holder.nameTv.setText(naviMenu.getFlowTypeName());
                }
                holder.iconIv.setImageResource(R.drawable.navi_menu_text_bg);
            } else {
                holder.tvMenuName.setVisibility(View.GONE);
                // Other keys take their picture from getImageResourceId, and the badge is hidden
                // so that a recycled row does not keep an old letter.
                holder.iconIv.setImageResource(getImageResourceId(naviMenu.getTypeKey()));
            }
            return convertView;
        }
    }

    static class ViewHolder {
        ImageView iconIv;
        TextView nameTv;
        TextView tvMenuName;
    }

    /**
     * Pages are the prebuilt GridViews: instantiateItem adds the one at the given position to the
     * pager and destroyItem removes it again.
     */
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
            // Each page object is the GridView itself, so an identity check matches a page to its
            // view.
            return arg0 == arg1;
        }

        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged recreate all pages, which a
            // rebuilt views list needs.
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
            setImgSelected(arg0);
        }
    }

    /**
     * Maps a type key to a drawable by exact string match; an unknown or null key yields 0. The
     * two partner keys are checked after the chain, and none of the chain's keys equal them.
     */
    private int getImageResourceId(String typeKey) {
        int resId = 0;
        if ("TEAM_TY_SHENQING".equals(typeKey)) {
            resId = R.drawable.menu_application_application;
        } else if ("TEAM_TY_QINGJIA".equals(typeKey)) {
            resId = R.drawable.menu_application_leave;
        } else if ("TEAM_TY_CHELIANGSHIYONG".equals(typeKey)) {
            resId = R.drawable.menu_application_car;
        } else if ("TEAM_TY_HETONGQIANDING".equals(typeKey)) {
            resId = R.drawable.menu_application_contarct;
        } else if ("TEAM_TY_ZILIAOSHENQING".equals(typeKey)) {
            resId = R.drawable.menu_application_information;
        } else if ("TEAM_TY_RW_RW".equals(typeKey)) {
            resId = R.drawable.menu_task_task;
        } else if ("TEAM_TY_CHELIANGBAOYANG".equals(typeKey)) {
            resId = R.drawable.menu_task_car_maintain;
        } else if ("TEAM_TY_CHELIANGWEIXIU".equals(typeKey)) {
            resId = R.drawable.menu_task_car_repair;
        } else if ("TEAM_TY_BAOGAO".equals(typeKey)) {
            resId = R.drawable.menu_new_meetting;
        } else if ("TEAM_TY_FAWEN".equals(typeKey)) {
            resId = R.drawable.menu_new_application;
        } else if ("TEAM_TY_SHOUWEN".equals(typeKey)) {
            resId = R.drawable.menu_new_activity;
        } else if ("TEAM_TY_GONGZHANGSHIYONG".equals(typeKey)) {
            resId = R.drawable.menu_new_report;
        } else if ("TEAM_TY_HUIYI".equals(typeKey)) {
            resId = R.drawable.menu_new_file_receive;
        }

        if("PERSONAL_COOPERATIVE_PARTNER".equals(typeKey)){
            resId = R.drawable.menu_partner_personal;
        }

        if("TEAM_COOPERATIVE_PARTNER".equals(typeKey)){
            resId = R.drawable.menu_partner_team;
        }

        return resId;
    }

    /**
     * The listener receives absolute list positions, not positions within a page.
     */
    public void setGalleryItemClickListener(GalleryItemClickListener l) {
        onItemListener = l;
    }

    public interface GalleryItemClickListener {
        void onGalleryItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3);
    }

    /**
     * Stores the flag and redraws the first page's grid; views must hold at least one page, so
     * data has to be set first.
     */
    public void setGuideShow(boolean guide) {
        mGuide = guide;
        ((GridAdapter) (views.get(0).getAdapter())).notifyDataSetChanged();
    }
}
