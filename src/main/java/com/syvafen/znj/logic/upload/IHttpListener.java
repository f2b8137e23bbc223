/*
 * Callback contract for a transfer task, with notifications for start, progress, pause, cancel,
 * success and error. The constants are result codes, such as 209 for a downloaded address and 501
 * for a timeout.
 */
package com.syvafen.znj.logic.upload;

public interface IHttpListener {
	/** 下载http地址成功 */
	public int HTTP_XML_SUCCESS = 209;

	/** 下载图片成功 */
	public int HTTP_IMAGE_SUCESS = 210;

	/** 图片未找到 */
	public int HTTP_IMAGE_NOTFOUND = 404;

	/** HTTP不成功 */
	public int HTTP_FAILED = 502;

	/** 服务器出错 */
	public int HTTP_SER_ERROR = 500;

	/** 请求超时 */
	public int HTTP_TIMEOUT = 501;

	/**
	 * result is an untyped Object, so the implementer must know what type the task delivers.
	 */
	public void taskSuccessCallback(Object result);

	/**
	 * 设置传输进度
	 * 
	 */
	public void onProgressChanged(long progress, long allLength);

	/**
	 * 设置任务停止后回调方法
	 */
	public void pausedCallback();

	/**
	 * 设置任务启动后回调方法
	 */
	public void taskStartCallback();

	/**
	 * 设置任务取消成功后回调方法
	 */
	public void canceledCallback();

	/**
	 * 设置任务失败后回调方法
	 */
	public void onError(int responseCode, String excepiton);
}
