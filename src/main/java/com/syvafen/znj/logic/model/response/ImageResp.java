/*
 * Adds the "data" object parsed as an ImageItem, which is null when the key is missing.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.ImageItem;

/**
 * 论坛图片上传接口反馈对象
 */
public class ImageResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	/**
	 * 上传的图片
	 */
	@SerializedName("data")
	private ImageItem imageItem;

	public ImageItem getImageItem() {
		return imageItem;
	}
}
