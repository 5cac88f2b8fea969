/*
 * Lets the logged-in user upgrade by redeeming a promo code, or switch to a second panel to
 * request a code by phone number. Tapping the get-code link slides the code panels out and the
 * phone panel in, prefilling the user's mobile number if known. Sending checks for an 11-character
 * number and calls the user service. On success it starts a worker thread that posts one message
 * per second to mHandler, which shows the remaining seconds on the send button and re-enables it
 * at zero. Submitting a code calls the service with the cached user id; on success it broadcasts
 * "upgrade_success" and closes.
 */
package com.lorraria.juju.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ThreadPoolUtils;
import com.valbevia.jujuplus.R;

public class MineUpgradeActivity extends BaseAct implements View.OnClickListener {

    private TextView mSendValidateCodeTv, mGetCodeTv, mFinishTv;
    private EditText mPhoneNumberEdt, mCodeEdt;
    private View mAboveLayout, mBottomLayout, mMiddleLayout;

    /**
     * Login user id, read once in setContentViewId and passed to both service calls.
     */
    private String mUserId;

    private Animation mPushTopOutAnimation;
    private Animation mPushBottomInAnimation;

    /**
     * Countdown length in seconds before the send button can be used again.
     */
    private static final int COUNTDOWN_TiME = 60;

