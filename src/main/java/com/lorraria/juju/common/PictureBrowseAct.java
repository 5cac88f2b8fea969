/*
 * Shows a swipeable full-screen gallery of the images passed in the starting intent, with a
 * "current/total" counter. initView reads the intent, builds the URL list and wires the views;
 * onCreate then attaches a PictureAdapter to the pager and jumps to the requested page. The
 * adapter keeps cover_item pointing at the on-screen PhotoView, and the save action reads its
 * bitmap back. The menu button opens a dialog whose actions depend on the flags: delete plus
 * set-cover, delete only, or save to storage. The delete and set-cover actions also edit the
 * static lists Bimp.drr and ActionEditAct.deletePicList, which must stay index-aligned with
 * mImgUrlList.
 */
package com.lorraria.juju.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.actions.ActionEditAct;
import com.lorraria.juju.common.viewpager.JazzyViewPager;
import com.lorraria.juju.common.widget.PhotoView;
import com.lorraria.juju.pojo.utils.BitmapHelper;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;

public class PictureBrowseAct extends BaseAct implements View.OnClickListener{

	private String mTag = "PictureBrowseAct";

	private TextView tvCancle;
	private TextView tvTotal;
	private ImageView ivMenu;
	private JazzyViewPager jazzyViewPager = null;
	/**
	 * Raw entries from the "pictures" extra, used only to build mImgUrlList.
	 */
	private String[] pictures = null;
	/**
	 * Display URLs, one per entry of pictures in the same order; remote names get Configs.imgPath
	 * prepended.
	 */
	private ArrayList<String> mImgUrlList;

	private Animation mAnimation;
	private FinalBitmap fb;

	private PictureAdapter mAdapter;
	
	private PhotoView cover_item;// 获取图片的容器
	private boolean isLocal;//是否显示本地图片
	private boolean isSetCover;//是否可以设置封面

	/**
	 * index is the page to open first, read from the intent; mCurrentIndex follows swipes and is
	 * what the save action reads.
	 */
	private int index = 0;
	private int mCurrentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new PictureAdapter();
		// jazzyViewPager must already be assigned by initView before this point, otherwise these
		// calls fail.
		jazzyViewPager.setAdapter(mAdapter);
		jazzyViewPager.setCurrentItem(index);
		jazzyViewPager.setFadeEnabled(true);
		jazzyViewPager.setPagingEnabled(true);
	
		jazzyViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.picturebrowseinfo);
	}

	@Override
	protected void initView() {
		try {
			pictures = getIntent().getStringArrayExtra("pictures");
			index = getIntent().getIntExtra("index", 0);
			// Defaults to local images when the extra is absent; false means the entries are
			// remote names that need the image base path.
			isLocal = getIntent().getBooleanExtra("isLocal", true);
			isSetCover = getIntent().getBooleanExtra("isSetCover", false);
			mImgUrlList = new ArrayList<String>();
			// A missing pictures extra makes this loop throw, which lands in the catch below and
			// shows the error message.
			for (String url : pictures) {
				if(!isLocal){
					mImgUrlList.add(Configs.imgPath+url);
				} else{
					mImgUrlList.add(url);
				}
				
			}

			fb = FinalBitmap.create(this);
			mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

			jazzyViewPager = (JazzyViewPager) findViewById(R.id.picture_browse);

			tvCancle = (TextView) findViewById(R.id.tv_cancle);
			tvTotal = (TextView) findViewById(R.id.tv_total);
			ivMenu = (ImageView) findViewById(R.id.iv_menu);
			// The counter is 1-based: index 2 of five images shows "3/5".
			tvTotal.setText((index + 1) + "/" + mImgUrlList.size());

			tvCancle.setOnClickListener(this);
			ivMenu.setOnClickListener(this);
			jazzyViewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {
						}

						@Override
						public void onPageSelected(int arg0) {
							// Keeps the counter and mCurrentIndex in step with the page the user
							// swiped to.
							tvTotal.setText((arg0 + 1) + "/"
									+ mImgUrlList.size());
							mCurrentIndex = arg0;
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
		if (v == tvCancle) {
			tvCancle.startAnimation(mAnimation);
			// RESULT_OK is reported only for local browsing; remote browsing finishes with the
			// default result.
			if(isLocal){
				setResult(RESULT_OK);
			}
			finish();
		} else if (v == ivMenu) {
			ivMenu.startAnimation(mAnimation);
			
			if(isSetCover){
				DaTuDlg dialog = new DaTuDlg(PictureBrowseAct.this, "delete");
				dialog.setOnDeleteClickListener(new DaTuDlg.OnDeleteClickListener() {
					@Override
					public void onDeleteClick() {
						try {
							// Removal is by position in both lists, and getCurrentItem still
							// returns the old page because the adapter has not been replaced yet,
							// so mImgUrlList and Bimp.drr must hold the same images in the same
							// order.
							mImgUrlList.remove(jazzyViewPager.getCurrentItem());
							String imgName = Bimp.drr.remove(jazzyViewPager.getCurrentItem());
							// Paths carrying the image base path are recorded by bare name in
							// ActionEditAct.deletePicList; other paths are removed without a
							// record.
							if(imgName.contains(Configs.imgPath)){
								ActionEditAct.deletePicList.add(imgName.replaceAll(Configs.imgPath, ""));
							}
							
							// Deleting the last image closes the browser; otherwise a fresh
							// adapter rebuilds every page and the view returns to page 0, e.g.
							// deleting one of 4 images shows "1/3".
							if(mImgUrlList.size() == 0){
								setResult(RESULT_OK);
								finish();
							} else{
								jazzyViewPager.setAdapter(new PictureAdapter());
								jazzyViewPager.setCurrentItem(0);
								tvTotal.setText("1/" + mImgUrlList.size());
							}
						} catch (Exception e) {
							e.printStackTrace();
							LogHelper.log(e.getMessage(), e);
						}
					}
				});
				
				dialog.setOnSetCoverClickListener(new DaTuDlg.OnSetCoverClickListener() {
					@Override
					public void onSetCoverClick() {
						int index = jazzyViewPager.getCurrentItem();
						// Moves the current path to the front of Bimp.drr: with [a, b, c] on page
						// 2 the list becomes [c, a, b]; remove(Object) drops the first equal
						// entry.
						String path = Bimp.drr.get(index);
						Bimp.drr.remove(path);
						Bimp.drr.add(0, path);
						
						ActionEditAct.deletePicList.add(path);
					}
				});
				
				dialog.show();
				
			} else if(isLocal){
				DaTuDlg dialog = new DaTuDlg(PictureBrowseAct.this, "delete");
				dialog.setOnDeleteClickListener(new DaTuDlg.OnDeleteClickListener() {
					@Override
					public void onDeleteClick() {
						try {
							mImgUrlList.remove(jazzyViewPager.getCurrentItem());
							// Same index-aligned removal as the set-cover branch, but nothing is
							// recorded in deletePicList.
							Bimp.drr.remove(jazzyViewPager.getCurrentItem());
							
							if(mImgUrlList.size() == 0){
								setResult(RESULT_OK);
								finish();
							} else{
								jazzyViewPager.setAdapter(new PictureAdapter());
								jazzyViewPager.setCurrentItem(0);
								tvTotal.setText("1/" + mImgUrlList.size());
							}
						} catch (Exception e) {
							e.printStackTrace();
							LogHelper.log(e.getMessage(), e);
						}
					}
				});
				
				dialog.show();
			
			} else {
				DaTuDlg dialog = new DaTuDlg(PictureBrowseAct.this, "save");
				dialog.setOnSaveClickListener(new DaTuDlg.OnSaveClickListener() {
					@Override
					public void onSaveClicKListener() {
						try {
							// Keeps only the last path segment as the file name, so
							// ".../photos/b.jpg" becomes "b.jpg"; a name without a slash is used
							// unchanged.
							String bitmapUri = mImgUrlList.get(mCurrentIndex);
							if(bitmapUri.contains("/")){
								bitmapUri = bitmapUri.substring(bitmapUri.lastIndexOf("/")+1);
							}
							
							// cover_item is the view of the page the pager last set as primary,
							// which is the one on screen.
							BitmapDrawable bd = (BitmapDrawable) cover_item.getDrawable();
							// If the view holds no drawable or a non-bitmap drawable, the cast or
							// this call throws, the catch logs it and nothing is saved.
							Bitmap bitmap = bd.getBitmap();
							
							String imgName = Configs.photoPath + bitmapUri;
							BitmapHelper.saveBitMapToSDCard(imgName, bitmap);
							
							Toast.makeText(PictureBrowseAct.this, imgName + "，已保存到sdcard/juju/photos/目录下", Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
							LogHelper.log(e.getMessage(), e);
						}
					}
				});
				
				dialog.show();
			}

		}
	}
	
	@Override
	public void onBackPressed() {
		// Same result rule as the cancel button.
		if(isLocal){
			setResult(RESULT_OK);
		}
		finish();
	}

	/**
	 * Builds each page fresh in instantiateItem and uses the page view itself as the key object,
	 * which is why isViewFromObject compares by identity.
	 */
	public class PictureAdapter extends PagerAdapter {
		private View mPagerViewItem;
		private ProgressBar progressbar;

		@Override
		public int getCount() {
			return mImgUrlList.size();
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			try {
				Log.i(mTag, "instantiateItem position: " + position);
				
				mPagerViewItem = LayoutInflater.from(PictureBrowseAct.this)
						.inflate(R.layout.picture_browse_item, null);
				
				// cover_item is overwritten for every page built, including off-screen neighbours,
				// so setPrimaryItem below has to point it back at the visible page.
				cover_item = (PhotoView) mPagerViewItem
						.findViewById(R.id.picture_browse_image);
				progressbar = (ProgressBar) mPagerViewItem
						.findViewById(R.id.picture_progress);
				
				String url = mImgUrlList.get(position);
				if (url != null && url.length() > 0) {
					try {
						// The image is loaded at the pager's size; load failures are only printed
						// and the page stays blank.
						fb.display(cover_item, url, jazzyViewPager.getWidth(),
								jazzyViewPager.getHeight());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				((ViewPager) collection).addView(mPagerViewItem, 0);
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				showError(e.getMessage());
			}
			return mPagerViewItem;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * The instanceof check skips any key that is not a page view, leaving cover_item
		 * unchanged.
		 */
		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			if (object instanceof View) {
				cover_item = (PhotoView) ((View) object)
						.findViewById(R.id.picture_browse_image);
			}
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No state is saved and restoreState ignores what it receives, so the adapter keeps
			// nothing across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

}
