package com.lorraria.juju.view;

/**
 * Callbacks of SwipeListView; a listener overrides only what it needs. Positions are list
 * positions (header rows count).
 */
public class BaseSwipeListViewListener {

	/** The row was tapped while closed. */
	public void onClickFrontView(int position) {
	}

	/** The revealed back part of an opened row was tapped. */
	public void onClickBackView(int position) {
	}

	/** A row was swiped open. */
	public void onOpened(int position) {
	}

	/** An opened row was closed. */
	public void onClosed(int position) {
	}
}
