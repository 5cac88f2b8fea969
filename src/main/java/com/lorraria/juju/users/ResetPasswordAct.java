/*
 * Lets a user reset a forgotten password with a phone number, an SMS code and a new password.
 * onCreate fills the phone field from the "phonenum" extra and registers an SMS receiver built
 * around ReceiverSmsAction, which copies a bracketed code into the code field. The resend button
 * validates the phone number and requests a code through the registration business helper. It then
 * starts a worker thread that counts mTimes down once a second and posts each value to mHandler,
 * which relabels the button and enables it again at zero. The finish button runs checkParams and
 * submits forgotPwd, whose callback opens LoginActivity on success; onDestroy unregisters the
 * receiver.
 */
package com.lorraria.juju.users;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.IAction2;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.SmsReceiver;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.ui.LoginActivity;
import com.valbevia.jujuplus.R;

public class ResetPasswordAct extends BaseAct implements View.OnClickListener {
    private View vBack;
    private TextView tvTitle;
    private Animation mAnimation;

    private Button btnSendOnceAgain;
    private Button btnFinishLogin;
    private EditText etPhonenum;
    private EditText etRecovercode;
    private EditText etnewPassword;
    private EditText etconfirmPassword;
    /**
     * Built by handlerMessage with the no-argument Handler constructor, so it is tied to the
     * looper of the thread running onCreate. The countdown thread posts to it so that the button
     * is only changed on that thread.
     */
    private Handler mHandler = null;

    /**
     * Countdown seconds for the resend button; each resend starts it again from 60.
     */
    private int mTimes = 60;

    /**
     * Created and registered in onCreate. onDestroy unregisters it only when it is non-null, which
     * covers an onCreate that threw before the receiver was created.
     */
    private SmsReceiver myReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

            // mHandler has to exist before any resend click, because the countdown thread sends to
            // it without a null check.
            handlerMessage();

            // etPhonenum is assigned only in initView, so it must already be bound at this point
            // for the prefill to work. A missing extra or a null "phonenum" leaves the field
            // empty.
            if (this.getIntent().getExtras() != null) {
                String phonenum = this.getIntent().getExtras().getString("phonenum");
                if (phonenum != null) {
                    etPhonenum.setText(phonenum);
                }
            }

