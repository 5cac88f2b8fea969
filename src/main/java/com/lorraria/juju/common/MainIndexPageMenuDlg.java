/*
 * Builds a bottom-anchored dialog that pages a list of TagTypePojo modules six at a time through a
 * WrapContentHeightViewPager, with a next-page arrow and an animated close button. The constructor
 * stores the module list and group fields, then calls init, which computes the page count,
 * inflates one grid view per page and fills it through a MenuViewHolder that takes its slice from
 * getCurrentPageModules. MenuPagerAdapter only serves those prebuilt views, while
 * mCurrentPageIndex is shared by the page-change listener and the next button. Tapping a filled
 * slot hands its module to MyOnClickListener, and each dismissal is reported to the caller's
 * listener when one is given.
 */
package com.lorraria.juju.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.plugin.CommonStore;
import com.lorraria.juju.pojo.pub.TagTypePojo;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.view.WrapContentHeightViewPager;
import com.valbevia.juju.view.CubeAndroid;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的模块功能模块列表Dialog
 */
public class MainIndexPageMenuDlg {

	private Context mContext;
	private List<TagTypePojo> mModuleList;// 模块集合
	private int mCurrentPageIndex = 0;// 底部索引
	private int mTotalPage = 0;// 总页数
	private int mPageSize = 6;// 一页显示的数据条目
	private ImageView ivClose;// 底部关闭dialog
	private WrapContentHeightViewPager vPager;
	private ImageView ivNext;// 底部下一页
	private FinalBitmap mFinalBitmap = null;
	private List<View> viewList;// ViewPager的数据
	private List<MenuViewHolder> viewHolderList;
	private Dialog mDialog;
	private Animation menuItemAnimation;
	private String mGroupId = "";// 群组ID
	private String mGroupName = "";
	private String mGroupImg = "";
	private boolean mIsPublic;
	private String mGroupType = "";
	private MainIndexPageMenuDlg.onDialogDismissListener mOnDialogDismissListener;

