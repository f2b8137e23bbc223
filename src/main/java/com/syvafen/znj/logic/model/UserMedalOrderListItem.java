package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

/**
 * 我的勋章-排行榜
 */
public class UserMedalOrderListItem {

	/**
	 * 勋章ID
	 */
	public String medalId;
	/**
	 * 状态(0:未回复 1:审核中 3:审核未通过 200:审核通过
	 * 101不可领取 形状提示激活 102活动尚未开始
	 * 103活动已经结束 104对应分公司下未配置该活动
	 * 101可领取 105已领过)
	 */
	public String status;
	/**
	 * 积分限定
	 */
	public String score;
	/**
	 * 勋章名称
	 */
	public String name;
	/**
	 * 提交条件
	 */
	public String conditions;
	/**
	 * 备注
	 */
	public String remark;
	/**
	 * 排行榜类型 success为成功，failed为失败 medal为领取成功的勋章， restricited为限制领取勋章
	 */
	public String type;
	/**
	 * 勋章类型(01：单次勋章 02：进度勋章)
	 */
	@SerializedName("isUnsubscribe")
	public String medalType;
}
