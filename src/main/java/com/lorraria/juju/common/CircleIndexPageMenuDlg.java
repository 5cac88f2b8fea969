/*
 * Shows a bottom-anchored dialog that pages a list of modules six at a time through a view pager,
 * and starts a screen for whichever module the user taps. The constructor stores the group fields
 * and calls init(), which builds every page and its tiles once. show() then displays the dialog. A
 * tap on a tile starts an activity chosen by the module's type and tag type id, passes the group
 * fields as extras, and dismisses the dialog. The pager's page listener and the next button share
 * mCurrentPageIndex, so both agree on which page is showing, and every dismissal reaches the
 * caller's listener.
 */
package com.lorraria.juju.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.actions.ActionVoteAct;
import com.lorraria.juju.pojo.pub.Module;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.Enums.ModuleType;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.ActionCreateNewActivity;
import com.lorraria.juju.view.WrapContentHeightViewPager;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页中的二级菜单
 */
public class CircleIndexPageMenuDlg implements OnClickListener {
	private Context mContext;
	private Dialog mDialog;

	private ImageView ivNext;
	private ImageView ivClose;
	private WrapContentHeightViewPager vPager;

	private List<View> viewList;
	private List<MenuViewHolder> viewHolderList;

	private List<Module> mModuleList;
	/**
	 * Written by both onPageSelected and the next button, so a swipe followed by a tap on next
	 * continues from the page actually shown.
	 */
	private int mCurrentPageIndex = 0;// 当前页
	/**
	 * Computed in init() before any page is built; the next button and getCurrentPageModules both
	 * read it.
	 */
	private int mTotalPage = 0;// 总页数
	/**
	 * Has to stay at six, because MenuViewHolder has exactly six tile slots and a page with more
	 * modules would leave the extras unbound.
	 */
	private int mPageSize = 6;// 每页显示的图标个数

	private onDialogDismissListener mOnDialogDismissListener;

	/**
	 * Loads remote icons into tiles; it has to exist before init() runs, because the
	 * MenuViewHolder constructor uses it.
	 */
	private FinalBitmap mFinalBitmap = null;
	/**
	 * A single animation instance is shared by every call to onClick, and each call replaces its
	 * listener.
	 */
	private Animation menuItemAnimation;
	private String mGroupId = "";// 组群ID
	private String mGroupName = "";// 组群名称
	private String mGroupImg = "";// 组群头像
	private String mGroupType = "";// 组群类型
	private boolean mIsPublic;

