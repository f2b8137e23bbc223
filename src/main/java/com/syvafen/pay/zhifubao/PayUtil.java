package com.syvafen.pay.zhifubao;

import com.syvafen.znj.logic.model.ZhiFuBaoOrderInfoItem;

/**
 * Builds the order string and signature for the mobile.securitypay.pay service.
 */
public class PayUtil {
	// 商户ID
	public static final String PARTNER = "YOUR_PARTNER_ID";
	// 商户收款账号
	public static final String SELLER = "YOUR_SELLER_ID";
	// 商户私钥
	public static final String RSA_PRIVATE   = "YOUR_RSA_PRIVATE_KEY";
	// 支付宝公钥
	public static final String RSA_PUBLIC    = "";

	/**
	 * 订单提交数据
	 * 
	 * @param item
	 * @return String
	 */
	public static String getOrderInfo(ZhiFuBaoOrderInfoItem item) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + item.getZhiFuBaoPayConfigItem().getAlipay_partner() + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + item.getZhiFuBaoPayConfigItem().getAlipay_partner() + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + item.getOrder_sn() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + item.getSubject() + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + "test" + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + item.getOrder_amount() + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + item.getNotify_url() + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"" + "30m" + "\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=" + "\"" + "m.alipay.com" + "\"";

		// Each value is wrapped in double quotes and joined with "&", for example
		// partner="x"&seller_id="x". Null getters become the text null.
		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public static String getSignType() {
		// Returns a key/value pair in the same quoted format as getOrderInfo, so it can be
		// appended after "&".
		return "sign_type=" + "\"" + "RSA" + "\"";
	}

	/**
	 * 使用商户私钥对内容签名
	 * 
	 * @param content
	 * @return String
	 */
	public static String sign(String content) {
		// The content is signed with the RSA_PRIVATE constant, never with a key taken from the
		// order item.
		return SignUtils.sign(content, RSA_PRIVATE);
	}
}
