/*
 * Serializable holder of a menu name, id and count, kept as public String fields used directly.
 */
package com.lorraria.juju.pojo.users;

import java.io.Serializable;

public class Menu  implements Serializable{
	private static final long serialVersionUID = 6845450041473790955L;
	
	public  String  MenuName;
	public  String  MenuID;
	public  String  Count;
	

}
