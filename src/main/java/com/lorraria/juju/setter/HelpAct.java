/*
 * Displays help content in a WebView that loads a Q&A page from the configured base URL. The title
 * bar's back view plays a fade animation and closes the screen.
 */
package com.lorraria.juju.setter;

import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.pojo.utils.Configs;
import com.valbevia.jujuplus.R;

/**
 * 帮助
 */
public class HelpAct extends BaseAct {

    // 声明属性：
    private TextView tvTitle;
    private Animation mAnimation;
    private WebView wvHelp;

    @Override
    protected void setContentViewId() {
        setContentView(R.layout.activity_help);
    }

    @Override
    protected void initView() {
        mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
        tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);

        // 返回
        findViewById(R.id.titleact1_llyt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation is started and finish is called immediately afterwards, so the
                // activity closes without waiting for the animation to end.
                v.startAnimation(mAnimation);
                finish();
            }
        });

        // 使用网页
        wvHelp = (WebView) findViewById(R.id.help_wv);
        // JavaScript is turned on before loadUrl so that the page's scripts can run once it loads.
        wvHelp.getSettings().setJavaScriptEnabled(true);
        wvHelp.loadUrl(Configs.BaseUrl + "app/QAList.html");
        tvTitle.setText("帮助");

    }

}
