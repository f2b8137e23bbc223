/*
 * Holds the image id returned after an upload, read by Gson from the "imageid" key as a string.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 论坛图片上传结果
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 上传后的图片（附件）id
	 */
	@SerializedName("imageid")
	private String imageid;

	public String getImageid() {
		return imageid;
	}
}
