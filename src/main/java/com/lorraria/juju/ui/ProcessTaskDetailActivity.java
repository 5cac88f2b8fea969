/*
 * Shows one workflow task instance in read-only detail and lets the current user act on it.
 * setContentViewId reads the launch extras, and initView binds the views and calls initData, which
 * fetches the task on a background AsyncTask. Its onPostExecute stores the parsed result in mItem,
 * calls refreshView to fill llDetailParent, then calls queryTaskComment to load the comment thread
 * below it. refreshView renders the form fields, hands node history to ShowNodeAndUserView,
 * initNodeView and initProcessNodeView, and decides which buttons, menu items and
 * partner-invitation actions appear. Action screens are started for a result, and onActivityResult
 * then finishes, reloads comments or completes the partner step.
 */
package com.lorraria.juju.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.lorraria.juju.actions.NewActionMapAct;
import com.lorraria.juju.actions.SimpleImageAdapter;
import com.lorraria.juju.circlebll.CircleEventBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PictureBrowseAct;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.UserFriend;
import com.lorraria.juju.pojo.pub.ProcessTaskDetailItem;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.entity.TaskComment.pageList;
import com.lorraria.juju.ui.fragment.TodoCalendarFragment;
import com.lorraria.juju.ui.view.MyGridView;
import com.lorraria.juju.ui.view.MyListView;
import com.lorraria.juju.utils.AppUtils;
import com.lorraria.juju.utils.FileDisplayUtils;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.utils.SerializableMap;
import com.lorraria.juju.view.CircleImageView;
import com.lorraria.juju.view.SlipButton;
import com.lorraria.juju.view.TitlePopup;
import com.lorraria.juju.view.TitlePopup.ActionItem;
import com.lorraria.juju.view.TitlePopup.OnItemOnClickListener;
import com.valbevia.jujuplus.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable control registers this activity as its listener. onClick tells them apart by
 * comparing the clicked view with the fields, and it tells the partner buttons apart by the
 * Integer tag that refreshView gives them.
 */
