package com.lorraria.juju.actions;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CommonAct;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版本第一次打开时的引导页。看完（立即体验）或跳过后，在 SharedPreferences "setting" 里记下
 * "<versionCode>" = true（IndexAct 据此不再显示），然后去 CommonAct。
 */
public class GuideAct extends BaseAct implements View.OnClickListener {

	private static final String[][] PAGES = {
			{ "聚事", "圈子、团队、项目\n和朋友同事一起把事办成" },
			{ "待办", "任务、流程、审批\n每天要做的事一目了然" },
			{ "沟通", "单聊、群聊、通讯录\n随时找到要找的人" } };

	private ViewPager mViewPager;
	private TextView mStartTv;
	private TextView mSkipTv;
	private LinearLayout mDotsLlyt;
	private List<View> mPages = new ArrayList<View>();

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_guide);
	}

	@Override
	protected void initView() {
		mViewPager = (ViewPager) findViewById(R.id.guide_vp);
		mStartTv = (TextView) findViewById(R.id.guide_tv_start);
		mSkipTv = (TextView) findViewById(R.id.guide_tv_skip);
		mDotsLlyt = (LinearLayout) findViewById(R.id.guide_llyt_dots);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < PAGES.length; i++) {
			View page = inflater.inflate(R.layout.item_guide_page, null);
			((TextView) page.findViewById(R.id.guide_page_tv_title)).setText(PAGES[i][0]);
			((TextView) page.findViewById(R.id.guide_page_tv_desc)).setText(PAGES[i][1]);
			mPages.add(page);
			View dot = new View(this);
			int size = (int) (8 * getResources().getDisplayMetrics().density);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = size / 2;
			lp.rightMargin = size / 2;
			mDotsLlyt.addView(dot, lp);
		}
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mPages.get(position));
				return mPages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		mStartTv.setOnClickListener(this);
		mSkipTv.setOnClickListener(this);
		showPage(0);
	}

	private void showPage(int position) {
		for (int i = 0; i < mDotsLlyt.getChildCount(); i++) {
			mDotsLlyt.getChildAt(i).setBackgroundResource(i == position ? R.color.theme_color : R.color.def_line);
		}
		// 最后一页才有“立即体验”
		mStartTv.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v == mStartTv || v == mSkipTv) {
			markGuideRead();
			startActivity(CommonAct.class, true);
		}
	}

	/** 本版本的引导已看过：setting 中键为 versionCode */
	private void markGuideRead() {
		try {
			int version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
			sp.edit().putBoolean(version + "", true).commit();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

}