	/**
	 * A null or empty module list throws inside the constructor's own try, so the exception is
	 * only logged, init is skipped and no dialog is built. The fields are assigned before init
	 * because paging and the click handlers read them.
	 */
	public MainIndexPageMenuDlg(Context context, MainIndexPageMenuDlg.onDialogDismissListener onDialogDismissListener, List<TagTypePojo> moduleList, String groupId, String groupName,
			String groupImg, boolean _IsPublic, String groupType) {
		try {
			mContext = context;
			mModuleList = moduleList;
			if (mModuleList == null || mModuleList.size() == 0)
				throw new Exception("没有模块信息，初始化模块面板失败");
			this.mGroupId = groupId;
			this.mGroupName = groupName;
			this.mGroupImg = groupImg;
			this.mIsPublic = _IsPublic;
			this.mGroupType = groupType;
			mFinalBitmap = FinalBitmap.create(context);
			mOnDialogDismissListener = onDialogDismissListener;

			viewList = new ArrayList<View>();
			viewHolderList = new ArrayList<MenuViewHolder>();
			menuItemAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_zoom_out);

			init();
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	public void init() {
		LayoutInflater inf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The root layout is inflated without a parent and holds the pager, the close icon and the
		// next-page icon.
		LinearLayout llyt = (LinearLayout) inf.inflate(R.layout.dialog_menu_5, null);
		// Ceiling division: 14 modules give 14 / 6 = 2 full pages, and the remainder of 2 adds a
		// third, so mTotalPage is 3. An exact multiple such as 12 stays at 2.
		mTotalPage = mModuleList.size() / mPageSize;// 分页
		if (mModuleList.size() % mPageSize > 0)
			mTotalPage++;

		// Each page gets its own freshly inflated grid, and its holder fills all six slots at
		// once, so every page exists before the adapter is attached. viewList and viewHolderList
		// keep the same order as the page indices.
		for (int i = 0; i < mTotalPage; i++) {
			View v = inf.inflate(R.layout.ctrl_circlefunction_menu, null);
			MenuViewHolder holder = new MenuViewHolder(v, i);
			viewHolderList.add(holder);
			viewList.add(v);
		}

		vPager = (WrapContentHeightViewPager) llyt.findViewById(R.id.dialogmenu5_vp);
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Keeps mCurrentPageIndex in step with swipes, so the next button advances from
				// the page actually shown.
				mCurrentPageIndex = arg0;
			}
		});
		ivClose = (ImageView) llyt.findViewById(R.id.dialogmenu5_iv_close);
		ivNext = (ImageView) llyt.findViewById(R.id.dialogmenu5_iv_nextpage);
		ivNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Wraps from the last page back to the first: with 3 pages, index 2 becomes 0,
					// and any other index moves up by one. setCurrentItem then animates the
					// scroll.
					if (mCurrentPageIndex == mTotalPage - 1)
						mCurrentPageIndex = 0;
					else
						mCurrentPageIndex++;
					vPager.setCurrentItem(mCurrentPageIndex, true);
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
				}
			}
		});

		mDialog = new Dialog(mContext, R.style.MMTheme_DataSheet);
		vPager.setAdapter(new MenuPagerAdapter());
		// The cast requires mContext to be an Activity. The first value from
		// PhoneHelper.getDisplayMetrics is used as the content width, and the height is
		// MATCH_PARENT.
		mDialog.setContentView(llyt, new ViewGroup.LayoutParams(
				PhoneHelper.getDisplayMetrics((Activity) mContext)[0], ViewGroup.LayoutParams.MATCH_PARENT));

		// Anchors the dialog window to the bottom of the screen.
		WindowManager.LayoutParams wmlp = mDialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.BOTTOM;

		mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {// 加入Dialog展示动画
				try {
					// On show, the pager slides up from 500 px below its place to 0 over 300 ms,
					// while the close icon turns from -90 degrees to upright around its centre.
					TranslateAnimation tAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 500, Animation.ABSOLUTE, 0);
					tAnimation.setDuration(300);
					vPager.startAnimation(tAnimation);

					RotateAnimation rAnimation = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					rAnimation.setDuration(300);
					ivClose.startAnimation(rAnimation);
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
				}
			}

		});

		// 监听 dialog 被销毁
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs for every way the dialog is dismissed, including the close animation and a
				// module launch. A null listener is skipped.
				if (mOnDialogDismissListener != null) {
					mOnDialogDismissListener.onDialogDismis();
				}
			}
		});

		// 点击关闭按钮
		View.OnClickListener closeListener = new View.OnClickListener() {
			// The exit runs in two chained steps. The close icon rotates from 90 degrees back to 0
			// and is then hidden. The pager then slides 400 px down, and the dialog is dismissed
			// only when that slide ends.
			@Override
			public void onClick(final View v) {
				try {
					RotateAnimation rAnimation = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					rAnimation.setDuration(300);
					rAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							v.setVisibility(View.GONE);

							TranslateAnimation tAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 400);
							tAnimation.setDuration(300);
							tAnimation.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// Dismissal waits for the slide to finish, so the pager is
									// seen leaving before the window closes.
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
	 * 显示Dialog
	 */
	public void show() {
		// Works only when init completed in the constructor, since that is where mDialog is
		// created.
		mDialog.show();
	}

	/*
	 * 根据页面下标获取改页面的模块功能信息
	 */
	private List<TagTypePojo> getCurrentPageModules(int index) {
		int startIndex = 0;
		int endIndex = 0;
		int size = this.mModuleList.size();

		// Computes an inclusive range startIndex..endIndex for the page. A page that is not the
		// last ends at startIndex + 5, which gives six items to match mPageSize; the last page
		// runs to the final element. With 14 modules, page 1 covers 6..11 and page 2 covers
		// 12..13.
		startIndex = index * mPageSize;
		if (mTotalPage - index > 1) {
			endIndex = startIndex + 5;
		} else {
			endIndex = size - 1;
		}

		List<TagTypePojo> moduleList = new ArrayList<TagTypePojo>();
		// Walks the whole list and copies only the indices inside the range, so the result keeps
		// list order and has at most six entries.
		for (int i = 0; i < this.mModuleList.size(); i++) {
			if (i < startIndex || i > endIndex) {
				continue;
			} else {
				moduleList.add(this.mModuleList.get(i));
			}
		}
		return moduleList;
	}

	/**
	 * 菜单页面
	 */
	private class MenuPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// One page per prebuilt view, so the count equals mTotalPage.
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		/**
		 * Only detaches the view from the pager. It stays in viewList and is reattached when the
		 * page is instantiated again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewList.get(position));
		}

		/**
		 * Inserts the cached view at child index 0 and returns that same view as the page key,
		 * which isViewFromObject matches by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewList.get(position), 0);
			return viewList.get(position);
		}
	}

	/**
	 * Binds the six fixed slots of one page's grid to that page's modules, all within its
	 * constructor.
	 */
	private class MenuViewHolder {
		/** 模块图标 */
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

		public MenuViewHolder(View convertView, int index) {
			llyt1 = (LinearLayout) convertView.findViewById(R.id.ctrlcirclefunctionmenu_llyt1);
			iv1 = (ImageView) convertView.findViewById(R.id.ctrlcirclefunctionmenu_iv1);
			tv1 = (TextView) convertView.findViewById(R.id.ctrlcirclefunctionmenu_tv1);

			llyt2 = (LinearLayout) convertView.findViewById(R.id.ctrlcirclefunctionmenu_llyt2);
			iv2 = (ImageView) convertView.findViewById(R.id.ctrlcirclefunctionmenu_iv2);
			tv2 = (TextView) convertView.findViewById(R.id.ctrlcirclefunctionmenu_tv2);

			llyt3 = (LinearLayout) convertView.findViewById(R.id.ctrlcirclefunctionmenu_llyt3);
			iv3 = (ImageView) convertView.findViewById(R.id.ctrlcirclefunctionmenu_iv3);
			tv3 = (TextView) convertView.findViewById(R.id.ctrlcirclefunctionmenu_tv3);

			llyt4 = (LinearLayout) convertView.findViewById(R.id.ctrlcirclefunctionmenu_llyt4);
			iv4 = (ImageView) convertView.findViewById(R.id.ctrlcirclefunctionmenu_iv4);
			tv4 = (TextView) convertView.findViewById(R.id.ctrlcirclefunctionmenu_tv4);

			llyt5 = (LinearLayout) convertView.findViewById(R.id.ctrlcirclefunctionmenu_llyt5);
			iv5 = (ImageView) convertView.findViewById(R.id.ctrlcirclefunctionmenu_iv5);
			tv5 = (TextView) convertView.findViewById(R.id.ctrlcirclefunctionmenu_tv5);

			llyt6 = (LinearLayout) convertView.findViewById(R.id.ctrlcirclefunctionmenu_llyt6);
			iv6 = (ImageView) convertView.findViewById(R.id.ctrlcirclefunctionmenu_iv6);
			tv6 = (TextView) convertView.findViewById(R.id.ctrlcirclefunctionmenu_tv6);

			// Every slot starts blank and unclickable, so on a short last page the unused slots
			// stay hidden and ignore taps.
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

			TagTypePojo module;
			// Slot n is filled only when this page's slice has at least n entries. For example, a
			// last page of 2 modules fills slots 1 and 2.
			List<TagTypePojo> moduleList = getCurrentPageModules(index);

			// 模块1
			if (moduleList.size() >= 1) {
				module = moduleList.get(0);
				@SuppressWarnings("unused")
				Enums.TagType tagType = module.getTagType();
				iv1.setVisibility(View.VISIBLE);
				tv1.setVisibility(View.VISIBLE);

				// A null or empty icon leaves the image view without a loaded picture. Otherwise
				// the image path is Configs.imgPath followed by the 01- prefix and the icon name.
				if (module.getIcon() == null || module.getIcon().isEmpty())
					;
				else
					mFinalBitmap.display(iv1, Configs.imgPath + "01-" + module.getIcon());// 显示图片
				// A null name is shown as empty text.
				tv1.setText(module.getName() == null ? "" : module.getName());
				llyt1.setClickable(true);
				// Each slot gets its own listener holding its module, so the tap handler knows
				// which module was chosen.
				llyt1.setOnClickListener(new MyOnClickListener(module));
			}

			// 模块2
			if (moduleList.size() >= 2) {
				module = moduleList.get(1);
				iv2.setVisibility(View.VISIBLE);
				tv2.setVisibility(View.VISIBLE);

				if (module.getIcon() == null || module.getIcon().isEmpty())
					;
				else
					mFinalBitmap.display(iv2, Configs.imgPath + "01-" + module.getIcon());// 显示图片
				tv2.setText(module.getName() == null ? "" : module.getName());
				llyt2.setClickable(true);
				llyt2.setOnClickListener(new MyOnClickListener(module));
			}

			// 模块3
			if (moduleList.size() >= 3) {
				module = moduleList.get(2);
				iv3.setVisibility(View.VISIBLE);
				tv3.setVisibility(View.VISIBLE);

				if (module.getIcon() == null || module.getIcon().isEmpty())
					;
				else
					mFinalBitmap.display(iv3, Configs.imgPath + "01-" + module.getIcon());// 显示图片
				tv3.setText(module.getName() == null ? "" : module.getName());
				llyt3.setClickable(true);
				llyt3.setOnClickListener(new MyOnClickListener(module));
			}

			// 模块4
			if (moduleList.size() >= 4) {
				module = moduleList.get(3);
				iv4.setVisibility(View.VISIBLE);
				tv4.setVisibility(View.VISIBLE);

				if (module.getIcon() == null || module.getIcon().isEmpty())
					;
				else
					mFinalBitmap.display(iv4, Configs.imgPath + "01-" + module.getIcon());// 显示图片
				tv4.setText(module.getName() == null ? "" : module.getName());
				llyt4.setClickable(true);
				llyt4.setOnClickListener(new MyOnClickListener(module));
			}

			// 模块5
			if (moduleList.size() >= 5) {
				module = moduleList.get(4);
				iv5.setVisibility(View.VISIBLE);
				tv5.setVisibility(View.VISIBLE);

				if (module.getIcon() == null || module.getIcon().isEmpty())
					;
				else
					mFinalBitmap.display(iv5, Configs.imgPath + "01-" + module.getIcon());// 显示图片
				tv5.setText(module.getName() == null ? "" : module.getName());
				llyt5.setClickable(true);
				llyt5.setOnClickListener(new MyOnClickListener(module));
			}

			// 模块6
			if (moduleList.size() >= 6) {
				module = moduleList.get(5);
				iv6.setVisibility(View.VISIBLE);
				tv6.setVisibility(View.VISIBLE);

				if (module.getIcon() == null || module.getIcon().isEmpty())
					;
				else
					mFinalBitmap.display(iv6, Configs.imgPath + "01-" + module.getIcon());// 显示图片
				tv6.setText(module.getName() == null ? "" : module.getName());
				llyt6.setClickable(true);
				llyt6.setOnClickListener(new MyOnClickListener(module));
			}

		}
	}

	/**
	 * Acts only for modules of TaskTagType. Taps on other types only read the module's fields.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private TagTypePojo mModule;

		public MyOnClickListener(TagTypePojo module) {
			mModule = module;
		}

		@SuppressWarnings("unused")
		@Override
		public void onClick(View arg0) {
			try {
				String moduleId = mModule.getId();
				String moduleName = mModule.getName();
				Enums.TagType tagType = mModule.getTagType();
				String templateId = mModule.getId();
				System.out.println(templateId);
				// 跳转到对应模块
				if (tagType == Enums.TagType.TaskTagType) {// 任务
					// The group ID, the logged-in user's ID and the module ID (as flowDefTagId) go
					// into the shared CommonStore before CubeAndroid is started, rather than into
					// the intent.
					CommonStore.shareInstance().put("groupId", mGroupId);
					CommonStore.shareInstance().put("userId", MyApplicationMember.getApplication().getLoginUser().getUserId());
					CommonStore.shareInstance().put("flowDefTagId", templateId);
					Intent intent = new Intent();
					// The intent carries a path made from the external storage directory plus the
					// package name, a fixed identify string and from set to main.
					intent.putExtra("path", Environment.getExternalStorageDirectory().getPath() + "/" + mContext.getPackageName());
					intent.putExtra("identify", "com.app.newmeeting");
					intent.putExtra("from", "main");
					intent.setClass(mContext, CubeAndroid.class);
					mContext.startActivity(intent);
					// Dismisses only after startActivity returns, and the dismiss listener then
					// notifies the caller.
					mDialog.dismiss();
				}

			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}
		}
	}

	/**
	 * 对话框隐藏时候的回调接口
	 * 
	 */
	public interface onDialogDismissListener {

		/**
		 * dialog被销毁时回调此方法
		 */
		public void onDialogDismis();
	}
}
