/*
 * A floating activity that offers taking a photo, choosing from the album, or cancelling, and
 * returns the chosen image path as its result. Intent extras set the selection limit, whether the
 * camera opens at once, the square flag passed to the cropper, and a ratio mode. Camera shots are
 * saved to a timestamped file in Configs.imgCachePath and sent to CropperPhotoAct. Album picks go
 * through SelectPicAct and, with a limit of one, the same cropper. In ratio mode the album goes
 * through the Cropper library, which crops to 3:4 in a fixed file. onActivityResult routes every
 * returning result by request code and ignores any result that is not OK.
 */
package com.lorraria.juju.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.TextView;

import com.solbetix.lib.Cropper;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.Utils;
import com.valbevia.jujuplus.R;

import java.io.File;

public class PhotoFloatDialogAct extends FloatDialogAct implements View.OnClickListener{
    private TextView tvTakePhoto, tvFromAlbum, tvCancel;
    private View vBackground;
    private View view;
    /**
     * Filled once from the first global layout and subtracted from the window height in
     * updateViewLayout1.
     */
    private int stateBarHeight;
    private File imgFile;
    private String imageName;
    /**
     * onActivityResult switches on these three codes together with Cropper.REQUEST_PICK and
     * Cropper.REQUEST_CROP.
     */
    private static final int Request_Photo_FromCamara_Code = 10;
    private static final int Request_Photo_FromLocal_Code = 20;
    private static final int Request_Photo_CropperPhoto_Code = 30;
    private Animation mAnimation;
    /**
     * Set just before the camera starts and read when its result returns, because the camera
     * result Intent is not used for the path.
     */
    private String mTakePhotoFullPath="";
    private boolean mTakePhotoStraight=false;
    private boolean mSquarePhoto=false;
    private boolean isRatio = false;
    /**
     * Stays 0 when the activity gets no extras, and becomes 1 when there are extras without
     * "maxCount".
     */
    private int mMaxImage2Select=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);
            mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

            Bundle bundle=getIntent().getExtras();
            if(bundle!=null){
                mMaxImage2Select=bundle.getInt("maxCount",1);
                mTakePhotoStraight=bundle.getBoolean("takePhotoStraight",false);
                mSquarePhoto=bundle.getBoolean("isSquare",false);
                isRatio = bundle.getBoolean("isRatio",false);
                // Opens the camera straight away without waiting for a click. The layout listener
                // below is still registered.
                if(mTakePhotoStraight){
                    getPhotoFromCamera();
                }
                // In ratio mode only the album and cancel options remain, since the album path
                // goes through the Cropper flow.
                if(isRatio){
                    tvTakePhoto.setVisibility(View.GONE);
                }
            }

            view = getWindow().getDecorView();
            // Runs once: the listener removes itself on the first layout, takes the top of the
            // visible display frame as the status bar height, and then resizes the window.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // Before API 16 only the older, deprecated removal method exists.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    Rect frame = new Rect();
                    view.getWindowVisibleDisplayFrame(frame);
                    stateBarHeight = frame.top;
                    updateViewLayout1();
                }
            });
        } catch (Exception e) {
            showError(e);
        }
    }

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.dialog_float_getphoto);
    }

    @Override
    protected void initView() {
        tvFromAlbum = (TextView) findViewById(R.id.dialogfloat_getphoto_tv_fromalbum);
        tvTakePhoto = (TextView) findViewById(R.id.dialogfloat_getphoto_tv_takephoto);
        tvCancel = (TextView) findViewById(R.id.dialogfloat_getphoto_tv_cancel);
        tvFromAlbum.setOnClickListener(this);
        tvTakePhoto.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        vBackground = findViewById(R.id.v_background);
        // Tapping the background outside the options closes the activity like cancel.
        vBackground.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == tvFromAlbum) {
                tvFromAlbum.startAnimation(mAnimation);
                if (isRatio) {
                    // The picked image returns through onActivityResult with Cropper.REQUEST_PICK
                    // and is then cropped.
                    Cropper.pick(this);
                }
                else {
                    getPhotoFromLocal();
                }
            } else if (v == tvTakePhoto) {
                tvTakePhoto.startAnimation(mAnimation);
                getPhotoFromCamera();
            } else if (v == tvCancel) {
                tvCancel.startAnimation(mAnimation);
                finish();
            } else if (v == vBackground) {
                finish();
            }
        } catch (Exception e) {
            showError(e);
        }
    }

    @Override
    protected void updateViewLayout1() {
        // Width is the first display value and height is the second minus the status bar. For
        // example, 1080x1920 with a frame top of 72 gives a window of 1080 by 1848, which is then
        // handed to updateViewLayout2.
        int[]arr=PhoneHelper.getDisplayMetrics(this);
        mWindowParams.width = arr[0];
        mWindowParams.height =PhoneHelper.getDisplayMetrics(this)[1]-stateBarHeight;
        updateViewLayout2();
    }

    private void getPhotoFromCamera() {
        try {
            String imgDirStr = Configs.imgCachePath;
            File imgDir = new File(imgDirStr);
            if (!imgDir.exists()) {
                imgDir.mkdir();
                imgDir.mkdirs();
            }
            imageName = getNewNameOfPhoto();
            // This local variable hides the imgFile field, which only the Cropper branch sets.
            File imgFile = new File(imgDir, imageName);
            Uri imgUri = Uri.fromFile(imgFile);

            // Built by joining strings, so it names the same file given to the camera only when
            // imgCachePath ends with a path separator.
            mTakePhotoFullPath = imgDirStr + imageName;

            Intent imageCaptureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to this file URI, so the later step reads the
            // stored path rather than the returned data.
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            imageCaptureIntent.putExtra(
                    MediaStore.EXTRA_VIDEO_QUALITY, 1);

            startActivityForResult(imageCaptureIntent,
                    Request_Photo_FromCamara_Code);
        } catch (Exception e) {
            // Any failure while preparing or starting the camera ends in this toast, and the
            // activity stays open.
            DialogHelper.getInstance(this).showToastLong("拍照获取图片时出错！");
        }
    }

    private void getPhotoFromLocal() {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("maxCount", mMaxImage2Select);
            // Passes the selection limit on to SelectPicAct, and its result comes back with the
            // local request code.
            startActivityForResult(SelectPicAct.class, bundle, Request_Photo_FromLocal_Code);
        } catch (Exception e) {
            DialogHelper.getInstance(this).showToastLong("从本地获取图片时出错！");
        }
    }

    public static String getNewNameOfPhoto(){
        // Uses the current time in milliseconds, so two calls in the same millisecond produce the
        // same name.
        return Utils.getNowDate().getTime() + ".png";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Cancelled or failed results fall through untouched, so the dialog stays open after
            // backing out of the camera.
            if (resultCode == Activity.RESULT_OK) {
                String myPhotoFullPath;
                switch (requestCode) {
                    // 拍照
                    case Request_Photo_FromCamara_Code:
                        myPhotoFullPath = mTakePhotoFullPath;

                        Bundle bundle = new Bundle();
                        bundle.putString("photoPath", myPhotoFullPath);
                        bundle.putBoolean("isSquare", mSquarePhoto);
                        // The cropper gets the saved camera path plus the square flag, and its
                        // result arrives under the cropper request code.
                        startActivityForResult(CropperPhotoAct.class, bundle, Request_Photo_CropperPhoto_Code);
                        break;
                    // 从本地选择
                    case Request_Photo_FromLocal_Code:
                        myPhotoFullPath = null;
                        // No data ends the activity with OK and no path.
                        if (data == null) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            if(mMaxImage2Select==1){
                                // With a single-image limit, SelectPicAct's extras are forwarded
                                // to the cropper with the square flag added.
                                bundle = data.getExtras();
                                bundle.putBoolean("isSquare",mSquarePhoto);
                                startActivityForResult(CropperPhotoAct.class, bundle, Request_Photo_CropperPhoto_Code);
                            }
                        }
                        break;
                    case Request_Photo_CropperPhoto_Code:
                        // Expects the cropper to return extras with "photoPath"; a null data
                        // Intent would throw and be routed to showError.
                        myPhotoFullPath = data.getExtras().getString("photoPath");
                        // In single-image mode the cropped path is returned with the square flag.
                        // Otherwise it is appended to Bimp.drr and the activity closes with a
                        // plain OK.
                        if(mMaxImage2Select==1){
                            bundle=new Bundle();
                            bundle.putBoolean("isSquare",mSquarePhoto);
                            bundle.putString("photoPath",myPhotoFullPath);
                            setResult(Activity.RESULT_OK,bundle);
                        }
                        else{
                            Bimp.drr.add(myPhotoFullPath);
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                        break;
                    case Cropper.REQUEST_PICK:
                        Uri uri = data.getData();
                        Log.i("Logcat", "Image uri " + uri.toString());

                        // Specify a destination for the cropped image
                        String imgDirStr = Configs.imgCachePath;
                        File imgDir = new File(imgDirStr);
                        if (!imgDir.exists()) {
                            imgDir.mkdir();
                        }
                        // A fixed name, so every ratio-mode crop overwrites the previous cropped
                        // file.
                        imageName = "cropped_image.png";
                        imgFile = new File(imgDir, imageName);
                        if (!imgFile.exists()) {
                            imgFile.createNewFile();
                        }
                        // The output size of 300 by 400 matches the 3:4 aspect ratio, and scaling
                        // is enabled.
                        Cropper.crop(getApplicationContext(), uri,
                                Uri.fromFile(imgFile))
                                .outputSize(300, 400)
                                .aspectRatio(3, 4)
                                .scale(true)
                                .start(this);
                        // falls through: returns the crop target path right away
                    case Cropper.REQUEST_CROP:
                        if (resultCode == RESULT_OK) {
                            // Unlike the other branches, this returns the file path as a file URI
                            // string rather than a plain path.
                            String filePath = Uri.fromFile(imgFile).toString();
                            System.out.println(filePath);
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("photoPath", filePath);
                            setResult(Activity.RESULT_OK, bundle1);
                            finish();
                        } else {
                            showToast("图片选择取消", false);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            showError(e);
        }
    }
}
