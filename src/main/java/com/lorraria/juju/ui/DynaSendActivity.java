/*
 * Composes a post from text, up to six images and an optional location. It sends the post as a
 * circle event when a group and condition were passed in, or as an action event when only an
 * actionId was. Image paths are read from the static Bimp.drr list after the picker (request 1)
 * returns, copied into mList for the grid, and turned into files on send. onDestroy empties
 * Bimp.drr. Location comes back from NewActionMapAct under request 2. On a response code of 1 the
 * screen returns RESULT_OK and finishes; circle posts also send a "sendEventSuccess" broadcast.
 */
package com.lorraria.juju.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.actions.NewActionMapAct;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.Bimp;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.common.PictureBrowseAct;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.actions.ActionAlbumComt;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.ui.adapter.DynaImageShowAdapter;
import com.valbevia.jujuplus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 动态添加
 *
 */
public class DynaSendActivity extends BaseAct implements View.OnClickListener, AdapterView.OnItemClickListener {

    private DynaImageShowAdapter mAdapter;
    private GridView mGridView;
    private TextView mTitleTv;
    private EditText mContentEdt;
    private TextView mSendTv;
    private Animation mAnimation;
    private User mUser;
    private Group mGroup;
    private ImageView mAddImgIv;
    private View mLocationView;
    /**
     * getIntentExtras overwrites this with the "condition" extra, which is null when the extra is
     * absent. The "1" default therefore does not survive setContentViewId.
     */
    private String mCondition = "1";
    private String mUserId;
    /**
     * Cell width in pixels. It is recomputed whenever the column count changes and is pushed into
     * the adapter.
     */
    private int mImgWidth;
    private String mActionId;
    private String mTitle;
    private TextView mLocationTv;
    private String mLatitude;
    private String mLongitude;
    /**
     * Passed to the photo picker as its selection limit. The column table in onActivityResult
     * covers up to this many images.
     */
    private int maxCount = 6;
    private List<String> mList = new ArrayList<>();
    private int mNumColumm = 3;//默认3列
    /**
     * Width in dp reserved beside the grid for the add-image button. It is 100 normally and 0 once
     * six images hide the button.
     */
    private int mAddImgWidth = 100;
    private String mAddress = "";

    @Override
    protected void setContentViewId() {

        setContentView(R.layout.activity_dyna_send);
        // Extras and the login user are loaded together with the layout, before the views are set
        // up.
        getIntentExtras();
        init();
    }

    private void init() {
        mUser = AppHelper.getInstance().getLoginUser();
        mUserId = mUser.getUserId();
        mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
    }

    private void getIntentExtras() {
        mGroup = (Group) getIntent().getSerializableExtra("group");
        mCondition = getIntent().getStringExtra("condition");
        mActionId = getIntent().getStringExtra("actionId");
        mTitle = getIntent().getStringExtra("title");
    }

    @Override
    protected void initView() {
        // The first layout assumes 3 columns and room for the add button. onActivityResult redoes
        // this once images exist.
        mImgWidth = getImageShowWidth(mNumColumm,mAddImgWidth);
        mTitleTv = (TextView) findViewById(R.id.titleact2_tv_title);
        findViewById(R.id.titleact2_llyt_back).setOnClickListener(this);
        mSendTv = (TextView) findViewById(R.id.titleact2_tv_action);
        mContentEdt = (EditText) findViewById(R.id.name_et);

        mGridView = (GridView) findViewById(R.id.gv);
        // The grid stays hidden until a picker result arrives.
        mGridView.setVisibility(View.GONE);
        mAdapter = new DynaImageShowAdapter(this, mList,mImgWidth);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        mAddImgIv = (ImageView) findViewById(R.id.add_image_iv);
        mLocationView = findViewById(R.id.location_rl);
        mLocationView.setOnClickListener(this);
        mLocationTv = (TextView) findViewById(R.id.location_name_tv);

        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTv.setText(mTitle);
        } else {
            mTitleTv.setText("动态");
        }
        mSendTv.setText("发送");
        mSendTv.setOnClickListener(this);
        mAddImgIv.setOnClickListener(this);

        // Condition "4" hides the location row, so such posts are sent without a picked location.
        if ("4".equals(mCondition)) {
            mLocationView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据图片列数获取图片显示宽度，最大为55dp
     */
    private int getImageShowWidth(int numColumn, int addImgWidth) {
        int width = 0;
        int paddingRight = 20;//单位dp
        int paddingLeft = 45;//单位dp
        int padding  = paddingLeft + paddingRight;
        int maxWidth = DisplayHelper.dip2px(this, 55);
        // Element 0 of getDisplayMetrics minus the side padding and the add-button room, split
        // evenly across the columns. Example: with 1080 for element 0, 3 px per dp and 3 columns,
        // 65+100 dp is 495 px, and (1080-495)/3 gives 195.
        width = (PhoneHelper.getDisplayMetrics(this)[0] - DisplayHelper
                .dip2px(this, padding + addImgWidth)) / numColumn;
        // The result is capped at 55 dp. In the example above the cap is 165 px, so 195 becomes
        // 165.
        width = width < maxWidth ? width : maxWidth;
        return width;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.location_rl:
            v.startAnimation(mAnimation);
            Intent intent = new Intent();
            intent.setClass(DynaSendActivity.this, NewActionMapAct.class);
            startActivityForResult(intent, 2);

            break;

        case R.id.add_image_iv:
            addImageShow(mAddImgIv);
            break;
        case R.id.titleact2_llyt_back:
            v.startAnimation(mAnimation);
            finish();
            break;
        case R.id.titleact2_tv_action:
            sendDyna();
            break;
        }
    }

