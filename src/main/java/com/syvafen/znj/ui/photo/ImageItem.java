/*
 * Serializable record of one gallery image, with public fields that callers set directly.
 */
package com.syvafen.znj.ui.photo;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 图片在媒体库中的id
	 */
	public String imageId;
	/**
	 * 缩略图路径
	 */
	public String thumbnailPath;
	/**
	 * 图片路径，也是已选图片表的键
	 */
	public String imagePath;
}
