package com.lorraria.juju.pojo.actions;

import java.io.Serializable;

public class ActionInterestTag implements Serializable {
	private static final long serialVersionUID = 1L;
	/** The tag as the server sends it (actionTag/getUserTags). */
	private String tagId;
	private String tagName;
}
