/*
 * Holds one user coupon or red envelope as parsed by Gson. couponId and redEnvelopeId are separate
 * keys, so which one is set depends on the data, and type tells platform coupons from product
 * coupons. Amounts and times stay strings. select has no @SerializedName and is the only field
 * with a setter, holding selection state for the list.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户的优惠券或红包
 */
public class UserCouponItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 优惠券id
	 */
	@SerializedName("couponId")
	private String couponId;
	/**
	 * 红包id
	 */
	@SerializedName("redEnvelopeId")
	private String redEnvelopeId;
	/**
	 * 商品优惠券对应的商品id
	 */
	@SerializedName("goodsId")
	private String goodsId;
	/**
	 * 名称（商品优惠券为商品名）
	 */
	@SerializedName("name")
	private String name;
	/**
	 * 类型 0：平台优惠券 1：商品优惠券
	 */
	@SerializedName("type")
	private String type;
	/**
	 * 面额
	 */
	@SerializedName("money")
	private String money;
	/**
	 * 满多少元可用
	 */
	@SerializedName("archiveMoney")
	private String archiveMoney;
	/**
	 * 有效期（秒）
	 */
	@SerializedName("endTime")
	private String endTime;
	/**
	 * 使用时间（秒）
	 */
	@SerializedName("useTime")
	private String useTime;
	/**
	 * 是否选中，不从服务器读取
	 */
	private boolean select;

	public String getCouponId() {
		return couponId;
	}

	public String getRedEnvelopeId() {
		return redEnvelopeId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getMoney() {
		return money;
	}

	public String getArchiveMoney() {
		return archiveMoney;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getUseTime() {
		return useTime;
	}

	public boolean isSelect() {
		return select;
	}

	/**
	 * Changes only this object's flag, which starts false because the field has no initializer.
	 * Nothing here clears other items' flags, so a single-choice list has to do that itself.
	 */
	public void setSelect(boolean select) {
		this.select = select;
	}
}
