/*
 * Plays a step-by-step walkthrough in which each chapter is a set of parallel static arrays: a
 * screenshot per step, a marker position given as fractions of the container's width and height,
 * and a caption. initView reads the chapter index and chapter count from the launching Intent.
 * initPosition then copies that chapter's arrays into the instructions_* fields and shows step 0.
 * Each tap on the animated marker ivShow advances currentSize and moves the marker until the last
 * step reveals llControl, after which btnNext loads the following chapter or closes the activity.
 * Marker placement uses widgetWidth and widgetHeight, which stay 0 until a one-time layout
 * listener records rlView's size.
 */
package com.lorraria.juju.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.valbevia.jujuplus.R;

public class OperatingInstructionShowActivity extends BaseAct implements
		View.OnClickListener {
	private RelativeLayout rlView;
	private LinearLayout llControl;
	private ImageView ivShow, ivOperation;
	private TextView tvTips;
	private TextView tvToast;
	private Button btnMain;
	private Button btnNext;
	/**
	 * Chapter index that the switch in initPosition selects on; it starts from the Intent's
	 * "position" extra and only btnNext raises it.
	 */
	private int position = 0;
	/**
	 * Step count of the loaded chapter, taken from the length of its image array.
	 */
	private int maxSize = 0;
	/**
	 * Index of the step on screen, 0 to maxSize - 1 while stepping; further marker taps push it to
	 * maxSize and beyond, which only shows llControl again.
	 */
	private int currentSize = 0;

	/**
	 * @发布任务 1 任务审核
	 **/
	private static final int[] instruction_task_examine = {
			R.drawable.instruction_task_examine_1,
			R.drawable.instruction_task_examine_2,
			R.drawable.instruction_task_examine_3,
			R.drawable.instruction_task_examine_4 };
	/**
	 * instruction_task_examine 的闪动位置
	 */
	private static final double[][] instruction_task_examine_show_loactions = {
			{ 0.33, 0.85 }, { 0.45, 0.75 }, { 0.63, 0.85 }, { 0.38, 0.59 } };

	/**
	 * Captions shown in tvTips, one per step; initPosition and the marker click read entry
	 * currentSize, so this needs an entry for every image of its chapter.
	 */
	private static final String[] instruction_task_examine_copy = {
			"如何完成任务审核 (1/4)", "如何完成任务审核 (2/4)", "如何完成任务审核 (3/4)",
			"如何完成任务审核 (4/4)" };

	private static final String[] instruction_task_examine_tips = { "点击红点提醒的待办",
			"选择查看一项未完成的任务", "查看任务，并点击审核", "可输入具体审核意见&上传图片或附件" };

	/**
	 * @发布任务 2 任务执行
	 **/
	private static final int[] instruction_task_executive = {
			R.drawable.instruction_task_executive_1,
			R.drawable.instruction_task_executive_2,
			R.drawable.instruction_task_executive_3,
			R.drawable.instruction_task_executive_4 };
	/**
	 * instruction_task_executive 的闪动位置
	 */
	private static final double[][] instruction_task_executive_show_loactions = {
			{ 0.33, 0.85 }, { 0.6, 0.43 }, { 0.59, 0.83 }, { 0.75, 0.26 } };

	private static final String[] instruction_task_executive_copy = {
			"如何完成任务 (1/4)", "如何完成任务 (2/4)", "如何完成任务 (3/4)", "如何完成任务 (4/4)" };

	private static final String[] instruction_task_executive_tips = {
			"点击红点提醒的待办", "选择查看一项未完成的任务", "查看任务详情，并点击执行", "汇报任务执行情况&上传图片或附件" };

	/**
	 * @发布任务 3 切换身份
	 **/
	private static final int[] instruction_switch = {
			R.drawable.instruction_switch_1, R.drawable.instruction_switch_2 };
	/**
	 * instruction_switch 的闪动位置
	 */
	private static final double[][] instruction_switch_show_loactions = {
			{ 0.15, 0.25 }, { 0.55, 0.37 } };

	private static final String[] instruction_switch_copy = { "点击头像，即可展开侧边栏",
			"一键切换至团队" };

	private static final String[] instruction_switch_tips = {
			"如何切换身份 (1/2)", "如何切换身份 (2/2)" };

	/**
	 * @发布任务 4 新建项目
	 **/
	private static final int[] instruction_project_create = {
			R.drawable.instruction_project_create_1,
			R.drawable.instruction_project_create_2,
			R.drawable.instruction_project_create_3,
			R.drawable.instruction_project_create_4,
			R.drawable.instruction_project_create_5,
			R.drawable.instruction_project_create_6,
			R.drawable.instruction_project_create_7 };
	/**
	 * instruction_project_create 的闪动位置
	 */
	private static final double[][] instruction_project_create_show_loactions = {
			{ 0.46, 0.86 }, { 0.25, 0.56 }, { 0.75, 0.25 }, { 0.5, 0.33 },
			{ 0.0, 0.55 }, { 0.5, 0.5 }, { 0.6, 0.85 } };

	private static String[] instruction_project_create_copy = { "如何创建项目 (1/7)",
			"如何创建项目 (2/7)", "如何创建项目 (3/7)", "如何创建项目 (4/7)", "如何创建项目 (5/7)",
			"如何创建项目 (6/7)", "如何创建项目 (7/7)" };

	private static String[] instruction_project_create_tips = { "打开个人界面，点击“+”",
			"体验创建一个新项目", "输入项目相关信息，并点击完成（即可新建成功一个新项目）&即可新建成功一个新项目",
			"点击一个正在进行的项目开始体验", "点击任务类型，可查看同类所有任务", "点击查看一条任务", "点击确认，完成任务" };

	/**
	 * @发布任务 5 引用
	 **/
	private static final int[] instruction_citation = {
			R.drawable.instruction_citation_1,
			R.drawable.instruction_citation_2,
			R.drawable.instruction_citation_3,
			R.drawable.instruction_citation_4,
			R.drawable.instruction_citation_5,
			R.drawable.instruction_citation_6,
			R.drawable.instruction_citation_7,
			R.drawable.instruction_citation_8 };
	/**
	 * instruction_citation 的闪动位置
	 */
	private static final double[][] instruction_citation_show_loactions = {
			{ 0.65, 0.32 }, { 0.6, 0.7 }, { 0.75, 0.26 }, { 0.7, 0.35 },
			{ 0.56, 0.47 }, { 0.25, 0.67 }, { 0.75, 0.26 }, { 0.66, 0.86 } };

	private static String[] instruction_citation_copy = { "如何引用发起 (1/8)",
			"如何引用发起 (2/8)", "如何引用发起 (3/8)", "如何引用发起 (4/8)", "如何引用发起 (5/8)",
			"如何引用发起 (6/8)", "如何引用发起 (7/8)", "如何引用发起 (8/8)" };
	private static String[] instruction_citation_tips = { "团队首页中选择进入项目",
			"选择一项已完成的项目报告或任务", "查看报告详情，点击选择更多", "选择引用发起",
			"选择需要引用的工作类型", "体验部门会议引用报告&在此选择部门会议", "查看部门会议详情，并点击提交",
			"部门会议中与会人员可查看引用报告&并进行会议签到" };

	/**
	 * @发布任务 6 新建企业
	 **/
	private static final int[] instruction_company_create = {
			R.drawable.instruction_company_1, R.drawable.instruction_company_2,
			R.drawable.instruction_company_3 };
	/**
	 * instruction_company_create 的闪动位置
	 */
	private static final double[][] instruction_company_create_show_loactions = {
			{ 0.65, 0.32 }, { 0.6, 0.4 }, { 0.75, 0.26 }, { 0.7, 0.35 },
			{ 0.56, 0.47 }, { 0.25, 0.67 }, { 0.75, 0.26 }, { 0.66, 0.86 } };

	private static final String[] instruction_company_create_copy = { "", "", "" };

	private static final String[] instruction_company_create_tips = { "", "",
			"" };

	/**
	 * @发布任务 7 新建圈子
	 **/
	private static final int[] instruction_circle_create = {
			R.drawable.instruction_circle_1, R.drawable.instruction_circle_2,
			R.drawable.instruction_circle_3, R.drawable.instruction_circle_4,
			R.drawable.instruction_circle_5, R.drawable.instruction_circle_6,
			R.drawable.instruction_circle_7, R.drawable.instruction_circle_8,
			R.drawable.instruction_circle_9 };
	/**
	 * instruction_circle_create 的闪动位置
	 */
	private static final double[][] instruction_circle_create_show_loactions = {
			{ 0.45, 0.87 }, { 0.25, 0.55 }, { 0.73, 0.26 }, { 0.55, 0.33 },
			{ 0.3, 0.43 }, { 0.6, 0.37 }, { 0.73, 0.26 }, { 0.5, 0.86 },
			{ 0.42, 0.46 } };

	private static final String[] instruction_circle_create_copy = { "", "", "",
			"", "", "", "", "", "" };

	private static final String[] instruction_circle_create_tips = { "", "", "",
			"", "", "", "", "", "" };

	/**
	 * @发布任务 8 即时通讯使用说明
	 **/
	private static final int[] instruction_chat = {};

	private Context mContext;
	private TextView title_tv;
	private String title;

	private LinearLayout more_ll;
	/**
	 * Chapter count from the Intent; once position reaches it, btnNext finishes the activity
	 * instead of loading another chapter.
	 */
	private int max_position;

	private String[] instructions_copy;
	/**
	 * Points at the current chapter's arrays, swapped in by initPosition;
	 * instructions_show_locations and instructions_copy are read with the same currentSize as this
	 * array, so each needs at least as many entries as there are images.
	 */
	private int[] instructions_imageView;
	private String[] instructions_locations;
	private double[][] instructions_show_locations;
	private String[] instructions_tips;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_operating_instruction_show);
		mContext = this;
	}

	@Override
	protected void initView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		title = getIntent().getStringExtra("title");
		// Both extras default to 0 when absent; with max_position 0, the first Next press makes
		// position 1, which is not below 0, so the activity finishes.
		position = getIntent().getIntExtra("position", 0);
		max_position = getIntent().getIntExtra("max_position", 0);
		title_tv.setText(title);

		more_ll = (LinearLayout) findViewById(R.id.more_ll);
		more_ll.setVisibility(View.INVISIBLE);

		rlView = (RelativeLayout) findViewById(R.id.rlView);

		// 布局完成后记录容器尺寸，用于按比例计算闪动位置
		ViewTreeObserver vto = rlView.getViewTreeObserver();
		// The listener fires after initView has returned, so ivShow, found further down, is
		// already assigned when onGlobalLayout uses it.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener at once makes this run a single time; later layout passes,
				// including those caused by setLayout, do not record the size again.
				rlView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				widgetWidth = rlView.getWidth();
				widgetHeight = rlView.getHeight();
				// Worked example: with rlView at 1080 x 1920 and the first task-examine step
				// {0.33, 0.85}, the marker gets left margin (int)(1080 * 0.33) = 356 and top
				// margin (int)(1920 * 0.85) = 1632.
				setLayout(
						ivShow,
						(int) (widgetWidth * instructions_show_locations[currentSize][0]),
						(int) (widgetHeight * instructions_show_locations[currentSize][1]));
			}
		});

		llControl = (LinearLayout) findViewById(R.id.llControl);
		ivShow = (ImageView) findViewById(R.id.ivShow);
		ivOperation = (ImageView) findViewById(R.id.ivOperation);
		tvTips = (TextView) findViewById(R.id.tvTips);
		tvToast = (TextView) findViewById(R.id.tvToast);
		btnMain = (Button) findViewById(R.id.btnMain);
		btnMain.setOnClickListener(this);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		initData();
	}

	/**
	 * Pixel size of rlView; both stay 0 until the layout listener fires, so a marker placed
	 * earlier gets left and top margins of 0.
	 */
	private int widgetWidth, widgetHeight;

	private void initData() {
		// The layout must give ivShow an AnimationDrawable, or this cast throws
		// ClassCastException; the animation is started only here, and initPosition does not
		// restart it.
		AnimationDrawable animationDrawable = (AnimationDrawable) ivShow
				.getDrawable();
		animationDrawable.start();
		initPosition();
		ivShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example for a 4-step chapter: taps one to three show steps 1 to 3, and the
				// fourth tap makes currentSize 4, equal to maxSize, so llControl is shown instead.
				currentSize++;
				if (currentSize < maxSize) {
					ivOperation
							.setImageResource(instructions_imageView[currentSize]);
					tvTips.setText(instructions_copy[currentSize]);
					setLayout(
							ivShow,
							(int) (widgetWidth * instructions_show_locations[currentSize][0]),
							(int) (widgetHeight * instructions_show_locations[currentSize][1]));
				} else {
					llControl.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void initPosition() {
		// Cleared first, so a position outside cases 0 to 6 leaves it null, and the length read
		// below throws NullPointerException instead of reusing the previous chapter's images.
		instructions_imageView = null;
		switch (position) {
		case 0:
			instructions_imageView = instruction_task_examine;
			instructions_show_locations = instruction_task_examine_show_loactions;
			instructions_copy = instruction_task_examine_copy;

			break;
		case 1:
			instructions_imageView = instruction_task_executive;
			instructions_show_locations = instruction_task_executive_show_loactions;
			instructions_copy = instruction_task_executive_copy;

			break;
		case 2:
			instructions_imageView = instruction_switch;
			instructions_show_locations = instruction_switch_show_loactions;
			instructions_copy = instruction_switch_copy;

			break;
		case 3:
			instructions_imageView = instruction_project_create;
			instructions_show_locations = instruction_project_create_show_loactions;
			instructions_copy = instruction_project_create_copy;

			break;
		case 4:
			instructions_imageView = instruction_citation;
			instructions_show_locations = instruction_citation_show_loactions;
			instructions_copy = instruction_citation_copy;

			break;
		case 5:
			instructions_imageView = instruction_company_create;
			instructions_show_locations = instruction_company_create_show_loactions;
			instructions_copy = instruction_company_create_copy;

			break;
		case 6:
			instructions_imageView = instruction_circle_create;
			instructions_show_locations = instruction_circle_create_show_loactions;
			instructions_copy = instruction_circle_create_copy;

			break;
		}
		// Hiding llControl and resetting currentSize to 0 restart the stepping when btnNext calls
		// this for the next chapter.
		llControl.setVisibility(View.GONE);
		maxSize = instructions_imageView.length;
		currentSize = 0;
		tvTips.setText(instructions_copy[currentSize]);
		ivOperation.setImageResource(instructions_imageView[currentSize]);
		// Called from initView before any layout pass, so the first chapter's first marker is
		// placed using sizes of 0 and placed again once the layout listener records the size.
		setLayout(
				ivShow,
				(int) (widgetWidth * instructions_show_locations[currentSize][0]),
				(int) (widgetHeight * instructions_show_locations[currentSize][1]));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMain:
			finish();
			break;
		case R.id.btnNext:
			// 准备跳转到下一章节
			position++;
			// Example: opened at position 4 with max_position 6, the first Next loads chapter 5,
			// and the second makes position 6 and finishes.
			if (position < max_position) {
				initPosition();
			} else {
				finish();
			}
			break;
		}
	}

	private void setLayout(View view, int x, int y) {
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				view.getLayoutParams());
		// The left and top margins place the view x and y pixels from its parent's top-left
		// corner; the right and bottom margins are set from the copied width and height plus the
		// same offsets.
		margin.setMargins(x, y, margin.width + x, margin.height + y);
		// The RelativeLayout.LayoutParams built from these margins keeps only the size and
		// margins, so any rules on the view's previous params are dropped.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				margin);
		view.setLayoutParams(layoutParams);
	}
}
