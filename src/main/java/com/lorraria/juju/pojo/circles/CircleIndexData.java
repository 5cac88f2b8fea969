package com.lorraria.juju.pojo.circles;

import com.lorraria.juju.pojo.actions.ActionMain;

import java.util.List;

/** 
* @title:   CircleIndexData.java
* @package: com.lorraria.juju.pojo.circles 
*/

public class CircleIndexData {
	/**
	 * One loaded batch of ActionMain items; endStatus tells whether loading is finished.
	 */
	public List<ActionMain> actionMainList ;
	/**
	 * YES 已经加载完  NO 还没有加载完 
	 */
	public String endStatus;
}
