/*
 * Shows the profile page of one user, chosen by the "userId" extra, which may be the logged-in
 * user. Four requests start together from onCreate: one for the relation data, one for the profile
 * fields, one for the user's circles and one for the user's actions. Each callback fills its own
 * part of the screen in place. The label of the chat button carries the relation state. The click
 * handler reads that label to choose between opening a chat, sending a friend invite and adding a
 * partner.
 */
package com.lorraria.juju.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.actions.MyActionsAct;
import com.lorraria.juju.bll.actions.ActionBll;
import com.lorraria.juju.circlebll.CircleBll;
import com.lorraria.juju.circles.CircleListAct;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.IAction2;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.helper.TimeUtils;
import com.lorraria.juju.im.activity.ChatActivity;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.actions.FindActionResult;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.UrUserSystemConfig;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.users.UserEducationDTO;
import com.lorraria.juju.pojo.users.UserFriend;
import com.lorraria.juju.pojo.users.UserWorkDTO;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.setter.EducationAct;
import com.lorraria.juju.setter.ExperienceAct;
import com.lorraria.juju.ui.adapter.UserDetailImageAdapter;
import com.lorraria.juju.ui.adapter.UserDetailRangeImageAdapter;
import com.lorraria.juju.ui.view.HorizontalListView;
import com.lorraria.juju.ui.view.MyListView;
import com.lorraria.juju.ui.view.PersonalInfoItemView;
import com.lorraria.juju.userbll.ContactsBll;
import com.lorraria.juju.users.UserSettingAct;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.cordova.LOG;

/**
 * The fields below are set in setContentViewId and initView and read later by the click handler
 * and the async callbacks.
 */
public class UserDetailActivity extends BaseAct implements View.OnClickListener {

	private ImageView ivBack, ivCover, ivMenu, ivHead, ivSex;

	private TextView tvName, tvDesc, tvChat;
	private MyListView Lveducation;
	private MyListView Lvexperience, Lvuserdetiles;
    /**
     * The two InformationAdapter fields are replaced each time a profile response arrives. They
     * wrap the education and experience lists parsed from that response.
     */
    public InformationAdapter adapteredu;
    public InformationAdapter adapterexp;
    public UserDeatailAdapter adapterdetails;
	private HorizontalListView mActionGv, mCircleGv;

	private UserDetailImageAdapter mActionImgAdapter;
	private UserDetailRangeImageAdapter mCircleImgAdapter;

	private FinalBitmap mFinalBitmap;
	/**
	 * The id from MyApplicationMember.getGroupId(). It is sent as the company id when this user is
	 * imported or added as a partner.
	 */
	private String CompanyId;
	
	private UserDetailActivity context;

	private User mUser;
	private String friendId,GroupId,imGroupId,imGroupName;  //对方userId
    private boolean ispartner,isperson;//是否是合作伙伴
	private ArrayList<Group> mGroupData;
	/**
	 * Both image lists are handed to their adapters in initView. The callbacks must clear and
	 * refill them in place, because swapping in a new list would leave the adapters showing the
	 * old one.
	 */
	private List<String> mActionImgList = new ArrayList<String>();
	private List<String> mCircleImgList = new ArrayList<String>();

	private View actinoRl, circleRl;

	private Animation mAnimation;

	private CustomProgressDialog mDialog;

	/**
	 * Set only by checkIsSelf, by comparing the login id with friendId. It decides whether the
	 * chat button and menu start out shown.
	 */
	private boolean mIsSelf = false;
	/**
	 * 当前登录userId
	 */
	private String mLoginUserId;

