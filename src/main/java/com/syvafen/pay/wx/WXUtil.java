/*
 * Runs a WeChat in-app payment in two stages. A worker thread posts a signed XML unified-order
 * request and pulls prepay_id from the XML reply. The main-thread Handler then builds a second,
 * separately signed PayReq from that id and hands it to the WeChat client through IWXAPI. Both
 * signatures come from genSign with the merchant key in the order's WXPayConfigItem. Any early
 * failure (missing config, no prepay_id, sendReq refused) becomes an immediate "no" broadcast.
 */
package com.syvafen.pay.wx;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.WXOrderInfoItem;
import com.syvafen.znj.logic.model.WXPayConfigItem;
import com.syvafen.znj.util.LogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 微信支付：用服务端返回的订单和商户配置向微信统一下单取得 prepay_id，
 * 再生成 PayReq 交给微信客户端完成支付。
 * 支付结果由微信回调后以广播 ACTION_PAY_RESULT（result = "yes"/"no"）通知支付界面；
 * 下单失败或请求没能交给微信时，这里直接广播 "no"。
 */
public class WXUtil {

	/** 支付界面监听的支付结果广播 */
	public static final String ACTION_PAY_RESULT = "com.znj.cheapgoodspay";

	/** 统一下单接口 */
	private static final String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";

	/** 微信 APP 支付固定的扩展字段 */
	private static final String PACKAGE_VALUE = "Sign=WXPay";

	/**
	 * Connect and read timeout for the unified-order request, in milliseconds (15 s).
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Used for the result broadcast and as the context when a new IWXAPI has to be created.
	 */
	private Context mContext;

	/**
	 * Supplies subject, order number, amount, notify URL and the payment config; startWeChatPay
	 * checks it and its config for null before any request.
	 */
	private WXOrderInfoItem mOrderInfoItem;