            // The receiver is given a ReceiverSmsAction, whose doAction below takes a result
            // object and fills the code field from its text.
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
            //注册广播
            myReceiver = new SmsReceiver(new ReceiverSmsAction());
            registerReceiver(myReceiver, myIntentFilter);

        } catch (Exception e) {
            e.printStackTrace();
            showError(e);
        }//end try

    }//end onCreate

    @Override
    protected void onDestroy() {
        if (myReceiver != null) unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    private void handlerMessage() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message code selects the case. -1 shows msg.obj as a long toast. 0 marks the
                // end of the countdown and restores the label and the button. Any other value is a
                // remaining second count whose msg.obj is the label text, for example what 42 with
                // "再次发送到手机 [42]", and it keeps the button disabled.
                if (msg.what == -1) {
                    DialogHelper.getInstance(ResetPasswordAct.this).showToastLong(msg.obj.toString());

                } else if (msg.what == 0) {
                    btnSendOnceAgain.setText("再次发送到手机");
                    setButtonClickable(true);

                } else {
                    String str = msg.obj.toString();
                    btnSendOnceAgain.setText(str);
                    setButtonClickable(false);
                }
            }
        };
    }

    /**
     * true enables the resend button and gives it the btn_shape_1 background, while false disables
     * it and gives it btn_shape_4, so its state and look always change together.
     */
    private void setButtonClickable(boolean type) {
        if (type) {
            //可以点击
            btnSendOnceAgain.setEnabled(true);
            btnSendOnceAgain.setClickable(true);
            btnSendOnceAgain.setBackgroundResource(R.drawable.btn_shape_1);
        } else {
            //禁止点击
            this.btnSendOnceAgain.setEnabled(false);
            btnSendOnceAgain.setClickable(false);
            btnSendOnceAgain.setBackgroundResource(R.drawable.btn_shape_4);
        }
    }

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_resetpwd);
    }

    @Override
    protected void initView() {
        vBack = this.findViewById(R.id.titleact1_llyt_back);
        tvTitle = (TextView) this.findViewById(R.id.titleact1_tv_title);
        etPhonenum = (EditText) this.findViewById(R.id.resetpwdact_et_phonenum);
        etRecovercode = (EditText) this.findViewById(R.id.resetpwdact_et_recovercode);
        etnewPassword = (EditText) this.findViewById(R.id.resetpwdact_et_pwd);
        etconfirmPassword = (EditText) this.findViewById(R.id.resetpwdact_et_pwd_confirm);
        btnFinishLogin = (Button) this.findViewById(R.id.resetpwdact_btn_resetpwd);
        btnSendOnceAgain = (Button) this.findViewById(R.id.resetpwdact_btn_getcode_onceagain);

        vBack.setOnClickListener(this);
        tvTitle.setText("找回密码");
        btnFinishLogin.setOnClickListener(this);
        btnSendOnceAgain.setOnClickListener(this);

    }//end initView

    /**
     * 再次发送手机验证码获取数据回调处理
     */
    public class AsyncGetRecoverCodeCallBack extends AbsAsyncTaskCallBack<Object> {

        /**
         * progressMsg is handed to the base callback; both places in this class that create these
         * callbacks pass an empty string.
         */
        public AsyncGetRecoverCodeCallBack(Activity context, String progressMsg) {
            super(context, progressMsg);
        }

        @Override
        public void onProgressing(Integer[] value) {
        }

        @Override
        public void onPreExecuted() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onPostExecuted(ResponseParam<Object> result) {

            try {
                // Enables the resend button when the code request returns, whatever the outcome.
                // If the countdown is still running, its next non-zero tick disables the button
                // again within about a second.
                ResetPasswordAct.this.setButtonClickable(true);
                if (result != null) {
                    // A code of 1 counts as success. Any other code shows the server's message,
                    // and a null result shows a generic failure toast.
                    if (result.getCode() == 1) {
                        showToast("获取验证码成功", true);

                    } else {
                        showToast(result.getMessage(), true);
                    }

                } else {
                    showToast("获取验证码失败", true);
                }

            } catch (Exception ee) {
                ee.printStackTrace();
            }

        }//end onPostExecuted

    }//end AsyncGetRecoverCodeCallBack

    private class ForgotPwdAsyncCallBack extends AbsAsyncTaskCallBack<Object> {

        public ForgotPwdAsyncCallBack(Activity context, String progressMsg) {
            super(context, progressMsg);
        }

        @Override
        public void onProgressing(Integer[] value) {
        }

        @Override
        public void onPreExecuted() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onPostExecuted(ResponseParam<Object> result) {

            // On success the login screen is started through BaseAct's startActivity(Class,
            // boolean). On a non-1 code or a null result the user stays on this screen to correct
            // the input.
            if (result != null) {
                if (result.getCode() == 1) {
                    showToast("密码重置成功", true);
                    ResetPasswordAct.this.startActivity(LoginActivity.class, true);

                } else {
                    showToast(result.getMessage(), false);
                }

            } else {
                showToast("未能成功找回密码", true);
            }

        }//end onPostExecuted

    }//end ForgotPwdAsyncCallBack

    /**
     * Checks the fields in a fixed order and stops at the first failure, putting the error text on
     * that field and focusing it. The rules are: phone non-empty and exactly 11 characters, code
     * exactly 4 characters, new password and confirmation each 6 to 12 characters, and finally
     * both equal. All lengths are measured after trim, so " 123456 " counts as 6. For example, a
     * 10-digit phone number fails at the second test and the later fields are not checked.
     */
    private boolean checkParams() {
        boolean result = true;
        String phonenum;
        String recovercode;
        String newpwd;
        String confirmPassword;
        // Clears errors left from the previous attempt before validating again.
        this.etPhonenum.setError(null);
        this.etRecovercode.setError(null);
        this.etnewPassword.setError(null);
        phonenum = this.etPhonenum.getText().toString().trim();
        recovercode = this.etRecovercode.getText().toString().trim();
        newpwd = this.etnewPassword.getText().toString().trim();
        confirmPassword = this.etconfirmPassword.getText().toString().trim();

        if (phonenum.isEmpty()) {
            result = false;
            this.etPhonenum.setError(this.getString(R.string.phonenum_null));
            this.etPhonenum.requestFocus();
        } else if (phonenum.length() != 11) {
            result = false;
            this.etPhonenum.setError(this.getString(R.string.phonenum_lenth_error));
            this.etPhonenum.requestFocus();

        } else if (recovercode.isEmpty() || recovercode.length() != 4) {
            result = false;
            this.etRecovercode.setError(this.getString(R.string.recovercode_empty));
            this.etRecovercode.requestFocus();

        } else if (newpwd.isEmpty()) {
            result = false;
            this.etnewPassword.setError(this.getString(R.string.password_empty));
            this.etnewPassword.requestFocus();

        } else if (newpwd.length() < 6 || newpwd.length() > 12) {
            result = false;
            this.etnewPassword.setError(this.getString(R.string.password_lenth_error));
            this.etnewPassword.requestFocus();

        } else if (confirmPassword.isEmpty()) {
            result = false;
            this.etconfirmPassword.setError(this.getString(R.string.password_empty));
            this.etconfirmPassword.requestFocus();

        } else if (confirmPassword.length() < 6 || confirmPassword.length() > 12) {
            result = false;
            this.etconfirmPassword.setError(this.getString(R.string.password_lenth_error));
            this.etconfirmPassword.requestFocus();

        } else if (!newpwd.equals(confirmPassword)) {
            result = false;
            this.etconfirmPassword.setError(this.getString(R.string.password_valide_msg));
            this.etconfirmPassword.requestFocus();
        }
        return result;
    }//end checkParams

    /**
     * Applies only the phone rules of checkParams, non-empty and length 11, for the resend path,
     * where the other fields are not needed yet.
     */
    private boolean checkAccount() {
        boolean result = true;

        this.etPhonenum.setError(null);

        String phonenum = this.etPhonenum.getText().toString().trim();
        if (phonenum.isEmpty()) {
            result = false;
            etPhonenum.setError(this.getString(R.string.phonenum_null));
            etPhonenum.requestFocus();
        } else if (phonenum.length() != 11) {
            result = false;
            etPhonenum.setError(this.getString(R.string.phonenum_lenth_error));
            etPhonenum.requestFocus();
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        try {
            v.startAnimation(mAnimation);
            // The login hash kept on the application object is sent with the reset request.
            String mHash = MyApplicationMember.getApplication().loginHash;
            if (v == vBack) {
                ResetPasswordAct.this.finish();

            } else if (v == btnFinishLogin) {
                String phonenum = etPhonenum.getText().toString().trim();
                String recovercode = etRecovercode.getText().toString().trim();
                String newpwd = etnewPassword.getText().toString().trim();
                String confirmPassword = etconfirmPassword.getText().toString().trim();
                if (checkParams()) {
                    // Runs only when every field passes. Arguments go as hash, code, new password,
                    // confirmation and phone number, all trimmed.
                    BllHelper.getInstance().getRegistBll().forgotPwd(new ForgotPwdAsyncCallBack(this, ""), mHash, recovercode, newpwd, confirmPassword, phonenum);
                }

            } else if (v == btnSendOnceAgain) {
                // The button is disabled before validation and enabled again when the number is
                // invalid, so no countdown runs when no code is sent.
                this.setButtonClickable(false);
                //判断号码
                if (this.checkAccount()) {
                    // Sends the phone text as typed; checkAccount has already checked its trimmed
                    // form.
                    String phonenum = etPhonenum.getText().toString();
                    BllHelper.getInstance().getRegistBll().sendFindPwdCode(new AsyncGetRecoverCodeCallBack(ResetPasswordAct.this, ""), phonenum);
                } else {
                    this.setButtonClickable(true);
                    return;
                }

                //开启线程
                mTimes = 60;
                // Counts down from 60 on a separate thread. The first message carries 59 with the
                // label "[59]", one follows about every second, and the last carries 0, which
                // mHandler treats as the end and uses to restore the button, so the countdown
                // lasts about 60 seconds.
                new Thread(new Runnable() {
                    public void run() {
                        while (mTimes > 0) {
                            mTimes--;
                            Message msg = new Message();
                            msg.what = mTimes;
                            msg.obj = "再次发送到手机 [" + mTimes + "]";
                            mHandler.sendMessage(msg);
                            try {
                                // The one-second pause sets the pace of the countdown; an
                                // interrupt only prints the stack trace and the loop goes on.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();

            }//end if v

        } catch (Exception e) {
            e.printStackTrace();
            // Errors in any click path are printed and logged, and no message is shown to the
            // user.
            LogHelper.log(e.getMessage(), e);
        }
    }//end onClick


    //----------------广播接收者接收短信通知--------------------
    private class ReceiverSmsAction implements IAction2 {

        @Override
        public void doAction(Object result) {
            if (result != null) {
                String content = result.toString();
                // Takes the text between the first "[" and the next "]" after it as the code. For
                // example, "code [1234] sent" gives "1234"; without a "]" after the "[" nothing is filled.
                if (content.contains("[") && content.indexOf("]", content.indexOf("[")) > 0) {
                    int start = content.indexOf("[");
                    int end = content.indexOf("]", start);
                    String code = content.substring(start + 1, end);
                    // The code text is copied without checking its length or characters;
                    // checkParams applies the 4-character rule when the form is submitted.
                    etRecovercode.setText(code);
                }
            }
        }

    }


}//end class
