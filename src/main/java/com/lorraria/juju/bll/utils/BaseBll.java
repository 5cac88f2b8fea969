/*
 * Base class with a refreshHash method that takes a response and has an empty body.
 */
package com.lorraria.juju.bll.utils;

import com.lorraria.juju.pojo.utils.ResponseParam;

public class BaseBll {

	public void refreshHash(ResponseParam<Object> resp) {
	}
}
