package com.lorraria.juju.pojo.setter;

import java.io.Serializable;

public class SysFeedbackDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private String title;

	public void setContent(String content) {
		this.content = content;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
