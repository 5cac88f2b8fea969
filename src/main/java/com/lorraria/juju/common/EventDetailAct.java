/*
 * Shows one feed post with its author header, pictures, like state and comment thread, and lets
 * the user like it, delete it, comment on it and reply to other comments. onCreate binds the fixed
 * views, builds the list header, then fills it either from an ActionMain passed in the intent or
 * from an ActionAlbumComt fetched by id and mapped into an ActionMain. The field main is the
 * shared state: every show method reads it, and the like and comment callbacks update it before it
 * is handed back to the caller on exit. Comments live in mData, which the list callback replaces
 * and the send path appends to before the server answers. Tapping a comment row sets the reply
 * fields that the next send reads.
 */
package com.lorraria.juju.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.lorraria.juju.actions.NewActionMapAct;
import com.lorraria.juju.actions.SimpleImageAdapter;
import com.lorraria.juju.common.AlertDialogUtil.OnCancleClickListener;
import com.lorraria.juju.common.AlertDialogUtil.OnFinishClickListener;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.actions.ActionAlbumComt;
import com.lorraria.juju.pojo.actions.ActionAlbumComtDetail;
import com.lorraria.juju.pojo.actions.ActionLike;
import com.lorraria.juju.pojo.actions.ActionMain;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.UserDetailActivity;
import com.lorraria.juju.ui.view.MyGridView;
import com.lorraria.juju.utils.AppUtils;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情页
 * 
 */

