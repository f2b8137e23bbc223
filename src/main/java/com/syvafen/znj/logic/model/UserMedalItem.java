package com.syvafen.znj.logic.model;

/**
 * 我得勋章-分类下得勋章列表实体
 */
public class UserMedalItem {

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
	 * 勋章ID
	 */
	public String medalId;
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
	 * 勋章类型(purchase:购物 play:玩转 participation:参与 register:注册
	 * upload:上传头像 login:登录 prize_news:有奖问答 county_ambassador:县大使
	 * system:系统 shakes:摇摇摇 share:分享 live:活动
	 * 01：单次勋章 02：进度勋章)
	 */
	public String type;
	/***
	 * 勋章类型(01：单次勋章 02：进度勋章)
	 */
	public String code;
	/**
	 * 进度
	 */
	public String progressFinished;
	/**
	 * 进度最大值
	 */
	public String progressTotal;
}
