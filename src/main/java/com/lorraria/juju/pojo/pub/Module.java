package com.lorraria.juju.pojo.pub;

import com.lorraria.juju.pojo.annotation.Id;
import java.io.Serializable;

public class Module implements Serializable {
	private static final long serialVersionUID = 1L;
	private String moduleName;
	private String icon;
	private String moduleType;
	private String tagTypeId;
	@Id
	private String moduleId;

	public String getModuleName() {
		return moduleName;
	}
	public String getIcon() {
		return icon;
	}
	public String getModuleType() {
		return moduleType;
	}
	public String getTagTypeId() {
		return tagTypeId;
	}
	public String getModuleId() {
		return moduleId;
	}
}
