package com.lorraria.juju.ui.entity;

/**
 * 可切换的身份: 个人或所在的团队.
 */
public class RoleObject {
	public String roleId;
	public String name;
	public String img;
	public int type;
}
