/*
 * Shows a discovery screen with four horizontally paged sections: recommended activities, nearby
 * activities, hot circles, and activities that friends join. onCreate sends four asynchronous
 * requests for the logged-in user. Each response callback stores its list in a field and then
 * creates or refreshes the matching PagerAdapter. The recommended pager shows one activity per
 * page. The other three pagers group their lists three entries per page into one shared item
 * layout, which refreshActionItem or refreshGroupItem fills in. Tapping an entry opens the
 * activity detail screen with its actionId, or the circle screen with its groupId.
 */
package com.lorraria.juju.users;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.circles.CircleIndexActNew;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.actions.ActionUser;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.pub.PageList;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pub.SearchFindAct;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.ActionDetailNewActivity;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.CircleImageView;
import com.valbevia.jujuplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendNewAct extends BaseAct implements View.OnClickListener {
	/**
	 * Application singleton; its loginUser supplies the account and the user id used by onCreate.
	 */
	private MyApplicationMember app;
	private ImageView ivBack;
	private ImageView ivSearch;
	private LayoutInflater mInflater;
	/**
	 * Alpha animation played on a tapped header icon before it is handled.
	 */
	private Animation mAnimation;
	/**
	 * Placeholder bitmap for cover and circle images, decoded once in onCreate and shared by every
	 * page of all four pagers.
	 */
	private Bitmap mDefaultImg;
	/**
	 * Placeholder bitmap for member avatars in the friend section, decoded once like mDefaultImg.
	 */
	private Bitmap mDefaultUserImg;
	private FinalDb mFinalDb;
	/**
	 * Loads remote images into views; callers build the address from Configs.imgPath plus the path
	 * returned by ImageHelper.
	 */
	private FinalBitmap mFinalBitmap;
	private ViewPager vpRecommendActions;
	/**
	 * Written by GetRecommendActionCallback and read by RecommendActionPagerAdapter; it stays null
	 * until the first successful response.
	 */
	private List<Action> mRecommendActions;

	/**
	 * Wrapper around the nearby section; initView hides it, and only a successful response with a
	 * non-null list shows it.
	 */
	private LinearLayout llytNearbyActions;
	private ViewPager vpNearbyActions;
	private List<Action> mNearbyActions;

	private LinearLayout llytHotgroups;
	private ViewPager vpHotgroups;
	private List<Group> mHotGroups;

	private LinearLayout llytFriendActions;
	private ViewPager vpFriendActions;
	private List<Action> mFriendActions;

	/**
	 * The four adapters are created lazily on the first successful response for their section;
	 * later responses only call notifyDataSetChanged on them.
	 */
	private NearbyActionPagerAdapter mNearbyActionPagerAdapter;
	private HotGroupPagerAdapter mHotGroupPagerAdapter;
	private FriendActionPagerAdapter mFriendActionPagerAdapter;
	private RecommendActionPagerAdapter mRecommendActionPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Everything here runs inside one try; any exception is logged and the remaining requests
		// are not sent.
		try {
			mInflater = LayoutInflater.from(RecommendNewAct.this);
			mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

			app = MyApplicationMember.getApplication();

			// Supplies the user id passed to all four requests; getAccount on it also names the
			// local database.
			User loginUser = app.loginUser;
			mFinalDb = FinalDb.create(this, loginUser.getAccount());

			mFinalBitmap = FinalBitmap.create(this);
			// The placeholders are decoded before the requests go out, so any adapter a callback
			// creates already has them. Each callback touches only its own section, so the four
			// responses may arrive in any order.
			mDefaultImg = BitmapFactory.decodeResource(getResources(),
					R.drawable.home_big_img_default);
			mDefaultUserImg = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_contact);

			// 1推荐的热门活动
			BllHelper
					.getInstance()
					.getActionBll()
					.getRecommendActions(
							new GetRecommendActionCallback(
									RecommendNewAct.this, ""),
							loginUser.getUserId(), "20", "1", "", "");
			// 2附近的活动
			BllHelper
					.getInstance()
					.getActionBll()
					.getNearbyActions(
							new GetNearbyActionCallback(RecommendNewAct.this,
									""), loginUser.getUserId(), "20", "1", "",
							"", "", "");
			// 3热门圈子
			BllHelper
					.getInstance()
					.getCircleBll()
					.getHotGroups(
							new GetHotGroupCallback(RecommendNewAct.this, ""),
							loginUser.getUserId(), "20", "1");
			// 4好友参加的活动
			BllHelper
					.getInstance()
					.getActionBll()
					.getFriendsAction(
							new GetFriendActionCallback(RecommendNewAct.this,
									""), loginUser.getUserId(), "20", "1", "",
							"");
		} catch (Exception e) {
			// On failure the screen stays up with no content requested.
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	@Override
	protected void setContentViewId() {
		// Supplies the layout whose ids initView looks up.
		setContentView(R.layout.activity_recommend_new);
	}

	@Override
	protected void initView() {
		try {
			// The response callbacks dereference these view fields, so they must be assigned
			// before any response is handled.
			ivBack = (ImageView) findViewById(R.id.recommend_iv_back);
			ivBack.setVisibility(View.VISIBLE);
			ivSearch = (ImageView) findViewById(R.id.recommend_iv_search);

			vpRecommendActions = (ViewPager) findViewById(R.id.recommendnewact_vp_recommendactions);
			llytNearbyActions = (LinearLayout) findViewById(R.id.recommendnewact_llyt_nearbyactions);
			vpNearbyActions = (ViewPager) findViewById(R.id.recommendnewact_vp_nearbyactions);
			llytHotgroups = (LinearLayout) findViewById(R.id.recommendnewact_llyt_hotgroups);
			vpHotgroups = (ViewPager) findViewById(R.id.recommendnewact_vp_hotgroups);
			llytFriendActions = (LinearLayout) findViewById(R.id.recommendnewact_llyt_friendactions);
			vpFriendActions = (ViewPager) findViewById(R.id.recommendnewact_vp_friendactions);

			// ViewPager takes this margin in pixels, so neighbouring recommended pages are 30 px
			// apart.
			vpRecommendActions.setPageMargin(30);

			// The three grouped sections start hidden and appear only when their callback gets
			// data. The recommended pager has no such wrapper and stays visible even if its
			// request fails.
			llytNearbyActions.setVisibility(View.GONE);
			llytHotgroups.setVisibility(View.GONE);
			llytFriendActions.setVisibility(View.GONE);

			ivBack.setOnClickListener(this);
			ivSearch.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// The animation runs on whichever view was clicked; the branch then matches it by
			// identity against the two header icons.
			v.startAnimation(mAnimation);
			if (v == ivBack) {
				finish();
			} else if (v == ivSearch) {
				v.startAnimation(mAnimation);
				startActivity(SearchFindAct.class, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class RecommendAction extends Action {
		public String type = "\u63a8\u8350\u7684\u6d3b\u52a8";
	}

	private class GetRecommendActionCallback extends
			AbsAsyncTaskCallBack<PageList<Action>> {

		public GetRecommendActionCallback(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onProgressing(Integer[] value) {
		}

		@Override
		public void onPostExecuted(ResponseParam<PageList<Action>> result) {
			// A null result is ignored. Code 1 means success, and any other code shows the server
			// message as a short toast. A null list leaves the previous data and pages untouched.
			if (result != null) {
				if (result.getCode() == 1) {
					List<Action> recommendList = result.getData()
							.getActionList();
					if (recommendList != null) {
						mRecommendActions = recommendList;
						// The first success wires the adapter into the pager; later successes
						// reuse it.
						if (mRecommendActionPagerAdapter == null) {
							mRecommendActionPagerAdapter = new RecommendActionPagerAdapter();
							// Keeps up to five pages on each side of the current one attached.
							vpRecommendActions.setOffscreenPageLimit(5);
							vpRecommendActions
									.setAdapter(mRecommendActionPagerAdapter);
						} else {
							mRecommendActionPagerAdapter.notifyDataSetChanged();
						}
					}
				} else {
					showToast(result.getMessage(), false);
				}
			}
		}
	}

	@SuppressLint("UseSparseArrays")
	private class RecommendActionPagerAdapter extends PagerAdapter {
		/**
		 * Inflated page views keyed by position. They stay cached after destroyItem, so a page
		 * that comes back reuses its view and holder. The map is never cleared, so a position
		 * keeps the same view for the adapter's lifetime.
		 */
		private Map<Integer, View> recommendViews = new HashMap<Integer, View>();

		@Override
		public int getCount() {
			// One action per page; a null list yields zero pages, so the pager is empty until the
			// response arrives.
			int count = 0;
			if (mRecommendActions != null) {
				count = mRecommendActions.size();
			}
			return count;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so a reference
			// comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view leaves the container but stays in recommendViews for reuse.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// ViewPager only asks for positions below getCount, so this index is in range.
			Action action = mRecommendActions.get(position);

			RecommendActionHolderView holderView = null;
			View view = null;
			if (!recommendViews.containsKey(position)) {
				holderView = new RecommendActionHolderView();
				// Inflating against the pager without attaching lets the XML root's layout params
				// be built; addView below does the attaching.
				view = mInflater.inflate(
						R.layout.juju_main_top_advert_item_view,
						vpRecommendActions, false);
				holderView.ivCover = (ImageView) view
						.findViewById(R.id.img_logo);
				holderView.tvActionName = (TextView) view
						.findViewById(R.id.tv_actionname);
				holderView.tvGroupName = (TextView) view
						.findViewById(R.id.tv_groupname);
				view.setTag(holderView);
				recommendViews.put(position, view);
			} else {
				view = recommendViews.get(position);
				holderView = (RecommendActionHolderView) view.getTag();
			}

			try {
				// set image
				String actionCoverImg = action.getActionCoverImg();
				// The cover path goes through ImageHelper together with the target view. Only a
				// non-empty result is loaded from Configs.imgPath; otherwise the static default
				// drawable is shown.
				actionCoverImg = ImageHelper.getDownloadWHStr(
						holderView.ivCover, actionCoverImg);
				if (actionCoverImg != null && !actionCoverImg.isEmpty()) {
					mFinalBitmap.display(holderView.ivCover, Configs.imgPath
							+ actionCoverImg, mDefaultImg, mDefaultImg);
				} else {
					holderView.ivCover
							.setImageResource(R.drawable.home_big_img_default);
				}
				// set text
				String tvActionNameStr = action.getActionName() == null ? ""
						: action.getActionName();
				// Null action or circle names are shown as empty text rather than throwing.
				holderView.tvActionName.setText(tvActionNameStr);
				String tvGroupNameStr = action.getGroupName() == null ? "" : action.getGroupName();
				holderView.tvGroupName.setText(tvGroupNameStr);

			} catch (Exception e) {
				// A binding failure is only printed; the click wiring and addView below still run.
				e.printStackTrace();
			}

			// The actionId rides on the cover view's tag, so the listener reads it back from the
			// clicked view. A new listener replaces the old one on every bind.
			holderView.ivCover.setTag(action.getActionId());
			holderView.ivCover.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						String actionId = (String) v.getTag();
						Intent intent = new Intent();
						// The detail screen receives the id under the extra key "actionId".
						intent.putExtra("actionId", actionId);
						intent.setClass(RecommendNewAct.this,
								ActionDetailNewActivity.class);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						LogHelper.log(e.getMessage(), e);
						showError(e.getMessage());
					}
				}
			});

			// The cached view is attached again here whether it was just inflated or reused.
			container.addView(view);
			return view;
		}

		private class RecommendActionHolderView {
			public ImageView ivCover;
			public TextView tvActionName;
			public TextView tvGroupName;
		}
	}

	private class NearbyAction extends Action {
		public String type = "\u9644\u8fd1\u7684\u6d3b\u52a8";
	}

	private class GetNearbyActionCallback extends
			AbsAsyncTaskCallBack<PageList<Action>> {

		public GetNearbyActionCallback(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onProgressing(Integer[] value) {
		}

		@Override
		public void onPostExecuted(ResponseParam<PageList<Action>> result) {
			// Unlike the recommended section, a failure code or a null list hides this whole
			// section. A non-null empty list still shows it, with zero pages.
			if (result != null) {
				if (result.getCode() == 1) {
					List<Action> nearbyList = result.getData().getActionList();
					if (nearbyList != null) {
						llytNearbyActions.setVisibility(View.VISIBLE);
						mNearbyActions = nearbyList;
						if (mNearbyActionPagerAdapter == null) {
							mNearbyActionPagerAdapter = new NearbyActionPagerAdapter();
							vpNearbyActions.setOffscreenPageLimit(5);
							vpNearbyActions
									.setAdapter(mNearbyActionPagerAdapter);
						} else {
							mNearbyActionPagerAdapter.notifyDataSetChanged();
						}
					}else{
						llytNearbyActions.setVisibility(View.GONE);
					}
				} else {
					llytNearbyActions.setVisibility(View.GONE);
					showToast(result.getMessage(), false);
				}
			}
		}
	}

	/**
	 * Tells the shared page code which user rows to show and which pager to resize; HotGroup is
	 * used only when building holders.
	 */
	private enum ItemType {
		NearbyAction, FriendAction, HotGroup
	}

	@SuppressLint("UseSparseArrays")
	private class NearbyActionPagerAdapter extends PagerAdapter {
		private Map<Integer, View> nearbyViews = new HashMap<Integer, View>();
		/**
		 * Entries per page, matching the three slots in the shared item layout.
		 */
		private int itemSize = 3;

		@Override
		public int getCount() {
			// Ceiling division of the list size by three. For example, 20 entries give 20/3 = 6
			// with remainder 2, so 7 pages; 9 entries give exactly 3; an empty or null list gives
			// 0.
			int count = 0;
			if (mNearbyActions != null) {
				count = mNearbyActions.size() / itemSize;
				if (mNearbyActions.size() % itemSize > 0) {
					count = count + 1;
				}
			}
			return count;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			CtrlRecommendItem1ViewHolder holder = null;
			View view = null;

			try {
				if (!nearbyViews.containsKey(position)) {
					// Inflated with a null root, so the layout root's own XML layout params are
					// not applied and the pager supplies its own.
					view = mInflater.inflate(R.layout.ctrl_recommend_item1,
							null);
					holder = new CtrlRecommendItem1ViewHolder(view,
							ItemType.NearbyAction);
					view.setTag(holder);
					nearbyViews.put(position, view);
				} else {
					view = nearbyViews.get(position);
					holder = (CtrlRecommendItem1ViewHolder) view.getTag();
				}
				// A cached view may still show slots from an earlier binding, so all three are
				// hidden first and refreshActionItem re-shows only the filled ones.
				holder.llyt1.setVisibility(View.GONE);
				holder.llyt2.setVisibility(View.GONE);
				holder.llyt3.setVisibility(View.GONE);

				List<Action> actionList = new ArrayList<Action>();
				// Page p covers list indices 3p to 3p+2. For example, with 20 entries page 6
				// starts at 18; size 20 exceeds 18 and 19 but not 20, so that page gets two
				// actions.
				int myIndex = position * itemSize;

				// Each size check keeps a partial last page from indexing past the end of the
				// list.
				if (mNearbyActions.size() > myIndex)
					actionList.add(mNearbyActions.get(myIndex));
				if (mNearbyActions.size() > myIndex + 1)
					actionList.add(mNearbyActions.get(myIndex + 1));
				if (mNearbyActions.size() > myIndex + 2)
					actionList.add(mNearbyActions.get(myIndex + 2));

				// actionList holds one to three actions for this page, in list order.
				refreshActionItem(actionList, holder, ItemType.NearbyAction);
				container.addView(view);
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				showError(e.getMessage());
			}
			return view;
		}
	}

	/**
	 * Fills up to three slots in order from the list, leaving any slot beyond the list's size
	 * untouched, so the caller must hide all slots first. Each filled slot gets a cover, a name
	 * and a click listener that opens the action by the id in its tag. The method then sets up the
	 * user rows by type and registers a layout listener that resizes the pager. Entries past the
	 * third are ignored.
	 */
	private void refreshActionItem(final List<Action> actions,
			final CtrlRecommendItem1ViewHolder holder, final ItemType itemType) {
		try {
			Action action;

			if (actions.size() >= 1) {
				holder.llyt1.setVisibility(View.VISIBLE);
				action = actions.get(0);
				String actionCoverImg = action.getActionCoverImg();
				actionCoverImg = ImageHelper.getDownloadWHStr(holder.ivItem1,
						actionCoverImg);
				// When the processed path is empty, no image is set here, so the slot keeps
				// whatever the layout or an earlier binding left in it.
				if (actionCoverImg != null && !actionCoverImg.isEmpty()) {
					mFinalBitmap.display(holder.ivItem1, Configs.imgPath
							+ actionCoverImg, mDefaultImg, mDefaultImg);
				}
				String actionNameStr = action.getActionName() == null ? ""
						: action.getActionName();
				holder.tvItem1.setText(actionNameStr);
				// The tag carries actionId for OnActionClickLisenter; a fresh listener is attached
				// on every bind.
				holder.llyt1.setTag(action.getActionId());
				holder.llyt1.setOnClickListener(new OnActionClickLisenter());
			}

			if (actions.size() >= 2) {
				holder.llyt2.setVisibility(View.VISIBLE);
				action = actions.get(1);
				String actionCoverImg = action.getActionCoverImg();
				actionCoverImg = ImageHelper.getDownloadWHStr(holder.ivItem2,
						actionCoverImg);
				if (actionCoverImg != null && !actionCoverImg.isEmpty()) {
					mFinalBitmap.display(holder.ivItem2, Configs.imgPath
							+ actionCoverImg, mDefaultImg, mDefaultImg);
				}
				String actionNameStr = action.getActionName() == null ? ""
						: action.getActionName();
				holder.tvItem2.setText(actionNameStr);
				holder.llyt2.setTag(action.getActionId());
				holder.llyt2.setOnClickListener(new OnActionClickLisenter());
			}

			if (actions.size() >= 3) {
				holder.llyt3.setVisibility(View.VISIBLE);
				action = actions.get(2);
				String actionCoverImg = action.getActionCoverImg();
				actionCoverImg = ImageHelper.getDownloadWHStr(holder.ivItem3,
						actionCoverImg);
				if (actionCoverImg != null && !actionCoverImg.isEmpty()) {
					mFinalBitmap.display(holder.ivItem3, Configs.imgPath
							+ actionCoverImg, mDefaultImg, mDefaultImg);
				}
				String actionNameStr = action.getActionName() == null ? ""
						: action.getActionName();
				holder.tvItem3.setText(actionNameStr);
				holder.llyt3.setTag(action.getActionId());
				holder.llyt3.setOnClickListener(new OnActionClickLisenter());
			}

			// Nearby pages never show member rows.
			if (itemType == ItemType.NearbyAction) {
				holder.llytUser1.setVisibility(View.GONE);
				holder.llytUser2.setVisibility(View.GONE);
				holder.llytUser3.setVisibility(View.GONE);
			} else if (itemType == ItemType.FriendAction) {
				ActionUser user;
				List<ActionUser> users;
				if (actions.size() >= 1) {
					holder.llytUser1.setVisibility(View.VISIBLE);
					action = actions.get(0);
					users = action.getMemberList();
					if (users != null && users.size() > 0) {
						user = users.get(0);
						if (user != null) {
							String img = user.getUserImg();
							img = ImageHelper.getDownloadWHStr(holder.civUser1,
									img);
							String name = user.getNickName() == null ? ""
									: user.getNickName();

							// set image
							if (img != null && !img.isEmpty()) {
								// Avatars load with the contact placeholder; an empty path shows
								// the static default_contact drawable instead.
								mFinalBitmap.display(holder.civUser1,
										Configs.imgPath + img, mDefaultUserImg,
										mDefaultUserImg);
							} else {
								holder.civUser1
										.setImageResource(R.drawable.default_contact);
							}
							// set name
							holder.tvUser1.setText(name);
						}
					}
				}
				if (actions.size() >= 2) {
					holder.llytUser2.setVisibility(View.VISIBLE);
					action = actions.get(1);
					users = action.getMemberList();
					if (users != null && users.size() > 0) {
						user = users.get(0);
						if (user != null) {
							String img = user.getUserImg();
							img = ImageHelper.getDownloadWHStr(holder.civUser2,
									img);
							String name = user.getNickName() == null ? ""
									: user.getNickName();

							// set image
							if (img != null && !img.isEmpty()) {
								mFinalBitmap.display(holder.civUser2,
										Configs.imgPath + img, mDefaultUserImg,
										mDefaultUserImg);
							} else {
								holder.civUser2
										.setImageResource(R.drawable.default_contact);
							}
							// set name
							holder.tvUser2.setText(name);
						}
					}
				}
				if (actions.size() >= 3) {
					holder.llytUser3.setVisibility(View.VISIBLE);
					action = actions.get(2);
					users = action.getMemberList();
					if (users != null && users.size() > 0) {
						user = users.get(0);
						if (user != null) {
							String img = user.getUserImg();
							img = ImageHelper.getDownloadWHStr(holder.civUser3,
									img);
							String name = user.getNickName() == null ? ""
									: user.getNickName();

							// set image
							if (img != null && !img.isEmpty()) {
								mFinalBitmap.display(holder.civUser3,
										Configs.imgPath + img, mDefaultUserImg,
										mDefaultUserImg);
							} else {
								holder.civUser3
										.setImageResource(R.drawable.default_contact);
							}
							// set name
							holder.tvUser3.setText(name);
						}
					}
				}
			}

			// Each bind adds another listener to the container's tree observer, and none is ever
			// removed, so it runs on every later layout pass. Once layout has measured the
			// three-slot row, its height is copied into the matching pager's layout params; the
			// height is not known before layout. HotGroup pages are resized in refreshGroupItem
			// instead.
			holder.llytContainer.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									try {
										// Despite the variable name, this holds the container's
										// height.
										int itemWidth = holder.llytContainer
												.getHeight();
										if (itemType == ItemType.NearbyAction)
											vpNearbyActions
													.getLayoutParams().height = itemWidth;
										else if (itemType == ItemType.FriendAction)
											vpFriendActions
													.getLayoutParams().height = itemWidth;
									} catch (Exception e) {
										e.printStackTrace();
										LogHelper.log(e.getMessage(), e);
										showError(e.getMessage());
									}
								}
							});

		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}
	}
	
	/**
	 * Uses the same three-slot scheme as refreshActionItem, for circles. Each filled slot gets the
	 * circle image, its name and a group click listener tagged with groupId. User rows are always
	 * hidden, and the layout listener sizes vpHotgroups. As with actions, the caller must hide all
	 * slots beforehand.
	 */
	private void refreshGroupItem(final List<Group> groups,
			final CtrlRecommendItem1ViewHolder holder) {
		try {
			Group group;

			if (groups.size() >= 1) {
				holder.llyt1.setVisibility(View.VISIBLE);
				group = groups.get(0);
				String groupImg = group.getGroupImg();
				groupImg = ImageHelper.getDownloadWHStr(holder.ivItem1,
						groupImg);
				// An empty circle image path leaves the slot's image unchanged, just as action
				// covers do.
				if (groupImg != null && !groupImg.isEmpty()) {
					mFinalBitmap.display(holder.ivItem1, Configs.imgPath
							+ groupImg, mDefaultImg, mDefaultImg);
				}
				String actionNameStr = group.getGroupName() == null ? ""
						: group.getGroupName();
				holder.tvItem1.setText(actionNameStr);
				// OnGroupClickLisenter reads this tag with toString, so the id does not have to be
				// a String.
				holder.llyt1.setTag(group.getGroupId());
				holder.llyt1.setOnClickListener(new OnGroupClickLisenter());
			}

			if (groups.size() >= 2) {
				holder.llyt2.setVisibility(View.VISIBLE);
				group = groups.get(1);
				String groupImg = group.getGroupImg();
				groupImg = ImageHelper.getDownloadWHStr(holder.ivItem2,
						groupImg);
				if (groupImg != null && !groupImg.isEmpty()) {
					mFinalBitmap.display(holder.ivItem2, Configs.imgPath
							+ groupImg, mDefaultImg, mDefaultImg);
				}
				String actionNameStr = group.getGroupName() == null ? ""
						: group.getGroupName();
				holder.tvItem2.setText(actionNameStr);
				holder.llyt2.setTag(group.getGroupId());
				holder.llyt2.setOnClickListener(new OnGroupClickLisenter());
			}

			if (groups.size() >= 3) {
				holder.llyt3.setVisibility(View.VISIBLE);
				group = groups.get(2);
				String groupImg = group.getGroupImg();
				groupImg = ImageHelper.getDownloadWHStr(holder.ivItem3,
						groupImg);
				if (groupImg != null && !groupImg.isEmpty()) {
					mFinalBitmap.display(holder.ivItem3, Configs.imgPath
							+ groupImg, mDefaultImg, mDefaultImg);
				}
				String actionNameStr = group.getGroupName() == null ? ""
						: group.getGroupName();
				holder.tvItem3.setText(actionNameStr);
				holder.llyt3.setTag(group.getGroupId());
				holder.llyt3.setOnClickListener(new OnGroupClickLisenter());
			}

			// Circle pages never show member rows, whatever the holder's initial state was.
			holder.llytUser1.setVisibility(View.GONE);
			holder.llytUser2.setVisibility(View.GONE);
			holder.llytUser3.setVisibility(View.GONE);

			// Registered again on every bind, like the action version; it makes the hot-circle
			// pager as tall as the laid-out row.
			holder.llytContainer.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									try {
										int itemWidth = holder.llytContainer
												.getHeight();
										vpHotgroups.getLayoutParams().height = itemWidth;
									} catch (Exception e) {
										e.printStackTrace();
										LogHelper.log(e.getMessage(), e);
										showError(e.getMessage());
									}
								}
							});

		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}
	}

	/**
	 * One instance per slot bind. The tag set by refreshActionItem is cast to String, so a tag of
	 * any other type throws ClassCastException, which is caught and passed to showError.
	 */
	private class OnActionClickLisenter implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				String actionId = (String) v.getTag();
				Intent intent = new Intent();
				intent.putExtra("actionId", actionId);
				intent.setClass(RecommendNewAct.this,
						ActionDetailNewActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				showError(e.getMessage());
			}
		}
	}
	
	/**
	 * Opens the circle screen for the tapped slot's groupId, which is passed in a Bundle under
	 * "groupId".
	 */
	private class OnGroupClickLisenter implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				// toString on the tag throws if the tag is null; the catch below then shows the
				// error.
				String groupId = v.getTag().toString();
				// 点击圈子
				Intent intent = new Intent();
				intent.setClass(RecommendNewAct.this, CircleIndexActNew.class);
				Bundle bundle = new Bundle();
				bundle.putString("groupId", groupId);
				intent.putExtras(bundle);
				startActivity(intent);
				// This screen finishes after launching a circle, so going back skips it; action
				// taps leave it on the back stack.
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				showError(e.getMessage());
			}
		}
	}

	/**
	 * View references for one three-slot page, looked up once when the page is inflated and kept
	 * in the view's tag so cached pages skip the lookups.
	 */
	private class CtrlRecommendItem1ViewHolder {
		public LinearLayout llytContainer;
		public LinearLayout llyt1;
		public LinearLayout llyt2;
		public LinearLayout llyt3;

		public ImageView ivItem1;
		public ImageView ivItem2;
		public ImageView ivItem3;

		public TextView tvItem1;
		public TextView tvItem2;
		public TextView tvItem3;

		public LinearLayout llytUser1;
		public LinearLayout llytUser2;
		public LinearLayout llytUser3;

		public CircleImageView civUser1;
		public CircleImageView civUser2;
		public CircleImageView civUser3;

		public TextView tvUser1;
		public TextView tvUser2;
		public TextView tvUser3;

		/**
		 * Looks up the row container, the three slots with their image and name, and the three
		 * user rows with avatar and name. User rows start visible only for friend pages; the
		 * refresh methods adjust them per slot later.
		 */
		public CtrlRecommendItem1ViewHolder(View convertView, ItemType itemType) {
			llytContainer = (LinearLayout) convertView
					.findViewById(R.id.ctrlrecommenditem1_llyt);

			llyt1 = (LinearLayout) convertView
					.findViewById(R.id.ctrlrecommenditem1_llyt1);
			llyt2 = (LinearLayout) convertView
					.findViewById(R.id.ctrlrecommenditem1_llyt2);
			llyt3 = (LinearLayout) convertView
					.findViewById(R.id.ctrlrecommenditem1_llyt3);

			ivItem1 = (ImageView) convertView
					.findViewById(R.id.ctrlrecommenditem1_iv_item1);
			ivItem2 = (ImageView) convertView
					.findViewById(R.id.ctrlrecommenditem1_iv_item2);
			ivItem3 = (ImageView) convertView
					.findViewById(R.id.ctrlrecommenditem1_iv_item3);

			tvItem1 = (TextView) convertView
					.findViewById(R.id.ctrlrecommenditem1_tv_item1);
			tvItem2 = (TextView) convertView
					.findViewById(R.id.ctrlrecommenditem1_tv_item2);
			tvItem3 = (TextView) convertView
					.findViewById(R.id.ctrlrecommenditem1_tv_item3);

			llytUser1 = (LinearLayout) convertView
					.findViewById(R.id.ctrlrecommenditem1_llyt_user1);
			llytUser2 = (LinearLayout) convertView
					.findViewById(R.id.ctrlrecommenditem1_llyt_user2);
			llytUser3 = (LinearLayout) convertView
					.findViewById(R.id.ctrlrecommenditem1_llyt_user3);

			civUser1 = (CircleImageView) convertView
					.findViewById(R.id.ctrlrecommenditem1_civ_user1);
			civUser2 = (CircleImageView) convertView
					.findViewById(R.id.ctrlrecommenditem1_civ_user2);
			civUser3 = (CircleImageView) convertView
					.findViewById(R.id.ctrlrecommenditem1_civ_user3);

			tvUser1 = (TextView) convertView
					.findViewById(R.id.ctrlrecommenditem1_tv_user1);
			tvUser2 = (TextView) convertView
					.findViewById(R.id.ctrlrecommenditem1_tv_user2);
			tvUser3 = (TextView) convertView
					.findViewById(R.id.ctrlrecommenditem1_tv_user3);

			if (itemType == ItemType.FriendAction) {
				llytUser1.setVisibility(View.VISIBLE);
				llytUser2.setVisibility(View.VISIBLE);
				llytUser3.setVisibility(View.VISIBLE);
			} else {
				llytUser1.setVisibility(View.GONE);
				llytUser2.setVisibility(View.GONE);
				llytUser3.setVisibility(View.GONE);
			}
		}
	}

	private class FriendAction extends Action {
		public String type = "\u597d\u53cb\u53c2\u52a0\u7684\u6d3b\u52a8";
	}

	private class GetFriendActionCallback extends
			AbsAsyncTaskCallBack<PageList<Action>> {

		public GetFriendActionCallback(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onProgressing(Integer[] value) {
		}

		@Override
		public void onPostExecuted(ResponseParam<PageList<Action>> result) {
			// Same rules as the nearby callback: a failure code or a null list hides the friend
			// section, and a failure code also toasts the server message.
			if (result != null) {
				if (result.getCode() == 1) {
					List<Action> friendActionList = result.getData()
							.getActionList();
					if (friendActionList != null) {
						llytFriendActions.setVisibility(View.VISIBLE);
						// FriendActionPagerAdapter reads this field for its page count and for
						// each page's entries.
						mFriendActions = friendActionList;
						if (mFriendActionPagerAdapter == null) {
							mFriendActionPagerAdapter = new FriendActionPagerAdapter();
							vpFriendActions.setOffscreenPageLimit(5);
							vpFriendActions
									.setAdapter(mFriendActionPagerAdapter);
						} else {
							mFriendActionPagerAdapter.notifyDataSetChanged();
						}
					}else{
						llytFriendActions.setVisibility(View.GONE);
					}
				} else {
					llytFriendActions.setVisibility(View.GONE);
					showToast(result.getMessage(), false);
				}
			}
		}
	}

	@SuppressLint("UseSparseArrays")
	private class FriendActionPagerAdapter extends PagerAdapter {
		private Map<Integer, View> friendViews = new HashMap<Integer, View>();
		/**
		 * Three actions per page, one per slot in the shared layout.
		 */
		private int itemSize = 3;

		@Override
		public int getCount() {
			// Ceiling division, as in the nearby adapter: for example, 7 friend actions give 2
			// full pages plus 1 for the remainder, 3 in all.
			int count = 0;
			if (mFriendActions != null) {
				count = mFriendActions.size() / itemSize;
				if (mFriendActions.size() % itemSize > 0) {
					count = count + 1;
				}
			}
			return count;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			CtrlRecommendItem1ViewHolder holder = null;
			View view = null;

			try {
				// Friend pages build their holder with FriendAction, so the user rows start
				// visible.
				if (!friendViews.containsKey(position)) {
					view = mInflater.inflate(R.layout.ctrl_recommend_item1,
							null);
					holder = new CtrlRecommendItem1ViewHolder(view,
							ItemType.FriendAction);
					view.setTag(holder);
					friendViews.put(position, view);
				} else {
					view = friendViews.get(position);
					holder = (CtrlRecommendItem1ViewHolder) view.getTag();
				}
				// Slots are hidden before rebinding so a reused view shows no stale entries from a
				// previous binding.
				holder.llyt1.setVisibility(View.GONE);
				holder.llyt2.setVisibility(View.GONE);
				holder.llyt3.setVisibility(View.GONE);

				List<Action> actionList = new ArrayList<Action>();
				// For example, with 7 actions page 2 starts at 6, and only index 6 exists, so that
				// page has one slot.
				int myIndex = position * itemSize;

				if (mFriendActions.size() > myIndex)
					actionList.add(mFriendActions.get(myIndex));
				if (mFriendActions.size() > myIndex + 1)
					actionList.add(mFriendActions.get(myIndex + 1));
				if (mFriendActions.size() > myIndex + 2)
					actionList.add(mFriendActions.get(myIndex + 2));

				// The FriendAction type makes refreshActionItem fill the member rows and resize
				// vpFriendActions.
				refreshActionItem(actionList, holder, ItemType.FriendAction);
				container.addView(view);
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				showError(e.getMessage());
			}
			return view;
		}
	}

	private class HotGroup extends Group {
		public String type = "\u70ed\u95e8\u7684\u5708\u5b50";
	}

	private class GetHotGroupCallback extends
			AbsAsyncTaskCallBack<PageList<Group>> {

		public GetHotGroupCallback(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onProgressing(Integer[] value) {
		}

		@Override
		public void onPostExecuted(ResponseParam<PageList<Group>> result) {
			if (result != null) {
				if (result.getCode() == 1) {
					// Circle pages come from getList rather than getActionList. A failure code or
					// a null list hides the section, as in the other grouped callbacks.
					List<Group> hotGroupList = result.getData().getList();
					if (hotGroupList != null) {
						llytHotgroups.setVisibility(View.VISIBLE);
						// HotGroupPagerAdapter reads this field for its page count and for each
						// page's circles.
						mHotGroups = hotGroupList;
						if (mHotGroupPagerAdapter == null) {
							mHotGroupPagerAdapter = new HotGroupPagerAdapter();
							vpHotgroups.setOffscreenPageLimit(5);
							vpHotgroups.setAdapter(mHotGroupPagerAdapter);
						} else {
							mHotGroupPagerAdapter.notifyDataSetChanged();
						}
					}else{
						llytHotgroups.setVisibility(View.GONE);
					}
				} else {
					llytHotgroups.setVisibility(View.GONE);
					showToast(result.getMessage(), false);
				}
			}
		}
	}

	@SuppressLint("UseSparseArrays")
	private class HotGroupPagerAdapter extends PagerAdapter {
		/**
		 * Page views cached by position; they are kept after destroyItem and reused, as in the
		 * other adapters.
		 */
		private Map<Integer, View> hotGroupViews = new HashMap<Integer, View>();
		private int itemSize = 3;

		@Override
		public int getCount() {
			int count = 0;
			if (mHotGroups != null) {
				// Ceiling division by three. For example, 4 circles give 1 full page plus 1 for
				// the remainder, 2 in all.
				count = mHotGroups.size() / itemSize;
				if (mHotGroups.size() % itemSize > 0) {
					count = count + 1;
				}
			}
			return count;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			CtrlRecommendItem1ViewHolder holder = null;
			View view = null;

			try {
				if (!hotGroupViews.containsKey(position)) {
					view = mInflater.inflate(R.layout.ctrl_recommend_item1,
							null);
					// With the HotGroup type the holder starts with its user rows hidden.
					holder = new CtrlRecommendItem1ViewHolder(view,
							ItemType.HotGroup);
					view.setTag(holder);
					hotGroupViews.put(position, view);
				} else {
					view = hotGroupViews.get(position);
					holder = (CtrlRecommendItem1ViewHolder) view.getTag();
				}
				// All three slots are hidden before refreshGroupItem re-shows the filled ones.
				holder.llyt1.setVisibility(View.GONE);
				holder.llyt2.setVisibility(View.GONE);
				holder.llyt3.setVisibility(View.GONE);

				List<Group> groupList = new ArrayList<Group>();
				// Page p takes circles 3p to 3p+2; the size checks below stop at the end of the
				// list.
				int myIndex = position * itemSize;

				if (mHotGroups.size() > myIndex)
					groupList.add(mHotGroups.get(myIndex));
				if (mHotGroups.size() > myIndex + 1)
					groupList.add(mHotGroups.get(myIndex + 1));
				if (mHotGroups.size() > myIndex + 2)
					groupList.add(mHotGroups.get(myIndex + 2));

				// Groups go to refreshGroupItem, which wires group click listeners instead of
				// action ones.
				refreshGroupItem(groupList, holder);
				container.addView(view);
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				showError(e.getMessage());
			}
			return view;
		}
	}
}
