/*
 * One gallery image's paths, id, selection flag and a number, serializable with Java
 * serialization.
 */
package com.lorraria.juju.common;

import java.io.Serializable;

/**
 * 封装图片信息
 */
public class ImageItem implements Serializable {
	public String imagePath;//原图路径
	public String imageId;
	public boolean isSelected = false;
	public String thumbnailPath;//缩略图路径
	public int num;
}
