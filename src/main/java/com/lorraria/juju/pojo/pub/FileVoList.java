package com.lorraria.juju.pojo.pub;

import java.io.Serializable;

public class FileVoList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fileName;
	private String fileSize;
	private String fileUploadName;

	public String getFileName() {
		return fileName;
	}
	public String getFileSize() {
		return fileSize;
	}
	public String getFileUploadName() {
		return fileUploadName;
	}
}
