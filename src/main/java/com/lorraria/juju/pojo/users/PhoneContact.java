/*
 * Builds a contact from a UserFriend by copying only its account; other inherited fields keep
 * constructor defaults.
 */
package com.lorraria.juju.pojo.users;

import java.io.Serializable;

public class PhoneContact extends UserFriend implements Serializable {

	public PhoneContact(UserFriend userFriend){
		this.setAccount(userFriend.getAccount());
	}
}
