package com.valbevia.juju.manager;

/**
 * Listener for count changes; isChatModule separates chat counts from other counts.
 */
public interface CountChangeListener {
	//对于计数来说，+代表是增加 ， -代表是减少
	/*
	 * countType 代表减1或者增加1
	 */
	public void onCountChange(int countType , boolean isChatModule);
}
