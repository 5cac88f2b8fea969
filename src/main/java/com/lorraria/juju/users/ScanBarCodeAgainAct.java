/*
 * Shows a titled screen with a back view and a scan-again button, both wired to this activity's
 * onClick. Only the back view has an action: it closes the activity, while the scan button only
 * plays the click animation.
 */
package com.lorraria.juju.users;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.valbevia.jujuplus.R;

public class ScanBarCodeAgainAct extends BaseAct implements View.OnClickListener {
    private View vBack;
    private TextView tvTitle;
    private Button btnScanAgain;
    private Animation mAnimation;

    @Override
    protected void setContentViewId() {
        this.setContentView(R.layout.activity_scanbarcodeagain);
    }

    @Override
    protected void initView() {
        // Built from the application context and reused for every click on this screen.
        mAnimation = AnimationHelper.getNormalAlphaAnimation(getApplicationContext());
        vBack = (LinearLayout) this.findViewById(R.id.titleact1_llyt_back);
        tvTitle = (TextView) this.findViewById(R.id.titleact1_tv_title);
        btnScanAgain = (Button) this.findViewById(R.id.scanbarcodeagainact_btn_scan);

        vBack.setOnClickListener(this);
        tvTitle.setText("扫描登录");
        btnScanAgain.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each click first plays the shared fade animation, whichever view was tapped.
        v.startAnimation(mAnimation);
        if (v == vBack) {
            ScanBarCodeAgainAct.this.finish();
        }
    }

}
