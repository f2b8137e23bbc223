package com.syvafen.znj.logic.model;

/***
 * 自定义的收货地址实体类，此类为添加地址需要的实体类
 */
public class AddressAddItem {

	/** 收货人 */
	public String reciver;
	/** 联系电话 */
	public String mobile;
	/** 地址明细 */
	public String address;
	/** 省 */
	public String proviceid;
	/** 市 */
	public String cityid;
	/** 区域 */
	public String areaid;
	/** 地址别名 */
	public String aid;
	/** 是否为默认地址 */
	public String isdefault;
}