    /**
     * 发布动态
     */
    private void sendDyna() {

        String content = mContentEdt.getText().toString().trim();
        // A post needs either trimmed text or at least one image; whitespace alone counts as
        // empty.
        if (TextUtils.isEmpty(content) && Bimp.drr.isEmpty()) {
            showToast("请选择图片或者填写动态内容！", false);
        }
        else {
            File[] fileList = null;
            // With no images fileList stays null and is passed to the send call as null.
            if (Bimp.drr.size() != 0) {
                fileList = new File[Bimp.drr.size()];

                for (int i = 0; i < Bimp.drr.size(); i++) {
                    File file = new File(Bimp.drr.get(i));
                    fileList[i] = file;
                }

            }
            // The circle path wins when both a group and an actionId were supplied.
            if (mGroup != null && !TextUtils.isEmpty(mCondition)) {
                BllHelper.getInstance().getCircleEventBll()
                        .addCircleEvent(new SendCircleEventCallBack(
                                DynaSendActivity.this, ""), mUserId, mCondition,
                                content, mUser, mGroup, fileList, mLatitude, mLongitude,mAddress);

            } else if (mActionId != null) {


                // Action events always send condition "1", whatever the "condition" extra held.
                BllHelper.getInstance().getActionBll()
                        .sendActionEvent(new SendActionEventCallBack(DynaSendActivity.this, ""), mUserId, "1", content, mUser, mActionId, fileList, mLatitude, mLongitude,mAddress);

            } else {
                showToast("活动ID为空，无法发送", false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 1 comes back both from the picker and from PictureBrowseAct, so either
            // return re-lays out the grid from Bimp.drr.
            if (requestCode == 1) {
                mGridView.setVisibility(View.VISIBLE);
                mAddImgWidth = 100;//单位dp
                mAddImgIv.setVisibility(View.VISIBLE);
                int count = Bimp.drr.size();
                // Column choice by image count: 1→1, 2→2, 3–5→3, and 6→4 with the add button
                // hidden and its reserved width dropped to 0. Any other count keeps the previous
                // column count.
                switch (count) {
                case 1://1张图片
                    mNumColumm = 1;
                    break;
                case 2://2张图片
                    mNumColumm = 2;
                    break;
                case 3://3张图片
                case 4://4张图片
                case 5://5张图片
                    mNumColumm = 3;
                    break;
                case 6://6张图片
                    mNumColumm = 4;
                    mAddImgWidth = 0;//单位dp
                    mAddImgIv.setVisibility(View.GONE);
                    break;
                }
                ViewGroup.LayoutParams params = mGridView.getLayoutParams();
                // The grid width is sized from the current mImgWidth plus 10 dp per column, before
                // mImgWidth is recomputed for the new column count below.
                params.width = mImgWidth*mNumColumm + DisplayHelper.dip2px(this, 10)*mNumColumm;
                mGridView.setLayoutParams(params);
                mGridView.setNumColumns(mNumColumm);
                mImgWidth = getImageShowWidth(mNumColumm,mAddImgWidth);
                mAdapter.setImageWidth(mImgWidth);
                // mList is the adapter's own list, so it is refilled in place.
                mList.clear();
                mList.addAll(Bimp.drr);
                mAdapter.notifyDataSetChanged();

            } else if (requestCode == 2) {
                // The map screen's extras supply latitude, longitude and address. These are kept
                // for sending and the address is shown in the row.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    mLatitude = bundle.getString("latitude");
                    mLongitude = bundle.getString("longitude");
                    mAddress = bundle.getString("address");
                    mLocationTv.setText(mAddress);
                }
            }
        }
    }

    private void addImageShow(ImageView iv) {
        iv.startAnimation(mAnimation);
        Bundle bundle = new Bundle();
        bundle.putInt("PositionX", PhoneHelper.getDisplayMetrics(this)[0]);
        bundle.putInt("PositionY", PhoneHelper.getDisplayMetrics(this)[1]);
        bundle.putInt("maxCount", maxCount);
        // The screen size and limit are passed to the picker, whose RESULT_OK return is handled
        // under request code 1.
        startActivityForResult(PhotoFloatDialogAct.class, bundle, 1);
    }

    @Override
    public void onDestroy() {
        // The shared static path list is emptied so that the next compose screen starts without
        // these images.
        Bimp.drr.clear();
        super.onDestroy();
    }

    /**
     * Copies the map's values into an ActionAlbumComt key by key. A missing key yields null for
     * that field.
     */
    private ActionAlbumComt buildActionAlbumComt(Map tempMap) {
        ActionAlbumComt actionAlbumComt = new ActionAlbumComt();

        actionAlbumComt.setAlbComtId((String) tempMap
                .get("albComtId"));
        actionAlbumComt.setMediaLink((String) tempMap
                .get("mediaLink"));
        actionAlbumComt.setItemDesc((String) tempMap
                .get("itemDesc"));
        actionAlbumComt.setContent((String) tempMap
                .get("content"));
        actionAlbumComt.setTemp((String) tempMap
                .get("temp"));
        actionAlbumComt.setWeather((String) tempMap
                .get("weather"));

        actionAlbumComt.setItemType((String) tempMap
                .get("itemType"));
        actionAlbumComt.setUserId((String) tempMap
                .get("userId"));
        actionAlbumComt.setNickName((String) tempMap
                .get("nickName"));
        actionAlbumComt.setUserImg((String) tempMap
                .get("userImg"));
        actionAlbumComt.setUserSign((String) tempMap
                .get("userSign"));

        actionAlbumComt.setObjectId((String) tempMap
                .get("objectId"));

        actionAlbumComt.setGroupName((String) tempMap
                .get("groupName"));
        actionAlbumComt.setGroupDesc((String) tempMap
                .get("groupDesc"));
        actionAlbumComt.setGroupImg((String) tempMap
                .get("groupImg"));

        actionAlbumComt.setPublicFlag((String) tempMap
                .get("publicFlag"));
        actionAlbumComt.setObjectParentId((String) tempMap
                .get("objectParentId"));
        actionAlbumComt.setOx((String) tempMap
                .get("ox"));
        actionAlbumComt.setOy((String) tempMap
                .get("oy"));
        actionAlbumComt.setAddress((String) tempMap
                .get("address"));
        // updateTime must be a Long, and likeCount and albumCount Integers, in the map. Otherwise
        // these casts throw ClassCastException.
        actionAlbumComt.setUpdateTime((Long) tempMap
                .get("updateTime"));
        actionAlbumComt.setLikeStatus((String) tempMap
                .get("likeStatus"));

        actionAlbumComt.setLikeCount((Integer) tempMap
                .get("likeCount"));
        actionAlbumComt.setAlbumCount((Integer) tempMap
                .get("albumCount"));

        actionAlbumComt.setCreateStatus((String) tempMap
                .get("createStatus"));
        actionAlbumComt.setAlbumType((String) tempMap
                .get("albumType"));

        actionAlbumComt.setAlbumComtDetailList((List) tempMap
                .get("albumComtDetailList"));

        actionAlbumComt
                .setSubActionAlbumComtList((List) tempMap
                        .get("subActionAlbumComtList"));

        actionAlbumComt.setAlbumImgs((String) tempMap
                .get("albumImgs"));

        return actionAlbumComt;
    }

    /**
     * Handles the action event response. An empty progress message is passed to the base callback.
     */
    class SendActionEventCallBack extends AbsAsyncTaskCallBack<Object> {


        public SendActionEventCallBack(Activity context, String progressMsg) {
            super(context, progressMsg);
        }

        @Override
        public void onPreExecuted() {
        }

        @Override
        public void onPostExecuted(ResponseParam<Object> result) {
            // Only code 1 counts as success. Any other code, or a null result, leaves the screen
            // open with no message.
            if (result != null && result.getCode() == 1) {
                Toast.makeText(DynaSendActivity.this, "发布成功！",
                                       Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        public void onProgressing(Integer[] values) {

        }

    }

    /**
     * Handles the circle event response in the same way as the action callback, adding a broadcast
     * on success.
     */
    class SendCircleEventCallBack extends AbsAsyncTaskCallBack<Object> {

        public SendCircleEventCallBack(Activity context, String progressMsg) {
            super(context, progressMsg);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onPostExecuted(ResponseParam<Object> result) {
            if (result != null) {
                if (result.getCode() == 1) {

                    Map tempMap = (Map<String, Object>) result.getData();
                    Intent intent2 = new Intent();
                    // The "sendEventSuccess" broadcast lets any receiver registered for that
                    // action react to the new post.
                    intent2.setAction("sendEventSuccess");
                    sendBroadcast(intent2);
                    Toast.makeText(DynaSendActivity.this, "发布成功！",
                                           Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }

        @Override
        public void onPreExecuted() {

        }

        @Override
        public void onProgressing(Integer[] values) {

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // The array is built from Bimp.drr, the list mList mirrors, so the tapped position indexes
        // the same image. With no images the extra is null.
        String[] imageBuffer = null;
        if (Bimp.drr.size() != 0) {
            imageBuffer = new String[Bimp.drr.size()];

            for (int i = 0; i < Bimp.drr.size(); i++) {
                imageBuffer[i] = Bimp.drr.get(i);
            }
        }
        Intent intent = new Intent();
        intent.setClass(DynaSendActivity.this, PictureBrowseAct.class);
        intent.putExtra("index", position);
        intent.putExtra("pictures", imageBuffer);
        // Request code 1 makes a RESULT_OK return from the browser rebuild the grid, the same as
        // after the picker.
        startActivityForResult(intent, 1);
    }

}