	/**
	 * Builds the whole dialog at once. A null or empty module list is caught and only logged, so
	 * mDialog stays null and a later show() does nothing. The context must be an
	 * Activity, because init() casts it to get the screen width.
	 */
	public CircleIndexPageMenuDlg(Context context,
			onDialogDismissListener onDialogDismissListener,
			List<Module> moduleList, String groupId, String groupName,
			String groupImg, boolean isPublic, String groupType) {
		try {
			mContext = context;
			mModuleList = moduleList;
			if (mModuleList == null || mModuleList.size() == 0) {
				throw new Exception("没有模块信息，初始化模块面板失败");
			}
			this.mGroupId = groupId;
			this.mGroupName = groupName;
			this.mGroupImg = groupImg;
			this.mIsPublic = isPublic;
			this.mGroupType = groupType;
			this.mFinalBitmap = FinalBitmap.create(context);
			this.mOnDialogDismissListener = onDialogDismissListener;

			viewList = new ArrayList<View>();
			viewHolderList = new ArrayList<CircleIndexPageMenuDlg.MenuViewHolder>();

			menuItemAnimation = AnimationUtils.loadAnimation(context,
					R.anim.fade_zoom_out);
			// Runs last because the pages it builds read mModuleList, mFinalBitmap and the two
			// view lists assigned above.
			init();
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	/**
	 * 初始化菜单模块
	 */
	public void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 分片使用的布局
		LinearLayout llyt = (LinearLayout) inflater.inflate(
				R.layout.dialog_menu_5, null);

		// 获取总页数
		mTotalPage = mModuleList.size() / mPageSize;
		// Rounds the page count up: with 13 modules, 13 / 6 = 2 and the remainder is 1, giving 3
		// pages; with 12 modules it stays at 2.
		if (mModuleList.size() % mPageSize > 0) {
			mTotalPage++;
		}

		// 生成各个分片
		for (int i = 0; i < mTotalPage; i++) {
			// Each page is inflated and bound here once; the adapter only adds and removes these
			// same views, so pages are never rebuilt.
			View v = inflater.inflate(R.layout.ctrl_circlefunction_menu, null);
			MenuViewHolder holder = new MenuViewHolder(v, i);
			viewHolderList.add(holder);
			viewList.add(v);
		}

		vPager = ((WrapContentHeightViewPager) llyt
				.findViewById(R.id.dialogmenu5_vp));
		// Without this listener a swipe would leave mCurrentPageIndex stale, and the next button
		// would jump from the wrong page.
		vPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				mCurrentPageIndex = index;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		ivClose = (ImageView) llyt.findViewById(R.id.dialogmenu5_iv_close);

		// 获取下一页按钮，并注册点击事件
		ivNext = (ImageView) llyt.findViewById(R.id.dialogmenu5_iv_nextpage);
		ivNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Wraps from the last page back to the first: with 3 pages, index 2 goes to 0,
					// and with a single page the index stays at 0.
					if (mCurrentPageIndex == (mTotalPage - 1)) {
						// 末页时回到第一页
						mCurrentPageIndex = 0;
					} else {
						mCurrentPageIndex++;
					}
					vPager.setCurrentItem(mCurrentPageIndex, true);
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
				}
			}
		});

		mDialog = new Dialog(mContext, R.style.MMTheme_DataSheet);
		vPager.setAdapter(new MenuPagerAdapter());
		// The first element of the array from PhoneHelper is used as the content width and the
		// height fills the parent; the cast fails unless the context is an Activity.
		mDialog.setContentView(llyt, new LayoutParams(
				PhoneHelper.getDisplayMetrics((Activity) mContext)[0],
				LayoutParams.MATCH_PARENT));
		// Anchors the dialog window to the bottom of the screen, which is where the slide-up and
		// slide-down animations start and end.
		mDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		mDialog.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface arg0) {
				try {
					// On show, the pager slides up from 500 px below over 300 ms while the close
					// icon turns from -90 to 0 degrees about its centre.
					TranslateAnimation tAnimation = new TranslateAnimation(0,
							0, 500, 0);
					tAnimation.setDuration(300);
					vPager.startAnimation(tAnimation);

					RotateAnimation rAnimation = new RotateAnimation(-90, 0,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					rAnimation.setDuration(300);
					ivClose.startAnimation(rAnimation);
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
				}
			}
		});

		mDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// The listener is optional; when one is given, it runs on every dismissal,
				// including those that follow a tile tap.
				if (mOnDialogDismissListener != null) {
					mOnDialogDismissListener.onDialogDismis();
				}
			}
		});

		// Closes in two steps: first the icon rotates, then the pager slides out, and only then is
		// the dialog dismissed, so the dismiss callback fires after both animations.
		final OnClickListener closeListener = new OnClickListener() {

			@Override
			public void onClick(final View v) {
				try {
					RotateAnimation rAnimation = new RotateAnimation(90, 0,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					rAnimation.setDuration(300);
					rAnimation.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation arg0) {
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							// v is the close icon; it is hidden before the pager slides 400 px
							// down over 300 ms.
							v.setVisibility(View.GONE);
							TranslateAnimation tAnimation = new TranslateAnimation(
									0, 0, 0, 400);
							tAnimation.setDuration(300);
							tAnimation
									.setAnimationListener(new AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation arg0) {
										}

										@Override
										public void onAnimationRepeat(
												Animation arg0) {
										}

										@Override
										public void onAnimationEnd(
												Animation arg0) {
											mDialog.dismiss();
										}
									});
							vPager.startAnimation(tAnimation);
						}
					});

					v.startAnimation(rAnimation);
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
				}
			}
		};
		ivClose.setOnClickListener(closeListener);
	}

	/**
	 * Does nothing when construction failed and left mDialog null.
	 */
	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	/**
	 * Plays the shared fade-and-zoom animation on the tapped view; the listener set here has empty
	 * callbacks, so nothing happens when the animation ends.
	 */
	@Override
	public void onClick(final View v) {
		menuItemAnimation.setDuration(300);
		menuItemAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});
		v.startAnimation(menuItemAnimation);
	}

	/**
	 * Serves the prebuilt page views by position; isViewFromObject can compare by identity because
	 * instantiateItem returns the view itself as its key.
	 */
	private class MenuPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewList.get(position), 0);
			return viewList.get(position);
		}
	}
	
	/**
	 * Bound to one module. An Actions module with tag type "103" opens ActionVoteAct with the
	 * group id, name and type; any other Actions module opens ActionCreateNewActivity with the tag
	 * type id, the module name as actionType, the group image and the public flag. A Vote module
	 * opens ActionVoteAct with only the name and id. For any other type nothing happens and the
	 * dialog stays open.
	 */
	private class MyOnClickListener implements OnClickListener{

		private Module mModule;
		
		public MyOnClickListener(Module module){
			mModule = module;
		}
		
		@Override
		public void onClick(View v) {
			try{
				String tagTypeId = mModule.getTagTypeId();
				String moduleType = mModule.getModuleType();
				// The module type is stored as text, so the enum's integer value is turned into a
				// string before the comparison.
				String actionType = String.valueOf(ModuleType.Actions.getValue());
				String tagTypeIdStr = mModule.getTagTypeId();
				if (moduleType.equals(actionType)) {// 活动跳转到编辑新活动界面
					if(tagTypeIdStr.equals("103")){//投票活动
						Intent intent = new Intent();
						intent.setClass(mContext, ActionVoteAct.class);
						Bundle bundle = new Bundle();
						bundle.putString("groupId", mGroupId);
						bundle.putString("groupName", mGroupName);
						bundle.putString("groupType", mGroupType);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
						
						// Dismissed only after the activity has been started, which also triggers
						// the outer dismiss callback.
						mDialog.dismiss();
					}else{
						Intent intent = new Intent();
						intent.putExtra("tagTypeId", tagTypeId);
						intent.putExtra("actionType", mModule.getModuleName());
						intent.setClass(mContext, ActionCreateNewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("groupId", mGroupId);
						bundle.putString("groupName", mGroupName);
						bundle.putString("groupImg", mGroupImg);
						bundle.putBoolean("isPublic", mIsPublic);
						bundle.putString("groupType", mGroupType);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
						
						mDialog.dismiss();
					}
				} else if (moduleType.equals(String.valueOf(ModuleType.Vote.getValue()))) {
					Intent intent = new Intent(mContext, ActionVoteAct.class);
					Bundle bundle = new Bundle();
					bundle.putString("groupName", mGroupName);
					bundle.putString("groupId", mGroupId);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					
					mDialog.dismiss();
				}
			}catch(Exception e){
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
			
		}
		
	}

	/**
	 * 菜单页视图缓存机制
	 */
	private class MenuViewHolder {
		private LinearLayout llyt1;
		private ImageView iv1;
		private TextView tv1;
		private LinearLayout llyt2;
		private ImageView iv2;
		private TextView tv2;
		private LinearLayout llyt3;
		private ImageView iv3;
		private TextView tv3;
		private LinearLayout llyt4;
		private ImageView iv4;
		private TextView tv4;
		private LinearLayout llyt5;
		private ImageView iv5;
		private TextView tv5;
		private LinearLayout llyt6;
		private ImageView iv6;
		private TextView tv6;

		/**
		 * Binds one page's six slots to the modules returned by getCurrentPageModules for
		 * pageIndex, taken in list order.
		 */
		public MenuViewHolder(View convertView, int pageIndex) {
			llyt1 = (LinearLayout) convertView
					.findViewById(R.id.ctrlcirclefunctionmenu_llyt1);
			iv1 = (ImageView) convertView
					.findViewById(R.id.ctrlcirclefunctionmenu_iv1);
			tv1 = (TextView) convertView
					.findViewById(R.id.ctrlcirclefunctionmenu_tv1);

			llyt2 = (LinearLayout) convertView
					.findViewById(R.id.ctrlcirclefunctionmenu_llyt2);
			iv2 = (ImageView) convertView
					.findViewById(R.id.ctrlcirclefunctionmenu_iv2);
			tv2 = (TextView) convertView
					.findViewById(R.id.ctrlcirclefunctionmenu_tv2);

			llyt3 = (LinearLayout) convertView
					.findViewById(R.id.ctrlcirclefunctionmenu_llyt3);
			iv3 = (ImageView) convertView
					.findViewById(R.id.ctrlcirclefunctionmenu_iv3);
			tv3 = (TextView) convertView
					.findViewById(R.id.ctrlcirclefunctionmenu_tv3);

			llyt4 = (LinearLayout) convertView
					.findViewById(R.id.ctrlcirclefunctionmenu_llyt4);
			iv4 = (ImageView) convertView
					.findViewById(R.id.ctrlcirclefunctionmenu_iv4);
			tv4 = (TextView) convertView
					.findViewById(R.id.ctrlcirclefunctionmenu_tv4);

			llyt5 = (LinearLayout) convertView
					.findViewById(R.id.ctrlcirclefunctionmenu_llyt5);
			iv5 = (ImageView) convertView
					.findViewById(R.id.ctrlcirclefunctionmenu_iv5);
			tv5 = (TextView) convertView
					.findViewById(R.id.ctrlcirclefunctionmenu_tv5);

			llyt6 = (LinearLayout) convertView
					.findViewById(R.id.ctrlcirclefunctionmenu_llyt6);
			iv6 = (ImageView) convertView
					.findViewById(R.id.ctrlcirclefunctionmenu_iv6);
			tv6 = (TextView) convertView
					.findViewById(R.id.ctrlcirclefunctionmenu_tv6);

			// Every slot starts hidden and unclickable, so a short last page shows only its filled
			// slots: with 13 modules, page 2 holds one module and only slot 1 appears.
			llyt1.setClickable(false);
			llyt2.setClickable(false);
			llyt3.setClickable(false);
			llyt4.setClickable(false);
			llyt5.setClickable(false);
			llyt6.setClickable(false);

			iv1.setVisibility(View.GONE);
			tv1.setVisibility(View.GONE);
			iv2.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);
			iv3.setVisibility(View.GONE);
			tv3.setVisibility(View.GONE);
			iv4.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			iv5.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			iv6.setVisibility(View.GONE);
			tv6.setVisibility(View.GONE);

			List<Module> modules = getCurrentPageModules(pageIndex);
			Module module;
			if (modules.size() >= 1) {
				module = modules.get(0);
				iv1.setVisibility(View.VISIBLE);
				tv1.setVisibility(View.VISIBLE);
				// A non-empty icon is loaded from Configs.imgPath + "03-" + icon; in slots 1 and 2
				// an empty icon falls back to a local drawable chosen by module name.
				if (!TextUtils.isEmpty(module.getIcon())) {
					mFinalBitmap.display(iv1, Configs.imgPath + "03-"
							+ module.getIcon());
				} else {
					bindIcon(module, iv1);
				}
				// A null module name is shown as empty text rather than passed to setText.
				tv1.setText(module.getModuleName() == null ? "" : module
						.getModuleName());

				llyt1.setClickable(true);
				llyt1.setOnClickListener(new MyOnClickListener(module));
			}

			if (modules.size() >= 2) {
				module = modules.get(1);
				iv2.setVisibility(View.VISIBLE);
				tv2.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(module.getIcon())) {
					mFinalBitmap.display(iv2, Configs.imgPath + "03-"
							+ module.getIcon());
				} else {
					bindIcon(module, iv2);
				}
				tv2.setText(module.getModuleName() == null ? "" : module
						.getModuleName());

				llyt2.setClickable(true);
				llyt2.setOnClickListener(new MyOnClickListener(module));
			}

			if (modules.size() >= 3) {
				module = modules.get(2);
				iv3.setVisibility(View.VISIBLE);
				tv3.setVisibility(View.VISIBLE);
				// Slots 3 to 6 have no local fallback; when the icon is empty, this code sets no
				// image.
				if (!TextUtils.isEmpty(module.getIcon())) {
					mFinalBitmap.display(iv3, Configs.imgPath + "03-"
							+ module.getIcon());
				}
				tv3.setText(module.getModuleName() == null ? "" : module
						.getModuleName());

				llyt3.setClickable(true);
				llyt3.setOnClickListener(new MyOnClickListener(module));
			}

			if (modules.size() >= 4) {
				module = modules.get(3);
				iv4.setVisibility(View.VISIBLE);
				tv4.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(module.getIcon())) {
					mFinalBitmap.display(iv4, Configs.imgPath + "03-"
							+ module.getIcon());
				}
				tv4.setText(module.getModuleName() == null ? "" : module
						.getModuleName());

				llyt4.setClickable(true);
				llyt4.setOnClickListener(new MyOnClickListener(module));
			}

			if (modules.size() >= 5) {
				module = modules.get(4);
				iv5.setVisibility(View.VISIBLE);
				tv5.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(module.getIcon())) {
					mFinalBitmap.display(iv5, Configs.imgPath + "03-"
							+ module.getIcon());
				}
				tv5.setText(module.getModuleName() == null ? "" : module
						.getModuleName());

				llyt5.setClickable(true);
				llyt5.setOnClickListener(new MyOnClickListener(module));
			}

			if (modules.size() >= 6) {
				module = modules.get(5);
				iv6.setVisibility(View.VISIBLE);
				tv6.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(module.getIcon())) {
					mFinalBitmap.display(iv6, Configs.imgPath + "03-"
							+ module.getIcon());
				}
				tv6.setText(module.getModuleName() == null ? "" : module
						.getModuleName());

				llyt6.setClickable(true);
				llyt6.setOnClickListener(new MyOnClickListener(module));
			}
		}
	}

	/**
	 * Works out the inclusive index range of a page. With 13 modules and 3 pages, page 0 gives
	 * start 0 and last 5, while page 2 gives start 12 and last 12, because 3 - 2 is not greater
	 * than 1. It depends on mTotalPage being set first.
	 */
	private List<Module> getCurrentPageModules(int currentPageIndex) {
		int lastIndex = 0;// 当前页最后一个模块在集合中的索引值
		int startIndex = currentPageIndex * mPageSize;// 当前页第一个模块在集合中的索引值
		int count = mModuleList.size();// 模块总数

		// 获取当前页最后一个模块在集合中的索引值
		if ((mTotalPage - currentPageIndex) > 1) {
			lastIndex = startIndex + mPageSize - 1;
		} else {
			lastIndex = count - 1;
		}

		List<Module> currentPageModules = new ArrayList<Module>();

		// Scans the whole list and keeps only the indices that fall between startIndex and
		// lastIndex.
		for (int i = 0; i < mModuleList.size(); i++) {
			// 集合中的模块索引值位于第一个模块与最后一个模块之间即为当前页面模块
			if (i >= startIndex && i <= lastIndex) {
				currentPageModules.add(mModuleList.get(i));
			}
		}
		return currentPageModules;
	}

	/**
	 * Only the exact names "活动" and "投票" map to the built-in event and vote drawables; any other
	 * name leaves the image view unchanged.
	 */
	private void bindIcon(Module entity, ImageView iv) {
		if (entity.getModuleName().equals("活动")) {
			iv.setImageResource(R.drawable.new_event);
		} else if (entity.getModuleName().equals("投票")) {
			iv.setImageResource(R.drawable.new_vote);
		}
	}
	
	/**
	 * Implemented by the caller and invoked from the dialog's dismiss listener on each dismissal.
	 */
	public interface onDialogDismissListener {
		public void onDialogDismis();
	}
}
