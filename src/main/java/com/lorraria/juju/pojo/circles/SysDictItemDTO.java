package com.lorraria.juju.pojo.circles;

import java.io.Serializable;

public class SysDictItemDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemName;
	private String itemCode;
	private boolean checked;

	public String getItemName() {
		return itemName;
	}
	public String getItemCode() {
		return itemCode;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
