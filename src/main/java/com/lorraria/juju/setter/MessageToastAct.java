/*
 * Lets the user switch new-message sound and vibration on or off. Each switch change is saved to
 * preferences under IS_SOUND or IS_VIBRATE and also applied to the chat SDK's notification
 * options. On creation, the saved values are read back into the switches, with false as the
 * default. The switch fields and the options object are assigned only in initView, so initView
 * must already have run when refreshSettings is called.
 */
package com.lorraria.juju.setter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.view.SlipButton;
import com.valbevia.jujuplus.R;

/**
 * 消息提醒
 */
public class MessageToastAct extends BaseAct {
    // 声明属性：
    private TextView tvTitle;
    private SlipButton slipBtnSound;
    private SlipButton slipBtnVibrate;

    /**
     * Chat SDK notification options fetched in initView; each switch listener writes its new state
     * into this object.
     */
    private EMChatOptions option;
    /**
     * Preference keys shared by the listeners and refreshSettings; if they differed, saved choices
     * would not load back.
     */
    public static final String IS_VIBRATE = "isVibrate";
    public static final String IS_SOUND = "isSound";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call comes after super.onCreate because it needs the switches that initView looks
        // up.
        refreshSettings();
    }

    @Override
    protected void setContentViewId() { setContentView(R.layout.activity_message_toast); }

    @Override
    protected void initView() {
        option = EMChatManager.getInstance().getChatOptions();

        tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);

        findViewById(R.id.titleact1_llyt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        slipBtnSound = (SlipButton) findViewById(R.id.messagetoast_sp_sound);
        slipBtnVibrate = (SlipButton) findViewById(R.id.messagetoast_sp_vibrate);

        tvTitle.setText("新消息提醒");

        // setting them listeners
        slipBtnSound.setOnChangedListener(new SlipButton.SlipButtonChangeListener() {

            @Override
            public void onChanged(boolean CheckState) {
                // store and apply the notification sound setting
                new PreferenceHelper(MessageToastAct.this, null).putBoolean(IS_SOUND, CheckState);
                option.setNoticeBySound(CheckState);
            }
        });
        slipBtnVibrate.setOnChangedListener(new SlipButton.SlipButtonChangeListener() {

            @Override
            public void onChanged(boolean CheckState) {
                // store and apply the notification vibrate setting
                new PreferenceHelper(MessageToastAct.this, null).putBoolean(IS_VIBRATE, CheckState);
                option.setNoticedByVibrate(CheckState);
            }
        });
    }

    /**
     * Reads both flags through a fresh PreferenceHelper and sets the switches from them; a flag
     * that was never saved reads as false, so both switches start off on first use.
     */
    private void refreshSettings() {
        PreferenceHelper mPreferenceHelper = new PreferenceHelper(this, null);
        slipBtnSound.setChecked(mPreferenceHelper.getBoolean(IS_SOUND, false));
        slipBtnVibrate.setChecked(mPreferenceHelper.getBoolean(IS_VIBRATE, false));
    }

}