    /**
     * Remaining seconds; reset by startCountdown on the UI thread and decremented by the worker
     * thread.
     */
    private int mTimes = 60;

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_mines_upgrade);

        // Besides setting the layout, caches the user id and loads the slide-out and slide-in
        // animations used when switching panels.
        mUserId = AppHelper.getInstance().getLoginUserId();
        mPushTopOutAnimation = AnimationHelper.getAnimation(this, R.anim.push_top_out);
        mPushBottomInAnimation = AnimationHelper.getAnimation(this, R.anim.push_bottom_in);
    }

    @Override
    protected void initView() {
        findViewById(R.id.close_iv).setOnClickListener(this);
        mAboveLayout = findViewById(R.id.above_layout);
        mAboveLayout.setVisibility(View.VISIBLE);
        mMiddleLayout = findViewById(R.id.middle_layout);
        mCodeEdt = (EditText) findViewById(R.id.input_code_edt);
        mFinishTv = (TextView) findViewById(R.id.finish_tv);
        mFinishTv.setOnClickListener(this);
        mGetCodeTv = (TextView) findViewById(R.id.get_code_tv);
        mGetCodeTv.setOnClickListener(this);
        addHyperLink(mGetCodeTv);
        mBottomLayout = findViewById(R.id.bottom_layout);
        mBottomLayout.setVisibility(View.GONE);
        mPhoneNumberEdt = (EditText) findViewById(R.id.input_phone_number_edt);
        mSendValidateCodeTv = (TextView) findViewById(R.id.send_tv);
        mSendValidateCodeTv.setOnClickListener(this);
    }

    private void addHyperLink(TextView tv) {
        String mStr = "没有优惠码？快来获取吧 >>";
        SpannableString spanString = new SpannableString(mStr);
        UnderlineSpan span = new UnderlineSpan();
        // Underlines the whole link text and appends it after whatever text the view already has.
        spanString.setSpan(span, 0, mStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(spanString);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_iv:
                finish();
                break;
            case R.id.finish_tv:
                // Disabled before the request so a second tap cannot submit twice; it is
                // re-enabled on empty input or on failure, while success closes the screen.
                mFinishTv.setEnabled(false);
                String inviteCode = mCodeEdt.getText().toString().trim();
                if (!TextUtils.isEmpty(inviteCode)) {
                    requestUpgrade(mUserId, inviteCode);
                } else {
                    showToast("请先输入优惠码", false);
                    mFinishTv.setEnabled(true);
                }
                break;
            case R.id.get_code_tv:
                mGetCodeTv.setEnabled(false);
                // The same top-out animation plays on both the above and middle layouts. Its
                // listener hides only the above layout; the middle layout is hidden when the
                // bottom slide-in ends.
                mAboveLayout.startAnimation(mPushTopOutAnimation);
                mPushTopOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mAboveLayout.setVisibility(View.GONE);
                    }
                });
                mMiddleLayout.startAnimation(mPushTopOutAnimation);
                // Made visible before its slide-in starts so the animation can be seen.
                mBottomLayout.setVisibility(View.VISIBLE);
                mBottomLayout.startAnimation(mPushBottomInAnimation);
                mPushBottomInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mMiddleLayout.setVisibility(View.GONE);
                    }
                });
                // Focus goes to the phone field, but setPhoneEdtText then disables the field if a
                // mobile number is on record.
                mPhoneNumberEdt.requestFocus();
                setPhoneEdtText();
                break;
            case R.id.send_tv:
                // Stays disabled through a successful request and the whole countdown; only a
                // validation failure, a request failure or the countdown reaching zero enables it
                // again.
                mSendValidateCodeTv.setEnabled(false);
                String mobilePhone = mPhoneNumberEdt.getText().toString().trim();
                if (checkMobileParams(mobilePhone)) {
                    mSendValidateCodeTv.setText(Html.fromHtml("<font color=\"white\">发送中...</font>"));
                    requestGetUpgradeCode(mobilePhone);
                } else {
                    mSendValidateCodeTv.setEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    private boolean checkMobileParams(String phoneNumber) {
        boolean isCommit = true;
        // Clears any earlier error so that a valid number shows none. Only emptiness and length
        // are checked: "12345" has 5 characters and is rejected, while any 11 characters pass.
        mPhoneNumberEdt.setError(null);
        if (TextUtils.isEmpty(phoneNumber)) {
            isCommit = false;
            mPhoneNumberEdt
                    .setError(getString(R.string.phonenum_null));
            mPhoneNumberEdt.requestFocus();
        } else if (phoneNumber.length() != 11) {
            isCommit = false;
            mPhoneNumberEdt
                    .setError(getString(R.string.phonenum_lenth_error));
            mPhoneNumberEdt.requestFocus();
        }
        return isCommit;
    }

    private void startCountdown() {
        // Each start resets the count to 60.
        mTimes = COUNTDOWN_TiME;
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                while (mTimes > 0) {
                    // The decrement comes before sending, so messages carry 59, 58, … 0. With a
                    // one-second sleep after each, the button returns to "发送" about 59 seconds
                    // after the request succeeded.
                    mTimes--;
                    Message msg = new Message();
                    // what carries the remaining seconds and selects the handler branch; obj is
                    // the HTML label shown until the next tick.
                    msg.what = mTimes;
                    msg.obj = "获取 (<font color=\"white\">" + mTimes + "s</font>)";
                    mHandler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void setPhoneEdtText() {
        // If the login user has a mobile number, it is filled in and the field is locked against
        // editing; otherwise the field stays editable.
        String phoneNumber = AppHelper.getInstance().getLoginUser().getMobile();
        if (!TextUtils.isEmpty(phoneNumber)) {
            mPhoneNumberEdt.setText(phoneNumber);
            mPhoneNumberEdt.setFocusableInTouchMode(false);
            mPhoneNumberEdt.setFocusable(false);
            mPhoneNumberEdt.setEnabled(false);
        }
    }

    private void requestUpgrade(String effectUserId, String code) {
        BllHelper.getInstance().getUserBll().effectUpgradeInviteCode(new IAsyncTaskCallBack<Void, ResponseParam<String>>() {
            @Override
            public void onProgress(Void[] values) {

            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(ResponseParam<String> response) {
                // Only response code 1 counts as success; a null response or any other code shows
                // a failure toast and re-enables the finish button.
                if (null != response && response.getCode() == 1) {
                    response.getData();
                    sendUpgradeSuccessReceiver();
                    finish();
                } else {
                    showToast("升级失败", false);
                    mFinishTv.setEnabled(true);
                }
            }
        }, mUserId, effectUserId, code);
    }

    private void sendUpgradeSuccessReceiver() {
        // Announces the upgrade with the action "upgrade_success" to any registered receiver
        // before the activity finishes.
        Intent intent = new Intent("upgrade_success");
        sendBroadcast(intent);
    }

    private void requestGetUpgradeCode(String phone) {
        BllHelper.getInstance().getUserBll().getUpgradeInviteCode(new IAsyncTaskCallBack<Void, ResponseParam<String>>() {
            @Override
            public void onProgress(Void[] values) {

            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(ResponseParam<String> response) {
                if (null != response && response.getCode() == 1) {
                    showToast("获取成功", false);
                    startCountdown();
                } else {
                    // Shows the server's message when there is a response and a generic failure
                    // message otherwise, then restores the plain "发送" label.
                    showToast(null != response ? response.getMessage() : "获取失败", false);
                    mSendValidateCodeTv.setText("发送");
                    mSendValidateCodeTv.setEnabled(true);
                }
            }
        }, mUserId, phone);
    }

    /**
     * Created with the activity, so messages from the countdown thread are handled on the UI
     * thread, where view updates are allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) {
                DialogHelper.getInstance(MineUpgradeActivity.this).showToastLong(msg.obj.toString());
                return;
            } else if (msg.what == 0) {
                mSendValidateCodeTv.setText(Html.fromHtml("发送"));
                mSendValidateCodeTv.setClickable(true);
                mSendValidateCodeTv.setEnabled(true);
                return;
            }
            // Any other count, for example 42, renders "获取 (42s)" with the seconds in white and
            // keeps the button unclickable.
            String str = msg.obj.toString();
            mSendValidateCodeTv.setText(Html.fromHtml(str));
            mSendValidateCodeTv.setClickable(false);
        }
    };
}