	/**
	 * Bound to the main looper so sendPayReq, and any broadcast it sends, runs on the UI thread
	 * even though the order request runs on a worker thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public WXUtil(Context context, WXOrderInfoItem orderInfoItem) {
		this.mContext = context;
		this.mOrderInfoItem = orderInfoItem;
	}

	/**
	 * 发起微信支付：下单在子线程，发送 PayReq 回到主线程
	 */
	public void startWeChatPay() {
		// Fails fast on the caller's thread, so later steps can read the config without null
		// checks.
		if (mOrderInfoItem == null || mOrderInfoItem.getWXPayConfigItem() == null) {
			sendPayResult(false);
			return;
		}
		// A new thread per call, because getPrepayId does blocking network I/O that must stay off
		// the main thread.
		new Thread() {
			@Override
			public void run() {
				// Null on any failure; the null is still posted so sendPayReq can report it.
				final String prepayId = getPrepayId();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						sendPayReq(prepayId);
					}
				});
			}
		}.start();
	}

	/**
	 * Second stage: the pay request gets its own fresh nonce and timestamp, independent of those
	 * used in the unified order.
	 */
	private void sendPayReq(String prepayId) {
		if (prepayId == null) {
			sendPayResult(false);
			return;
		}
		WXPayConfigItem config = mOrderInfoItem.getWXPayConfigItem();
		PayReq req = new PayReq();
		req.appId = config.getWxpay_app_id();
		req.partnerId = config.getWxpay_partnerid();
		req.prepayId = prepayId;
		req.packageValue = PACKAGE_VALUE;
		req.nonceStr = genNonceStr();
		// currentTimeMillis divided by 1000 with truncation, e.g. 12,345,999 ms gives "12345".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

		// TreeMap keeps keys in lexicographic order, which genSign relies on; the keys are the
		// lowercase signing names, not the PayReq field names.
		Map<String, String> signParams = new TreeMap<String, String>();
		signParams.put("appid", req.appId);
		signParams.put("noncestr", req.nonceStr);
		signParams.put("package", req.packageValue);
		signParams.put("partnerid", req.partnerId);
		signParams.put("prepayid", req.prepayId);
		signParams.put("timestamp", req.timeStamp);
		req.sign = genSign(signParams, config.getWxpay_partnerkey());

		// Prefers the application-wide API object; a new one is created from mContext only when
		// that field is null.
		IWXAPI api = ZNJApplication.getInstance().mWXapi;
		if (api == null) {
			api = WXAPIFactory.createWXAPI(mContext, req.appId);
		}
		api.registerApp(req.appId);
		// false means the request did not reach WeChat, so the failure is reported here.
		if (!api.sendReq(req)) {
			sendPayResult(false);
		}
	}

	/**
	 * 统一下单，失败返回 null
	 */
	private String getPrepayId() {
		WXPayConfigItem config = mOrderInfoItem.getWXPayConfigItem();
		// Sorted map: genSign and the XML body both walk it in key order, so "sign", though put
		// last, is serialized between "out_trade_no" and "spbill_create_ip".
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", config.getWxpay_app_id());
		params.put("body", mOrderInfoItem.getSubject());
		params.put("mch_id", config.getWxpay_partnerid());
		params.put("nonce_str", genNonceStr());
		params.put("notify_url", mOrderInfoItem.getNotify_url());
		params.put("out_trade_no", mOrderInfoItem.getOrder_sn());
		params.put("spbill_create_ip", "127.0.0.1");
		// An unparsable or null amount becomes "0" inside yuanToFen.
		params.put("total_fee", yuanToFen(mOrderInfoItem.getOrder_amount()));
		params.put("trade_type", "APP");
		// The sign covers every earlier entry with a non-empty value, then goes into the same map
		// so it is serialized with them.
		params.put("sign", genSign(params, config.getWxpay_partnerkey()));

		// Each entry becomes <key><![CDATA[value]]></key>, in key order, inside one <xml> root.
		StringBuilder xml = new StringBuilder("<xml>");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			xml.append('<').append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
					.append("]]></").append(entry.getKey()).append('>');
		}
		xml.append("</xml>");

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(UNIFIED_ORDER_URL).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(xml.toString().getBytes("UTF-8"));
			os.close();
			// Non-200 responses count as failure, and the body is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			Map<String, String> result = parseXml(readAll(conn.getInputStream()));
			// Both return_code and result_code must be SUCCESS; otherwise the method falls through
			// to null.
			if ("SUCCESS".equals(result.get("return_code")) && "SUCCESS".equals(result.get("result_code"))) {
				return result.get("prepay_id");
			}
		} catch (Exception e) {
			// Any exception, including network and XML parse errors, is logged and yields null.
			LogUtil.e("WXUtil", "getPrepayId", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * 通知支付界面支付结果
	 */
	private void sendPayResult(boolean success) {
		// The payment screen reads the "result" extra as "yes" or "no".
		Intent intent = new Intent(ACTION_PAY_RESULT);
		intent.putExtra("result", success ? "yes" : "no");
		mContext.sendBroadcast(intent);
	}

	/**
	 * 签名：参数按名字排序拼成 k=v&...&key=商户密钥，MD5 后转大写；空值不参与
	 */
	private static String genSign(Map<String, String> sortedParams, String key) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
			// Null or empty values are skipped entirely, e.g. {appid=a, body=""} with key k signs
			// "appid=a&key=k".
			if (entry.getValue() != null && entry.getValue().length() > 0) {
				sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
			}
		}
		sb.append("key=").append(key);
		// Uppercase hex MD5, 32 characters.
		return md5(sb.toString()).toUpperCase();
	}

	private static String md5(String content) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff maps the signed byte to 0–255 so %02x prints exactly two digits, e.g.
				// byte -1 becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If hashing throws, the result is an empty string, so the caller gets an empty sign
			// or nonce.
			return "";
		}
	}

	private static String genNonceStr() {
		// Nonce is the 32-character hex MD5 of a random number below 10000 joined with nanoTime.
		return md5(String.valueOf(new Random().nextInt(10000)) + System.nanoTime());
	}

	/**
	 * 元转分，如 "12.5" -> "1250"
	 */
	private static String yuanToFen(String yuan) {
		try {
			// Math.round absorbs floating-point error: 0.29 * 100 is 28.999999999999996, which
			// rounds to 29.
			return String.valueOf(Math.round(Double.parseDouble(yuan) * 100));
		} catch (Exception e) {
			return "0";
		}
	}

	private static String readAll(InputStream is) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		is.close();
		// Bytes are decoded only after all are collected, so UTF-8 characters split across
		// 1024-byte reads stay intact.
		return out.toString("UTF-8");
	}

	/**
	 * 解析 &lt;xml&gt;&lt;name&gt;value&lt;/name&gt;...&lt;/xml&gt;
	 */
	private static Map<String, String> parseXml(String content) throws Exception {
		Map<String, String> map = new TreeMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(content));
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			// Skips the root tag and treats every other start tag as a leaf whose text nextText
			// reads, so the reply is expected to be flat.
			if (event == XmlPullParser.START_TAG && !"xml".equals(parser.getName())) {
				String name = parser.getName();
				// A repeated element name overwrites the earlier value.
				map.put(name, parser.nextText());
			}
			event = parser.next();
		}
		return map;
	}
}
