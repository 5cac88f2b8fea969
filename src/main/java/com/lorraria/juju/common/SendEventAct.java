/*
 * Lets the user write a text post with optional pictures and a location, then sends it either to a
 * circle (group) or to an activity identified by actionId. Intent extras are read once the layout
 * is set; initView wires the title bar, image grid, text watcher and location row. Picked image
 * paths live in the shared list Bimp.drr, which the grid, the send check and the upload all read,
 * and onDestroy clears. Pickers return through onActivityResult (request code 1 for images, 2 for
 * the map). On a result code of 1, either callback broadcasts "getNewAction" and closes the
 * screen.
 */
package com.lorraria.juju.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.actions.NewActionMapAct;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.actions.ActionAlbumComt;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.ui.view.ImageGridView;
import com.valbevia.jujuplus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 类说明 :<小圈子中发动态>
 *
 */
public class SendEventAct extends BaseAct implements
		android.view.View.OnClickListener {

	private TextView tvTitle, tvAction;
	private EditText etContent;
    /**
     * Overwritten from the intent's "condition" extra, which may be null. It is sent as the circle
     * event condition, and "4" switches the screen to notice mode.
     */
    private String mCondition="1";
	private View llytBack,mLocationView;
	private Animation mAnimation;
	private TextView tvEventLocation;
	private Group group;
	private FinalBitmap fb;
	private String[] pictures;
	/**
	 * Upper bound on selectable pictures, passed to the photo picker.
	 */
	private int maxCount=6;
	/**
	 * mImgWidth is the width of each grid cell in pixels, computed in initImgGridView.
	 */
	private int  mImgWidth,photoHeight;
	private ImageGridView mIgv;
	private String actionId;
	private String mTitle;
    /**
     * latitude and longitude stay null until the map picker returns, and are sent as they are
     * either way.
     */
    private String  latitude;
    private String  longitude;

	@Override
	public void onClick(View v) {
		if (v == llytBack) {
			v.startAnimation(mAnimation);
			finish();
		} else if (v == tvAction) {

            // Sending needs non-empty text or at least one picked image; otherwise a toast asks
            // for one of them.
            if ((etContent.getText()!=null&&etContent.getText().length()>0)||!Bimp.drr.isEmpty()){
                v.startAnimation(mAnimation);
                File[] files = null;
                // 图片处理
                if (Bimp.drr.size() != 0) {
                    files = new File[Bimp.drr.size()];

                    for (int i = 0; i < Bimp.drr.size(); i++) {
                        files[i] = new File(Bimp.drr.get(i));
                    }
                }
                Log.i("Logcat", group + mCondition);
                // The circle path needs both a group and a non-empty condition; if either is
                // missing, the actionId path is tried instead.
                if (group != null && mCondition!=null && !mCondition.isEmpty()) {
                    BllHelper
                            .getInstance()
                            .getCircleEventBll()
                            .addCircleEvent(
                                    new SendCircleEventCallBack(this, ""),
                                    MyApplicationMember.getApplication().loginUser
                                            .getUserId(), mCondition,
                                    etContent.getText().toString(),
                                    MyApplicationMember.getApplication().loginUser,
                                    group, files,latitude, longitude, tvEventLocation.getText().toString());

                }else if (actionId != null) {
                    // Activity events always send "1" as the condition, whatever mCondition holds.
                    BllHelper
                            .getInstance()
                            .getActionBll()
                            .sendActionEvent(
                                    new SendActionEventCallBack(this, ""),// 触发异步请求的上下文和文本提示信息、多个异步请求可共用一个内部类
                                    MyApplicationMember.getApplication().loginUser
                                            .getUserId(), "1",
                                    etContent.getText().toString(),
                                    MyApplicationMember.getApplication().loginUser,
                                    actionId, files,latitude, longitude, tvEventLocation.getText().toString());
                } else {
                    showToast("活动ID为空，无法发送", false);
                }
            }else {
                Toast.makeText(this,"请选择图片或者填写动态内容！",Toast.LENGTH_SHORT).show();
            }
        }else if (v==mLocationView){
            v.startAnimation(mAnimation);
            Intent intent=new Intent();
            intent.setClass(this, NewActionMapAct.class);
            // Request code 2 is what onActivityResult uses to read the chosen coordinates and
            // address.
            startActivityForResult(intent, 2);
        }
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_send_event);
        // Extras are read right after the layout is set. initView uses mTitle and mCondition, and
        // onClick uses group, mCondition and actionId.
        getIntentExtras();
	}

    private void getIntentExtras() {
        group = (Group) getIntent().getSerializableExtra("group");
        mCondition=getIntent().getStringExtra("condition");
        actionId=getIntent().getStringExtra("actionId");
        mTitle=getIntent().getStringExtra("title");
    }



    private void initImgGridView() {
        mIgv=(ImageGridView)findViewById(R.id.images_igv);
        // Three cells share the screen width minus 110dip. Example: a 1080px screen at density 3
        // loses 330px, giving (1080-330)/3 = 250px per cell.
        mImgWidth = (PhoneHelper.getDisplayMetrics(this)[0] - DisplayHelper.dip2px(this, 110)) / 3;
        List<String> paths=new ArrayList<String>();
        // Starts with an empty list, so only the add-image cell is shown until pictures come back.
        mIgv.setImages(paths, mImgWidth);
        mIgv.setOnImageItemClickListener(new ImageGridView.OnImageItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The array is sized to the list so toArray fills it exactly. Request code 1
                // brings the user back to showImages, just as the photo picker does.
                String[] ps=new String[Bimp.drr.size()];
                Intent intent=new Intent();
                intent.setClass(SendEventAct.this, PictureBrowseAct.class);
                intent.putExtra("index", position);
                intent.putExtra("pictures", Bimp.drr.toArray(ps));
                intent.putExtra("isSetCover", true);
                startActivityForResult(intent, 1);
            }
            @Override
            public void onAddImage(AdapterView<?> parent, View view, int position, long id) {
                showPhotoDialog();
            }
        });
    }

    protected void showPhotoDialog() {
        Intent intent=new Intent();
        Bundle mBundleForPhotoAct=new Bundle();
        // The screen width and height are passed as PositionX and PositionY.
        mBundleForPhotoAct.putInt("PositionX",PhoneHelper.getDisplayMetrics(this)[0]);

        mBundleForPhotoAct.putInt("PositionY", PhoneHelper.getDisplayMetrics(this)[1]);
        intent.setClass(this, PhotoFloatDialogAct.class);
        mBundleForPhotoAct.putInt("maxCount", maxCount);
        intent.putExtras(mBundleForPhotoAct);
        // Shares request code 1 with the picture browser, so both refresh the grid from Bimp.drr.
        startActivityForResult(intent, 1);

    }


	@Override
	protected void initView() {
		fb = FinalBitmap.create(this);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		// 初始化标题栏

		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		llytBack = findViewById(R.id.titleact2_llyt_back);
		tvAction = (TextView) findViewById(R.id.titleact2_tv_action);

        // 初始化图片
        initImgGridView();

		etContent = (EditText) findViewById(R.id.actionuploadphotosact_et_content);
        mLocationView=findViewById(R.id.location_rl);
		tvEventLocation = (TextView) findViewById(R.id.createaction_et_position);

		if (!TextUtils.isEmpty(mTitle)){
			tvTitle.setText(mTitle);
        }else{
            tvTitle.setText("发动态");
        }
		tvAction.setText("发送");
		// The send button starts grey and disabled. The text watcher and showImages are what
		// enable it.
		tvAction.setTextColor(getResources().getColor(R.color.def_image));
		tvAction.setEnabled(false);
		etContent.addTextChangedListener(new TextWatcher() {//初始状态添加监听事件，才能在内容不为空时enable点击事件
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Clearing the text disables sending only when no image is picked; with images
				// present the button stays enabled.
				if (TextUtils.isEmpty(s)) {

					if (Bimp.drr.size()==0) {
						tvAction.setTextColor(getResources().getColor(
								R.color.def_image));
						tvAction.setEnabled(false);

					}
				} else {
					tvAction.setTextColor(getResources().getColor(
							R.color.themegreen));
					tvAction.setEnabled(true);
				}

			}
		});
		llytBack.setOnClickListener(this);
		tvAction.setOnClickListener(this);
		mLocationView.setOnClickListener(this);

		// Condition "4" overrides any passed title with the notice title and hides the location
		// row.
		if ("4".equals(mCondition)) {
			tvTitle.setText("公告");
            mLocationView.setVisibility(View.GONE);
		}
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, so earlier images and location are kept.
        if (resultCode == RESULT_OK) {//相册选择好了图片
            // 返回图片
            if (requestCode == 1) {
                showImages();
            }else if (requestCode==2){
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    latitude=bundle.getString("latitude");
                    longitude=bundle.getString("longitude");
                    String address=bundle.getString("inputAddress");
                    String detailAddress=bundle.getString("detailAddress");
                    // Only detailAddress is shown; that text is what onClick later sends as the
                    // address.
                    tvEventLocation.setText(detailAddress);
                }

            }
        }
    }
    private void showImages() {
        // 有图片 ，点击编辑发送按键
        if (Bimp.drr.size() > 0) {
            tvAction.setTextColor(getResources().getColor(
                    R.color.themegreen));
            tvAction.setEnabled(true);
        }
        // Passes the shared list itself, so the grid shows exactly what will be uploaded.
        mIgv.setImages(Bimp.drr, mImgWidth);

    }


	@Override
	public void onDestroy() {
		// Bimp.drr is shared, so it is cleared here so that the next compose screen does not start
		// with these pictures.
		Bimp.drr.clear();
		super.onDestroy();
	}


	/**
	 * Copies each entry of a response map into an ActionAlbumComt by key. Missing keys leave null,
	 * and a value of another type than the cast throws ClassCastException.
	 */
	private ActionAlbumComt buildActionAlbumComt(Map map) {

		ActionAlbumComt item = new ActionAlbumComt();
		item.setAlbComtId((String) map.get("albComtId"));
		item.setMediaLink(((String) map.get("mediaLink")));
		item.setItemDesc((String) map.get("itemDesc"));
		item.setContent((String) map.get("content"));
		item.setTemp((String) map.get("temp"));
		item.setWeather((String) map.get("weather"));
		item.setItemType((String) map.get("itemType"));
		item.setUserId((String) map.get("userId"));
		item.setNickName((String) map.get("nickName"));
		item.setUserImg((String) map.get("userImg"));
		item.setUserSign((String) map.get("userSign"));
		item.setObjectId((String) map.get("objectId"));
		item.setGroupName((String) map.get("groupName"));
		item.setGroupDesc((String) map.get("groupDesc"));
		item.setGroupImg((String) map.get("groupImg"));
		item.setPublicFlag((String) map.get("publicFlag"));
		item.setObjectParentId((String) map.get("objectParentId"));
		item.setOx((String) map.get("ox"));
		item.setOy((String) map.get("oy"));
		item.setAddress((String) map.get("address"));
		item.setUpdateTime((Long) map.get("updateTime"));
		item.setLikeStatus((String) map.get("likeStatus"));
		item.setLikeCount((Integer) map.get("likeCount"));
		item.setAlbumCount((Integer) map.get("albumCount"));
		item.setCreateStatus((String) map.get("createStatus"));
		item.setAlbumType((String) map.get("albumType"));
		item.setAlbumComtDetailList((List) map.get("albumComtDetailList"));
		item.setSubActionAlbumComtList((List) map.get("subActionAlbumComtList"));
		item.setAlbumImgs((String) map.get("albumImgs"));
		return item;
	}

	// 发送圈子动态的回调
	class SendCircleEventCallBack extends AbsAsyncTaskCallBack<Object> {
		/**
		 * An empty progress message is passed by both send calls.
		 */
		public SendCircleEventCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onPostExecuted(ResponseParam<Object> result) {

			// Code 1 counts as success; any other result, or null, leaves the screen open with the
			// user's input intact.
			if (result != null && result.getCode() == 1) {
				Map map = (Map) (result.getData());

				// The broadcast carries "getNewAction" both as its action and as the "operate"
				// extra, so listeners can match either.
				Intent intent=new Intent("getNewAction");
				Bundle bundle2=new Bundle();
				bundle2.putString("operate", "getNewAction");
				intent.putExtras(bundle2);
				sendBroadcast(intent);


				Toast.makeText(SendEventAct.this, "发布成功！", Toast.LENGTH_SHORT)
						.show();
				finish();
			}

		}

		@Override
		public void onProgressing(Integer... value) {

		}

	}

	// 发送活动动态的回调
	class SendActionEventCallBack extends AbsAsyncTaskCallBack<Object> {

		/**
		 * Same flow as the circle callback, but it also reports RESULT_OK to the caller.
		 */
		public SendActionEventCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onPostExecuted(ResponseParam<Object> result) {

            // Unlike the circle callback, this sets RESULT_OK before finishing, so a screen that
            // started this one for a result can refresh.
            if (result!=null&&result.getCode()==1){
                Toast.makeText(SendEventAct.this, "发布成功！", Toast.LENGTH_SHORT).show();
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putString("operate", "getNewAction");
                intent.putExtras(bundle);
                intent.setAction("getNewAction");
                sendBroadcast(intent);
                setResult(RESULT_OK);
                finish();

            }
		}

		@Override
		public void onProgressing(Integer... value) {

		}

	}
}
