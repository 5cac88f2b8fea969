/*
 * Serializable record of a contact's sort key, nickname and mobile number as public String fields.
 */
package com.lorraria.juju.pojo.users;

import java.io.Serializable;

public class MobileContactInfo implements Serializable {
	private static final long serialVersionUID = 486997391481952838L;
	public String sortKey;
	public String nickName;
	public String mobile;
}
