package com.lorraria.juju.pojo.pub;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Province implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	@SerializedName("ProID") // the key in assets/province.json and city.json
	private String proID;

	public String getName() {
		return name;
	}
	public String getProID() {
		return proID;
	}
}