public class EventDetailAct extends FragmentActivity implements
		OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener {
	private LinearLayout llytBack;
	private TextView tvTitle, tvType, tvSend, tvFromName,
			tvContent_, tvCommentCount_, tvName_, tvTime_, tvDelete_,
			tvLikeCount;
	private View mLocationView;
	private TextView mLocationTv;
	private ImageView ivHead_, ivFace, im_dynamic, ivLike;
	private MyGridView gv_dynamic;
	private ListView lv;
	private EditText etInput;
	private FinalBitmap fb;
	private RelativeLayout rlyt;
	private Fragment emojFragment;
	private LayoutInflater mInflater;
	/**
	 * Stays null when the application has no login user at creation; it is compared against
	 * comment authors to tell the user's own comments apart.
	 */
	private String loginUserId;
	private int photoHeight;
	/**
	 * Null until the comment list loads or the first comment is sent; the adapter wraps this same
	 * list instance, so both must be swapped together.
	 */
	private List<ActionAlbumComtDetail> mData;
	private CommentListAdapter adapter;
	/**
	 * Reply target fields, filled by commentsOthers and copied into a new comment only when
	 * commentType is 1.
	 */
	private String replyNickName;
	private String replytUserId;
	private String parentId;
	private int commentType; // 0回复专辑 1 回复评论
	/**
	 * The post being shown; every show method and callback reads it, and it is returned to the
	 * caller as the "main" extra.
	 */
	private ActionMain main;
	private Context mContext;
	private CustomProgressDialog mDialog;
	/**
	 * Picture names split from the post's album string, kept so the image click handlers can pass
	 * the whole set to the browser.
	 */
	private String[] pictures;
	private DialogHelperNewInstance mDialogHelperNewInstance;
	private FinalBitmap mFinalBitmap;
	private Animation likeAnimation;
	private Animation mAnimation;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of the three calls below matters: initView finds the ListView, initHeadView
		// attaches the header to it, and getIntentExtras fills that header, which needs both done
		// first.
		super.onCreate(savedInstanceState);
		mContext = this;
		mFinalBitmap = FinalBitmap.create(this);
		// The keyboard starts hidden and the window resizes when it opens, so the input bar at the
		// bottom stays visible above it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_event_detail);
		fb = FinalBitmap.create(this);
		MyApplicationMember app = (MyApplicationMember) getApplication();
		if (app.getLoginUser() != null) {
			loginUserId = app.getLoginUser().getUserId();
		}

		initView();
		initHeadView();
		getIntentExtras();
	}

	private void getIntentExtras() {
		String title = getIntent().getStringExtra("title");
		if (title != null && !TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}

		// A passed-in ActionMain is shown at once; otherwise the post is fetched by the "id" extra
		// while a progress dialog is shown, and the dialog is dismissed only after getDynaData has
		// run.
		if (getIntent().hasExtra("main")) {
			main = (ActionMain) getIntent().getSerializableExtra("main");
			showContentByActionMain();
		} else {
			String indexDtoId = getIntent().getStringExtra("id");
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mDialog = mDialogHelperNewInstance.showProgressDialog(this, "",
					null);
			BllHelper
					.getInstance()
					.getActionBll()
					.getOneComtAndDetail(
							new IAsyncTaskCallBack<Integer, ResponseParam<ActionAlbumComt>>() {

								@Override
								public void onProgress(Integer[] value) {
								}

								@Override
								public void onPreExecute() {
								}

								@Override
								public void onPostExecute(
										ResponseParam<ActionAlbumComt> result) {
									getDynaData(result);
									mDialogHelperNewInstance
											.cancelProgressDialog(mDialog);
								}
							}, loginUserId, indexDtoId);
		}
	}

	/**
	 * @see 从网络获取动态数据
	 * @param result
	 */
	private void getDynaData(ResponseParam<ActionAlbumComt> result) {
		if (result == null) {
			Toast.makeText(this, "没有获取到动态的相关数据", Toast.LENGTH_SHORT).show();
			return;
		}

		// Only code 1 counts as success; any other code shows the server's message instead of the
		// post.
		if (result.getCode() == 1) {
			if (result.getData() == null) {
				Toast.makeText(this, "没有获取到动态的相关数据", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Maps the fetched post into an ActionMain so the same display path serves both
				// entry routes; an exception during mapping is printed and the header is left
				// unfilled.
				try {
					ActionAlbumComt actionComt = result.getData();
					ActionMain actionMain = new ActionMain();
					actionMain.setActionAdd(actionComt.getAddress());
					actionMain.setActionId(actionComt.getAlbComtId());
					actionMain.setLikeCount(actionComt.getLikeCount());
					actionMain.setLikeStatus(actionComt.getLikeStatus());
					actionMain.setUserId(actionComt.getUserId());
					actionMain.setUserImg(actionComt.getUserImg());
					actionMain.setNickName(actionComt.getNickName());
					actionMain.setUpdateTime(actionComt.getUpdateTime());
					actionMain.setContent(actionComt.getContent());
					actionMain.setAlbumImgs(actionComt.getAlbumImgs());
					actionMain.setAlbumCount(actionComt.getAlbumCount());
					actionMain.setGroupName(actionComt.getGroupName());
					actionMain.setOx(actionComt.getOx());
					actionMain.setOy(actionComt.getOy());
					actionMain.setActionAdd(actionComt.getAddress());
					// Album type becomes the index type that showTypeText and showLocationView
					// branch on: "1" gives "21", "2" gives "22", "4" gives "25"; any other value
					// leaves the index type unset.
					if (actionComt.getAlbumType().equals("1")) {
						actionMain.setIndexType("21");
					} else if (actionComt.getAlbumType().equals("2")) {
						actionMain.setIndexType("22");
					} else if (actionComt.getAlbumType().equals("4")) {
						actionMain.setIndexType("25");
					}
					main = actionMain;
					showContentByActionMain();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 初始化列表头部视图
	 */
	private void initHeadView() {
		// Inflates the post header once and keeps references to its views so
		// showContentByActionMain can fill them later.
		mInflater = this.getLayoutInflater();
		View v2 = mInflater.inflate(R.layout.ctrl_dynamic_item2, null);
		ivHead_ = (ImageView) v2
				.findViewById(R.id.dynamicitem2ctrl_civ_head);
		tvName_ = (TextView) v2.findViewById(R.id.dynamicitem2ctrl_tv_nickname);
		tvTime_ = (TextView) v2.findViewById(R.id.dynamicitem2ctrl_tv_time);
		tvLikeCount = (TextView) v2.findViewById(R.id.dynamicitem2ctrl_tv_lovecount);
		tvFromName = (TextView) v2.findViewById(R.id.dynamicitem2ctrl_tv_name);
		tvType = (TextView) v2.findViewById(R.id.dynamicitem2ctrl_tv_type);
		tvContent_ = (TextView) v2.findViewById(R.id.dynamicitem2ctrl_tv_desc);
		im_dynamic = (ImageView) v2.findViewById(R.id.im_dynamic);
		gv_dynamic = (MyGridView) v2.findViewById(R.id.gv_dynamic);
		initLocationView(v2);
		tvCommentCount_ = (TextView) v2
				.findViewById(R.id.dynamicitem2ctrl_tv_comment);
		tvDelete_ = (TextView) v2.findViewById(R.id.dynamicitem2ctrl_tv_delete);
		ivLike = (ImageView) v2.findViewById(R.id.dynamicitem2ctrl_iv_love);
		
		v2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// The header is attached before any adapter is set on the list; the real adapter is
		// attached later by the comment list callback or the first send.
		lv.addHeaderView(v2);
		lv.setAdapter(null);
	}
    
	private void initLocationView(View v) {
		// Opens the map screen for the post's place; coordinates come from oy as latitude and ox
		// as longitude, and a toast is shown instead when either is empty.
		v.findViewById(R.id.location_rl).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (main == null || TextUtils.isEmpty(main.getOx())
								|| TextUtils.isEmpty(main.getOy())) {
							DialogHelper.getInstance(EventDetailAct.this)
									.showToastLong("无法获取更详细的位置信息", false);
							return;
						}
						Intent intent = new Intent(EventDetailAct.this,
								NewActionMapAct.class);
						Bundle bundle = new Bundle();
						bundle.putString("latitude", main.getOy());
						bundle.putString("longitude", main.getOx());
						bundle.putString("address", main.getActionAdd());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
		mLocationView = v.findViewById(R.id.location_rl);
		mLocationTv = (TextView) v.findViewById(R.id.location_name_tv);

	}

	/**
	 * 使用main中的数据来设置动态的显示内容
	 */
	private void showContentByActionMain() {
		// Comment count comes from albumCount, with null shown as 0; AddCommentCallBack later
		// bumps the same field.
		tvCommentCount_
				.setText((main.getAlbumCount() == null ? 0 : main
						.getAlbumCount()) + "");

		tvName_.setText(main.getNickName());

		mLocationTv.setText(main.getActionAdd());

		showTypeText();

		showDelByMain();

		showLikeView();

		showHead();

		showLocationView();

		try {
			// updateTime is turned into display text by AppUtils.handleTime; a parse failure is
			// printed and the time view keeps its layout text.
			tvTime_.setText(AppUtils
					.handleTime(main.getUpdateTime().longValue()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		showContentText();

		showAlbum();
		// After the header is filled, the comments for this action id are requested;
		// CommentListCallBack installs them.
		BllHelper
				.getInstance()
				.getCircleEventBll()
				.getCommentList(
						new CommentListCallBack(this, ""),
						MyApplicationMember.getApplication().loginUser.getUserId(),
						main.getActionId());
	}

	private void showLocationView() {
		// Index type "25" hides the place row and "22" shows it with the address; other types keep
		// the row's layout visibility.
		if ("25".equals(main.getIndexType())) {
			mLocationView.setVisibility(View.GONE);
		} else if ("22".equals(main.getIndexType())) {
			mLocationView.setVisibility(View.VISIBLE);
			mLocationTv.setText(main.getActionAdd());
		}
	}

	private void showLikeView() {
		tvLikeCount.setText(main.getLikeCount() + "");

		// Like status "1" shows the fav drawable; any other value, or null, shows the love
		// drawable. LikeCallBack applies the same rule to the server's answer.
		if (main.getLikeStatus() != null) {
			if (main.getLikeStatus().equals("1")) {
				ivLike.setImageResource(R.drawable.fav);
			} else {
				ivLike.setImageResource(R.drawable.love);
			}
		} else {
			ivLike.setImageResource(R.drawable.love);
		}

		ivLike.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon does not change here; count and icon are updated only from the server's
				// reply in LikeCallBack.
				v.startAnimation(likeAnimation);
				ActionLike like = new ActionLike();
				like.setObjectId(main.getActionId());
				like.setUserImg(MyApplicationMember.getApplication().loginUser.getUserImg());
				like.setNickName(MyApplicationMember.getApplication().loginUser.getNickName());
				like.setUserSign(MyApplicationMember.getApplication().loginUser.getUserSign());
				BllHelper
						.getInstance()
						.getLikeBll()
						.like(new LikeCallBack(EventDetailAct.this, ""),
								MyApplicationMember.getApplication().loginUser.getUserId(),
								"2", like);
			}
		});
	}

	private void showAlbum() {
		// The album string is comma separated: "a.jpg,b.jpg" gives two entries and uses the grid,
		// while "a.jpg" gives one and uses the single image view.
		if (main.getAlbumImgs() != null) {
			pictures = main.getAlbumImgs().split(",");
			if (pictures.length > 1) {
				gv_dynamic.setVisibility(View.VISIBLE);
				im_dynamic.setVisibility(View.GONE);
				SimpleImageAdapter adapter = new SimpleImageAdapter(pictures,
						mContext);
				gv_dynamic.setAdapter(adapter);
			} else {
				im_dynamic.setVisibility(View.VISIBLE);
				gv_dynamic.setVisibility(View.GONE);
				mFinalBitmap.display(im_dynamic, Configs.imgPath + ImageHelper.getDownloadWHStr(im_dynamic, pictures[0]));
				// Tapping the single picture opens the browser at index 0 with isLocal false,
				// passing the whole pictures array.
				im_dynamic.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.startAnimation(mAnimation);
						Intent intent = new Intent();
						intent.putExtra("pictures", pictures);
						intent.putExtra("index", 0);
						intent.putExtra("isLocal", false);
						intent.setClass(mContext, PictureBrowseAct.class);
						mContext.startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * 动态文字内容
	 */
	private void showContentText() {
		if (main.getContent() == null || main.getContent().trim().equals("")) {
			tvContent_.setVisibility(View.GONE);
		} else {
			tvContent_.setVisibility(View.VISIBLE);
			tvContent_.setText(main.getContent());
		}
	}

	/**
	 * 动态显示头像
	 */
	private void showHead() {
		// The default contact bitmap is passed to FinalBitmap.display along with the avatar URL.
		fb.display(ivHead_, Configs.imgPath + main.getUserImg(), BitmapFactory
				.decodeResource(getResources(), R.drawable.default_contact));

		ivHead_.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("userId", main.getUserId());
				// A group id is added only when the app is not in personal mode.
				if (!MyApplicationMember.isPersonal()) {
					intent.putExtra("groupId", MyApplicationMember.getGroupId());
				}
				intent.setClass(EventDetailAct.this, UserDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 动态类型
	 */
	private void showTypeText() {
		// Types "22" and "23" are labeled 活动 with the action name, "21" is labeled 圈子 with the
		// group name; other types leave both labels unchanged.
		if (main.getIndexType().equals("23")
				|| main.getIndexType().equals("22")) {
			tvFromName.setText(main.getActionName());
			tvType.setText("活动");
		} else if (main.getIndexType().equals("21")) {// 来源于圈子
			tvFromName.setText(main.getGroupName());
			tvType.setText("圈子");
		}
	}

	/**
	 * 动态删除
	 */
	private void showDelByMain() {
		// Only the post's own author sees the delete action. The post is stored as the view's tag
		// and read back on confirm, and Callback closes the page when the server answers with code
		// 1.
		if (main.getUserId().equals(
				MyApplicationMember.getApplication().loginUser.getUserId())) {
			tvDelete_.setVisibility(View.VISIBLE);
			tvDelete_.setTag(main);
			tvDelete_.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					AlertDialogUtil dialog = new AlertDialogUtil(
							EventDetailAct.this, AlertDialogType.Alert,
							"您确定要删除这条动态吗？", "", "");
					dialog.show(
							new OnCancleClickListener() {

								@Override
								public void onCancle() {

								}
							}, new OnFinishClickListener() {

								@Override
								public void onFinish() {
									ActionMain main = (ActionMain) v.getTag();
									BllHelper
											.getInstance()
											.getCircleEventBll()
											.deleteEvent(
													new Callback(
															EventDetailAct.this,
															""),
													MyApplicationMember.getApplication().loginUser.getUserId(),
													main.getActionId());
								}
							});
				}
			});
		} else {
			tvDelete_.setVisibility(View.GONE);
		}
	}

	protected void initView() {
		// Both animations must be loaded here, before any header listener that plays them can
		// fire.
		likeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_zoom_out);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		llytBack = (LinearLayout) this.findViewById(R.id.titleact1_llyt_back);
		tvTitle = (TextView) this.findViewById(R.id.titleact1_tv_title);
		lv = (ListView) this.findViewById(R.id.event_detail_lv);
		etInput = (EditText) findViewById(R.id.editEmojicon);
		ivFace = (ImageView) findViewById(R.id.event_detail_iv_face);
		rlyt = (RelativeLayout) findViewById(R.id.rlyt);
		tvSend = (TextView) this.findViewById(R.id.event_detail_tv_send);
		// The emoji panel starts hidden and the input bar is pinned to the parent's bottom; -1 is
		// RelativeLayout.TRUE, and 0 clears the rule while the panel is shown.
		emojFragment = (Fragment) getSupportFragmentManager()
				.findFragmentById(R.id.emoj_fragment_container);
		getSupportFragmentManager().beginTransaction().hide(emojFragment)
				.commit();
		LayoutParams params = (LayoutParams) rlyt.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

		etInput.addTextChangedListener(new TextWatcherAdapter() {

		});
		ivFace.setOnClickListener(this);
		tvSend.setOnClickListener(this);
		// Width is the first display metric minus 50dp, split into three; if that value is 1080
		// and 50dp converts to 150 pixels, photoHeight is 930 / 3 = 310.
		int width = (int) PhoneHelper.getDisplayMetrics(this)[0]
				- DisplayHelper.dip2px(this, 50);
		photoHeight = width / 3;
		llytBack.setOnClickListener(this);
		// Any touch on the list hides the emoji panel and re-pins the input bar; returning false
		// lets the list still scroll and handle taps.
		lv.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				getSupportFragmentManager().beginTransaction()
						.hide(emojFragment).commit();
				LayoutParams params = (LayoutParams) rlyt
						.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
				return false;
			}
		});
		tvTitle.setText("动态详情");
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Leaving through the back button returns main with RESULT_OK, carrying any like and
		// comment count changes made here; onBackPressed does the same.
		if (v == llytBack) {
			v.startAnimation(mAnimation);
			Intent intent = new Intent();
			intent.putExtra("main", main);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (v == ivFace) {
			// Toggles the emoji panel and switches the bottom alignment rule of the input bar to
			// match.
			if (emojFragment.isVisible()) {

				getSupportFragmentManager().beginTransaction()
						.hide(emojFragment).commit();
				LayoutParams params = (LayoutParams) rlyt
						.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

			} else {
				getSupportFragmentManager().beginTransaction()
						.show(emojFragment).commit();
				LayoutParams params = (LayoutParams) rlyt
						.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			}
		} else if (v == tvSend && !etInput.getText().toString().trim().equals("")) {
			getSupportFragmentManager().beginTransaction().hide(emojFragment)
					.commit();
			LayoutParams params = (LayoutParams) rlyt
					.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

			// The new comment is appended to mData and shown before the server answers. It is
			// removed again if addComment reports failure. Only the counter waits for a code of
			// 1.
			if (mData == null) {
				mData = new ArrayList<ActionAlbumComtDetail>();
				adapter = new CommentListAdapter(this, mData);
				lv.setAdapter(adapter);
			}
			// commentType 0 posts a top-level comment on the action; 1 also carries the parent id,
			// nickname and user id picked in commentsOthers.
			if (commentType == 0) {
				ActionAlbumComtDetail detail = new ActionAlbumComtDetail();
				detail.setNickName(MyApplicationMember.getApplication().loginUser
						.getNickName());
				detail.setAlbumComment(etInput.getText().toString());
				detail.setUserId(loginUserId);
				detail.setUserImg(MyApplicationMember.getApplication().loginUser
						.getUserImg());
				detail.setUserSign(MyApplicationMember.getApplication().loginUser
						.getUserSign());
				detail.setAlbComtId(main.getActionId());
				mData.add(detail);
				etInput.setText("");
				adapter.notifyDataSetChanged();
				BllHelper
						.getInstance()
						.getCircleEventBll()
						.addComment(new AddCommentCallBack(this, "", detail),
								MyApplicationMember.getApplication().loginUser.getUserId(),
								detail);
			} else {
				ActionAlbumComtDetail detail = new ActionAlbumComtDetail();
				detail.setNickName(MyApplicationMember.getApplication().loginUser
						.getNickName());
				detail.setAlbumComment(etInput.getText().toString());
				detail.setParNickName(replyNickName);
				detail.setParUserId(replytUserId);
				detail.setParentId(parentId);
				detail.setUserId(loginUserId);
				detail.setUserImg(MyApplicationMember.getApplication().loginUser
						.getUserImg());
				detail.setUserSign(MyApplicationMember.getApplication().loginUser
						.getUserSign());
				detail.setAlbComtId(main.getActionId());
				mData.add(detail);
				etInput.setText("");
				adapter.notifyDataSetChanged();
				BllHelper
						.getInstance()
						.getCircleEventBll()
						.addComment(new AddCommentCallBack(this, "", detail),
								loginUserId, detail);
			}
		}
	}

	/**
	 * Handles the answer to addComment; detail is the same object added to mData so it can be
	 * removed by identity if the send fails.
	 */
	class AddCommentCallBack extends
			AbsAsyncTaskCallBack<String> {
		private ActionAlbumComtDetail detail;

		public AddCommentCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		public AddCommentCallBack(Activity context, String progressMsg,
				ActionAlbumComtDetail detail) {
			super(context, progressMsg);
			this.detail = detail;
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onPostExecuted(ResponseParam<String> result) {
			// A null result and any code other than 1 both drop the pending comment and show a
			// failure toast.
			if (result != null) {
				if (result.getCode() == 1) {
					int count;
					// A null count counts as 0, so the first successful comment on a post with no
					// count shows 1.
					if (main.getAlbumCount() == null) {
						count = 0;
					} else {
						count = main.getAlbumCount();
					}
					main.setAlbumCount(count + 1);
					tvCommentCount_.setText((main.getAlbumCount() == null ? 0 : main
													.getAlbumCount())
											+ "");
					Toast.makeText(EventDetailAct.this, "评论成功！", 0)
							.show();
				} else {
					removeComment();
				}
			} else {
				removeComment();
			}
		}

		private void removeComment() {
			// The list and adapter are refreshed only if this detail was still in mData; a toast
			// is shown either way.
			if (mData != null && detail != null && mData.remove(detail)) {
				adapter.notifyDataSetChanged();
			}
			Toast.makeText(EventDetailAct.this, "评论失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onProgressing(Integer[] value) {

		}

	}

	/**
	 * On code 1 the fetched list replaces mData and gets a new adapter; on a null result or
	 * another code the list is left as it was.
	 */
	class CommentListCallBack extends
			AbsAsyncTaskCallBack<List<ActionAlbumComtDetail>> {

		public CommentListCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onPostExecuted(ResponseParam<List<ActionAlbumComtDetail>> result) {
			if (result != null) {
				if (result.getCode() == 1) {
					mData = result.getData();
					adapter = new CommentListAdapter(
							EventDetailAct.this, mData);
					lv.setAdapter(adapter);
				} 
			}
		}

		@Override
		public void onProgressing(Integer[] value) {

		}

	}

	/**
	 * Each row shows one comment as a single spannable line in which names open profiles and the
	 * comment body starts a reply.
	 */
	class CommentListAdapter extends BaseAdapter {
		private List<ActionAlbumComtDetail> mList;
		private Context mContext;
		private LayoutInflater mInflater;

		public CommentListAdapter(Context context,
				List<ActionAlbumComtDetail> list) {
			mList = list;
			this.mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// Row views are recycled: the holder sits under the default tag, while the comment
			// itself sits under the separate R.id.ddd key so both can live on one view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_comment, arg2,
						false);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ActionAlbumComtDetail detail = (ActionAlbumComtDetail) arg0
								.getTag(R.id.ddd);
						commentsOthers(detail);
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ActionAlbumComtDetail detail = mList.get(position);
			// A comment with a parent user id and a non-empty parent nickname is drawn as
			// "name回复parent:text", otherwise as "name:text".
			if (detail.getParUserId() != null
					&& detail.getParNickName() != null
					&& !detail.getParNickName().equals("")) {
				SpannableStringBuilder sb = new SpannableStringBuilder(detail
						.getNickName()
						+ "回复"
						+ detail.getParNickName()
						+ ":" + detail.getAlbumComment());
				sb.setSpan(new MyClickableSpan(detail.getUserId()), 0, detail
						.getNickName().length(),
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The parent name starts after the nickname plus the two characters 回复; for "Ann"
				// replying to "Bo" the text is "Ann回复Bo:hi", so the spans cover 0 to 3 and 5 to 7.
				sb.setSpan(new MyClickableSpan(detail.getParUserId()), detail
						.getNickName().length() + 2,
						detail.getNickName().length()
								+ detail.getParNickName().length() + 2,
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tvContent.setText(sb);
				holder.tvContent.setMovementMethod(LinkMovementMethod
						.getInstance());
				// Reply rows are not clickable as a whole and carry no body span, so only their
				// names react to taps.
				convertView.setClickable(false);
			} else {
				SpannableStringBuilder sb = new SpannableStringBuilder(detail
						.getNickName()
						+ ":" + detail.getAlbumComment());
				sb.setSpan(new MyClickableSpan(detail.getUserId()), 0,
						detail.getNickName().length(),
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The body span starts one past the nickname to skip the colon; for "Ann:hi" it
				// covers 4 to 6.
				sb.setSpan(new ContentClickableSpan(), detail.getNickName()
						.length() + 1, sb.length(),
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tvContent.setText(sb);
				holder.tvContent.setMovementMethod(LinkMovementMethod
						.getInstance());
				// The comment is tagged on both the row and its text view, because
				// ContentClickableSpan reads the tag from the text view it is clicked in.
				convertView.setTag(R.id.ddd, getItem(position));
				holder.tvContent.setTag(R.id.ddd, getItem(position));
				convertView.setClickable(true);
			}

			return convertView;
		}

		class ViewHolder {
			TextView tvContent;
		}
	}

	/**
	 * Name span for one user id: tapping your own name shows a toast, any other opens that user's
	 * profile.
	 */
	class MyClickableSpan extends ClickableSpan {
		private String userId;

		public MyClickableSpan(String userId) {
			this.userId = userId;
		}

		@Override
		public void onClick(View arg0) {
			try {
				if (userId
						.equalsIgnoreCase(loginUserId)) {
					Toast.makeText(EventDetailAct.this,
							"评论人是你！", 0).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(EventDetailAct.this,
							UserDetailActivity.class);
					intent.putExtra("userId", userId);
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			}

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// The link color is read as a string resource and parsed, and the underline is turned
			// off so names look like plain colored text.
			ds.setColor(Color.parseColor(getResources().getString(
					R.color.theme_color)));
			ds.setUnderlineText(false);
		}

	}

	class ContentClickableSpan extends ClickableSpan {

		@Override
		public void onClick(View arg0) {
			// The widget passed in is the row's text view, whose R.id.ddd tag was set in getView.
			ActionAlbumComtDetail detail = (ActionAlbumComtDetail) arg0
					.getTag(R.id.ddd);
			commentsOthers(detail);

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Tapping someone else's comment makes the next send a reply to it, using its detail id as
	 * parentId; tapping your own comment clears the target and goes back to commenting on the
	 * post.
	 */
	private void commentsOthers(ActionAlbumComtDetail detail) {
		if (!detail.getUserId().equalsIgnoreCase(
				loginUserId)) {
			etInput.setHint("回复:" + detail.getNickName());
			replyNickName = detail.getNickName();
			replytUserId = detail.getUserId();
			parentId = detail.getAlbComtDetId();
			commentType = 1;
		} else {
			etInput.setHint("");
			replyNickName = "";
			replytUserId = "";
			parentId = "";
			commentType = 0;
		}
	}

	

	class Callback extends
			AbsAsyncTaskCallBack<String> {

		public Callback(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {

		}

		/**
		 * A successful delete returns RESULT_OK with no data and closes the page; a failure leaves
		 * the page open with no message.
		 */
		@Override
		public void onPostExecuted(ResponseParam<String> result) {
			if (result != null) {
				if (result.getCode() == 1) {
					setResult(Activity.RESULT_OK);
					finish();
				} 
			}
		}

		@Override
		public void onProgressing(Integer[] value) {

		}

	}
	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Emoji input and backspace act on the comment field through the emoji library's helpers.
		EmojiconsFragment.input(etInput, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(etInput);
	}

	@Override
	public void onBackPressed() {
		// Hands main back to the caller the same way as the back button in onClick.
		Intent intent = new Intent();
		intent.putExtra("main", main);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/* 点赞回调 */
	private class LikeCallBack extends
			AbsAsyncTaskCallBack<ActionLike> {

		public LikeCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onPostExecuted(ResponseParam<ActionLike> result) {
			// On code 1 the server's like count and status are written to both the views and main,
			// so the result intent carries them; any other code shows the server's message.
			if (result != null) {
				if (result.getCode() == 1) {
					tvLikeCount.setText(result.getData().getLikeCount() + "");
					main.setLikeCount(result.getData().getLikeCount());
					main.setLikeStatus(result.getData().getLikeStatus());
					if (result.getData().getLikeStatus() != null) {
						if (result.getData().getLikeStatus().equals("1")) {
							ivLike.setImageResource(R.drawable.fav);
						} else {
							ivLike.setImageResource(R.drawable.love);
						}
					} else {
						ivLike.setImageResource(R.drawable.love);
					}
				} else {
					Toast.makeText(EventDetailAct.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onProgressing(Integer[] value) {

		}

	}
	
	private OnClickListener onPicClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			v.startAnimation(mAnimation);
			// The clicked view's tag must hold the Integer index of its picture in pictures, which
			// is the position the browser opens at.
			int index = (Integer) v.getTag();
			Intent intent = new Intent();
			intent.putExtra("pictures", pictures);
			intent.putExtra("index", index);
			intent.putExtra("isLocal", false);
			intent.setClass(EventDetailAct.this, PictureBrowseAct.class);
			startActivity(intent);
		}
	};
}
