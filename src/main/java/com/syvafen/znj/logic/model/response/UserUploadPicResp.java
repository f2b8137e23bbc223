/*
 * Reads the avatar upload reply from the top-level "member_avatar" and "member_uid" keys rather
 * than from a "data" object.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * <p/>
 * Description: 上传头像响应类
 * <p/>
 * 
 */
public class UserUploadPicResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("member_avatar")
	public String headImageUrl;

	@SerializedName("member_uid")
	public String uid;
	
}
