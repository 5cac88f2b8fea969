/*
 * Shows a static function-introduction screen from its layout, setting the title text and closing
 * the activity when the title bar's back view is clicked.
 */
package com.lorraria.juju.setter;

import android.view.View;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.valbevia.jujuplus.R;

/**
 * 功能介绍
 */
public class FunctionPresentAct extends BaseAct {

    // 声明属性：
    private TextView tvTitle;

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.settingfunctionpresent);
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);

        // The back view is looked up by id only to attach the listener; no field keeps a reference
        // to it.
        findViewById(R.id.titleact1_llyt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle.setText("功能介绍");

    }

}
