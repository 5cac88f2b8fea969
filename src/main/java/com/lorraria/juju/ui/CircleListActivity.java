/*
 * Shows a screen titled "请选择" whose only action is a back control that finishes it; views are
 * bound in setContentViewId, and initView is empty.
 */
package com.lorraria.juju.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.valbevia.jujuplus.R;

public class CircleListActivity extends BaseAct implements View.OnClickListener {

	private TextView title_tv;
	private LinearLayout back_ll;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_circle_list_main);
		title_tv = (TextView)findViewById(R.id.title_tv);
		title_tv.setText("请选择");
		back_ll = (LinearLayout)findViewById(R.id.back_ll);
		back_ll.setOnClickListener(this);
	}

	@Override
	protected void initView() {
	}

	@Override
	public void onClick(View v) {
		// The check compares view identity, not id, so only the bound back_ll closes the screen.
		if(v == back_ll){
			finish();
		}
	}

}