public class ProcessTaskDetailActivity extends BaseAct implements OnClickListener {
	/**
	 * Set to this activity in setContentViewId and used by listeners, async tasks and the adapter
	 * to build intents and read resources. Because it is static, every instance of this screen
	 * shares it, including instances opened from relation rows.
	 */
	private static Context mContext;
	public static String TAG = "ProcessTaskDetailActivity";
	private static int PROCESS_TASK_EXECUTE_SUCESS = 1;// 跳转到执行流程code
	private static int PROCESS_TASK_RESTART_REQUEST_CODE = 2;// 跳转到重新发起流程code
	private static int PROCESS_TASK_COMMENT_REQUEST_CODE = 3;// 跳转到任务留言code
	private static int PROCESS_TASK_EDIT_REQUEST_CODE = 4;// 跳转到任务编辑code
	/**
	 * Used for both the team-creation screen and the team list. onActivityResult reads a groupId
	 * extra from either one and accepts the partner invitation with it.
	 */
	private static int PARTNER_DO_TASK_CREATE_TEAM = 5;// 新建团队界面
	/**
	 * Maps each known flow type id to a header background. initView compares getName with the
	 * flowTypeId extra, and an id not listed here leaves the layout's own background in place.
	 */
	private enum ProcessType{
		TEAM_TY_HUIYI("TEAM_TY_HUIYI"),//会议
		TEAM_TY_FAWEN("TEAM_TY_FAWEN"),//发文
		TEAM_TY_SHOUWEN("TEAM_TY_SHOUWEN"),//收文
		TEAM_TY_GONGZHANGSHIYONG("TEAM_TY_GONGZHANGSHIYONG"),//公章使用
		TEAM_TY_CHELIANGSHIYONG("TEAM_TY_CHELIANGSHIYONG"),//车辆使用
		TEAM_TY_QINGJIA("TEAM_TY_QINGJIA"),//请假
		TEAM_TY_RW_RW("TEAM_TY_RW_RW"),//任务
		TEAM_TY_BAOGAO("TEAM_TY_BAOGAO"),//周报
		TEAM_TY_SHENQING("TEAM_TY_SHENQING");
		private String name;private int bg;
		public int getBg() {return bg;}
		public String getName() {return name;}
		/**
		 * The switch keys on the same string that is passed as name. Each of the nine constants
		 * has a matching case, so every constant gets a drawable, and only the default branch
		 * would leave bg at 0.
		 */
		private ProcessType(String name){
			this.name=name;
			switch (name) {
			case "TEAM_TY_BAOGAO":
				bg =R.drawable.baogao;
				break;
			case "TEAM_TY_FAWEN":
				bg =R.drawable.fawen;
				break;
			case "TEAM_TY_HUIYI":
				bg =R.drawable.huiyi;
				break;
			case "TEAM_TY_RW_RW":
				bg =R.drawable.renwu;
				break;
			case "TEAM_TY_CHELIANGSHIYONG":
				bg =R.drawable.cheliang;
				break;
			case "TEAM_TY_GONGZHANGSHIYONG":
				bg =R.drawable.gaizhang;
				break;
			case "TEAM_TY_QINGJIA":
				bg =R.drawable.qingjia;
				break;
			case "TEAM_TY_SHENQING":
				bg =R.drawable.shenqing;
				break;
			case "TEAM_TY_SHOUWEN":
				bg =R.drawable.shouwen;
				break;
			default:
				break;
			}
		}
	};
	private TextView actiondetail_dyn_tv;
	private ScrollView svContent;
	private LinearLayout llDetailParent,back_ll,more_ll;
	private TextView tvProcessTitle,tvProcessGroup,tvDocNumb,tvNode,title_tv,tvConfirm;
	private LinearLayout llControlBar,llexecute,llmessage,llFourToolBar,
		llAccept,llRefuse,llConfirm,llCreateTeam;
	private TitlePopup titlePopup;
	private FinalBitmap mFinalBitmap;
	private Animation mAnimation;
	private FileDisplayUtils mFileDisplayUtils;	
	/**
	 * flowId, taskId, mGroupId, companyId, flowDefId, flowTypeId, flowTypeName, createUserDept and
	 * curDeptId come from the launch extras. detailJson keeps the raw detail response so the edit,
	 * copy and restart screens can rebuild the form. workTaskId and nodeName are copied from the
	 * task in refreshView. operatorType is written by initNodeView when it draws the node that
	 * matches the current task, and it is sent to the execute screen.
	 */
	private String flowId,mUserId,taskId,mGroupId,companyId,workTaskId,nodeName,detailJson,flowDefId,operatorType,
	flowTypeId,flowTypeName,createUserDept,curDeptId;
	private User mUser;
	private MyListView lvMessage;
	private View messageView;
	private SlipButton sbHistory;
	private boolean projectin;
	private CustomProgressDialog pgDialog;
	private Bundle mBundle;
	/**
	 * Copy recipients grouped by the relation key (_m1, _s2, _m2) of the node they belong to.
	 * initNodeView appends to these lists, and refreshView clears all three first so that a redraw
	 * does not add the same recipients twice.
	 */
	private ArrayList<UserFriend> m1Users = new ArrayList<UserFriend>();
	private ArrayList<UserFriend> s2Users = new ArrayList<UserFriend>();
	private ArrayList<UserFriend> m2Users = new ArrayList<UserFriend>();
	/**
	 * Launch flag. When it is false, refreshView hides the execute button for everyone and
	 * ShowNodeAndUserView hides the history switch row. Relation rows open new instances of this
	 * screen with the flag set to true.
	 */
	private boolean isllHistoryDisplay=false;
	/**
	 * Selected-user lists keyed by the names found in the response's selectedUsersFromUI object
	 * (for example m1, m2, s1, s2), each stored as an ArrayList<UserFriend>.
	 * getMapListFromJsonObjStr fills it during parsing. The person rows in initMeetingPerson read
	 * it, and it is passed, wrapped in a SerializableMap, to the edit, copy and restart screens.
	 */
	private Map<String,Object> selectUserFromUiMap = new HashMap<String,Object>();
	private View llProcessBg;
	private LinearLayout llHistory;
	/**
	 * Parsed detail, stored in onPostExecute. Every later handler reads the task, flow and users
	 * from it, so each one assumes the fetch succeeded.
	 */
	private ProcessTaskDetailItem.data mItem;
	/**
	 * The node whose taskTypeId equals the task's taskTypeId or other6, found in refreshView. It
	 * is not reset before the search, so a redraw that finds no match keeps the earlier node.
	 */
	private ProcessTaskDetailItem.nodes currentNode;
	@Override
	protected void setContentViewId() {
		mContext=this;
		setContentView(R.layout.activity_process_task_detail);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		mBundle = getIntent().getExtras();
		mUser = AppHelper.getInstance().getLoginUser();
		taskId=mBundle.getString("todoTaskId");
		flowId=mBundle.getString("todoWorkflowId");
		mGroupId=mBundle.getString("groupId");
		companyId=mBundle.getString("companyId");
		flowDefId=mBundle.getString("flowDefId");
		flowTypeId=mBundle.getString("flowTypeId");
		flowTypeName=mBundle.getString("flowTypeName");
		createUserDept=mBundle.getString("createUserDept");
		curDeptId=mBundle.getString("curDeptId");
		isllHistoryDisplay=mBundle.getBoolean("isllHistoryDisplay");
		mFileDisplayUtils = new FileDisplayUtils(this);
	}
	@Override
	protected void initView() {
		llProcessBg=findViewById(R.id.llProcessBg);
		// Names are unique, so at most one constant matches. A null or unknown flowTypeId leaves
		// the background untouched, because equals on a constant's name then returns false.
		for (ProcessType TYPE : ProcessType.values()) {
			if(TYPE.getName().equals(flowTypeId)){
				llProcessBg.setBackgroundDrawable(mContext.getResources().getDrawable(TYPE.getBg()));
			}
		}
		llDetailParent=(LinearLayout)findViewById(R.id.llDetailParent);
		tvProcessTitle=(TextView)findViewById(R.id.tvProcessTitle);
		tvProcessGroup=(TextView)findViewById(R.id.tvProcessGroup);
		tvDocNumb=(TextView)findViewById(R.id.tvDocNumb);
		// The department line keeps its layout visibility unless a non-empty createUserDept was
		// passed in.
		if(!TextUtils.isEmpty(createUserDept)){
			tvProcessGroup.setVisibility(View.VISIBLE);
			tvProcessGroup.setText(createUserDept);
		}
		llControlBar=(LinearLayout)findViewById(R.id.llControlBar);
		llexecute=(LinearLayout)findViewById(R.id.llexecute);
		llexecute.setOnClickListener(this);
		llmessage=(LinearLayout) findViewById(R.id.llmessage);
		llmessage.setOnClickListener(this);
		llHistory=(LinearLayout)findViewById(R.id.llHistory);
		sbHistory=(SlipButton)findViewById(R.id.sbHistory);
		// The switch starts on. This matches the first refreshView call, which passes
		// isHistoryDisplay false and so lists every group of node users rather than only the
		// latest group per node.
		sbHistory.setChecked(true);
		actiondetail_dyn_tv = (TextView) findViewById(R.id.actiondetail_dyn_tv);
		svContent=(ScrollView)findViewById(R.id.svContent);
		title_tv = (TextView) findViewById(R.id.title_tv);
		back_ll = (LinearLayout)findViewById(R.id.back_ll);
		back_ll.setOnClickListener(this);
		more_ll = (LinearLayout)findViewById(R.id.more_ll);
		more_ll.setOnClickListener(this);
		more_ll.setVisibility(View.INVISIBLE);
		llFourToolBar=(LinearLayout)findViewById(R.id.llFourToolBar);
		llAccept=(LinearLayout)findViewById(R.id.llAccept);
		llAccept.setOnClickListener(this);
		llConfirm=(LinearLayout)findViewById(R.id.llConfirm);
		llConfirm.setOnClickListener(this);
		tvConfirm=(TextView)findViewById(R.id.tvConfirm);
		llRefuse=(LinearLayout)findViewById(R.id.llRefuse);
		llRefuse.setOnClickListener(this);
		llCreateTeam=(LinearLayout) findViewById(R.id.llCreateTeam);
		llCreateTeam.setOnClickListener(this);
		// initData only starts the AsyncTask, so the listener below is registered before any data
		// arrives.
		initData();
		// Toggling rebuilds the whole detail list from mItem. Turning the switch off passes true
		// to refreshView, which keeps only the latest visit of each node; turning it on passes
		// false, which shows every visit in order. removeAllViews also drops the comment block, so
		// messageView is added back at the end once comments have been loaded.
		sbHistory.setOnChangedListener(new SlipButton.SlipButtonChangeListener() {
			@Override
			public void onChanged(boolean CheckState) {
				try {
					if(!CheckState){
						llDetailParent.removeAllViews();
						refreshView(mItem,true);
					}else{
						llDetailParent.removeAllViews();
						refreshView(mItem,false);
					}
					if(messageView!=null){
						llDetailParent.addView(messageView);
					}
		        }catch (JSONException e) {
		        	e.printStackTrace();
		        }catch (ParseException e) {
		        	e.printStackTrace();
		        }
			}
		});
	}
	/**
	 * Dispatches on the item's title text, so each case must match exactly a string added in
	 * initPopupTitleView. Edit withdraws the task on the server and then reopens it for editing.
	 * Revoke cancels the instance. Quote-start and copy both go through copyTask, with relation
	 * type 2 and 1 respectively.
	 */
	private void initTitlePopupView() {
		// 标题栏弹窗条目点击处理
		titlePopup.setItemOnClickListener(new OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				switch (item.mTitle.toString()) {
				case "任务编辑":
					withdrawTaskComment();
					break;
				case "任务撤销":
					invalidTaskComment();
					break;
				case "引用发起":
					copyTask("2");
					break;
				case "任务抄送":
					copyTask("1");
					break;
				default:
					break;
				}
			}
		});
	}
	/**
	 * Starts a new flow that refers to this one. Type 1 opens ReportCreateActivity; type 2 opens
	 * MainApplyAct with condition BM and a visible back button. Both receive the business name,
	 * current group, definition id, raw detail JSON, flow instance id and selected users. Nothing
	 * happens when no current group is set. The result returns under
	 * PROCESS_TASK_EDIT_REQUEST_CODE, and onActivityResult has no branch for that code.
	 */
	protected void copyTask(String relationType) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		AppHelper.getInstance().getApp();
		if (MyApplicationMember.getCurrentGroup() != null) {
			if ("1".equals(relationType)) {
				intent.setClass(mContext, ReportCreateActivity.class);
			} else if ("2".equals(relationType)) {
				bundle.putString("condition", "BM");
				bundle.putBoolean("backBtnVisible", true);//是否后退按钮可见
				intent.setClass(mContext, MainApplyAct.class);
			}
			bundle.putString("bizName", mItem.getTask().getBizName());
			AppHelper.getInstance().getApp();
			bundle.putString("groupId", MyApplicationMember
					.getCurrentGroup().getGroupId());
			bundle.putString("id", flowDefId);
			bundle.putString("companyId", companyId);
			bundle.putString("editjson",detailJson);//界面展示的json
			bundle.putString("flowInstanceId", mItem.getTask().getFlowInstanceId());
			bundle.putString("relationType", relationType);
			bundle.putString("type", "报告");
			bundle.putString("groupName",createUserDept);
			// SerializableMap wraps the shared selection map so it can travel in the Bundle; the
			// map itself was filled while the detail was parsed.
			SerializableMap participantsMap=new SerializableMap();
			participantsMap.setMap(selectUserFromUiMap);
			bundle.putSerializable("usermap",participantsMap);//传入选择人所用
			intent.putExtras(bundle);
			startActivityForResult(intent,PROCESS_TASK_EDIT_REQUEST_CODE);
		}
	}	
	/**
	 * Reads the logged-in user id before the request, because getProcessTaskDetail sends it. Also
	 * creates the image loader that every avatar and attachment view built later uses.
	 */
	private void initData() {
		mUserId=AppHelper.getInstance().getLoginUserId();
		mFinalBitmap =FinalBitmap.create(this);
		if (!TextUtils.isEmpty(flowId)) {
			getProcessTaskDetail(taskId, flowId);
		}
	}
	/**
	 * Loads and parses the task detail off the main thread. The request is the query string
	 * id=<taskId>&condition=<flowId>&userId=<mUserId>. Each part of the data object is read again
	 * with optString and converted with Gson or org.json into a ProcessTaskDetailItem.data, and
	 * code 1 is set only after every part has parsed. Any exception is caught and logged; the
	 * response then lacks that assignment, and onPostExecute renders nothing.
	 */
	private void getProcessTaskDetail(final String id,final String condition) {
		showProgressDialog("");
		new AsyncTask<String, Integer, ResponseParam<ProcessTaskDetailItem>>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected ResponseParam<ProcessTaskDetailItem> doInBackground(
					String... params) {
				ResponseParam<ProcessTaskDetailItem> responseType = new ResponseParam<ProcessTaskDetailItem>();
				try {
					String requestStr = "id=" + id+
							"&condition=" + condition+"&userId="+mUserId;
					CircleEventBll eventBll = new CircleEventBll(mContext);
					String result = eventBll.getPorcessTaskDetail(requestStr);
					// Stored before the error check, so detailJson holds whatever the server
					// returned, including an error body.
					detailJson=result;
					if (!ResponseParamUtil.hasError(result)) {// 没有异常
						String data =new JSONObject(result).optString("data");
						String _extDetail = new JSONObject(data).optString("extDetail");
						String _nodes = new JSONObject(data).optString("nodes");
						String _flowDef = new JSONObject(data).optString("flowDef");
						String _file = new JSONObject(data).optString("file");
						String _task = new JSONObject(data).optString("task");
						String _temp = new JSONObject(data).optString("temp");
						String _flow = new JSONObject(data).optString("flow");
						String _user = new JSONObject(data).optString("user");
						String _ext = new JSONObject(data).optString("ext");
						String copyStatus = new JSONObject(data).optString("copyStatus");
						String _flowRelationList = new JSONObject(data).optString("flowRelationList");
						String _selectedUsersFromUI = new JSONObject(data).optString("selectedUsersFromUI");
						Gson gson = new Gson();
						java.lang.reflect.Type extDetailType = new TypeToken<List<ProcessTaskDetailItem.extDetail>>() {
						}.getType();
						List<ProcessTaskDetailItem.extDetail> extDetails =gson.fromJson(_extDetail, extDetailType);
						// Each extDetail carries its recipient list m1 as a JSON string nested
						// inside the JSON. It is therefore parsed a second time into extDetailm1
						// objects, which initNodeView reads.
						if(extDetails !=null && extDetails.size()>0){
							for (ProcessTaskDetailItem.extDetail extDetail : extDetails) {
								String m1=extDetail.getM1();
								java.lang.reflect.Type extDetailM1Type = new TypeToken<List<ProcessTaskDetailItem.extDetailm1>>() {}.getType(); //抄送人
								List<ProcessTaskDetailItem.extDetailm1> extDetailm1s = gson.fromJson(m1, extDetailM1Type);
								extDetail.setExtDetailm1(extDetailm1s);
							}
						}
						java.lang.reflect.Type nodeType = new TypeToken<List<ProcessTaskDetailItem.nodes>>() {}.getType(); //节点列表
						List<ProcessTaskDetailItem.nodes> nodes = gson.fromJson(_nodes, nodeType);
						ProcessTaskDetailItem.flowDef flowDef = fromJson(_flowDef, ProcessTaskDetailItem.flowDef.class);
						java.lang.reflect.Type fileType = new TypeToken<List<ProcessTaskDetailItem.file>>() {}.getType();
						List<ProcessTaskDetailItem.file> file = gson.fromJson(_file, fileType);
						ProcessTaskDetailItem.task task = fromJson(_task, ProcessTaskDetailItem.task.class);
						// temp is read by hand rather than with Gson. name and type use getString
						// and must be present; otherwise the JSONException aborts the whole parse.
						// data, tpl, required and key fall back to empty strings. A missing temp
						// key also fails here, because optString yields an empty string, which is
						// not a JSON array.
						List<ProcessTaskDetailItem.temp> temps = new ArrayList<ProcessTaskDetailItem.temp>();
						JSONArray jsonArray=new JSONArray(_temp);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject ob= (JSONObject) jsonArray.get(i);
							ProcessTaskDetailItem.temp temp =new ProcessTaskDetailItem.temp();
							temp.setName(ob.getString("name"));
							temp.setData(ob.optString("data"));
							temp.setTpl(ob.optString("tpl"));
							temp.setRequired(ob.optString("required"));
							temp.setType(ob.getString("type"));
							temp.setKey(ob.optString("key"));
							// options is a nested object. fromJson returns null when it is
							// missing, and refreshView reads createViewStatus from it for every
							// field.
							ProcessTaskDetailItem.options options=fromJson(ob.optString("options"), ProcessTaskDetailItem.options.class);
							temp.setOptions(options);
							temps.add(temp);
						}
						ProcessTaskDetailItem.flow flow = fromJson(_flow, ProcessTaskDetailItem.flow.class);
						// shareData is another nested JSON string and is parsed only when
						// non-empty, so mShareData stays null for flows without it. The
						// partner-invitation branch of refreshView and partnerDoTask both read it.
						String shareData=flow.getShareData();
						if(!TextUtils.isEmpty(shareData)){
							ProcessTaskDetailItem.ShareData temp =fromJson(shareData, ProcessTaskDetailItem.ShareData.class);
							flow.setmShareData(temp);
						}
						java.lang.reflect.Type userType = new TypeToken<List<ProcessTaskDetailItem.user>>() {}.getType();
						List<ProcessTaskDetailItem.user> user = gson.fromJson(_user, userType);
						ProcessTaskDetailItem.ext ext = fromJson(_ext, ProcessTaskDetailItem.ext.class);
						java.lang.reflect.Type flowRelationListType = new TypeToken<List<ProcessTaskDetailItem.flowRelationList>>() {}.getType();
						List<ProcessTaskDetailItem.flowRelationList> flowRelationList = gson.fromJson(_flowRelationList, flowRelationListType);
						// As a side effect, this also fills selectUserFromUiMap, from this
						// background thread, before refreshView runs.
						Map<String, List<ProcessTaskDetailItem.extDetailm1>> selectedUsersFromUI=getMapListFromJsonObjStr(_selectedUsersFromUI);
						
						ProcessTaskDetailItem.data data1=new ProcessTaskDetailItem.data();
						data1.setExtDetail(extDetails);
						data1.setNodes(nodes);
						data1.setFlowDef(flowDef);
						data1.setFile(file);
						data1.setTask(task);
						data1.setTemp(temps);
						data1.setFlow(flow);
						data1.setUser(user);
						data1.setFlowRelationList(flowRelationList);
						data1.setExt(ext);
						data1.setCopyStatus(copyStatus);
						data1.setSelectedUsersFromUI(selectedUsersFromUI);
						
						ProcessTaskDetailItem item = new ProcessTaskDetailItem();
						item.setData(data1);
						responseType.setData(item);
						responseType.setCode(1);
					}else{
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					}
				} catch (Exception e) {
					cancelProgressDialog();
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(
					ResponseParam<ProcessTaskDetailItem> result) {
				super.onPostExecute(result);
				cancelProgressDialog();
				// mItem is assigned before refreshView because parts of the redraw
				// (initPopupTitleView and the partner branch) read the field instead of their
				// argument.
				if (result.getCode() == 1) {
					mItem=result.getData().getData();
					try {
						refreshView(result.getData().getData(),false);//数据初始化
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					}finally{
						cancelProgressDialog();
					}
					// Comments are fetched only after the detail succeeds, because that request
					// needs the flow instance id from mItem.
					queryTaskComment();
				}
			}
		}.execute();

	}
	/**
	 * Rebuilds the detail list in llDetailParent in a fixed order: relation rows, then one block
	 * per form field in temp order, then the node history from ShowNodeAndUserView. After that it
	 * picks the current node, labels the execute button and, for partner-invitation flows, sets up
	 * the accept, confirm, refuse and create-team buttons. isHistoryDisplay only affects how node
	 * history is grouped. Rows are only appended, which is why the sbHistory listener clears
	 * llDetailParent before calling this.
	 */
	private void refreshView(ProcessTaskDetailItem.data item,final boolean isHistoryDisplay) throws JSONException,ParseException {
		m1Users.clear(); s2Users.clear();  m2Users.clear();
		ProcessTaskDetailItem.task mTask = item.getTask(); 
		String taskFlag=item.getTask().getTaskFlag();
		String history_userId = item.getTask().getUserId();
		// The execute button shows only when three conditions hold: the screen was opened with
		// isllHistoryDisplay true, the flow is not finished (status 2), and the task's user is the
		// logged-in user.
		if(!isllHistoryDisplay){
			llexecute.setVisibility(View.GONE);
		}else {
			if(item.getFlow().getFlowStatus().equals("2")){//已完成
				llexecute.setVisibility(View.GONE);
			}else if(history_userId.equals(AppHelper.getInstance().getLoginUserId())){//流程发起人
				llexecute.setVisibility(View.VISIBLE);
			}else{
				llexecute.setVisibility(View.GONE);
			}
		}
		// Shared by the address, initiator and description blocks to put a 40-pixel gap above each
		// of them.
		LinearLayout.LayoutParams llLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		llLayoutParams.setMargins(0,40,0,0);
		workTaskId = item.getTask().getWorkTaskId();
		title_tv.setText(item.getTask().getInstanceName());
		if (!TextUtils.isEmpty(item.getTask().getDocNumb())) {
			tvDocNumb.setVisibility(View.VISIBLE);
			tvDocNumb.setText(item.getTask().getDocNumb());
		}
		List<ProcessTaskDetailItem.temp> temps = item.getTemp();
		// These locals carry values across iterations of the field loop below. Type 005 start and
		// end times arrive in separate fields, so the time block can only be built once both have
		// been seen.
		long planStartTime_005 = 0;
		long planEndTime_005= 0;
		long planStartTime_003 = 0;
		long planEndTime_003= 0;
		String address = null, lng = null, lat = null;
		boolean planStartTime_005_flag=false,planEndTime_005_flag=false,startUserFlag=false;
		 // 抄送和引用模块
		if(item.getFlowRelationList()!=null && item.getFlowRelationList().size()>0){
			List<ProcessTaskDetailItem.flowRelationList> byQuoteFlowRelations=new ArrayList<ProcessTaskDetailItem.flowRelationList>();
			for (int i = 0; i < item.getFlowRelationList().size(); i++) {
				if("3".equals(item.getFlowRelationList().get(i).getRelationType())){
					byQuoteFlowRelations.add(item.getFlowRelationList().get(i));
				}
				
			}
			for (final ProcessTaskDetailItem.flowRelationList flowRelation : item.getFlowRelationList()) {
				// Example: relation types [1, 3, 3] produce a copy row here and skip both type 3
				// entries, and the block below then adds one quoted-by row reading 2项.
				if(byQuoteFlowRelations.size()>1 && "3".equals(flowRelation.getRelationType())){//被引用多余1个
					continue;
				}
				LinearLayout llPerson = (LinearLayout)View.inflate(this, R.layout.meeting_persion_choice, null);//会议人员的布局
				llPerson.setBackgroundResource(R.drawable.whiteshape_blackstroke);
				ImageView person_icon_iv =(ImageView)llPerson.findViewById(R.id.person_icon_iv);
				person_icon_iv.setVisibility(View.VISIBLE);
				TextView TvPerson=(TextView) llPerson.findViewById(R.id.person_tv);
				TextView TvPersonName=(TextView) llPerson.findViewById(R.id.person_name_tv);
				switch (flowRelation.getRelationType()) {
				case "1"://抄送
					TvPerson.setText("抄送");
					person_icon_iv.setImageResource(R.drawable.copy);
					break;
				case "2"://引用
					TvPerson.setText("引用");
					person_icon_iv.setImageResource(R.drawable.quote);
					break;
				case "3"://被引用
					TvPerson.setText("被引用");
					person_icon_iv.setImageResource(R.drawable.byquote);
					break;
				default:
					break;
				}
				TvPersonName.setText(flowRelation.getBizName());
				llDetailParent.addView(llPerson);
				// Opens the related flow in a new instance of this screen with an empty task id,
				// so only the flow id drives the fetch, and with isllHistoryDisplay set to true.
				llPerson.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putString("todoTaskId", "");
						bundle.putString("todoWorkflowId", flowRelation.getRelationFlowId());
						bundle.putBoolean("isllHistoryDisplay",true);
						bundle.putString("flowTypeId", flowRelation.getFlowTypeId());
						bundle.putString("createUserDept", createUserDept);
						Intent intent=new Intent(mContext, ProcessTaskDetailActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
			// Tapping the summary row hands the whole quoted-by list to
			// ProcessTaskByQuoteActivity. The Bundle cast relies on the list being an ArrayList,
			// which is Serializable.
			if(byQuoteFlowRelations.size()>1){
				LinearLayout llPerson = (LinearLayout)View.inflate(this, R.layout.meeting_persion_choice, null);//会议人员的布局
				llPerson.setBackgroundResource(R.drawable.whiteshape_blackstroke);
				ImageView person_icon_iv =(ImageView)llPerson.findViewById(R.id.person_icon_iv);
				person_icon_iv.setVisibility(View.VISIBLE);
				TextView TvPerson=(TextView) llPerson.findViewById(R.id.person_tv);
				TextView TvPersonName=(TextView) llPerson.findViewById(R.id.person_name_tv);
				TvPerson.setText("被引用");
				person_icon_iv.setImageResource(R.drawable.byquote);
				if(byQuoteFlowRelations.size()>1){
					TvPersonName.setText(byQuoteFlowRelations.size()+"项");
				}else{
					TvPersonName.setText(byQuoteFlowRelations.get(0).getBizName());
				}
				llDetailParent.addView(llPerson);
				llPerson.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putString("todoTaskId", "");
						bundle.putBoolean("isllHistoryDisplay",true);
						bundle.putString("createUserDept", createUserDept);
						bundle.putSerializable("flowRelationList", (Serializable)byQuoteFlowRelations);
						Intent intent=new Intent(mContext, ProcessTaskByQuoteActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
		}
		List<ProcessTaskDetailItem.nodes> nodes = item.getNodes();
		// Each field is rendered according to its type code. Fields whose options mark
		// createViewStatus as 00 are not shown at all.
		for (ProcessTaskDetailItem.temp temp : temps) {
			if("00".equals(temp.getOptions().getCreateViewStatus())){
				continue;
			}
			String type=temp.getType();
			switch (type) {
			// Type 001 is a text field, and only specific keys render. bizName becomes the header
			// title. _s2 becomes the leave-days block. _s1, when named as a receiving or sending
			// unit, becomes a unit row. _s3 becomes a seal row. Any other 001 key adds nothing.
			case "001":
			if("bizName".equals(temp.getKey())){
				if (temp.getKey().equals("bizName")) {
					String bizName = temp.getData();
					tvProcessTitle.setText(bizName);
				}
			}else if(temp.getKey().equals("_s2")){//请假专用
				View dateView=LayoutInflater.from(mContext).inflate(R.layout.process_task_leave_view, null);
				TextView tvDayNumber=(TextView)dateView.findViewById(R.id.tvDayNumber);
				tvDayNumber.setText(temp.getData());
				llDetailParent.addView(dateView);
			}else if(temp.getKey().equals("_s1")&& ("收文单位".equals(temp.getName()) || "来文单位".equals(temp.getName()))){//收文专用
				LinearLayout llPerson = (LinearLayout)View.inflate(this, R.layout.meeting_persion_choice, null);
				View select=llPerson.findViewById(R.id.person_select_iv);
				select.setVisibility(View.GONE);
				ImageView person_icon_iv =(ImageView)llPerson.findViewById(R.id.person_icon_iv);
				person_icon_iv.setVisibility(View.VISIBLE);
				person_icon_iv.setImageResource(R.drawable.document_place);
				TextView TvPerson=(TextView) llPerson.findViewById(R.id.person_tv);
				TextView TvPersonName=(TextView) llPerson.findViewById(R.id.person_name_tv);
				TvPerson.setText(temp.getName());
				TvPersonName.setText(temp.getData());
				llDetailParent.addView(llPerson);
			}else if(temp.getKey().equals("_s3")){//公章使用的用章
				LinearLayout llPerson = (LinearLayout)View.inflate(this, R.layout.meeting_persion_choice, null);
				View select=llPerson.findViewById(R.id.person_select_iv);
				select.setVisibility(View.GONE);
				ImageView person_icon_iv =(ImageView)llPerson.findViewById(R.id.person_icon_iv);
				person_icon_iv.setVisibility(View.VISIBLE);
				person_icon_iv.setImageResource(R.drawable.use_car);//和用车保持一直
				TextView TvPerson=(TextView) llPerson.findViewById(R.id.person_tv);
				TextView TvPersonName=(TextView) llPerson.findViewById(R.id.person_name_tv);
				TvPerson.setText(temp.getName());
				TvPersonName.setText(temp.getData());
				llDetailParent.addView(llPerson);
			}
			break;
			case "002":
			if (temp.getKey().equals("tagName") && "标签名称".equals(temp.getName()) ) {//T_THEME(周报主题)
					LinearLayout llPerson = (LinearLayout)View.inflate(this, R.layout.meeting_persion_choice, null);
					View select=llPerson.findViewById(R.id.person_select_iv);
					select.setVisibility(View.GONE);
					ImageView person_icon_iv =(ImageView)llPerson.findViewById(R.id.person_icon_iv);
					person_icon_iv.setVisibility(View.VISIBLE);
					person_icon_iv.setImageResource(R.drawable.topic);
					TextView TvPerson=(TextView) llPerson.findViewById(R.id.person_tv);
					TextView TvPersonName=(TextView) llPerson.findViewById(R.id.person_name_tv);
					TvPerson.setText(temp.getName());
					TvPersonName.setText(temp.getData());
					llDetailParent.addView(llPerson);
			}

			break;
			// Type 003 holds a JSON array of {key, data} pairs, and planStartTime and planEndTime
			// are read as epoch milliseconds. An unreadable end time becomes 0, which
			// getDateAndTime shows as dashes. The block is added even when the data is empty, in
			// which case both times show as dashes.
			case "003":
				String dataSource = temp.getData();
				if(!TextUtils.isEmpty(dataSource)){
					JSONArray arr = new JSONArray(dataSource);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject ob = (JSONObject) arr.get(i);
						if ("planStartTime".equals(ob.getString("key"))) {
							planStartTime_003 = ob.getLong("data");
						} else if ("planEndTime".equals(ob.getString("key"))) {
							try {
								planEndTime_003 = ob.getLong("data");
							} catch (Exception e) {
								e.printStackTrace();
								planEndTime_003=0L;
							}
						}
					}
				}
				llDetailParent.addView(initTimeChoice(planStartTime_003, planEndTime_003));
					break;
			// Type 004 with key address carries a JSON object containing address, lng and lat. The
			// block is added only when the address text is non-empty.
			case "004":
				if ("address".equals(temp.getKey())) {
					String dataSource2 = temp.getData();
					JSONObject json = new JSONObject(dataSource2);
					address = json.optString("address");
					lng = json.optString("lng");
					lat = json.optString("lat");
				}
				if (!TextUtils.isEmpty(address)) {
					llDetailParent.addView(initAddress(address, lng, lat ),llLayoutParams);
				}

				break;
			// Type 005 fields each carry one time value. Example: a planStartTime field followed
			// by a planEndTime field sets both flags, so the second iteration adds the start/end
			// block. A lone start field named 收文日期, with no end field, instead adds a single
			// receive-time block. Empty data leaves its flag unset.
			case "005":
				if ("planStartTime".equals(temp.getKey())) {//会议开始时长
					if(TextUtils.isEmpty(temp.getData())){
					}else{
						planStartTime_005 = Long.valueOf(temp.getData());
						planStartTime_005_flag=true;
					}
				} else if ("planEndTime".equals(temp.getKey())) {
					if(TextUtils.isEmpty(temp.getData())){
					}else{
						planEndTime_005=Long.valueOf(temp.getData());
						planEndTime_005_flag=true;
					}
				}
				if (planEndTime_005_flag && planStartTime_005_flag) {
					llDetailParent.addView(initTimeChoice(planStartTime_005, planEndTime_005));
				}else if(!planEndTime_005_flag && planStartTime_005_flag && "收文日期".equals(temp.getName())){
					llDetailParent.addView(initUsedTime(planStartTime_005,"收文时间"));
				}
				break;
			// Type 007 is a user picker. The first one seen also adds an initiator row with the
			// first user's name; startUserFlag ensures this happens only once per redraw. Each
			// picker that is not the partner-add control then adds its own row when it has data,
			// and initMeetingPerson wires its tap action by key.
			case "007":
				if(!startUserFlag){
					if(item.getUser()!=null && item.getUser().size()>0){
						startUserFlag=true;
						final String startName = "发起人";
						final String startData = item.getUser().get(0).getUserName();
						final String startKey = "发起人";
						if(!TextUtils.isEmpty(startData)){
							llDetailParent.addView(initMeetingPerson(startName, startData, startKey),llLayoutParams);
						}
					}
				}
			String userTpl =temp.getTpl();
			if(!"partneradd".equals(userTpl)){ //排除合作伙伴的控件
				String data = temp.getData();
				String name = temp.getName();
				String key = temp.getKey();
				if(!TextUtils.isEmpty(data)){
					llDetailParent.addView(initMeetingPerson(name, data, key));
				}
			} 
			break;
			// Type 008 uses the same row builder but is added even when its data is empty.
			case "008":
				String data8 = temp.getData();
				String name8 = temp.getName();
				String key8 = temp.getKey();
				llDetailParent.addView(initMeetingPerson(name8, data8, key8));
				break;
			// Type 009 is the description block. Its attachments are those whose bizItemVal equals
			// the first user's workTaskId. The user shown is the last one with taskHandleType 1,
			// found by scanning from the end; for example, handle types [1, 2, 1] pick the third
			// user.
			case "009":
				List<ProcessTaskDetailItem.file> files = new ArrayList<ProcessTaskDetailItem.file>();
				if(item.getFile()!=null && item.getFile().size()>0){
					for (int j = 0; j < item.getFile().size(); j++) {
						if(item.getUser().get(0).getWorkTaskId().equals(item.getFile().get(j).getBizItemVal())){//只取发起人的附件
						files.add(item.getFile().get(j));
					}
					}
				}
				if(item.getUser().size()>0){
					ProcessTaskDetailItem.user createUser=null;
					for (int i = item.getUser().size()-1; i >=0 ; i--) {//后来追加的是负责人，先获取
						if ("1".equals(item.getUser().get(i).getTaskHandleType())) {
							createUser=  item.getUser().get(i);
							break;
						}
					}
					View descView=initProcessNodeView(createUser,files,true,true);
					llDetailParent.addView(descView,llLayoutParams);
				}
				break;
			default:
				break;
			}
		}
		// Node history is appended after all form fields, so it appears below them.
		ShowNodeAndUserView(item,isHistoryDisplay);
		nodeName = item.getTask().getNodeName();
		String taskTypeId=item.getTask().getTaskTypeId();
		String taskOther6=item.getTask().getOther6();
		// Finds the node for the task's current step. other6 acts as an alternate id, matching the
		// way users are grouped in ShowNodeAndUserView.
		for (ProcessTaskDetailItem.nodes node : item.getNodes()) {
			String nodetaskTypeId=node.getTaskTypeId();
			if(nodetaskTypeId.equals(taskTypeId) ||nodetaskTypeId.equals(taskOther6)){
				currentNode=node;
				break;
			}
		}
		// The execute button's label and state follow the current node's operator type. Type 3
		// reads confirm, but only for report tasks. Type 4 reads sign in, and is disabled and
		// greyed unless userCanSign is 1. Type 5 reads review. Type 1, checked after the switch,
		// reads restart.
		if(currentNode!=null){
		String operatorType = currentNode.getOperatorType();
		final String albumType=item.getTask().getAlbumType();
		switch (operatorType) {
		case "3":
			if(albumType.equals("baogao")){
				actiondetail_dyn_tv.setText("确认");
			}
			break;
		case "4"://签到
			if(!"1".equals(mTask.getUserCanSign())){
				llexecute.setEnabled(false);
				actiondetail_dyn_tv.setBackgroundResource(R.drawable.shape_gray_radius_20);
			}
			actiondetail_dyn_tv.setText("签到");
			break;
		case "5"://审核
			actiondetail_dyn_tv.setText("审核");
			break;
		default:
			break;
		}
		if((currentNode!=null) && ("1".equals(currentNode.getOperatorType()))){
			actiondetail_dyn_tv.setText("重新发起");
		}
		/***************合作伙伴审核***************/
		ProcessTaskDetailItem.flow flow = item.getFlow();
		// Partner-invitation flows replace the normal bar. The more button and the control bar are
		// hidden, and while the flow is not finished the four-button toolbar appears, with each
		// button tagged by case for handlePartnerTask.
		if(flow!=null){
			if("TEAM_TY_PARTNER_ADD".equals(flow.getFlowDefId())){
				more_ll.setVisibility(View.INVISIBLE);
				llControlBar.setVisibility(View.GONE);
			}
		}
		if(flow!=null&& "TEAM_TY_PARTNER_ADD".equals(flow.getFlowDefId()) && !item.getFlow().getFlowStatus().equals("2")){
			llexecute.setVisibility(View.GONE);
			llmessage.setVisibility(View.GONE);
			llFourToolBar.setVisibility(View.VISIBLE);
			// Tags encode the case. For a personal user: 1 is a friend request, 2 means the user
			// has no team, 6 means one team the user does not manage, and among several teams 4
			// means all managed, 5 some managed and 3 none managed. Otherwise: 7 is a single
			// managed team, 9 means the user manages the team named by the task's groupId, and 8
			// covers the rest. Example: teams A (managed) and B (not managed) give
			// isSomeCompanyManager true and isAllCompanyManager false, so confirm and refuse get
			// tag 5.
			String partnerType = flow.getmShareData().getPartnerType();
			List<Group> companyList = mLoginUser.getCompanyList();
			if(MyApplicationMember.isPersonal()){//个人
				if("1".equals(partnerType)){//加入团队
					if(companyList!=null&&companyList.size()!=0){
						// A personal user whose one team they manage gets no partner buttons at
						// all.
						if(companyList.size()==1){//1个团队
							if(mUserId.equals(companyList.get(0).getManagerId())){
							}else {
								llConfirm.setVisibility(View.VISIBLE);
								llConfirm.setTag(6);
								llRefuse.setVisibility(View.VISIBLE);
								llRefuse.setTag(6);
							}
						}else{//多个团队,都是管理者，部分管理者，都不是管理者
							boolean isAllCompanyManager = true;boolean isSomeCompanyManager=false;
							for (Group group : companyList) {
								if(mUserId.equals(group.getManagerId())){
									isSomeCompanyManager=true;
								}else {
									isAllCompanyManager=false;
								}
							}
							if(isAllCompanyManager){
								llAccept.setVisibility(View.VISIBLE);
								llAccept.setTag(4);
								llRefuse.setVisibility(View.VISIBLE);
								llRefuse.setTag(4);
							}else if(isSomeCompanyManager){//有些是
								llConfirm.setVisibility(View.VISIBLE);
								llConfirm.setTag(5);
								llRefuse.setVisibility(View.VISIBLE);
								llRefuse.setTag(5);
							}else{//都不是
								llConfirm.setVisibility(View.VISIBLE);
								llConfirm.setTag(3);
								llRefuse.setVisibility(View.VISIBLE);
								llRefuse.setTag(3);
							}
						}
					}else{//没有团队
						llCreateTeam.setVisibility(View.VISIBLE);
						llCreateTeam.setTag(2);
						llRefuse.setVisibility(View.VISIBLE);
						llRefuse.setTag(2);
					}
				}else if("2".equals(partnerType)){//加入好友(添加通讯信息)
					llAccept.setVisibility(View.VISIBLE);
					llAccept.setTag(1);
					llRefuse.setVisibility(View.VISIBLE);
					llRefuse.setTag(1);
				}
			}else{
				if(companyList!=null && companyList.size()==1 && mUserId.equals(companyList.get(0).getManagerId())){
					llAccept.setVisibility(View.VISIBLE);
					llAccept.setTag(7);
					llRefuse.setVisibility(View.VISIBLE);
					llRefuse.setTag(7);
				}else{
					// The task's groupId is compared with each team's companyId, and the last
					// match wins. If nothing matches, the user falls through to confirm case 8.
					String manageId=mItem.getTask().getGroupId();
					Group currentUserGroup=null;
					for (Group group : companyList) {
						if(manageId.equals(group.getCompanyId())){
							currentUserGroup=group;
						}
					}
					if(currentUserGroup!=null && currentUserGroup.getManagerId().equals(mUserId)){
						llAccept.setVisibility(View.VISIBLE);
						llAccept.setTag(9);
						llRefuse.setVisibility(View.VISIBLE);
						llRefuse.setTag(9);
					}else{
						llConfirm.setVisibility(View.VISIBLE);
						llConfirm.setTag(8);
						tvConfirm.setText("确定");
						llRefuse.setVisibility(View.VISIBLE);
						llRefuse.setTag(8);
					}
				}
			}
		}
	}
}
	/**
	 * Groups the flow's users by node and appends the resulting blocks. Users are walked in
	 * response order: a user joins the previous group when its node repeats the previous one, and
	 * otherwise starts a new group. For example, users at nodes A, B, B, A give A[u1], B[u2,u3],
	 * A[u4]. Empty groups are then added for the nodes after the last group's node, the history
	 * switch and more menu are set up, and groups from the second onward are drawn.
	 */
	private void ShowNodeAndUserView(ProcessTaskDetailItem.data item,final boolean isHistoryDisplay) throws ParseException{
		List<ProcessTaskDetailItem.nodes> nodes=item.getNodes();
		ProcessTaskDetailItem.task task = item.getTask();
		if (nodes.size() > 0) {
			List<ProcessTaskDetailItem.user> users=item.getUser();
			if (users != null && users.size() > 0) {
				List <HashMap<ProcessTaskDetailItem.nodes,List<ProcessTaskDetailItem.user>>> nodesAndUsersList=new ArrayList<HashMap<ProcessTaskDetailItem.nodes,List<ProcessTaskDetailItem.user>>>();//分节点展示相同节点用户
				String preTaskTypeId=null;int i;
				for(i=0;i<users.size();i++){
					ProcessTaskDetailItem.user user = users.get(i);
					for (ProcessTaskDetailItem.nodes node : nodes) {
						// other6 is accepted as an alternate node id. A user that matches several
						// nodes is processed once per match.
						if(node.getTaskTypeId().equals(user.getTaskTypeId())||node.getTaskTypeId().equals(user.getOther6())){
							if(!TextUtils.isEmpty(preTaskTypeId)&&(preTaskTypeId.equals(user.getTaskTypeId())||preTaskTypeId.equals(user.getOther6()))){
								HashMap<ProcessTaskDetailItem.nodes,List<ProcessTaskDetailItem.user>> nodeAndUsersMap =nodesAndUsersList.get(nodesAndUsersList.size()-1);
								List<ProcessTaskDetailItem.user>userList=nodeAndUsersMap.get(node);
								userList.add(user);
							}else{
								HashMap<ProcessTaskDetailItem.nodes,List<ProcessTaskDetailItem.user>> nodeAndUsersMap = new HashMap<ProcessTaskDetailItem.nodes,List<ProcessTaskDetailItem.user>>();
								List<ProcessTaskDetailItem.user>userList=new ArrayList<ProcessTaskDetailItem.user>();
								userList.add(user);
								nodeAndUsersMap.put(node, userList);
								nodesAndUsersList.add(nodeAndUsersMap);
							}
							preTaskTypeId=node.getTaskTypeId();
						}
					}
				}
				/**************************按照taskTypeId不同将用户进行重新分配************************/
				if("TEAM_TY_HUIYI".equals(task.getTaskTag())){
					List <HashMap<ProcessTaskDetailItem.nodes,List<ProcessTaskDetailItem.user>>> meetingNodesAndUsersList=new ArrayList<HashMap<ProcessTaskDetailItem.nodes,List<ProcessTaskDetailItem.user>>>();//分节点展示相同节点用户
					meetingNodesAndUsersList.addAll(nodesAndUsersList);//临时存储未处理的原始数据
					nodesAndUsersList.clear();
					for (i = 0; i < nodes.size(); i++) {//按默认节点顺序重新分组
						ProcessTaskDetailItem.nodes nodesi = nodes.get(i);
						HashMap<ProcessTaskDetailItem.nodes, List<ProcessTaskDetailItem.user>> meetingNodesAndUsersMapNew=new HashMap<ProcessTaskDetailItem.nodes, List<ProcessTaskDetailItem.user>>();
						boolean isHaveData=false;
						List<ProcessTaskDetailItem.user>userList=new ArrayList<ProcessTaskDetailItem.user>();
						for (int j = 0; j < meetingNodesAndUsersList.size(); j++) {//将原始用户数据的节点与默认节点对应起来分配
							HashMap<ProcessTaskDetailItem.nodes, List<ProcessTaskDetailItem.user>> meetingNodesAndUsersMap=meetingNodesAndUsersList.get(j);
							final Set<Map.Entry<ProcessTaskDetailItem.nodes, List<ProcessTaskDetailItem.user>>> set = meetingNodesAndUsersMap.entrySet();
							final Iterator<Map.Entry<ProcessTaskDetailItem.nodes, List<ProcessTaskDetailItem.user>>> it = set.iterator();
							final Map.Entry<ProcessTaskDetailItem.nodes, List<ProcessTaskDetailItem.user>> me = it.next();
							ProcessTaskDetailItem.nodes nodej = me.getKey();
							List<ProcessTaskDetailItem.user> userJList=me.getValue();
							if(nodesi.getTaskTypeId().equals(nodej.getTaskTypeId())){
								userList.addAll(userJList);
								meetingNodesAndUsersMapNew.put(nodej, userList);
								isHaveData=true;
							}
						}
						if(isHaveData){
							nodesAndUsersList.add(meetingNodesAndUsersMapNew);
						}
					}
				}
				// The last group marks how far the flow has progressed; the following nodes are
				// treated as still to come.
				HashMap<ProcessTaskDetailItem.nodes,List<ProcessTaskDetailItem.user>> nodeAndUserMap =nodesAndUsersList.get(nodesAndUsersList.size()-1);
				Set<Map.Entry<ProcessTaskDetailItem.nodes, List<ProcessTaskDetailItem.user>>> set = nodeAndUserMap.entrySet();
				Iterator<Map.Entry<ProcessTaskDetailItem.nodes, List<ProcessTaskDetailItem.user>>> it = set.iterator();
				Map.Entry<ProcessTaskDetailItem.nodes, List<ProcessTaskDetailItem.user>> me = it.next();
				ProcessTaskDetailItem.nodes node = me.getKey();
				/***************当前阶段需要展示默认的节点流程，按照集合中相隔*****************/
				int currentNode=-1;//需要展示的默认节点流程的位置
				for(i=0;i<=nodes.size();i++){
					ProcessTaskDetailItem.nodes defaultNode=nodes.get(i);
					if(node.getTaskTypeId().equals(defaultNode.getTaskTypeId())){
						currentNode=i;
						break;
					}
				}
				// Example: with nodes [A, B, C, D] and a last group at B, empty groups are
				// appended for C and D, and initNodeView draws them with no users.
				if((currentNode+1)<nodes.size()){//加入默认节点后续流程
					for (i = (currentNode+1); i < nodes.size(); i++) {
						HashMap<ProcessTaskDetailItem.nodes, List<ProcessTaskDetailItem.user>> nodeAndUsersMap = new HashMap<ProcessTaskDetailItem.nodes, List<ProcessTaskDetailItem.user>>();
						List<ProcessTaskDetailItem.user>userList=new ArrayList<ProcessTaskDetailItem.user>();
						nodeAndUsersMap.put(nodes.get(i), userList);
						nodesAndUsersList.add(nodeAndUsersMap);
					}
				}
				// A count mismatch means some node appears in more than one group or has none, so
				// the history switch is offered. Example: 4 nodes with groups A, B, A, B, C, D
				// give 6 groups, so the switch shows. It appears only when the screen was opened
				// with isllHistoryDisplay true.
				if(nodes.size()!=nodesAndUsersList.size() && isllHistoryDisplay){
					llHistory.setVisibility(View.VISIBLE);
				}else{
					llHistory.setVisibility(View.GONE);
				}
				initPopupTitleView(nodes,nodesAndUsersList);
				// History mode keeps only the last group of each node after the first, searching
				// backwards and skipping index 0. The other mode draws every group after the
				// first, in order. Both modes leave out the first node and the first group.
				if(isHistoryDisplay){
					List <HashMap<ProcessTaskDetailItem.nodes,List<ProcessTaskDetailItem.user>>> noRepeatNodesList=new ArrayList<HashMap<ProcessTaskDetailItem.nodes,List<ProcessTaskDetailItem.user>>>();
					for ( i = 1; i < nodes.size(); i++) {
						ProcessTaskDetailItem.nodes defaultNode = nodes.get(i);
						for (int j = nodesAndUsersList.size()-1; j > 0; j--) {
							final Map.Entry<ProcessTaskDetailItem.nodes, List<ProcessTaskDetailItem.user>> me1 = nodesAndUsersList.get(j).entrySet().iterator().next();
							final ProcessTaskDetailItem.nodes node1 = me1.getKey();
							if(node1.getTaskTypeId().equals(defaultNode.getTaskTypeId())){
								noRepeatNodesList.add(nodesAndUsersList.get(j));
								break;
							}
						}
					}
					for (HashMap<ProcessTaskDetailItem.nodes, List<ProcessTaskDetailItem.user>> noRepeatNode : noRepeatNodesList) {
						final Map.Entry<ProcessTaskDetailItem.nodes, List<ProcessTaskDetailItem.user>> me1 = noRepeatNode.entrySet().iterator().next();
						final ProcessTaskDetailItem.nodes node1 = me1.getKey();
						List<ProcessTaskDetailItem.user>nodeUsers=me1.getValue();
						View view =initNodeView(item,node1,nodeUsers,item.getExtDetail(),true);
						if(view != null){
							llDetailParent.addView(view);
						}
					}
				}else{
					for ( i = 1; i < nodesAndUsersList.size(); i++) {
						final Map.Entry<ProcessTaskDetailItem.nodes, List<ProcessTaskDetailItem.user>> me1 = nodesAndUsersList
								.get(i).entrySet().iterator().next();
						final ProcessTaskDetailItem.nodes node1 = me1.getKey();
						List<ProcessTaskDetailItem.user>nodeUsers=me1.getValue();
						View view =initNodeView(item,node1,nodeUsers,item.getExtDetail(),true);
						if(view != null){
							llDetailParent.addView(view);
						}
					}
				}
			}
		}
	}
	/**
	 * Decides which items the more menu offers. It builds the same latest-group-per-node list as
	 * history mode, then treats the flow as untouched when the first entry (normally the second
	 * node) has no users. Edit and revoke both require the logged-in user to be the first listed
	 * user and the flow to be untouched, so they appear together. Quote-start requires a finished
	 * flow (status 2), and copy also requires copyStatus 0. Example: nodes [A, B, C] with groups
	 * A[creator], B[], C[] leave B empty, so the creator gets edit and revoke.
	 */
	private void initPopupTitleView(List<ProcessTaskDetailItem.nodes>nodes,List <HashMap<ProcessTaskDetailItem.nodes,List<ProcessTaskDetailItem.user>>> nodesAndUsersList){
		List <HashMap<ProcessTaskDetailItem.nodes,List<ProcessTaskDetailItem.user>>> noRepeatNodesList=new ArrayList<HashMap<ProcessTaskDetailItem.nodes,List<ProcessTaskDetailItem.user>>>();
		for (int i = 1; i < nodes.size(); i++) {
			ProcessTaskDetailItem.nodes defaultNode = nodes.get(i);
			for (int j = nodesAndUsersList.size()-1; j > 0; j--) {
				final Map.Entry<ProcessTaskDetailItem.nodes, List<ProcessTaskDetailItem.user>> me1 = nodesAndUsersList.get(j).entrySet().iterator().next();
				final ProcessTaskDetailItem.nodes node1 = me1.getKey();
				if(node1.getTaskTypeId().equals(defaultNode.getTaskTypeId())){
					noRepeatNodesList.add(nodesAndUsersList.get(j));
					break;
				}
			}
		}
		
		boolean nodeUserExecuteFlag=true;//没有确认
		final Map.Entry<ProcessTaskDetailItem.nodes, List<ProcessTaskDetailItem.user>> me = noRepeatNodesList.isEmpty() ? null : noRepeatNodesList.get(0).entrySet().iterator().next(); 
		List<ProcessTaskDetailItem.user>nodeUsers= me == null ? null : me.getValue();
		if(nodeUsers!=null && nodeUsers.size()>0){
			nodeUserExecuteFlag=false;
		}
		boolean editFlag=false;
		if(mUserId.equals(mItem.getUser().get(0).getUserId())&&nodeUserExecuteFlag){
			editFlag=true;
		}
		for (HashMap<ProcessTaskDetailItem.nodes, List<ProcessTaskDetailItem.user>> map : noRepeatNodesList) {
			final Map.Entry<ProcessTaskDetailItem.nodes, List<ProcessTaskDetailItem.user>> me1 = map.entrySet().iterator().next();
			final ProcessTaskDetailItem.nodes node = me1.getKey();
			if(mItem.getTask().getTaskTypeId().equals(node.getTaskTypeId())){
				List<ProcessTaskDetailItem.user> users=me1.getValue();
				for (ProcessTaskDetailItem.user user : users) {
					if(user.getUserId().equals(mUserId)){
					}
				}
			}
		}
		boolean resendFlag=false;
		if(mUserId.equals(mItem.getUser().get(0).getUserId())&&nodeUserExecuteFlag){
			resendFlag=true;
		}
		boolean copyFlag=false;
		copyFlag=mItem.getFlow().getFlowStatus().equals("2");
		// The popup is created only when at least one item applies, which is why onClick checks
		// titlePopup for null before showing it.
		if(editFlag||resendFlag||copyFlag){
			more_ll.setVisibility(View.VISIBLE);
			titlePopup = new TitlePopup(this, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			if(editFlag){
				titlePopup.addAction(new ActionItem(this, "任务编辑", R.drawable.bianji));
			}
			if(resendFlag ){
				titlePopup.addAction(new ActionItem(this, "任务撤销", R.drawable.undone));
			}
			if(copyFlag){
				titlePopup.addAction(new ActionItem(this, "引用发起", R.drawable.send));
				if("0".equals(mItem.getCopyStatus())){
					titlePopup.addAction(new ActionItem(this, "任务抄送", R.drawable.project));
				}
			}
			initTitlePopupView();
		}
		
	}
	/**
	 * Builds the start/end block. getDateAndTime splits each time into a date part and a clock
	 * part.
	 */
	private View initTimeChoice(long planStartTime,long planEndTime) {
		LinearLayout	time=(LinearLayout) View.inflate(this, R.layout.process_task_time_view, null);
		TextView tvStartTime=(TextView) time.findViewById(R.id.actiondetail_tv_begintime_time);
		TextView tvStartDay=(TextView) time.findViewById(R.id.actiondetail_tv_begintime_date);
		TextView tvEndTime=(TextView) time.findViewById(R.id.actiondetail_tv_endtime_time);
		TextView tvEndDay=(TextView) time.findViewById(R.id.actiondetail_tv_endtime_date);
		String[] planStartTimes=getDateAndTime(planStartTime);
		String[] planEndTimes=getDateAndTime(planEndTime);
		tvStartDay.setText(planStartTimes[0]);
		tvStartTime.setText(planStartTimes[1]);
		tvEndDay.setText(planEndTimes[0]);
		tvEndTime.setText(planEndTimes[1]);
		return time;
	}
	/**
	 * Single-time variant used for the receive date, with its label passed in as timeType.
	 */
	private View initUsedTime(long planStartTime,String timeType) {
		LinearLayout time=(LinearLayout) View.inflate(this, R.layout.process_task_used_time_view, null);
		TextView tvUseTime=(TextView)time.findViewById(R.id.tvUseTime);
		tvUseTime.setText(timeType);
		TextView actiondetail_tv_begintime_date = (TextView) time.findViewById(R.id.actiondetail_tv_begintime_date);
		TextView actiondetail_tv_begintime_time =(TextView)time.findViewById(R.id.actiondetail_tv_begintime_time);
		String[] planStartTimes=getDateAndTime(planStartTime);
		actiondetail_tv_begintime_date.setText(planStartTimes[0]);
		actiondetail_tv_begintime_time.setText(planStartTimes[1]);
		return time;
	}

	/**
	 * Read-only address row. Tapping the map area opens NewActionMapAct only when both coordinates
	 * are non-empty; otherwise a toast says that no detailed location is available.
	 */
	private View initAddress(final String address,final String lng, final String lat) {
		View	view=(LinearLayout) View.inflate(this, R.layout.address_choice, null);
		TextView tvAddress = (TextView) view.findViewById(R.id.tv_address);
		View llproject_map = view.findViewById(R.id.llproject_map);
		tvAddress.setText(address);
		tvAddress.setHint("");
		tvAddress.setFocusableInTouchMode(false);
		llproject_map.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
					Intent intent = new Intent(mContext,NewActionMapAct.class);
					Bundle bundle = new Bundle();
					bundle.putString("latitude", lat);
					bundle.putString("longitude", lng);
					bundle.putString("address", address);
					intent.putExtras(bundle);
					startActivity(intent);
				} else
					showToast("无法获取更详细的位置信息", false);
			}
		});
		return view;
	}
	/**
	 * Inflates the plain person row and returns it without filling its text views.
	 */
	private LinearLayout initPerson() {
		LinearLayout llPerson = (LinearLayout)View.inflate(this, R.layout.person_choice, null);
		TextView view=(TextView) llPerson.findViewById(R.id.person_tv);
		TextView view1=(TextView) llPerson.findViewById(R.id.person_name_tv);
		return llPerson;
	}
	
	/**
	 * Builds a label/value row whose icon, arrow and tap action depend on the field key. Keys _m1,
	 * _m2, _s1 and _s2 hide the icon and open PerosonShowAct with the list stored in
	 * selectUserFromUiMap under the key minus its underscore; nothing happens when that list is
	 * missing or empty. The initiator key and any other key show the icon and have no tap action.
	 * The arrow appears for _m1 and _m2 when the value holds more than three commas, and for _m1
	 * also when it mentions all members.
	 */
	private LinearLayout initMeetingPerson(String name ,String data,String key) {
		LinearLayout llPerson = (LinearLayout)View.inflate(this, R.layout.meeting_persion_choice, null);
		View select=llPerson.findViewById(R.id.person_select_iv);
		select.setVisibility(View.GONE);
		ImageView person_icon_iv =(ImageView)llPerson.findViewById(R.id.person_icon_iv);
		TextView TvPerson=(TextView) llPerson.findViewById(R.id.person_tv);
		TextView TvPersonName=(TextView) llPerson.findViewById(R.id.person_name_tv);
		TvPerson.setText(name);
		TvPersonName.setText(data);
		// Example: the value a,b,c,d,e has four commas, so count returns 4 and the arrow shows for
		// these five names; four names give 3 and no arrow.
		int count=count(TvPersonName.getText().toString(), ",");//通过名字个数显示选择按钮
		switch (key) {
		case "_m1":
			if(count>3 ){
				select.setVisibility(View.VISIBLE);
			}
			if(TvPersonName.getText().toString().contains("所有成员")){
				select.setVisibility(View.VISIBLE);
			}
			person_icon_iv.setVisibility(View.INVISIBLE);
			llPerson.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					ArrayList<UserFriend> userFriendList=(ArrayList<UserFriend>) selectUserFromUiMap.get("m1");
					if (userFriendList != null && userFriendList.size() > 0) {
						Intent intent = new Intent(mContext, PerosonShowAct.class);
						Bundle bundle = new Bundle();
						bundle.putString("title", TvPerson.getText().toString());
						bundle.putSerializable("personlist",userFriendList);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
		});
			break;
		case "_m2":
			person_icon_iv.setVisibility(View.INVISIBLE);
			if(count>3){
				select.setVisibility(View.VISIBLE);
			}
			llPerson.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					ArrayList<UserFriend> userFriendList=(ArrayList<UserFriend>) selectUserFromUiMap.get("m2");
					if (userFriendList != null && userFriendList.size() > 0) {
						Intent intent = new Intent(mContext, PerosonShowAct.class);
						Bundle bundle = new Bundle();
						bundle.putString("title", TvPerson.getText().toString());
						bundle.putSerializable("personlist",userFriendList);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
		});
			break;
		case "_s1":
			person_icon_iv.setVisibility(View.INVISIBLE);
			llPerson.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					ArrayList<UserFriend> userFriendList=(ArrayList<UserFriend>) selectUserFromUiMap.get("s1");
					if (userFriendList != null && userFriendList.size() > 0) {
						Intent intent = new Intent(mContext, PerosonShowAct.class);
						Bundle bundle = new Bundle();
						bundle.putString("title", TvPerson.getText().toString());
						bundle.putSerializable("personlist",userFriendList);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
		});
			break;
		case "_s2":
			person_icon_iv.setVisibility(View.INVISIBLE);
			llPerson.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					ArrayList<UserFriend> userFriendList=(ArrayList<UserFriend>) selectUserFromUiMap.get("s2");
					if (userFriendList != null && userFriendList.size() > 0) {
						Intent intent = new Intent(mContext, PerosonShowAct.class);
						Bundle bundle = new Bundle();
						bundle.putString("title", TvPerson.getText().toString());
						bundle.putSerializable("personlist",userFriendList);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
		});
			break;
		case "发起人":
			person_icon_iv.setVisibility(View.VISIBLE);
			break;
		default:
			person_icon_iv.setVisibility(View.VISIBLE);
			break;
		}
		return llPerson;
	}
	
	/**
	 * Counts matches of c by repeated indexOf calls, each search starting one position past the
	 * previous match and the first starting at index 1. Example: count("a,b,c", ",") finds
	 * positions 1 and 3 and returns 2.
	 */
	public  int count(String s,String c){
		int count=0;
         int index=0;
         while ((index=s.indexOf(c,index+1)) !=-1) {
        	 count++;
         }
         return count; 
	}
	/**
	 * Builds the block for one node. It contains a state bar (coloured g2 for the node matching
	 * the task's current step, which also sets operatorType, and current_task_process otherwise),
	 * the node name, and a row per acting user with that user's attachments. It then adds rows for
	 * copy recipients who have not acted and, for meeting sign-in (node 4) and report reading
	 * (node 3), a summary of who has and has not. With isDisplayFirstNode false, only users whose
	 * handle type is not 1 get rows.
	 */
	private LinearLayout initNodeView(ProcessTaskDetailItem.data item,ProcessTaskDetailItem.nodes node,List<ProcessTaskDetailItem.user> users,List<ProcessTaskDetailItem.extDetail> extDetails,boolean isDisplayFirstNode) throws ParseException {
		LinearLayout.LayoutParams llLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		llLayoutParams.setMargins(0,40,0,0);
		LinearLayout view=(LinearLayout) View.inflate(this, R.layout.process_task_node, null);
		View viewState=view.findViewById(R.id.viewState);
		if(item.getTask().getTaskTypeId().equals(node.getTaskTypeId())||item.getTask().getOther6().equals(node.getTaskTypeId())){
			operatorType = node.getOperatorType();
			viewState.setBackgroundColor(mContext.getResources().getColor(R.color.g2));
		}else{
			viewState.setBackgroundColor(mContext.getResources().getColor(R.color.current_task_process));
		}
		TextView tvNode=(TextView)view.findViewById(R.id.tvNode);
		LinearLayout llTaskNodePersonParent=(LinearLayout) view.findViewById(R.id.llTaskNodePersonParent);
		tvNode.setText(node.getTaskName());
		// The first node of a report hides its title and state bar.
		if("TEAM_TY_BAOGAO".equals(item.getTask().getTaskTag())&&node.getTaskNum()==1){
			tvNode.setVisibility(View.GONE);
			viewState.setVisibility(View.GONE);
		}
		final ArrayList<UserFriend> userFriends = new ArrayList<UserFriend>();
		List<String> userList = new ArrayList<String>();
		List<String> userIdList = new ArrayList<String>();
		StringBuilder  userSb=new StringBuilder();
		final List<ProcessTaskDetailItem.user> nodeDoneUsers = new ArrayList<ProcessTaskDetailItem.user>();
		List<ProcessTaskDetailItem.file> files = new ArrayList<ProcessTaskDetailItem.file>();
		if (users != null) {
			for (int i = 0; i < users.size(); i++) {
				if (node.getTaskTypeId().equals(users.get(i).getTaskTypeId())
						||node.getTaskTypeId().equals(users.get(i).getOther6())) {
					// On the meeting sign-in node, only users with endStatus 1 count as done. On
					// every other node, each matching user counts.
					if("TEAM_TY_HUIYI".equals(item.getTask().getTaskTag())&&node.getTaskNum()==4){
						if("1".equals(users.get(i).getEndStatus())){
							nodeDoneUsers.add(users.get(i));
							userList.add(users.get(i).getUserName());
							userIdList.add(users.get(i).getUserId());
							UserFriend uf =new UserFriend();
							uf.setFriendId(users.get(i).getUserId());
							uf.setUserName(users.get(i).getUserName());
							uf.setUserImg(users.get(i).getUserImg());
							userFriends.add(uf);
							userSb.append(users.get(i).getUserName()).append("、");
						}
					}else{
						nodeDoneUsers.add(users.get(i));
						userList.add(users.get(i).getUserName());
						userIdList.add(users.get(i).getUserId());
						UserFriend uf =new UserFriend();
						uf.setFriendId(users.get(i).getUserId());
						uf.setUserName(users.get(i).getUserName());
						uf.setUserImg(users.get(i).getUserImg());
						userFriends.add(uf);
						userSb.append(users.get(i).getUserName()).append("、");
					}
					// files is rebuilt for each user and holds only the attachments whose
					// bizItemVal equals that user's workTaskId.
					files.clear();
					if (item.getFile()!=null&&item.getFile().size()>0) {//获取对应的taskId获取附件
						for (int j = 0; j < item.getFile().size(); j++) {
							if(users.get(i).getWorkTaskId().
									equals(item.getFile().get(j).getBizItemVal())){
								files.add(item.getFile().get(j));
							}
						}
					}
					// Report nodes 1 and 3 and the meeting sign-in node get summary rows instead
					// of one row per user.
					if(("TEAM_TY_BAOGAO".equals(item.getTask().getTaskTag())&&node.getTaskNum()==1)
							||("TEAM_TY_HUIYI".equals(item.getTask().getTaskTag())&&node.getTaskNum()==4)
							|| ("TEAM_TY_BAOGAO".equals(item.getTask().getTaskTag())&&node.getTaskNum()==3)){
					}else{
					 if(isDisplayFirstNode){
						 view.addView(initProcessNodeView(users.get(i),files,false,false));
					 }else {
						 if(!users.get(i).getTaskHandleType().equals("1")){//只显示数据节点完成部分
							 view.addView(initProcessNodeView(users.get(i),files,false,false));
						 }else{//只显示负责人
								tvNode.setVisibility(View.GONE);
								viewState.setVisibility(View.GONE);
						 }
					 }
					}
				}
			}
		}
		// Copy recipients come from the extDetail entries whose s4 equals this node's id. Entries
		// with an empty id are skipped, and the map keeps one recipient per id.
		final ArrayList<UserFriend> extUserFriends = new ArrayList<UserFriend>();
		List<String> extExtIdList = new ArrayList<String>();
		StringBuilder  extSb=new StringBuilder();
		HashMap<String,ProcessTaskDetailItem.extDetailm1> nodeExtDetailm1=new HashMap<String,ProcessTaskDetailItem.extDetailm1>();
		final List<ProcessTaskDetailItem.extDetailm1> nodeExtDetailm1List=new ArrayList<ProcessTaskDetailItem.extDetailm1>();
		if(extDetails!=null){
			for (ProcessTaskDetailItem.extDetail exDetail : extDetails) {
				if (exDetail.getS4().equals(node.getTaskTypeId())) {//获取节点中的抄送人员
						for (ProcessTaskDetailItem.extDetailm1 extDetailm1 : exDetail.getExtDetailm1()) {
							if(!TextUtils.isEmpty(extDetailm1.getId())){
								extExtIdList.add(extDetailm1.getId());
								nodeExtDetailm1.put(extDetailm1.getId(), extDetailm1);
									UserFriend extUserFriend =new UserFriend();
									extUserFriend.setFriendId(extDetailm1.getId());
									extUserFriend.setUserName(extDetailm1.getName());
									extUserFriend.setUserImg(extDetailm1.getCoverImg());
									if("_m1".equals(node.getRelationNodeKey())){//获取node对应的m1，s2,m2的取得是_m1，_s2，_m2
										m1Users.add(extUserFriend);
									}if("_s2".equals(node.getRelationNodeKey())){
										s2Users.add(extUserFriend);
									}if("_m2".equals(node.getRelationNodeKey())){
										m2Users.add(extUserFriend);
									}
							}
						}
				}
			}
			// Recipients whose id is not among the node's users are pending. Example: recipients
			// x, y and z with node users [x] leave y and z pending. Pending recipients are listed
			// by initProcessExtDetailView and, on the summary nodes, in the not-signed or unread
			// row.
			for (String id : extExtIdList) {
				if(!userIdList.contains(id)){//节点用户中不包含的抄送人员
					extSb.append(nodeExtDetailm1.get(id).getName()).append("、");
					nodeExtDetailm1List.add(nodeExtDetailm1.get(id));
					UserFriend extUserFriend =new UserFriend();
						extUserFriend.setFriendId(nodeExtDetailm1.get(id).getId());
						extUserFriend.setUserName(nodeExtDetailm1.get(id).getName());
						extUserFriend.setUserImg(nodeExtDetailm1.get(id).getCoverImg());
						extUserFriends.add(extUserFriend);
				}
			}
			if(("TEAM_TY_BAOGAO".equals(item.getTask().getTaskTag()) && node.getTaskNum()==1)
					||("TEAM_TY_HUIYI".equals(item.getTask().getTaskTag()) && node.getTaskNum()==4)
					|| ("TEAM_TY_BAOGAO".equals(item.getTask().getTaskTag())&&node.getTaskNum()==3)){
			}else{
				for (int i = 0; i < nodeExtDetailm1List.size(); i++) {
					view.addView(initProcessExtDetailView(nodeExtDetailm1List.get(i)));
				}
			}
		}
		/******************会议签到模块****************/
		if(("TEAM_TY_HUIYI".equals(item.getTask().getTaskTag()) && node.getTaskNum()==4)
				|| ("TEAM_TY_BAOGAO".equals(item.getTask().getTaskTag())&&node.getTaskNum()==3)){//已读未读模块
			View llPerson_1 =LayoutInflater.from(mContext).inflate(R.layout.meeting_persion_choice,null);
			TextView person_tv_1 = (TextView) llPerson_1.findViewById(R.id.person_tv);
			final ImageView person_icon_iv_1 =(ImageView)llPerson_1.findViewById(R.id.person_icon_iv);
			person_icon_iv_1.setVisibility(View.VISIBLE);
			if(("TEAM_TY_BAOGAO".equals(item.getTask().getTaskTag()) && node.getTaskNum()==3)){//报告
				if(nodeExtDetailm1List.size()==0){
					person_tv_1.setText("所有已读" + " (" + userFriends.size() + ")");
				}else{
					person_tv_1.setText("已读" + " (" + userFriends.size() + ")");
				}
			}else{
				person_icon_iv_1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.signin));
				person_tv_1.setText("已签到" + " (" + userFriends.size() + ")");
			}
			View select=llPerson_1.findViewById(R.id.person_select_iv);
			// The arrow shows once more than four users are done.
			if(userFriends.size()>4){
				select.setVisibility(View.VISIBLE);
			}else{
				select.setVisibility(View.GONE);
			}
			// Report readers open the plain person list. Meeting sign-ins open
			// ProcessTaskSignInActivity with the raw user records and every attachment of the
			// flow.
			llPerson_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (userFriends.size() > 0) {
						if(("TEAM_TY_BAOGAO".equals(item.getTask().getTaskTag())&&node.getTaskNum()==3)){
							Intent intent = new Intent(mContext, PerosonShowAct.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("personlist", userFriends);
							bundle.putString("title", "已读");
							intent.putExtras(bundle);
							startActivity(intent);
						}else{
							Intent intent = new Intent(mContext, ProcessTaskSignInActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("personlist", (Serializable)nodeDoneUsers);
							bundle.putSerializable("file", (Serializable)item.getFile());
							bundle.putString("title", "已签到");
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}
			});
			TextView person_name_tv_1 = (TextView) llPerson_1.findViewById(R.id.person_name_tv);
			String userStr=userSb.toString();
			// Example: names A and B build A、B、, and dropping the last character gives A、B.
			if(userStr.length()>0){
				person_name_tv_1.setText(userStr.substring(0, userStr.length() - 1));
			}else{
				person_name_tv_1.setText("");
			}
			if (userList.size() > 0) {
				llTaskNodePersonParent.addView(llPerson_1);
			}
			View llPerson=LayoutInflater.from(mContext).inflate(R.layout.meeting_persion_choice,null);
			ImageView person_icon_iv=(ImageView)llPerson.findViewById(R.id.person_icon_iv);
			person_icon_iv.setVisibility(View.INVISIBLE);
			TextView person_tv = (TextView) llPerson.findViewById(R.id.person_tv);
			if(("TEAM_TY_BAOGAO".equals(item.getTask().getTaskTag()) && node.getTaskNum()==3)){
				if(nodeExtDetailm1List.size()==0){
					person_tv.setText("所有未读" + " (" + nodeExtDetailm1List.size() + ")");
				}else{
					person_tv.setText("未读" + " (" + nodeExtDetailm1List.size() + ")");
				}
			}else{
				person_tv.setText("未签到" + " (" + nodeExtDetailm1List.size() + ")");
			}
			llPerson.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (extUserFriends.size() > 0) {
						Intent intent = new Intent(mContext, PerosonShowAct.class);
						Bundle bundle = new Bundle();
						if(("TEAM_TY_BAOGAO".equals(item.getTask().getTaskTag())&& node.getTaskNum()==3)){
							bundle.putString("title", "未读");
						}else{
							bundle.putString("title", "未签到");
						}
						bundle.putSerializable("personlist", extUserFriends);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			TextView person_name_tv = (TextView) llPerson.findViewById(R.id.person_name_tv);
			String extUsers=extSb.toString();
			if(extUsers.length()>0){
				person_name_tv.setText(extUsers.substring(0, extUsers.length() - 1));
			}else{
				person_name_tv.setText("");
			}
			if (nodeExtDetailm1List.size() > 0) {
				llTaskNodePersonParent.addView(llPerson);
			}
		}
		return view;
	}
	/**
	 * Row for a recipient who has not acted. Only the avatar and name are shown; the time,
	 * description, address and attachment views are hidden.
	 */
	private View initProcessExtDetailView(ProcessTaskDetailItem.extDetailm1 _extDetailm1) {
		View task_node_view = LayoutInflater.from(mContext).inflate(R.layout.process_task_node_view,null);
		RelativeLayout layout = (RelativeLayout) task_node_view.findViewById(R.id.rlLine1);
		CircleImageView civPhoto = (CircleImageView) task_node_view.findViewById(R.id.civPhoto);
		ImageView ivPhoto = (ImageView) task_node_view.findViewById(R.id.ivPhoto);
		TextView tvUserName = (TextView) task_node_view.findViewById(R.id.tvUserName);
		TextView tvStartTime = (TextView) task_node_view.findViewById(R.id.tvStartTime);
		TextView tvDesc = (TextView) task_node_view.findViewById(R.id.tvDesc);
		ImageView im_dynamic = (ImageView) task_node_view.findViewById(R.id.im_dynamic);
		TextView tvAddress = (TextView) task_node_view.findViewById(R.id.tvAddress);
		ivPhoto.setVisibility(View.GONE);
		civPhoto.setVisibility(View.VISIBLE);
		tvAddress.setVisibility(View.GONE);
		tvDesc.setVisibility(View.GONE);
		tvStartTime.setVisibility(View.GONE);
		im_dynamic.setVisibility(View.GONE);
		
		tvUserName.setText(_extDetailm1.getName());
		mFinalBitmap.display(
				civPhoto,
				Configs.imgPath
				+ ImageHelper.getDownloadWHStr(civPhoto,_extDetailm1.getCoverImg()));
		return task_node_view;
	}
	/**
	 * Builds one user row. isDescView, or handle type 1 with isFirstNodeDisplay, makes a
	 * description row that shows taskSpec without the header line, score or address. Handle type 1
	 * otherwise reads restart and hides attachments. Other types show the handle memo, and type 5
	 * adds a read-only rating from score. Attachments show only for description rows or non-type-1
	 * users: several files as a grid, and a single file as a document icon or an image thumbnail.
	 */
	private View initProcessNodeView(ProcessTaskDetailItem.user _user,List<ProcessTaskDetailItem.file> files,boolean isDescView,boolean isFirstNodeDisplay) throws ParseException {	
		View task_node_view = LayoutInflater.from(mContext).inflate(R.layout.process_task_node_view,null);
		RelativeLayout rlLine1 = (RelativeLayout)task_node_view.findViewById(R.id.rlLine1);
		CircleImageView civPhoto = (CircleImageView) task_node_view.findViewById(R.id.civPhoto);
		ImageView ivPhoto = (ImageView) task_node_view.findViewById(R.id.ivPhoto);
		TextView tvUserName = (TextView) task_node_view.findViewById(R.id.tvUserName);
		TextView tvStartTime = (TextView) task_node_view.findViewById(R.id.tvStartTime);
		TextView tvDesc = (TextView) task_node_view.findViewById(R.id.tvDesc);
		ImageView im_dynamic = (ImageView) task_node_view.findViewById(R.id.im_dynamic);
		MyGridView gv_dynamic = (MyGridView)task_node_view.findViewById(R.id.gv_dynamic);
		TextView tvAddress = (TextView) task_node_view.findViewById(R.id.tvAddress);
		LinearLayout llScore=(LinearLayout)task_node_view.findViewById(R.id.llScore);
		RatingBar ratingBar=(RatingBar) task_node_view.findViewById(R.id.ratingBar);
		ratingBar.setClickable(false);
		ratingBar.setFocusable(false);
		ratingBar.setIsIndicator(true);
		// The execution address line is shown and made tappable only when exeAddress is non-empty,
		// and the map opens only when both coordinates are present.
		final String extLat=_user.getExeLat(),extLng=_user.getExeLng(),exeAddress=_user.getExeAddress();
		if(!TextUtils.isEmpty(exeAddress)){//执行地址
			tvAddress.setVisibility(View.VISIBLE);
			tvAddress.setText(exeAddress);
			tvAddress.setOnClickListener(new OnClickListener () {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(extLat) && !TextUtils.isEmpty(extLng) && !TextUtils.isEmpty(extLat)) {
						Intent intent = new Intent(mContext,NewActionMapAct.class);
						Bundle bundle = new Bundle();
						bundle.putString("latitude", extLat);
						bundle.putString("longitude", extLng);
						bundle.putString("address", exeAddress);
						intent.putExtras(bundle);
						startActivity(intent);
					} else
						showToast("无法获取更详细的位置信息", false);
				}
			});
		}
		if(isDescView){
			llScore.setVisibility(View.GONE);
			ivPhoto.setVisibility(View.VISIBLE);
			civPhoto.setVisibility(View.GONE);
			rlLine1.setVisibility(View.GONE);
			tvAddress.setVisibility(View.GONE);
			tvDesc.setText(_user.getTaskSpec());
		}else{
			if(_user.getTaskHandleType().equals("1")){//执行描述没有,流程定义描述有
				if(isFirstNodeDisplay){
					llScore.setVisibility(View.GONE);
					ivPhoto.setVisibility(View.VISIBLE);
					civPhoto.setVisibility(View.GONE);
					rlLine1.setVisibility(View.GONE);
					tvAddress.setVisibility(View.GONE);
					tvDesc.setText(_user.getTaskSpec());
				}else{
					im_dynamic.setVisibility(View.GONE);
					gv_dynamic.setVisibility(View.GONE);
					tvDesc.setText("重新发起");
				}
			}else{
				tvDesc.setText(_user.getHandleMemo());
			}
			if (_user.getTaskHandleType().equals("5")){//审核评分
				llScore.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(_user.getScore())){
					ratingBar.setRating(Float.valueOf(_user.getScore()));
				}
			}
		}
		
			mFinalBitmap.display(
					civPhoto,
					Configs.imgPath
					+ ImageHelper.getDownloadWHStr(civPhoto,_user.getUserImg()));
			tvUserName.setText(_user.getUserName());
			tvStartTime.setText(AppUtils.handleTime(_user.getUpdateTime()));//这里需要将时间格式化一下
			// Example: a type-1 user in a non-first row skips attachments, while a type-2 user
			// with two files gets a grid showing both paths.
			if ((_user.getTaskHandleType().equals("1") && isFirstNodeDisplay ||!_user.getTaskHandleType().equals("1")) && files.size() > 0) {
				if (files.size() != 1) {
					List<String> imageUrls = new ArrayList<String>();
					for (int j = 0; j < files.size(); j++) {//收集图片地址
						imageUrls.add(files.get(j).getAttachPath());
					}
					if (imageUrls != null && imageUrls.size() > 0) {
						gv_dynamic.setVisibility(View.VISIBLE);
						SimpleImageAdapter adapter = new SimpleImageAdapter(imageUrls.toArray(new String[imageUrls.size()]),mContext);
						gv_dynamic.setAdapter(adapter);
					}
				} else {
					final String fileName = files.get(0).getAttachPath();
					// The file extension decides the view. Office, pdf and text endings get a
					// document icon that opens through FileDisplayUtils. Anything else is loaded
					// as an image, and tapping it opens PictureBrowseAct at index 0.
					if (fileName.trim().toLowerCase().endsWith("doc") || fileName.trim().toLowerCase().endsWith("docx")
							|| fileName.trim().toLowerCase().endsWith("xlsx")|| fileName.trim().toLowerCase().endsWith("xls")
							|| fileName.trim().toLowerCase().endsWith("pdf")
							|| fileName.trim().toLowerCase().endsWith("ppt") 
							|| fileName.trim().toLowerCase().endsWith("pptx")
							|| fileName.trim().toLowerCase().endsWith("txt")) {
						im_dynamic.setVisibility(View.VISIBLE);
						mFileDisplayUtils.showDocImg(im_dynamic, fileName);
						im_dynamic.setOnClickListener(new FileDisplayUtils.DocListener(fileName));
					} else {
						im_dynamic.setVisibility(View.VISIBLE);
						mFinalBitmap.display(im_dynamic,Configs.imgPath+ ImageHelper.getDownloadWHStr(im_dynamic, files.get(0).getAttachPath()));
						im_dynamic.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								v.startAnimation(mAnimation);
								Intent intent = new Intent();
								String[] arr = { files.get(0).getAttachPath() };
								intent.putExtra("pictures", arr);
								intent.putExtra("index", 0);
								intent.putExtra("isLocal", false);
								intent.setClass(mContext,PictureBrowseAct.class);
								mContext.startActivity(intent);
							}
						});
					}
				}
			}	
		return task_node_view;
	}

	/**
	 * Creates a new dialog on every call and overwrites pgDialog, so cancelProgressDialog
	 * dismisses only the most recent one.
	 */
	public void showProgressDialog(String msgContent){
		pgDialog = CustomProgressDialog.createDialog(ProcessTaskDetailActivity.this);
		pgDialog.setMessage(msgContent);
		pgDialog.show();
	}
	
	public void cancelProgressDialog(){
		if(pgDialog!=null && pgDialog.isShowing())
			pgDialog.dismiss();
	}
	/**
	 * 将json串解析为实体类对象或List对象，json为空时返回null
	 */
	public <T> T fromJson(String json, Type typeOfT) {
        // getProcessTaskDetail passes optString results here, and those are empty strings for
        // missing keys, so missing parts come back as null.
        if (json == null || json.isEmpty()) return null;
        Gson gson = new Gson();
        return gson.fromJson(json, typeOfT);
    }
	/**
	 * Returns [date, time] from the MM/dd HH:mm pattern in the device's default time zone. 0
	 * stands for no time: --/-- --:-- is split at the space into --/-- and --:--.
	 */
	private String[] getDateAndTime(long milliseconds){
		String[] s=null;
		if(milliseconds == 0L){
			String day="--/-- --:--";
			s = day.split(" ");
		}else{
			SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
			String day = format.format(new Date(milliseconds));
			s = day.split(" ");
		}
		return s;
	}
	@Override
	public void onClick(View v) {
		if (v == back_ll) {// 返回
			finish();
		}if(v==llexecute){
			if(TextUtils.isEmpty(mItem.getTask().getWorkTaskId())){
				showToast("无法获取到流程Id", false);
			}else if(TextUtils.isEmpty(currentNode.getOperatorType())){
				showToast("无法获取到流程节点类型", false);
			}else if("1".equals(mItem.getTask().getTaskHandleType())){
				Intent intent = new Intent(mContext, FlowCreateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("groupId", mGroupId);
				bundle.putString("id", flowDefId);
				bundle.putString("companyId", companyId);
				bundle.putBoolean("isedit",true);
				bundle.putString("editjson",detailJson);//界面展示的json
				bundle.putString("worktaskId",mItem.getTask().getWorkTaskId());
				bundle.putString("flowInstanceId", mItem.getTask().getFlowInstanceId());
				SerializableMap participantsMap=new SerializableMap();
				participantsMap.setMap(selectUserFromUiMap);
				bundle.putSerializable("usermap",participantsMap);//传入选择人所用
				intent.putExtras(bundle);
				startActivityForResult(intent, PROCESS_TASK_RESTART_REQUEST_CODE);
			}else{
				Intent intent=new Intent(this,ProcessTaskExecuteActivity.class);
				Bundle bundle=new Bundle();
				if(!TextUtils.isEmpty(nodeName)){
					bundle.putString("title", nodeName);
				}
				bundle.putString("userId", mUserId);
				bundle.putString("workTaskId", workTaskId);
				bundle.putString("operatorType",operatorType);
				bundle.putString("curDeptId", curDeptId);
				intent.putExtras(bundle);
				startActivityForResult(intent, PROCESS_TASK_EXECUTE_SUCESS);//跳转到流程执行界面,返回结果成功后finish
			}
		}if(v==more_ll){
			if (titlePopup != null) {
				if (!titlePopup.isShowing()) {
					titlePopup.show(v);
				} else {
					titlePopup.dismiss();
				}
			}
		}if(v==llmessage){//留言
			// Opens the comment dialog for a new top-level comment (empty parentId). A successful
			// send comes back through onActivityResult and reloads the comments.
			Intent intent=new Intent(this,TaskCommentDialogActivity.class);
			Bundle bundle =new Bundle();
			bundle.putSerializable("user", mUser);//用户基本信息，头像用
			bundle.putString("flowInstanceId", mItem.getTask().getFlowInstanceId());
			bundle.putString("workTaskId", mItem.getTask().getWorkTaskId());
			bundle.putString("parentId", "");
			intent.putExtras(bundle);
			startActivityForResult(intent,PROCESS_TASK_COMMENT_REQUEST_CODE);//跳转到留言界面(任务讨论)刷新留言部分
		}if(v==llAccept||v==llConfirm||v==llRefuse||v==llCreateTeam){ //合作伙伴
			handlePartnerTask(v);
		}
	}
	/**
	 * Acts on the tag that refreshView gave the tapped button; tags are set only when those
	 * buttons are made visible. Refuse sends optype 0 with an empty company id in every case.
	 * Accept sends optype 1 with no company in case 1 and with the launch companyId in cases 7 to
	 * 9. Cases 2 to 6 first open team creation or the team list, and onActivityResult then accepts
	 * with the chosen groupId.
	 */
	private void handlePartnerTask(View v) {
		int type=(Integer) v.getTag();
		switch ((Integer) v.getTag()) {
		case 1:
			if(v==llAccept){
				partnerDoTask("","1");
			}if(v==llRefuse){
				partnerDoTask("","0");
			}
			break;
		case 2:
			if(v==llCreateTeam){//创建团队
				Intent intent = new Intent();
				intent.setClass(mContext, TeamCreateNewActivity.class);
				intent.putExtra("previousActivity", TAG);
				startActivityForResult(intent,PARTNER_DO_TASK_CREATE_TEAM);
			}if(v==llRefuse){
				partnerDoTask("","0");
			}
			break;
			
		case 3:
		case 5:
		case 6:
			if(v==llConfirm){//加入团队
				Intent intent = new Intent();
				intent.setClass(mContext, CircleListActivity.class);
				intent.putExtra("previousActivity", TAG);
				startActivityForResult(intent,PARTNER_DO_TASK_CREATE_TEAM);
			}if(v==llRefuse){
				partnerDoTask("","0");
			}
			break;
		case 4:
			if(v==llAccept){
				Intent intent = new Intent();
				intent.setClass(mContext, CircleListActivity.class);
				intent.putExtra("previousActivity", TAG);
				startActivityForResult(intent,PARTNER_DO_TASK_CREATE_TEAM);
			}if(v==llRefuse){
				partnerDoTask("","0");
			}
			break;
		case 7:
			if(v==llAccept){
				partnerDoTask(companyId,"1");
			}if(v==llRefuse){
				partnerDoTask("","0");
			}
			break;
		case 8:
			if(v==llConfirm){//申请加入
				partnerDoTask(companyId,"1");
			}if(v==llRefuse){
				partnerDoTask("","0");
			}
			break;
		case 9:
			if(v==llAccept){
				partnerDoTask(companyId,"1");
			}if(v==llRefuse){
				partnerDoTask("","0");
			}
			break;
		default:
			break;
		}
	}
	private void partnerDoTask(final String companyId,final String optype) {
		new AsyncTask<String, Integer, ResponseParam<Object>>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog("");
			}
			@Override
			protected ResponseParam<Object> doInBackground(String... params) {
				ResponseParam<Object> responseType = new ResponseParam<Object>();
				try {
					HashMap<String, Object> requestMap = new HashMap<String, Object>();
					requestMap.put("userId", mUserId);
					HashMap<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("companyId", companyId);//接受时传入团队Id，拒绝时为空
					paramsMap.put("inviteCode", mItem.getFlow().getmShareData().getInviteCode());
					paramsMap.put("workTaskId", mItem.getTask().getWorkTaskId());
					paramsMap.put("optype", optype);//是否接受
					requestMap.put("params", paramsMap);
					Gson gson = new Gson();
					String requestStr = gson.toJson(requestMap, Map.class);
					CircleEventBll eventBll = new CircleEventBll(mContext);
					String result = eventBll.partnerDoTask(requestStr);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,responseType);
					}else{
						responseType = JsonHelper.getInstance().fromJson(result,new TypeToken<ResponseParam<Object>>() {
										}.getType());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<Object> result) {
				super.onPostExecute(result);
				cancelProgressDialog();
				if (result.getCode() == 1) {
					Intent intent = new Intent(TodoCalendarFragment.REFRESH_TODO);
					sendBroadcast(intent);
					finish();
				} 
			}
		}.execute();
	}
	/**
	 * Only RESULT_OK results act. Execution closes this screen, a sent comment reloads the comment
	 * list, and a chosen or created team completes the invitation using its groupId extra.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			if(requestCode==PROCESS_TASK_EXECUTE_SUCESS){//执行界面执行流程返回结果
			finish();
			}else if(requestCode==PROCESS_TASK_COMMENT_REQUEST_CODE){//留言界面创建流程留言返回结果
				queryTaskComment();//用户发送留言成功，刷新留言界面
			}else if(requestCode==PARTNER_DO_TASK_CREATE_TEAM){// 新建团队界面
				String companyIdStr=data.getStringExtra("groupId");
				partnerDoTask(companyIdStr,"1");
			}
		}
	}
	/**
	 * Loads this flow instance's comment thread in one request of up to 10000 items. While
	 * parsing, it records the first name seen for each commenter id, and the adapter uses that map
	 * to label replies. The list is redrawn only when at least one comment comes back.
	 */
	private void queryTaskComment() {
		new AsyncTask<String, Integer, ResponseParam<pageList>>() {
			private List<pageList> taskComments;
			private HashMap<String, String> taskCommentPeopleMap = new HashMap<String, String>();
			@Override
			protected ResponseParam<pageList> doInBackground(String... params) {
				ResponseParam<pageList> responseType = new ResponseParam<pageList>();
				try {
					String requestStr ="userId="+mUserId+
							"&flowInstanceId="+mItem.getTask().getFlowInstanceId()+"&currentPage=1&pageSize=10000";
					CircleEventBll eventBll = new CircleEventBll(mContext);
					String result = eventBll.queryTaskComment(requestStr);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,responseType);
					} else {
						String data =new JSONObject(result).optString("data");
						String _pageList = new JSONObject(data).optString("pageList");
						Gson gson = new Gson();
						java.lang.reflect.Type extDetailType = new TypeToken<List<pageList>>() {}.getType();
						taskComments =gson. fromJson(_pageList, extDetailType);
							for (pageList pageList : taskComments) {
								if (!taskCommentPeopleMap.containsKey(pageList.getUserId())) {
									taskCommentPeopleMap.put(pageList.getUserId(),pageList.getUserName());}
							}
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<pageList> result) {
				super.onPostExecute(result);
				if (taskComments != null && taskComments.size() > 0) {
					refreshMessageView(taskComments,taskCommentPeopleMap);
				}
			}
		}.execute();
	}
	/**
	 * The comment block is inflated and appended once. Later calls only update the header count
	 * and replace the adapter. The tvNode field is reused here for the comment header.
	 */
	protected void refreshMessageView(List<pageList> taskComments,HashMap<String, String> taskCommentPeopleMap) {
		if(messageView==null){
			messageView=LayoutInflater.from(mContext).inflate(R.layout.process_task_message_view, null);
			tvNode=(TextView)messageView.findViewById(R.id.tvNode);
			lvMessage=(MyListView)messageView.findViewById(R.id.lvMessage);
			llDetailParent.addView(messageView);
		}
		tvNode.setText("留言" + " (" + taskComments.size() + ")");
		MessageContentAdapter mAdapter = new MessageContentAdapter(mContext,mUser,taskComments,taskCommentPeopleMap);
		lvMessage.setAdapter(mAdapter);
	}
	private void invalidTaskComment() {
		new AsyncTask<String, Integer, ResponseParam<Object>>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog("");
			}
			@Override
			protected ResponseParam<Object> doInBackground(String... params) {
				ResponseParam<Object> responseType = new ResponseParam<Object>();
				try {
					HashMap<String, String> requestMap = new HashMap<String, String>();
					requestMap.put("userId", mUserId);
					requestMap.put("flowInstanceId", mItem.getTask().getFlowInstanceId());
					Gson gson = new Gson();
					String requestStr = gson.toJson(requestMap, Map.class);
					CircleEventBll eventBll = new CircleEventBll(mContext);
					String result = eventBll.invalidTaskComment(requestStr);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,responseType);
					}else{
						responseType = JsonHelper.getInstance().fromJson(result,new TypeToken<ResponseParam<Object>>() {
										}.getType());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<Object> result) {
				super.onPostExecute(result);
				cancelProgressDialog();
				if (result.getCode() == 1) {
					Intent intent = new Intent(TodoCalendarFragment.DELETE_TODO_TASK);
					intent.putExtra("flowInstanceId", mItem.getTask().getFlowInstanceId() );
					sendBroadcast(intent);
					finish();
				} 
			}
		}.execute();
	}
	/**
	 * Withdraws the instance on the server first. Only after code 1 does it open
	 * FlowCreateActivity in edit mode with the raw detail JSON and the selected users.
	 */
	private void withdrawTaskComment() {
		new AsyncTask<String, Integer, ResponseParam<Object>>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog("");
			}
			@Override
			protected ResponseParam<Object> doInBackground(String... params) {
				ResponseParam<Object> responseType = new ResponseParam<Object>();
				try {
					HashMap<String, String> requestMap = new HashMap<String, String>();
					requestMap.put("userId", mUserId);
					requestMap.put("flowInstanceId", mItem.getTask().getFlowInstanceId());
					Gson gson = new Gson();
					String requestStr = gson.toJson(requestMap, Map.class);
					CircleEventBll eventBll = new CircleEventBll(mContext);
					String result = eventBll.withdrawTaskComment(requestStr);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,responseType);
					}else{
						responseType = JsonHelper.getInstance().fromJson(result,new TypeToken<ResponseParam<Object>>() {
										}.getType());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return responseType;
			}
			@Override
			protected void onPostExecute(ResponseParam<Object> result) {
				super.onPostExecute(result);
				cancelProgressDialog();
				if (result.getCode() == 1) {
					Intent intent = new Intent(mContext, FlowCreateActivity.class);//修改任务
					Bundle bundle = new Bundle();
					bundle.putString("groupId", mGroupId);
					bundle.putString("id", flowDefId);
					bundle.putString("companyId", companyId);
					bundle.putBoolean("isedit",true);
					bundle.putString("editjson",detailJson);//界面展示的json
					SerializableMap participantsMap=new SerializableMap();
					participantsMap.setMap(selectUserFromUiMap);
					bundle.putSerializable("usermap",participantsMap);//传入选择人所用
					intent.putExtras(bundle);
					startActivityForResult(intent, PROCESS_TASK_EDIT_REQUEST_CODE);
				} 
			}
		}.execute();
	}
	/**
	 * Turns the selectedUsersFromUI object into a list per key. As a side effect, it stores the
	 * same users as UserFriend lists in selectUserFromUiMap under the same key. Keys with an empty
	 * value are skipped. Example: {m1: [{id: a, name: A}], s2: ""} returns only m1 and adds an m1
	 * list holding one friend.
	 */
	public Map<String, List<ProcessTaskDetailItem.extDetailm1>> getMapListFromJsonObjStr(String jsonObjStr) throws JSONException{
		Map<String, List<ProcessTaskDetailItem.extDetailm1>> map = new HashMap<String, List<ProcessTaskDetailItem.extDetailm1>>();
		JSONObject jsonObj = new JSONObject(jsonObjStr);
		Iterator it = jsonObj.keys();
		for(int j=0;it.hasNext();j++){
			String key = it.next().toString();
			String value = jsonObj.get(key).toString();
			if(!TextUtils.isEmpty(value)){
				java.lang.reflect.Type UserFriendType = new TypeToken<List<ProcessTaskDetailItem.extDetailm1>>() {}.getType(); //转换为list集合
				List<ProcessTaskDetailItem.extDetailm1> userFriends = new Gson().fromJson(value, UserFriendType);
				map.put(key, userFriends);
				ArrayList<UserFriend> userFriendList=new ArrayList<UserFriend>();
				for (ProcessTaskDetailItem.extDetailm1 ext : userFriends) {
					UserFriend userFriend=new UserFriend();
					userFriend.setFriendId(ext.getId());
					userFriend.setUserName(ext.getName());
					userFriend.setUserImg(ext.getCoverImg());
					userFriendList.add(userFriend);
				}
				selectUserFromUiMap.put(key,userFriendList);
			}
		}
		return map;
	}
	/**
	 * Adapter for the comment list. Each row shows the avatar, the name or reply label, a relative
	 * time and the content. Tapping a row written by someone else opens a reply.
	 */
	private class MessageContentAdapter extends BaseAdapter {
		private Context mContext;
		private List<pageList> taskComments;
		private FinalBitmap mFinalBitmap;
		private User user;
		private HashMap<String, String> taskCommentPeopleMap;
		public MessageContentAdapter(Context context,User user,List<pageList> taskComments
				,HashMap<String, String> taskCommentPeopleMap) {
			mContext = context;
			this.taskComments = taskComments;
			mFinalBitmap = FinalBitmap.create(context);
			this.user=user;
			this.taskCommentPeopleMap = taskCommentPeopleMap;
		}

		@Override
		public int getCount() {
			return taskComments.size();
		}

		@Override
		public Object getItem(int position) {
			return taskComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder vh;  
			final pageList item = taskComments.get(position);
			if (convertView == null) {
				vh= new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.task_comment_item_view, null);
				vh.civPhoto=(CircleImageView)convertView.findViewById(R.id.civPhoto);
				vh.tvUserName=(TextView)convertView.findViewById(R.id.tvUserName);
				vh.tvStartTime=(TextView)convertView.findViewById(R.id.tvStartTime);
				vh.etMsgContent=(EmojiconTextView)convertView.findViewById(R.id.etMsgContent);
				 convertView.setTag(vh); 
			} else { vh = (ViewHolder) convertView.getTag(); }
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					commentsOthers(item);
				}
			});
			mFinalBitmap.display(vh.civPhoto,
					Configs.imgPath+ ImageHelper.getDownloadWHStr(vh.civPhoto, item.getUserImg()));
			// A comment is labelled as a reply only when its parentId names a commenter present in
			// the name map. Example: a comment by B whose parentId is A's id shows B回复A, with a
			// grey, non-underlined span over part of the text.
			if(TextUtils.isEmpty(item.getParentId())||TextUtils.isEmpty(taskCommentPeopleMap.get(item.getParentId()))){
				vh.tvUserName.setText(item.getUserName());
			}else{
				SpannableStringBuilder  sb = new SpannableStringBuilder(item.getUserName()+"回复"+taskCommentPeopleMap.get(item.getParentId()));
				sb.setSpan(new ClickableSpan(), taskCommentPeopleMap.get(item.getParentId()).length(), taskCommentPeopleMap.get(item.getParentId()).length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				vh.tvUserName.setText(sb);
			}
			try {
				vh.tvStartTime.setText(AppUtils.handleTime(item.getUpdateTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SpannableStringBuilder  sb = new SpannableStringBuilder(item.getContent());
			vh.etMsgContent.setText(item.getContent());
			return convertView;
		}
		/**
		 * Own comments cannot be replied to. For other comments, the dialog opens with a hint and
		 * the author's user id as parentId, which is how getView later matches replies to names.
		 */
		private void commentsOthers(final pageList item) {//人员是否为留言当前用户
			if(!item.getUserId().equalsIgnoreCase(user.getUserId())){
				String hintContent="回复:"+item.getUserName();
				Intent intent = new Intent(mContext, TaskCommentDialogActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("hintContent", hintContent);
				bundle.putSerializable("user", mUser);//用户基本信息，头像用
				bundle.putString("flowInstanceId", mItem.getTask().getFlowInstanceId());
				bundle.putString("workTaskId", mItem.getTask().getWorkTaskId());
				bundle.putString("parentId", item.getUserId());
				intent.putExtras(bundle);
				startActivityForResult(intent,PROCESS_TASK_COMMENT_REQUEST_CODE);
			}
			return ;
		}
		/**
		 * Span used only for styling. Clicks do nothing, and updateDrawState draws the span in the
		 * gray colour resource without an underline.
		 */
		class ClickableSpan extends android.text.style.ClickableSpan{
			@Override
			public void onClick(View widget) {
		    }
			@Override
		    public void updateDrawState(TextPaint ds) {
		        // The colour resource is read in its string form and parsed, so it must be a plain
		        // hex colour.
		        ds.setColor(Color.parseColor(getResources().getString(R.color.gray)));
		        ds.setUnderlineText(false);
		    }
		}  

		/**
		 * Caches the row's views in the convertView tag so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			CircleImageView civPhoto;
			TextView tvUserName,tvStartTime;
			EmojiconTextView etMsgContent;
		}
	}
}
