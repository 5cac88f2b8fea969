/*
 * Plain mutable holder for an image-list request or result: paging values, a condition string, a
 * params string, an imgs string and a list of FileVoList entries. Every field starts null, and
 * each setter stores its argument as given.
 */
package com.lorraria.juju.pojo.pub;

import java.util.List;

/**
 * 图片列表文件
 */
public class Imgfile {
	
	private String userId;
	/**
	 * Page number and page size are kept as strings, so callers must parse them; nothing here
	 * checks that they are numeric.
	 */
	private String currentPage;
	private String pageSize;
	private String condition;
	private String params;
	private String imgs;
	private List<FileVoList> fileVoList;
	
	public void setUserId(String userId){
		this.userId = userId;
	}
	
	public String getUserId(){
		return userId;
	}
	public void setCurrentPage(String currentPage){
		this.currentPage = currentPage;
	}
	
	public String getCurrentPage(){
		return currentPage;
	}
	
	public void setPageSize(String pageSize){
		this.pageSize = pageSize;
	}
	
	public String getPageSize(){
		return pageSize;
	}
	
	
	public void setCondition(String condition){
		this.condition = condition;
	}
	
	public String getCondition(){
		return condition;
	}
	
	public void setParams(String params){
		this.params = params;
	}
	
	public String getParams(){
		return params;
	}
	
	public void setImgs(String imgs){
		this.imgs = imgs;
	}
	
	public String getImgs(){
		return imgs;
	}
	public void setFileVoList(List<FileVoList> fileVoList){
		this.fileVoList = fileVoList;
	}
	
	public List<FileVoList> getFileVoList(){
		return fileVoList;
	}
}
