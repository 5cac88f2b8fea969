/*
 * One row of a sectioned list: a SECTION header carrying text, or an ITEM carrying info, plus its
 * section index and row position.
 */
package com.lorraria.juju.ui.adapter;

public class BaseSectionItem<T> {
	public static final int SECTION = 1;
	public static final int ITEM = 0;
	public final T info;
	public String text;
	public final int type;
	public int sectionPosition;// Section项的位置
	public int listPosition;// 这个项在列表的里什么位置
	public BaseSectionItem(int type, String text, T info) {
		super();
		this.type = type;
		this.info = info;
		this.text = text;
	}
}
