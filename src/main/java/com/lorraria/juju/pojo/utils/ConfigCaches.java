/*
 * String keys for cached data behind address-list, contacts and new-friends screens; each value
 * repeats its constant's own name, so keys stay distinct.
 */
package com.lorraria.juju.pojo.utils;

public class ConfigCaches {

	public final static String AddressListAct_LocalPhoneInfo_Caches = "AddressListAct_LocalPhoneInfo_Caches";
	
	public final static String AddressListAct_ServerPhoneInfo_Caches = "AddressListAct_ServerPhoneInfo_Caches";

	public final static String ContactsAct_ContactsInfo_Caches = "ContactsAct_ContactsInfo_Caches";
	
	public final static String NewFriendListAct_NewFriends_Caches = "NewFriendListAct_NewFriends_Caches";
}
