/*
 * Base for dialogs that use the card theme. In onCreate it sets the subclass layout, makes the
 * subclass's close view dismiss the dialog, then lets the subclass bind its views. A close id of 0
 * skips the close wiring.
 */
package com.lorraria.juju.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valbevia.jujuplus.R;

public abstract class CardBaseDialog extends Dialog{
	protected Context mContext;
	public CardBaseDialog(Context context) {
		super(context,R.style.CardDialogTheme);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		if (getCloseImgId() != 0) {
			findViewById(getCloseImgId()).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CardBaseDialog.this.dismiss();
						}
					});
		}
		// Runs last, so subclasses can find views in the layout just set.
		initView();
	}
	
	protected abstract int getLayoutId();
	
	protected abstract void initView();
	
	protected abstract int getCloseImgId();
}
