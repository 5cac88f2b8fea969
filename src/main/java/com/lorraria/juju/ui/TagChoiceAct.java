/*
 * Screen that shows the activity_tag layout and wires no views or listeners.
 */
package com.lorraria.juju.ui;

import com.lorraria.juju.common.BaseAct;
import com.valbevia.jujuplus.R;

public class TagChoiceAct extends BaseAct {

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_tag);
	}

	@Override
	protected void initView() {

	}

}
