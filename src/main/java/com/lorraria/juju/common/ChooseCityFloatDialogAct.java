/*
 * Floating city picker shown as a dialog-style activity. The caller passes a vertical position
 * that sets where the window sits, and the window width is set to the display width once attached.
 * Tapping a city returns its text as the name and its tag as the code with RESULT_OK. Tapping the
 * background closes it without a result.
 */
package com.lorraria.juju.common;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.valbevia.jujuplus.R;

public class ChooseCityFloatDialogAct extends FloatDialogAct implements View.OnClickListener {
    private TextView tvAll, tvBeiJing, tvShangHai, tvGuangZhou, tvShenZhen;
    private View view;
    private Animation mAnimation;

    public static String RECEIVE_DATA_KEY_Y_LOCATION = "ReceiveDataKey_Y";
    public static String RESULT_DATA_KEY_CITY_NAME = "ResultDataKey_CityName";
    public static String RESULT_DATA_KEY_CITY_CODE = "ResultDataKey_CityCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The position arrives as a float and is truncated to an int, so 123.7 becomes
                // 123. If the key is absent, getFloat yields 0.
                mPositionY = (int) bundle.getFloat(RECEIVE_DATA_KEY_Y_LOCATION);
            }
        } catch (Exception ex) {
            showError(ex);
        }
    }

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.dialog_float_choose_city);
    }

    @Override
    protected void initView() {
        tvAll = (TextView) findViewById(R.id.tv_all);
        tvBeiJing = (TextView) findViewById(R.id.tv_beijing);
        tvShangHai = (TextView) findViewById(R.id.tv_shanghai);
        tvGuangZhou = (TextView) findViewById(R.id.tv_guangzhou);
        tvShenZhen = (TextView) findViewById(R.id.tv_shenzhen);
        view = findViewById(R.id.v_background);
        tvAll.setOnClickListener(this);
        tvBeiJing.setOnClickListener(this);
        tvShangHai.setOnClickListener(this);
        tvGuangZhou.setOnClickListener(this);
        tvShenZhen.setOnClickListener(this);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            // Compared by identity with the background field; the parameter shadows that field, so
            // this.view is needed.
            if (view == this.view) {
                finish();
            } else {
                view.startAnimation(mAnimation);
                // Every other registered listener is one of the five city TextViews, so this cast
                // holds for them.
                TextView textView = (TextView) view;
                Bundle bundle = new Bundle();
                bundle.putString(RESULT_DATA_KEY_CITY_NAME, textView.getText().toString());
                // A city with no tag gets an empty code rather than null.
                bundle.putString(RESULT_DATA_KEY_CITY_CODE, textView.getTag() == null ? "" : textView.getTag().toString());
                // BaseAct's setResult also finishes the dialog, so one tap both returns the choice
                // and closes it.
                this.setResult(RESULT_OK, bundle);
            }
        } catch (Exception ex) {
            showError(ex);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateViewLayout1();
    }

    @Override
    protected void updateViewLayout1() {
        // The first element of the returned array is used as the window width, so the dialog spans
        // the screen horizontally before the layout is reapplied.
        int[] canvas = PhoneHelper.getDisplayMetrics(this);
        mWindowParams.width = canvas[0];
        updateViewLayout2();
    }
}