	@Override
	protected void setContentViewId() {
		// Runs before initView and onCreate's own work. It reads the intent extras and builds the
		// progress dialog and partner callback that later methods expect to be non-null.
		setContentView(R.layout.activity_user_detail_new);

		mFinalBitmap = FinalBitmap.create(this);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

		// The profile owner's id. It is sent with every request in requestData and compared with
		// mLoginUserId to detect the user's own page.
		friendId = getIntent().getStringExtra("userId");
		mLoginUserId = AppHelper.getInstance().getLoginUserId();
        CompanyId= MyApplicationMember.getGroupId();
        // These extras come through getExtras(), so the launching intent must carry a bundle.
        // ispartner and isperson fall back to false when absent.
        GroupId=getIntent().getExtras().getString("groupId");
        imGroupId=getIntent().getExtras().getString("imGroupId");
        imGroupName=getIntent().getExtras().getString("imGroupName");
        ispartner=getIntent().getExtras().getBoolean("ispartner",false);
        isperson=getIntent().getExtras().getBoolean("isperson",false);
        mDialogHelperNewInstance = new DialogHelperNewInstance();
        // The dialog is only created here. requestData shows it, and getUserDetailCallBack cancels
        // it when the profile-field response arrives.
        mDialog=mDialogHelperNewInstance.showProgressDialog(this, "", null);
        context=this;
        // One shared callback instance serves both the import and the add-partner paths of the
        // chat button.
        partnerInviteCallBack=new PartnerInviteCallBack(context,"");
        
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Everything after super.onCreate uses views and fields that only setContentViewId and
		// initView assign. Any exception here is logged and shown through showError instead of
		// ending the screen.
		try {
			super.onCreate(savedInstanceState);
			checkIsSelf();
			setViewByIsSelf();
			requestData();
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}
	};

	// 判断是不是自己
	private void checkIsSelf() {
		// Equal ids mean the page shows the logged-in user. mIsSelf otherwise stays false.
		if (mLoginUserId.equals(friendId)) {
			mIsSelf = true;
		}
	}

