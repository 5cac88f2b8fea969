/*
 * Groups one album's ImageItem list with its name and a count.
 */
package com.lorraria.juju.common;

import java.util.List;

/**
 * 封装图片文件夹信息
 */
public class ImageBucket {
	
	public int count = 0;
	public String bucketName;	//相册名称
	public List<ImageItem> imageList;

}
