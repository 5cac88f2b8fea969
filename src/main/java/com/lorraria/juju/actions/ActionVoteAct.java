/*
 * Screen for composing a vote. It gathers a subject, a description, an optional cover photo, an
 * end time, a maximum number of choices, who may vote, and two to five option rows, then submits
 * them. The option rows live in a swipe list whose adapter owns them. votecount mirrors the row
 * count, and actionViewList is re-read from the adapter after every add or remove. Photo picks go
 * through PhotoFloatDialogAct: the click listener records the target image view in ivPhotoing, and
 * onActivityResult stores the chosen path in that view's tag, which validation later reads. On
 * submit, validation builds an Action or returns null after a toast, and the callback broadcasts
 * the new action and opens its detail screen.
 */
package com.lorraria.juju.actions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.DatePickDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.IAction;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.actions.ActionVoitItem;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.ui.entity.TodoFilterFirstEntity;
import com.lorraria.juju.ui.view.TodoFilterView;
import com.lorraria.juju.view.BaseSwipeListViewListener;
import com.lorraria.juju.view.SlipButton;
import com.lorraria.juju.view.SwipeListView;
import com.valbevia.jujuplus.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionVoteAct extends BaseAct implements View.OnClickListener {

	private View vBack = null;
	private TextView tvTitle = null;
	private TextView btnFinish;
	private EditText etVoteSubject;// 主题名称
	private EditText etDescription;// 维度描述

	private LinearLayout llytVoteContainer;

	private LinearLayout llmaxvotes;// 投票选项的最大可选择数目
	/**
	 * Upper limit of options a voter may pick. It starts at 1, is set from the filter view, and
	 * goes back to 1 when a row removal leaves fewer rows than it.
	 */
	private int maxvotes = 1;
	private boolean flagEveryoneCanVote = false;// 是否所有人可以投票

	// ====封面======
	private View rl_cover;// 封面
	/**
	 * Request code for PhotoFloatDialogAct; onActivityResult ignores results with any other code.
	 */
	private final int REQUEST_PHOTO_CODE = 101;
	private ImageView iv_cover;
	/**
	 * Image view waiting for the next photo result, either iv_cover or an option row's photo. It
	 * is set in PhotoViewListener before the photo screen starts, so onActivityResult knows where
	 * to draw.
	 */
	private ImageView ivPhotoing = null;

	private TextView tvVoteEndDay;// 截止日期
	private TextView tvVoteEndtime;// 终止时间

	private TextView tvVoteEndTime;// 截至时间
	private TextView tvMaxVotes;// 可选的最大项数
	private TextView tvVoteCan;// 可投票成员
	private View VoteCan;

	/**
	 * Cover photo path sent with the vote. validation fills it from iv_cover's tag, or sets an
	 * empty string when no cover was picked.
	 */
	private String actionCoverImg;// 封面
	private SwipeListView lv_voteitem;// 投票列表
	private LinearLayout llytAddVote;// 增加选项

	private ActionVotedescAdapter adapter;
	/**
	 * Descriptions list re-read from the adapter after each add or remove. Its size is the row
	 * count checked against the limit of five and the minimum of two.
	 */
	private List<String> actionViewList = new ArrayList<String>();

	private AppHelper mAppHelper;
	private BllHelper mBllHelper;
	private Animation mAnimation;
	/**
	 * Which list the shared filter view is showing. onSure switches on this field rather than on
	 * its mFilter_type argument, so it must be set before show().
	 */
	private int mFilter_tpye;// TodoFilterView类型 0 最大选项可选择数目 1 可参与投票成员
	private final int VOTEMAX = 0;
	private final int MEMBERCANVOTE = 1;
	private TodoFilterView mFilter_view;

	private String mGroupName;
	private String mGroupId;
	private String mGroupType;

	private final int REQUEST_CIRCLE_CODE = 102;

	/**
	 * Photo path per option row in row order, with an empty string for rows without a photo. It is
	 * rebuilt on every validation pass and passed to createNewVote.
	 */
	private List<String> voteItemPhotoPathList = new ArrayList<String>();

	private RelativeLayout mPublicRl;
	private SlipButton mPublicSb;
	/**
	 * "1" lets everyone vote and "0" limits it. The filter view and the group type write it, and
	 * validation puts it on the Action.
	 */
	private String mPublicType = "0";
	
	/**
	 * Row count kept beside the adapter. It is passed to the adapter as its starting count, grows
	 * on add and shrinks on swipe removal, never below two.
	 */
	private int votecount = 2;// 最小两项

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Errors from the base setup are logged and shown on screen instead of propagating.
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception ex) {
			ex.printStackTrace();
			LogHelper.log(ex.getMessage(), ex);
			showError(ex);
		}
	}

	@Override
	protected void setContentViewId() {
		// Group name, id and type come from the launching intent. Without extras they stay null,
		// so the Action gets no group and the who-can-vote row stays visible.
		Bundle bunde = getIntent().getExtras();
		if (bunde != null) {
			this.mGroupName = bunde.getString("groupName");
			this.mGroupId = bunde.getString("groupId");
			this.mGroupType = bunde.getString("groupType");
		}
		setContentView(R.layout.activity_action_vote);
		init();
	}

	private void init() {
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		mAppHelper = AppHelper.getInstance();
		mBllHelper = BllHelper.getInstance();
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		try {
			vBack = findViewById(R.id.titleact2_llyt_back);
			tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
			tvTitle.setText("发起投票");
			btnFinish = (TextView) findViewById(R.id.titleact2_tv_action);
			btnFinish.setText("提交");

			etVoteSubject = (EditText) findViewById(R.id.actionvoteact_et_subject);
			llytVoteContainer = (LinearLayout) findViewById(R.id.actionvoteact_llyt_votes);
			llytAddVote = (LinearLayout) findViewById(R.id.actionvoteact_llyt_addvote);
			llmaxvotes = (LinearLayout) findViewById(R.id.ationvote_ll_maxvotes);
			rl_cover = findViewById(R.id.actionvoteact_rlyt_cover);
			iv_cover = (ImageView) findViewById(R.id.actionvateact_iv_cover);
			etDescription = (EditText) findViewById(R.id.actionvoteact_et_desc);
			tvVoteEndTime = (TextView) findViewById(R.id.actionvoteact_tv_voteendtime);
			tvVoteEndDay = (TextView) findViewById(R.id.actionvote_tv_endtime_date);// 截止日期
			tvVoteEndtime = (TextView) findViewById(R.id.actionvote_tv_endtime_time);// 终止时间
			showTimew = findViewById(R.id.actionvote_tv_showtime);
			tvMaxVotes = (TextView) findViewById(R.id.actionvoteact_tv_maxvotes);
			tvVoteCan = (TextView) findViewById(R.id.actionvoteact_rb_even_membercanvote);
			VoteCan = findViewById(R.id.actionvote_ll_membercanvote);
			// Group types "-1" and "1" set voting to "0" and hide the who-can-vote row, so the
			// user cannot change it.
			if ("-1".equals(mGroupType) || "1".equals(mGroupType)) {
				this.mPublicType = "0";
				VoteCan.setVisibility(View.GONE);
			}
			mFilter_view = (TodoFilterView) findViewById(R.id.filter_view);
			lv_voteitem = (SwipeListView) findViewById(R.id.actionvoteact_llyt_lv);// 投票选项列表

			// Each row's photo uses PhotoViewListener, so a tap there reaches onActivityResult the
			// same way a cover tap does.
			adapter = new ActionVotedescAdapter(this, votecount);
			adapter.setPhotoClick(new PhotoViewListener());
			lv_voteitem.setAdapter(adapter);

			// Left offset is the screen width minus 80dp in pixels. For example, 1080px wide at 3x
			// density gives 1080 - 240 = 840.
			lv_voteitem.setOffsetLeft(PhoneHelper.getDisplayMetrics(this)[0]
					- DisplayHelper.dip2px(this, 80));// 左边距
			lv_voteitem
					.setSwipeListViewListener(new BaseSwipeListViewListener() {
						@Override
						public void onClickBackView(int position) {
							lv_voteitem.closeOpenedItems();
							// Decrements first, then undoes it if the count drops below two. With
							// two rows, 2 becomes 1, goes back to 2, and only the toast shows.
							votecount--;
							if (votecount < 2) {
								votecount++;
								showToast("至少两项", false);
							} else {
								adapter.removeView(position);
								actionViewList = adapter.getDescList();
								// Keeps the max-choice value reachable. For example, maxvotes 3
								// with rows going from 3 to 2 resets it to 1, not to 2.
								if (maxvotes > votecount) {
									maxvotes = 1;
									tvMaxVotes.setText(maxvotes + "项");
								}
								// The row count changed, so the list height is recomputed.
								setListViewHeightBasedOnChildren(lv_voteitem);
								System.out.println(votecount + "");
							}
						}
					});

			// Seeds the descriptions list and sizes the list to its starting rows.
			actionViewList = adapter.getDescList();
			setListViewHeightBasedOnChildren(lv_voteitem);

			vBack.setOnClickListener(this);
			btnFinish.setOnClickListener(this);
			tvVoteEndTime.setOnClickListener(this);
			showTimew.setOnClickListener(this);
			llytAddVote.setOnClickListener(this);
			rl_cover.setOnClickListener(new PhotoViewListener());
			llmaxvotes.setOnClickListener(this);
			VoteCan.setOnClickListener(this);

			etVoteSubject.addTextChangedListener(new TextChange());// 监听文本改变
			etDescription.addTextChangedListener(new TextChange());
			// Submit starts disabled; TextChange enables it once the subject and description are
			// both non-empty.
			btnFinish.setEnabled(false);
			btnFinish.setTextColor(getResources().getColor(R.color.def_image));

			mFilter_view
					.setOnButtonClickListener(new TodoFilterView.OnButtonClickListener() {

						public void onSure(View v, int mFilter_type,
								int selectIndex1, String item1,
								int selectIndex2, String item2) {
							switch (mFilter_tpye) {
							// TodoFilterView类型 0 选项可选择数目 1 成员可投票
							case 0:
								// item1 is the picked name, which getVotes fills with
								// 1..votecount, so picking "3" gives maxvotes 3.
								maxvotes = java.lang.Integer.valueOf(item1);
								tvMaxVotes.setText(maxvotes + "项");
								break;
							case 1:
								// Any choice other than the "所有人" entry of getCanVotes maps to
								// "0".
								if (item1.equals("所有人")) {
									mPublicType = "1";
								} else {
									mPublicType = "0";
								}
								tvVoteCan.setText(item1);
								break;
							default:
								break;
							}
						}

						public void onCancel(View v, int mFilter_type) {

						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
			LogHelper.log(ex.getMessage(), ex);
			showError(ex.getMessage());
		}
	}

	private void initPublicOrPrivateView() {
		mPublicRl = (RelativeLayout) findViewById(R.id.is_public_rl);
		mPublicSb = (SlipButton) findViewById(R.id.check_sb);
		mPublicRl.setVisibility(View.GONE);
		mPublicSb.setOnChangedListener(new SlipButton.SlipButtonChangeListener() {

			@Override
			public void onChanged(boolean checkState) {

				if (checkState) {
					mPublicType = "1";
				} else {
					mPublicType = "0";
				}
			}
		});
	}

	private void checkShowPublicView() {

		if (mGroupId != null) {
			this.mPublicRl.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the list height to the sum of all rows, so it shows every row at once. Each row is
	 * built through getView and measured unconstrained.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null) {
			return;
		}

		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;

		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();// 通过子项方式获得父项
														// 知道了总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows. For example, 3 rows of 100px with 2px
		// dividers give 300 + 2*2 = 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		listView.setLayoutParams(params);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Asks for confirmation before leaving; only the confirm action finishes the screen.
	 */
	public void back() {
		DialogHelper.getInstance(ActionVoteAct.this)
				.setDialogStyle(R.style.dimDialogStyle)
				.showDialog("", getString(R.string.edit_content_prompt),
						new IAction() {
							@Override
							public void doAction() {
								finish();
							}
						}, null);
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public void onClick(View v) {
		try {
			// Every clicked view, including the filter rows, plays the fade animation first.
			v.startAnimation(mAnimation);
			if (v == vBack) {
				back();
			} else if (v == btnFinish) {// 完成
				// validation shows its own toast on failure and returns null, so nothing is sent
				// in that case.
				Action actionvote = validation();
				if (actionvote != null) {
					IAsyncTaskCallBack callBack = new CreateVoteActionCallBack(
							ActionVoteAct.this, "");
					// The row photo list rebuilt by validation goes out index-aligned with the
					// Action's vote items, together with the cover path validation set.
					mBllHelper.getActionVoteBll().createNewVote(callBack,
							actionvote, mAppHelper.getLoginUserId(),
							voteItemPhotoPathList, actionCoverImg);
				}
			} else if (v == tvVoteEndTime || v == showTimew) {// 截止时间
				Calendar calendar = Calendar.getInstance();
				// The previous pick, stored as tag var2, reopens the dialog on that date; it is
				// null on the first open.
				final Calendar defaultCal = tvVoteEndTime.getTag(R.string.var2) == null ? null
						: (Calendar) tvVoteEndTime.getTag(R.string.var2);

				new DatePickDialog().showDialog(this, defaultCal,
						new DatePickDialog.OnDialogFinishListener() {
							@Override
							public void onFinish(String friendlyTime,
									String time, Calendar calendar) {
								try {
									// time is a millisecond string; a non-numeric value throws and
									// is reported by the catch below.
									Long langtime = Long.valueOf(time);
									SimpleDateFormat sf = new SimpleDateFormat(
											"MM/dd");
									SimpleDateFormat sf1 = new SimpleDateFormat(
											"HH:mm");
									String startTime_Day = sf.format(new Date(
											langtime));
									String startTime_time = sf1.format(new Date(
											langtime));
									tvVoteEndDay.setText(startTime_Day);
									tvVoteEndtime.setText(startTime_time);

									tvVoteEndTime.setText(friendlyTime);
									// After the first pick, the placeholder is hidden and the date
									// and time labels take its place. Both stay clickable for
									// picking again.
									tvVoteEndTime.setVisibility(View.GONE);
									showTimew.setVisibility(View.VISIBLE);
									// var1 keeps the raw time string for the server and var2 the
									// Calendar. validation needs both and treats a missing var2 as
									// no end time.
									tvVoteEndTime.setTag(R.string.var1, time);// 发送给服务器时间字符串
									tvVoteEndTime.setTag(R.string.var2, calendar);// month
																					// start
																					// from
																					// 0
								} catch (Exception ex) {
									ex.printStackTrace();
									LogHelper.log(ex.getMessage());
									showError(ex);
								}
							}
						});
			} else if (v == llytAddVote) {// 增加选项
				// Caps the list at five rows: with five present, the toast shows and nothing is
				// added.
				if (actionViewList.size() >= 5) {
					Toast.makeText(ActionVoteAct.this, R.string.add_article_5,
							Toast.LENGTH_SHORT).show();
				} else {
					votecount++;
					System.out.println(votecount + "");
					adapter.addView();
					actionViewList = adapter.getDescList();
					setListViewHeightBasedOnChildren(lv_voteitem);
				}
			} else if (v == llmaxvotes) {// 最大可选项
				mFilter_tpye = 0;
				mFilter_view.clearDataSet();
				// Offers choices 1 through votecount, so a picked maxvotes never exceeds the
				// current row count.
				mFilter_view.setDataSet(getVotes(), 0);
				mFilter_view.show();
			} else if (v == VoteCan) {// 可选项的使用人群
				mFilter_tpye = 1;
				mFilter_view.clearDataSet();
				mFilter_view.setDataSet(getCanVotes(), 1);
				mFilter_view.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LogHelper.log(ex.getMessage(), ex);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data, without RESULT_OK, from another request or with an empty path
		// leave the image untouched.
		if (data == null) {
			return;
		}
		if (resultCode == RESULT_OK) {
			try {
				Bundle bdl = data.getExtras();
				if (bdl == null || requestCode != REQUEST_PHOTO_CODE) {
					return;
				}
				String imgPath = bdl.getString("photoPath");
				if (imgPath == null || imgPath.isEmpty()) {
					return;
				}
				Bitmap bt = BitmapFactory.decodeFile(imgPath);
				ivPhotoing.setImageBitmap(bt);
				// The path goes into the view's tag as well as the bitmap. validation reads the
				// tags, not the images, to decide whether a cover or row photo exists.
				ivPhotoing.setTag(imgPath);
			} catch (Exception ex) {
				ex.printStackTrace();
				LogHelper.log(ex.getMessage(), ex);
				showError(ex);
			}
		}
	}

	private void updateVoteIndex(View itemView, int index) {
		TextView indexTextView = (TextView) itemView
				.findViewById(R.id.actioncreatevoteitem_tv_seq);
		indexTextView.setText(String.valueOf(index + 1));// 显示从1开始的选项序号
	}

	/**
	 * Builds the Action in a fixed order: subject, cover, voting scope, max choices, group,
	 * description, end time, then option rows. The first failing check shows a toast and returns
	 * null; an exception also yields null after showError.
	 */
	private Action validation() {
		Action mAction = new Action();
		try {
			mAction.setPublicType(flagEveryoneCanVote ? "1" : "0");// 是否所有人投票
			String subject = etVoteSubject.getText().toString();
			if (subject != null && !subject.isEmpty()) {
				mAction.setActionName(subject);// 设置主题
			} else {
				Toast.makeText(ActionVoteAct.this, "请输入投票主题", Toast.LENGTH_SHORT)
						.show();
				return null;
			}
			if (iv_cover.getTag() != null) {
				actionCoverImg = iv_cover.getTag().toString();// 如果封面对象不为空
																// 设置封面
			} else {
				actionCoverImg = "";
			}
			mAction.setPublicType(this.mPublicType);// 设置发布类型
			mAction.setVoidCondition(maxvotes + "");// 最大选择几项;
			if (this.mGroupId != null) {

				mAction.setGroupId(this.mGroupId);
			}
			if (this.mGroupName != null) {
				mAction.setGroupName(this.mGroupName);
			}
			String desc = etDescription.getText().toString();
			if (TextUtils.isEmpty(desc)) {
				Toast.makeText(ActionVoteAct.this, "请输入介绍内容",
						Toast.LENGTH_SHORT).show();// 维度描述为空
				return null;
			} else {
				mAction.setActionDesc(desc);
			}

			Calendar endTimeCalendar = (Calendar) tvVoteEndTime
					.getTag(R.string.var2);

			if (endTimeCalendar == null) {
				Toast.makeText(ActionVoteAct.this, "请输入截止时间",
						Toast.LENGTH_SHORT).show();
				return null;
			} else {
				// The date dialog stored this as a string; Utils.getLong converts it for the
				// Action.
				String endTime = tvVoteEndTime.getTag(R.string.var1).toString();
				mAction.setEndTime(Utils.getLong(endTime));
				if (actionViewList.size() >= 2) {
					List<ActionVoitItem> actionvVoteLists = new ArrayList<ActionVoitItem>();

					Map<String, String> actionMap = new HashMap<String, String>();
					// Cleared on each pass so the photo list stays one entry per row, matching the
					// items built below.
					voteItemPhotoPathList.clear();
					for (int i = 0; i < actionViewList.size(); i++) {
						// Each row's widgets are read from the list child at the same index, so
						// child i must be adapter row i.
						View _view = lv_voteitem.getChildAt(i);

						ImageView _photo = (ImageView) _view
								.findViewById(R.id.actioncreatevoteitem_iv_photo);
						String photoPath = "";
						if (_photo.getTag() != null) {
							photoPath = _photo.getTag().toString();
							voteItemPhotoPathList.add(photoPath);
						} else {
							voteItemPhotoPathList.add("");
						}
						EditText _desc = (EditText) _view
								.findViewById(R.id.actioncreatevoteitem_et_desc);
						String voteItemDesc = _desc.getText().toString().trim();
						// A row needs a photo or text. A row with a photo may have empty text of
						// any length, and its text is not checked for duplicates.
						if (photoPath.isEmpty() && voteItemDesc.isEmpty()) {
							Toast.makeText(this,
									"第" + (i + 1) + "个选项，文字描述和图片都为空",
									Toast.LENGTH_SHORT).show();
							return null;
						}
						// 没有图片时检查文字描述
						if (photoPath.isEmpty()) {
							if (voteItemDesc != null && voteItemDesc.length() >= 1) {
								// Text-only rows need 1 to 15 characters after trim and must be
								// unique among text-only rows. For example, with two rows both
								// "Tea", the second fails.
								if (voteItemDesc.length() > 15) {
									Toast.makeText(this,
											"第" + (i + 1) + "个选项" + "内容长度超过15了",
											Toast.LENGTH_SHORT).show();
									return null;
								}
								if (actionMap.containsKey(voteItemDesc)) {
									showToast("输入的投票选项描述有重复.", false);
									return null;
								} else {
									actionMap.put(voteItemDesc, voteItemDesc);
								}
							} else {
								Toast.makeText(this,
										"第" + (i + 1) + "个选项" + "请输入内容",
										Toast.LENGTH_SHORT).show();
								return null;
							}
						}

						ActionVoitItem actionvVoteList = new ActionVoitItem();
						actionvVoteList.setActionDesc(voteItemDesc);
						// Sequence numbers are 1-based row positions: the third row gets "3".
						actionvVoteList.setSeqNo(String.valueOf(i + 1));
						actionvVoteLists.add(actionvVoteList);
					}
					mAction.setVoitList(actionvVoteLists);
				} else {
					Toast.makeText(ActionVoteAct.this, "投票选项至少2个,请添加投票选项",
							Toast.LENGTH_SHORT).show();
					return null;
				}
				return mAction;// 全部不为空
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LogHelper.log(ex.getMessage(), ex);
			showError(ex.getMessage());
		}
		return null;
	}

	/**
	 * Handles the createNewVote response. Code 1 counts as success, and its data is the new
	 * action's id.
	 */
	private class CreateVoteActionCallBack extends
			AbsAsyncTaskCallBack<String> {

		public CreateVoteActionCallBack(Activity activity, String message) {
			super(activity, message);
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onProgressing(java.lang.Integer[] value) {
		}

		@Override
		public void onPostExecuted(ResponseParam<String> result) {

			try {
				if (result != null) {
					if (result.getCode() == 1) { 
						// Two broadcasts tell other screens to reload: one for the new action and
						// one for the stream.
						Intent intent = new Intent("getNewAction");
						Bundle bundle_result = new Bundle();
						bundle_result.putString("operate",
								"getNewAction");
						intent.putExtras(bundle_result);
						sendBroadcast(intent);

						// 广播通知stream 刷新数据
						Intent streamReLoadIntent = new Intent(//
								"newData");
						Bundle mbundle = new Bundle();
						mbundle.putBoolean("newData", true);
						streamReLoadIntent.putExtras(mbundle);
						sendBroadcast(streamReLoadIntent);

						Bundle bundle = new Bundle();
						bundle.putString("actionId", result.getData());
						Intent intent1 = new Intent();
						intent1.setClass(ActionVoteAct.this,
								ActionDetailVoteAct.class);
						intent1.putExtras(bundle);
						startActivity(intent1);
						// Closes this form after opening the detail screen, so back does not
						// return to the submitted vote.
						finish();
						Log.i("test", "时间 --");

					} else {
						// Other codes show the server's message; a null result gets a generic
						// failure toast.
						Toast.makeText(ActionVoteAct.this, result.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ActionVoteAct.this, "投票发起失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				LogHelper.log(ex.getMessage(), ex);
				showError(ex);
			}
		}
	}

	private class PhotoViewListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				// Cover clicks come from the layout around iv_cover, so the target is mapped to
				// iv_cover. Any other caller must be the row ImageView itself.
				if (v == rl_cover) {// 封面
					ivPhotoing = iv_cover;
				} else {
					ivPhotoing = (ImageView) v;
				}
				int[] mScreenWidthHeight = PhoneHelper
						.getDisplayMetrics(ActionVoteAct.this);
				int x = mScreenWidthHeight[0];
				int y = mScreenWidthHeight[1];
				Bundle mBundleForPhotoAct = new Bundle();
				// Asks for a square photo and passes the screen width and height as PositionX and
				// PositionY.
				mBundleForPhotoAct.putBoolean("isSquare", true);
				mBundleForPhotoAct.putInt("PositionX", x);
				mBundleForPhotoAct.putInt("PositionY", y);
				startActivityForResult(PhotoFloatDialogAct.class,
						mBundleForPhotoAct, REQUEST_PHOTO_CODE);
			} catch (Exception ex) {
				ex.printStackTrace();
				LogHelper.log(ex.getMessage(), ex);
				showError(ex.getMessage());
			}
		}
	}

	private View showTimew;

	/**
	 * Two scope choices for the filter view; onSure decides by name, not by id.
	 */
	private List<TodoFilterFirstEntity> getCanVotes() {
		List<TodoFilterFirstEntity> canvotes = new ArrayList<TodoFilterFirstEntity>();
		TodoFilterFirstEntity ve1 = new TodoFilterFirstEntity();
		ve1.setId("1");
		ve1.setName("所有人");
		canvotes.add(ve1);
		TodoFilterFirstEntity ve2 = new TodoFilterFirstEntity();
		ve2.setId("2");
		ve2.setName("仅圈内");
		canvotes.add(ve2);
		return canvotes;
	}

	/**
	 * Options 1 through votecount, with ids starting at 0. For example, three rows give names "1",
	 * "2" and "3".
	 */
	private List<TodoFilterFirstEntity> getVotes() {
		List<TodoFilterFirstEntity> votes = new ArrayList<TodoFilterFirstEntity>();
		for (int i = 0; i < votecount ; i++) {
			TodoFilterFirstEntity ve = new TodoFilterFirstEntity();
			ve.setId(i + "");
			ve.setName((i + 1) + "");
			votes.add(ve);
		}
		return votes;
	}

	private class TextChange implements TextWatcher {//监听EditText变化

		@Override
		public void afterTextChanged(Editable arg0) {
			// Runs after either field changes and checks both, so clearing the subject disables
			// submit even while the description is filled.
			if (TextUtils.isEmpty(etVoteSubject.getText().toString()) //判断输入事件
					|| TextUtils.isEmpty(etDescription.getText().toString())) {
				btnFinish.setEnabled(false);	
				btnFinish.setTextColor(getResources().getColor(
						R.color.def_image));
			} else {
				btnFinish.setEnabled(true);
				btnFinish.setTextColor(getResources().getColor(
						R.color.themegreen));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

	}

}