	// 设置menu可见，聊天button的可见性 等等
	private void setViewByIsSelf() {
		// Only the starting state. getUserDetailCallBack2 sets the same visibility again from the
		// returned user's id.
		if (mIsSelf) {

			tvChat.setVisibility(View.GONE);
			ivMenu.setVisibility(View.GONE);
		} else {
			tvChat.setVisibility(View.VISIBLE);
			ivMenu.setVisibility(View.VISIBLE);
		}

	}

    
	private void requestData() {
        // The User object and the relation status come from this request. Its callback sets mUser,
        // which the menu, chat and actions clicks need.
        new ContactsBll(this).getUserDetail(new getUserDetailCallBack2(this,""),
                MyApplicationMember.getApplication().getLoginUser().getUserId(),friendId,MyApplicationMember.getApplication().loginHash);
       // The map-based request that fills the name, sign, gender, cover, education, experience and
       // extra detail rows. Only its callback cancels mDialog.
       new ContactsBll(this) .getUserDyncDetail(new getUserDetailCallBack(),
				MyApplicationMember.getApplication().getLoginUser().getUserId(),friendId,GroupId);
		// Shown after both contact requests are started. It stays up until getUserDetailCallBack
		// runs.
		mDialog.show();
		
		// The result goes to GetCircleCallback, which stores the group list for the circles click
		// and shows at most five group images.
		new CircleBll(this).getFriendGroups(
				new GetCircleCallback(),
				MyApplicationMember.getApplication().getLoginUser().getUserId(),
				friendId, "10", "1");
		try {
			// Integer.MAX_VALUE + "" gives the string "2147483647", passed in place of a fixed
			// count. A failure to start this request is only printed, so the other three requests
			// are not affected.
			new ActionBll(this)
					.getActionsVB(
							new GetActionCallback(),
							MyApplicationMember.getApplication().getLoginUser()
									.getUserId(), friendId,
							Integer.MAX_VALUE + "", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * These lists are replaced, not refilled, by getUserDetailCallBack. The item click listeners
     * read the fields at click time, so they always index the latest lists.
     */
    private List<UserEducationDTO> educations  = new ArrayList<UserEducationDTO>();
    private List<UserWorkDTO> experiences =  new ArrayList<UserWorkDTO>();
    private List<UrUserSystemConfig> mDetails =  new ArrayList<UrUserSystemConfig>();
    public DialogHelperNewInstance mDialogHelperNewInstance;
    private IAsyncTaskCallBack partnerInviteCallBack;
	@Override
	protected void initView() {
		ivBack = (ImageView) findViewById(R.id.userdetail_iv_back);
		ivMenu = (ImageView) findViewById(R.id.userdetail_iv_menu);
		ivCover = (ImageView) findViewById(R.id.uerdetail_iv_cover);
		ivHead = (ImageView) findViewById(R.id.userdetail_iv_head);
		tvName = (TextView) findViewById(R.id.userdetail_tv_name);
		ivSex = (ImageView) findViewById(R.id.userdetail_iv_sex);
		tvDesc = (TextView) findViewById(R.id.userdetail_tv_desc);
        Lveducation=(MyListView)findViewById(R.id.listview_education);
        Lvexperience=(MyListView)findViewById(R.id.listview_experience);

        Lvuserdetiles=(MyListView)findViewById(R.id.userdetile_list);

        // A tapped row opens EducationAct read-only, with etenable false and userdetailin true.
        // The row position indexes educations directly, so the list and the adapter must hold the
        // same data.
        Lveducation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Bundle bundle = new Bundle();
                // The DTO is passed as a Serializable extra, so the cast relies on
                // UserEducationDTO implementing Serializable. The same holds for UserWorkDTO in
                // the listener below.
                bundle.putSerializable("education", (Serializable) educations.get(position));
                bundle.putBoolean("etenable", false);
                bundle.putBoolean("userdetailin", true);
                startActivity(EducationAct.class, bundle, false);

            }
        });

        Lvexperience.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle = new Bundle();
                bundle.putSerializable("experience", (Serializable)experiences.get(position));
                bundle.putBoolean("etenable", false);
                bundle.putBoolean("userdetailin", true);
                startActivity(ExperienceAct.class, bundle, false);
            }
        });

		tvChat = (TextView) findViewById(R.id.userdetail_tv_chat);
		mActionGv = (HorizontalListView) findViewById(R.id.gv_myaction);
		mCircleGv = (HorizontalListView) findViewById(R.id.gv_mycircle);

		// Both horizontal lists are bound to the shared path lists before any data arrives, so
		// they start out empty.
		mActionImgAdapter = new UserDetailImageAdapter(this, mActionImgList);
		mActionGv.setAdapter(mActionImgAdapter);

		mCircleImgAdapter = new UserDetailRangeImageAdapter(this, mCircleImgList);
		mCircleGv.setAdapter(mCircleImgAdapter);

		ivBack.setOnClickListener(this);
		ivMenu.setOnClickListener(this);
		tvChat.setOnClickListener(this);
        // Hidden here at first. setViewByIsSelf and getUserDetailCallBack2 show it for other
        // users.
        tvChat.setVisibility(View.GONE);
		actinoRl = findViewById(R.id.actions_rl);
		actinoRl.setOnClickListener(this);
		circleRl = findViewById(R.id.circles_rl);
		circleRl.setOnClickListener(this);

	}
    /**
     * Turns a Gson JsonPrimitive or a String into text. Anything else, including null, becomes "".
     * So a missing "code" or field never matches "1".
     */
    public  String    JsonPritoString(Object object) {
        String value ="";
        if(object instanceof JsonPrimitive){
           value=((JsonPrimitive) object).getAsString();
        } else if (object instanceof String) {
            value=object.toString();
        }

        return value;
    }
	@Override
	public void onClick(View v) {
		try {

			// Every click plays the shared alpha animation on the tapped view first.
			v.startAnimation(mAnimation);
			// The first switch handles back, menu and chat. The second handles the actions and
			// circles sections, which fall to default here.
			switch (v.getId()) {
			case R.id.userdetail_iv_back:
				finish();
				break;
			// Opens the settings screen with request code 1. onActivityResult looks for that code.
			case R.id.userdetail_iv_menu:
				Intent intent = new Intent();
				intent.putExtra("user", mUser);
				intent.setClass(this, UserSettingAct.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.userdetail_tv_chat:
				// The label was set by getUserDetailCallBack2 or PartnerRelationCallBack, so the
				// text picks the action. A label matching none of the three strings does nothing.
				if(tvChat.getText().equals("聊天")){
					 intent = new Intent();
		            intent.putExtra("userName", mUser.getUserName());
		            intent.putExtra("juhuiAccount", mUser.getAccount());
		            intent.putExtra("imGroupId", imGroupId);
		            intent.putExtra("imGroupName", imGroupName);
		            intent.putExtra("chatType", 1);
		            intent.putExtra("img", mUser.getUserImg());
		            intent.setClass(this, ChatActivity.class);
		            startActivity(intent);
					
				}else if(tvChat.getText().equals("加好友")){
					
					 String userFlag = mUser.getUserFlag();
				        // The user flag picks the invite style. Other flag values send nothing.
				        switch (userFlag) {
				            // Flag "0" sends the invite at once with an empty verification
				            // message.
				            case "0":
				                new ContactsBll(this).inviteFriend(new AddFriendCallBack(), mHash, MyApplicationMember.getApplication().loginUser.getUserId(), PhoneHelper.getDeviceId(this), friendId, MyApplicationMember.getApplication().loginUser.getNickName(), "");
				                break;
				            // Flag "1" first asks for a verification message in an edit-text
				            // dialog. The invite is sent from the dialog's callback.
				            case "1":
				                DialogHelper.getInstance(this).showDialogEditText(new IAction2() {
				                    @Override
				                    public void doAction(Object result) {
				                        try {
				                            // Default verification text, used when the dialog
				                            // returns null.
				                            String s = "加我好友吧";
				                            if (result != null) {
				                                s = result.toString();
				                            }
				                            new ContactsBll(UserDetailActivity.this).inviteFriend(new AddFriendCallBack(), mHash, MyApplicationMember.getApplication().loginUser.getUserId(), PhoneHelper.getDeviceId(UserDetailActivity.this), friendId, MyApplicationMember.getApplication().loginUser.getNickName(), s);
				                        } catch (Exception e) {
				                            e.printStackTrace();
				                            LogHelper.log(e.getMessage(), e);
				                        }
				                    }
				                }, null, "请输入验证信息");
				                break;

				        }
				}else if(tvChat.getText().equals("添加合作伙伴")){
					// The partner request needs a list, so the one user is wrapped as a
					// single-element list.
					UserFriend userFriend= UsertoUserFriend(mUser);
					ArrayList<UserFriend>userFriends=new ArrayList<UserFriend>();
					userFriends.add(userFriend);
                    
                        // With isperson the user is imported through importPartners. Otherwise
                        // addPartners is sent with the target id and the flag true.
                        if (isperson) {
                            BllHelper.getInstance().getCircleBll().importPartners(partnerInviteCallBack, mLoginUserId, CompanyId, isperson, userFriends);
                        }
                        else {
                            BllHelper.getInstance().getCircleBll().addPartners(partnerInviteCallBack, mLoginUserId, CompanyId, friendId, true);
                        }
                        

				}

				break;

			default:
				break;
			}

			// A second switch on the same id, so the back, menu and chat cases above never reach
			// these branches.
			switch (v.getId()) {
			case R.id.actions_rl: // 点击活动单独列表
				// Needs the loaded user. Taps before getUserDetailCallBack2 has set mUser with an
				// id do nothing.
				if (mUser != null && !TextUtils.isEmpty(mUser.getUserId())) {
					Bundle bundle = new Bundle();

					bundle.putString("userId", mUser.getUserId());
					bundle.putString("title", "他的活动");

					startActivity(MyActionsAct.class, bundle, false);
				}
				break;
			case R.id.circles_rl://点击商圈进去单独列表
				
				
				// mGroupData is set only by GetCircleCallback. The list is passed whole to
				// CircleListAct.
				if (mGroupData != null) {
					Intent intent1 = new Intent();
					intent1.putExtra("groupList", mGroupData);
					intent1.setClass(this, CircleListAct.class);
					startActivity(intent1);
				}
				
				break;
			default:
				break;

			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	/**
	 * Copies only the user id and user name. The other fields of the new UserFriend stay at their
	 * defaults.
	 */
	private UserFriend	UsertoUserFriend(User mUser){
		UserFriend friend=new UserFriend();
		friend.setUserId(mUser.getUserId());
		friend.setUserName(mUser.getUserName());
		
		return friend;
		
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result must be OK, with request code 1 and no returned intent. Then the button is
		// reset to the add-friend label and the actions section is hidden.
		if (resultCode == RESULT_OK && requestCode == 1 && data == null) {
			tvChat.setText("加好友");
			findViewById(R.id.actions_rl).setVisibility(View.GONE);
		}

	};

	/**
	 * Handles the invite response. On code 1 it shows a toast and closes the page. Any other
	 * result, including null, leaves the page as it is.
	 */
	class AddFriendCallBack implements IAsyncTaskCallBack<Integer, ResponseParam<Object>> {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExecute(ResponseParam<Object> result) {
			if (result != null && result.getCode() == 1) {
				Toast.makeText(UserDetailActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
				finish();
			}

		}

		@Override
		public void onProgress(Integer[] value) {

		}
	}

	/**
	 * Fills the actions strip from the action list. A null result, data or list leaves both the
	 * section and the strip untouched.
	 */
	private class GetActionCallback implements
			IAsyncTaskCallBack<Void, ResponseParam<FindActionResult>> {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(ResponseParam<FindActionResult> result) {

			try {
				if (result != null && result.getCode() == 1) {

					FindActionResult actionResult = result.getData();
					if (actionResult != null) {
						List<Action> data = actionResult.getActionList();
						if (data != null) {
							List<String> paths = new ArrayList<String>();
							// The section is shown only when the list has entries. So an empty
							// list hides it, while a null list never changes it.
							if (data.size() > 0) {
								actinoRl.setVisibility(View.VISIBLE);
							} else {
								actinoRl.setVisibility(View.GONE);
							}
							for (int i = 0; i < data.size(); i++) {
								// Only the first five covers are kept. For example, eight actions
								// give paths for indexes 0 to 4.
								if (i < 5) {
									paths.add(data.get(i).getActionCoverImg());
								}
							}

							// Refilled in place, because the adapter holds this list object.
							mActionImgList.clear();
							mActionImgList.addAll(paths);
							mActionImgAdapter.notifyDataSetChanged();
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onProgress(Void[] value) {
		}

	}

	
	
	/**
	 * Stores the group list for the circles click and shows up to five group images, with the same
	 * visibility rules as GetActionCallback.
	 */
	private class GetCircleCallback implements
			IAsyncTaskCallBack<Integer, ResponseParam<List<Group>>> {

		@Override
		public void onPreExecute() {

		}

		@Override
		@SuppressWarnings("unchecked")
		public void onPostExecute(ResponseParam<List<Group>> result) {

			try {
				if (result != null && result.getCode() == 1) {
					// The cast assumes the parsed data is an ArrayList. Any exception thrown here
					// is only logged.
					mGroupData = (ArrayList<Group>) result.getData();
					if (mGroupData != null) {
						List<String> paths = new ArrayList<String>();
						if (mGroupData.size() > 0) {
							circleRl.setVisibility(View.VISIBLE);
						} else {
							circleRl.setVisibility(View.GONE);
						}
						for (int i = 0; i < mGroupData.size(); i++) {
							if (i < 5) {
								paths.add(mGroupData.get(i).getGroupImg());
							}
						}

						mCircleImgList.clear();
						mCircleImgList.addAll(paths);
						mCircleImgAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				LogHelper.log(e.getMessage());
				e.printStackTrace();
			}
		}

		@Override
		public void onProgress(Integer[] value) {

		}
	}

	/**
	 * Keeps the given type, but its click handler does nothing.
	 */
	private class InfoItemClickListener implements PersonalInfoItemView.InfoItemClickListener {
		private int mType;

		public InfoItemClickListener(int type) {
			mType = type;
		}

		@Override
		public void onInfoItemClick(String title) {
		}
	}

	/**
	 * Parses the raw map response. "haserror" must be present as a Boolean, and "code" must read
	 * "1". The data holds "dyncData", a list of sections, each with a "groupList" of field
	 * entries.
	 */
	private class getUserDetailCallBack implements IAsyncTaskCallBack<Integer, Map<String,Object>> {


        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(Map<String,Object> result) {
            // The progress dialog is cancelled first, so it goes away even when the response is
            // null, an error or fails to parse.
            mDialog.cancel();
            try {

                    if (result != null) {
                        if (!(Boolean)result.get("haserror")) {

                            // The data block is read only when the code reads "1". Any other code
                            // gives no toast and leaves the page as built.
                            if ("1".equals(JsonPritoString(result.get("code")))) {
                                Map<String, Object> data = (Map<String, Object>) result.get("data");
                                mFinalBitmap.display(ivCover,Configs.imgPath+JsonPritoString(data.get("userImg")));
                                mFinalBitmap.display(ivHead, Configs.imgPath+JsonPritoString(data.get("userImg")));
                                // The listener removes itself on its first call, so the blur runs
                                // once. It runs on the next draw of the cover after this point.
                                ivCover.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        ivCover.getViewTreeObserver().removeOnPreDrawListener(this);
                                        ivCover.buildDrawingCache();
                                        Bitmap bmp = ivCover.getDrawingCache();
                                        ImageHelper.blur( UserDetailActivity.this, bmp,ivCover,null);
                                        return true;
                                    }
                                });

                                // Each section's groupList is read in turn. An exception anywhere,
                                // for example a missing list, is caught below and stops the rest
                                // of the parsing.
                                List<Map<String ,Object>> dyncData= (List<Map<String,Object>>)  data.get("dyncData");
                                for(Map<String ,Object>	map:dyncData){
                                    List <Map<String ,Object>> groupList= (List<Map<String,Object>>) map.get("groupList");
                                    for(Map<String,Object>	map3:groupList){
                                        // Each entry is turned into JSON and back so Gson can map
                                        // it onto UrUserSystemConfig.
                                        String jsonmap= new Gson().toJson(map3, Map.class);
                                        UrUserSystemConfig config= new Gson().fromJson(jsonmap,UrUserSystemConfig.class);
                                        // groupType "4" carries the education entries and "6" the
                                        // work entries. Every other entry is one profile field,
                                        // matched on its field name.
                                        if(config.getGroupType().equals("4")){
                                             List<Map<String ,Object>> dataList= (List<Map<String,Object>>) map3.get("dataList");
                                            String jsonlist=new Gson().toJson(dataList,List.class);
                                            // Replaces the list and builds a new adapter, so a
                                            // second "4" group in the response would replace the
                                            // first.
                                            educations=new Gson().fromJson(jsonlist, new TypeToken<List<UserEducationDTO>>() {}.getType());
                                            adapteredu=new InformationAdapter(UserDetailActivity.this, educations);
                                            Lveducation.setAdapter(adapteredu);
                                        }else	 if(config.getGroupType().equals("6")){
                                            List<Map<String ,Object>> dataList= (List<Map<String,Object>>) map3.get("dataList");
                                            String jsonlist=new Gson().toJson(dataList,List.class);
                                            experiences=new Gson().fromJson(jsonlist, new TypeToken<List<UserWorkDTO>>() {}.getType());
                                             adapterexp=new InformationAdapter(UserDetailActivity.this, experiences);
                                            Lvexperience.setAdapter(adapterexp);
                                        }else{
                                            String fieldValue=config.getFieldValue();
                                            switch (config.getField()){
                                                case "userImg":

                                                    break;
                                                case "userSign":
                                                    tvDesc.setText(fieldValue);
                                                    break;
                                                case "nickName":
                                                    tvName.setText(fieldValue);
                                                    break;
                                                case "gender":
                                                    // "0" or an empty value shows the man icon. "1"
                                                    // shows the woman icon and "2" the man icon. Any
                                                    // other value keeps the icon as it was.
                                                    if (fieldValue.equals("0")||fieldValue .equals("")) {
                                                        ivSex.setImageResource(R.drawable.contacts_man);
                                                    } else if (fieldValue.equals("1")) {
                                                        ivSex.setImageResource(R.drawable.contacts_woman);
                                                    } else if (fieldValue.equals("2")) {
                                                        ivSex.setImageResource(R.drawable.contacts_man);
                                                    }
                                                    break;

                                                // Every field not matched above is added to mDetails
                                                // for the detail list. The list is never cleared
                                                // here, so each handled response appends to it.
                                                default:
                                                    if(!config.getField().equals("userImg")){
                                                        mDetails.add(config);
                                                    }

                                            }

                                        }




                                    }


                                }
                                   // The detail adapter is built once all sections are read, so it
                                   // covers every collected field.
                                   adapterdetails=new UserDeatailAdapter(mDetails, UserDetailActivity.this);
                                Lvuserdetiles.setAdapter(adapterdetails);

                            }
                        } else {
                            showToast((String) result.get("msg"), false);
                        }
                    }

            }catch(Exception e){
                LOG.i("UserDetail",e.toString());
            }

        }

        @Override
        public void onProgress(Integer[] value) {

        }
    }

   /**
    * Shows each collected config as one row, with the field name as title and the field value as
    * text.
    */
   class  UserDeatailAdapter  extends BaseAdapter{
       List<UrUserSystemConfig> mDetails;
       Context context;
       public UserDeatailAdapter(List<UrUserSystemConfig> mDetails, Context context){
           this.mDetails=mDetails;
           this.context=context;

       }

       @Override
       public int getCount() {
           return mDetails.size();
       }

       @Override
       public Object getItem(int arg0) {
           return mDetails.get(arg0);
       }

       @Override
       public long getItemId(int arg0) {
           return arg0;
       }

       @Override
       public View getView(int position, View convertView, ViewGroup arg2) {
           ViewHolder holder;
           // Standard view recycling. A new row is inflated only when none is passed in, and its
           // holder is kept in the tag.
           if(convertView==null){
               convertView=View.inflate(context, R.layout.item_userdetail, null);
               holder=new ViewHolder(convertView);
               convertView.setTag(holder);
           }else {
               holder=(ViewHolder)convertView.getTag();
           }
           // The birth-date field holds a number that is parsed and formatted through TimeUtils. An
           // empty or non-numeric value is shown as it is.
           if(mDetails.get(position).getFieldName().equals("出生年月") && !TextUtils.isEmpty(mDetails.get(position).getFieldValue())){
               try {
                Long   date=Long.valueOf(mDetails.get(position).getFieldValue());
               String date2=TimeUtils.getDate(date.longValue());
               holder.showview.setNameText(date2);
               } catch (NumberFormatException e) {
                   holder.showview.setNameText(mDetails.get(position).getFieldValue());
               }
           }else{
               holder.showview.setNameText(mDetails.get(position).getFieldValue());
           }

           // The title is the raw field name, the same name used above to detect the birth-date
           // row.
           holder.showview.setTitle(mDetails.get(position).getFieldName());


           return convertView;
       }
       class ViewHolder {

           PersonalInfoItemView showview;
           public ViewHolder(View convertView) {
               showview = (PersonalInfoItemView) convertView
                       .findViewById(R.id.show_view);
           }

       }
   }
	
	/**
	 * Handles the User response. It sets mUser, shows or hides the chat button and menu, and picks
	 * the chat button label from the relation status.
	 */
	private class getUserDetailCallBack2 extends
			AbsAsyncTaskCallBack<User> {


        public getUserDetailCallBack2(Activity context, String progressMsg) {
            super(context, progressMsg);
        }

        @Override
        public void onPreExecuted() {

        }

        @Override
        public void onPostExecuted(ResponseParam<User> result) {
            if (result != null) {
                // A code other than 1 leaves mUser null, so menu, chat and actions clicks keep no
                // user.
                if (result != null && result.getCode() == 1) {
                	mUser = result.getData();
                    // Same self check as checkIsSelf, done again with the id the server returned.
                    if (mLoginUserId.equals(mUser.getUserId())) {

                        tvChat.setVisibility(View.GONE);
                        ivMenu.setVisibility(View.GONE);
                    } else {

                        tvChat.setVisibility(View.VISIBLE);
                        ivMenu.setVisibility(View.VISIBLE);
                    }
                    String relationStatus;
                    // A null status is treated as "0", which gives the add-friend label.
                    if (mUser.getRelationStatus() == null) {
                        relationStatus = "0";
                    }else{
                         relationStatus=mUser.getRelationStatus();

                    }

                    // "0" and "1" give the add-friend label, and "2" and "3" the chat label. Any
                    // other status leaves the label unchanged.
                    if (relationStatus.equals("0") || relationStatus.equals("1")) {
                        tvChat.setText("加好友");

                    } else if (relationStatus.equals("2") || relationStatus.equals("3")) {

                        tvChat.setText("聊天");

                    }
                    // On a partner page a further request can replace the label set just above,
                    // through PartnerRelationCallBack.
                    if(ispartner){
                    	BllHelper.getInstance().getCircleBll().
                    	 getPartnerRelation(new PartnerRelationCallBack(), mLoginUserId, mUser.getUserId(), MyApplicationMember.getGroupId());
                    	
                    }
                    
                	
                }
            }
            }	

		@Override
        public void onProgressing(Integer[] value) {

        }
    }
  /**
   * Reports the outcome of either partner request through a toast. A null result shows the
   * network-error text, code 1 shows the success text, and any other code shows the server
   * message.
   */
  class PartnerInviteCallBack extends AbsAsyncTaskCallBack<ResponseParam<String>>
  {

      public PartnerInviteCallBack(Activity context, String progressMsg) {
          super(context, progressMsg);
      }

      @Override
      public void onPreExecuted() {

      }

      @Override
      public void onPostExecuted(ResponseParam<ResponseParam<String>> result) {
          if (result != null) {
              if (result.getCode() == 1) {

                  Toast.makeText(context,"成功邀请",Toast.LENGTH_LONG).show();


              } else {
                  Toast.makeText(context,result.getMessage(),Toast.LENGTH_LONG).show();
              }
          }
          else {
              Toast.makeText(context,"网络错误，请检查网络",Toast.LENGTH_LONG).show();

          }
      }

      @Override
      public void onProgressing(Integer[] value) {

      }
  }
  /**
   * Sets the chat button from the partner status once the relation request succeeds. A null result
   * or a code other than 1 leaves it as it was.
   */
  class PartnerRelationCallBack implements IAsyncTaskCallBack<Integer,ResponseParam<UserFriend>>
	  
  {

      @Override
      public void onPreExecute() {

      }

		@Override
		public void onPostExecute(ResponseParam<UserFriend> result) {
			if(result != null && result.getCode() == 1){
				UserFriend userFriend = result.getData();
				String partnerStatus=userFriend.getPartnerStatus();
				// Status "8" gives the chat label. Any other non-null status gives the add-partner
				// label.
				if(partnerStatus.equals("8")){
					tvChat.setText("聊天");
					
				}else if(!partnerStatus.equals("8")){
					tvChat.setText("添加合作伙伴");
				}
	
			}	
			
		}

		@Override
		public void onProgress(Integer[] value) {

      }
  }
  
}
