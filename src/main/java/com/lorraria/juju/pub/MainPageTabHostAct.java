package com.lorraria.juju.pub;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorraria.juju.common.OnTabActivityResultListener;
import com.lorraria.juju.common.OnTabActivityResumeListener;
import com.lorraria.juju.helper.ScreenManager;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.ui.AddressListActivity;
import com.lorraria.juju.ui.MainPageNewActivity;
import com.lorraria.juju.ui.MessageListActivity;
import com.lorraria.juju.ui.TodoCalendarActivity;
import com.lorraria.juju.users.MinesAct;
import com.valbevia.jujuplus.R;

/**
 * 主页：登录后的五个标签页（首页、消息、待办、通讯录、我的）。每个标签是一个内嵌的 Activity
 * （LocalActivityManager），它在创建时把自己登记到 subActivities 的对应位置（消息和待办同用位置 1）；
 * 标签用 getParent().startActivityForResult 发起的请求，结果由这里转给当前标签的
 * onTabActivityResult。
 */
@SuppressWarnings("deprecation")
public class MainPageTabHostAct extends TabActivity implements TabHost.OnTabChangeListener {

	public static final int TAB_INDEX = 0;
	public static final int TAB_MESSAGE = 1;
	public static final int TAB_TODO = 2;
	public static final int TAB_ADDRESS = 3;
	public static final int TAB_MINE = 4;

	/** 各标签的 Activity，由标签页自己登记 */
	public static Activity[] subActivities = new Activity[4];

	private static final String[] TAGS = { "index", "message", "todo", "address", "mine" };
	private static final String[] TITLES = { "首页", "消息", "待办", "通讯录", "我的" };
	private static final Class<?>[] PAGES = { MainPageNewActivity.class, MessageListActivity.class,
			TodoCalendarActivity.class, AddressListActivity.class, MinesAct.class };
	/** 各标签在 subActivities 中的位置 */
	private static final int[] SLOTS = { 0, 1, 1, 2, 3 };

	private static MainPageTabHostAct sHost;
	/** 需要重建的标签（当前显示的标签在回到主页时重建） */
	private static boolean[] sStale = new boolean[TAGS.length];

	private TabHost mTabHost;
	private TextView[] mTitleTvs = new TextView[TAGS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		sHost = this;
		ScreenManager.getScreenManager().pushActivity(this);
		setContentView(R.layout.activity_main_tab_host);
		mTabHost = getTabHost();
		mTabHost.setOnTabChangedListener(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < TAGS.length; i++) {
			View indicator = inflater.inflate(R.layout.item_main_tab, null);
			mTitleTvs[i] = (TextView) indicator.findViewById(R.id.maintab_tv_title);
			mTitleTvs[i].setText(TITLES[i]);
			Intent intent = new Intent(this, PAGES[i]);
			if (getIntent().getExtras() != null) {
				// 通知等带来的参数交给各标签（如 from、msgid）
				intent.putExtras(getIntent().getExtras());
			}
			try {
				mTabHost.addTab(mTabHost.newTabSpec(TAGS[i]).setIndicator(indicator).setContent(intent));
			} catch (Exception e) {
				// 标签页启动失败时该页留空，其余标签照常
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}
		int tab = getIntent().getIntExtra("tab", TAB_INDEX);
		setCurrentTab(tab);
		refreshTitles();
	}

	/** 当前显示的标签序号 */
	public int getCurrentTab() {
		return mTabHost.getCurrentTab();
	}

	public void setCurrentTab(int index) {
		if (index < 0 || index >= TAGS.length) {
			return;
		}
		try {
			mTabHost.setCurrentTab(index);
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	/** 标签名（"首页"、"消息"、"待办"、"通讯录"、"我的"） */
	public String getTabTitle(int index) {
		return mTitleTvs[index].getText().toString();
	}

	public int getTabCount() {
		return mTabHost.getTabWidget().getTabCount();
	}

	/**
	 * 让位置 slot（subActivities 的序号）的标签重新加载：不在显示的标签先销毁，下次切过去时重新创建；
	 * 正在显示的标签在主页回到前台时重建。
	 */
	public static void refreshActivity(int slot) {
		for (int index = 0; index < TAGS.length; index++) {
			if (SLOTS[index] != slot) {
				continue;
			}
			sStale[index] = true;
			MainPageTabHostAct host = sHost;
			if (host != null && host.getCurrentTab() != index) {
				host.rebuild(index);
			}
		}
	}

	private void rebuild(int index) {
		sStale[index] = false;
		try {
			LocalActivityManager manager = getLocalActivityManager();
			Activity page = manager.getActivity(TAGS[index]);
			if (page != null) {
				manager.destroyActivity(TAGS[index], true);
			}
			if (page == null || subActivities[SLOTS[index]] == page) {
				subActivities[SLOTS[index]] = null;
			}
			if (getCurrentTab() == index) {
				// 重新显示：切到别的标签再切回来，TabHost 会重新启动这个标签
				mTabHost.setCurrentTab((index + 1) % TAGS.length);
				mTabHost.setCurrentTab(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		refreshTitles();
	}

	private void refreshTitles() {
		int current = mTabHost.getCurrentTab();
		for (int i = 0; i < mTitleTvs.length; i++) {
			mTitleTvs[i].setTextColor(getResources().getColor(i == current ? R.color.theme_color : R.color.b2));
		}
	}

	/** 红点提醒（如待办有新任务） */
	public void showTabDot(int index, boolean show) {
		View indicator = mTabHost.getTabWidget().getChildTabViewAt(index);
		if (indicator != null) {
			indicator.findViewById(R.id.maintab_v_dot).setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		int current = getCurrentTab();
		if (current >= 0 && sStale[current]) {
			rebuild(current);
		}
		Activity tab = currentPage();
		if (tab instanceof OnTabActivityResumeListener) {
			((OnTabActivityResumeListener) tab).onTabActivityResume();
		}
	}

	/** 当前标签的页面：LocalActivityManager 里它的 Activity，或它登记在 subActivities 的页面 */
	private Activity currentPage() {
		int current = getCurrentTab();
		if (current < 0) {
			return null;
		}
		Activity page = getLocalActivityManager().getActivity(TAGS[current]);
		return page != null ? page : subActivities[SLOTS[current]];
	}

	/** 标签用 getParent().startActivityForResult 发起的请求，结果交给当前标签 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity tab = currentPage();
		if (tab instanceof OnTabActivityResultListener) {
			((OnTabActivityResultListener) tab).onTabActivityResult(requestCode, resultCode, data);
		}
	}

	/** 返回键不关闭主页，退到后台 */
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ScreenManager.getScreenManager().removeActivity(this);
		if (sHost == this) {
			sHost = null;
			for (int i = 0; i < subActivities.length; i++) {
				subActivities[i] = null;
			}
		}
	}
}
