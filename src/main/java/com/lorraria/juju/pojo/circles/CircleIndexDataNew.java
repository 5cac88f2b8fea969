/*
 * Holds a page of IndexDynamic items, a list of Action entries and an endStatus load flag.
 */
package com.lorraria.juju.pojo.circles;

import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.actions.IndexDynamic;

import java.util.List;

public class CircleIndexDataNew {
	public List<IndexDynamic>pageList;
	public List<Action> actions;
	/**
	 * YES 已经加载完  NO 还没有加载完 
	 */
	public String endStatus;
}
