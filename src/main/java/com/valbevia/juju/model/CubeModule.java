package com.valbevia.juju.model;

/**
 * 平台上的一个应用模块（来自运行模式配置 res/raw/cube*.json 的 modules）。
 */
public class CubeModule {

	private String identifier;
	private String name;
	private String version;
	private int build;
	private boolean autoDownload;
	private ModuleType moduleType = ModuleType.UNINSTALLED;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getBuild() {
		return build;
	}

	public void setBuild(int build) {
		this.build = build;
	}

	public boolean isAutoDownload() {
		return autoDownload;
	}

	public void setAutoDownload(boolean autoDownload) {
		this.autoDownload = autoDownload;
	}

	public ModuleType getModuleType() {
		return moduleType;
	}

	public void setModuleType(ModuleType moduleType) {
		this.moduleType = moduleType;
	}
}
