package com.lorraria.juju.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Base of the panels shown at the bottom of a screen: a subclass names its layout, which is
 * inflated into this view, and then wires up its children in registerListener.
 */
public abstract class BottomView extends FrameLayout {

	public BottomView(Context context) {
		super(context);
		init(context);
	}

	public BottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(getLayoutId(), this, true);
		registerListener();
	}

	/** The layout inflated into this view. */
	protected abstract int getLayoutId();

	/** Called once the layout is in place. */
	protected abstract void registerListener();
}
