/*
 * Bundles an upload's settings with its result listener. The public fields hold the target, the
 * files, the type flags and an optional private message. As an IHttpListener it forwards only
 * success and error to the handler and ignores start, progress, pause and cancel.
 */
package com.syvafen.znj.logic.model;

import android.os.Handler;

import com.syvafen.znj.logic.upload.IHttpListener;
import com.syvafen.znj.logic.upload.UploadFileTask;

/**
 * 一个上传任务的参数，同时作为上传任务的监听：上传结果转发给handler
 * （1008：上传成功，obj为服务器返回的文本；500：上传出错）
 */
public class UploadItem implements IHttpListener {

	/** 上传成功的消息 */
	public static final int UPLOAD_SUCCESS = 1008;

	/** 上传地址 */
	public String uploadServer;
	/** 上传的文件路径 */
	public String[] filePath;
	/** 提交的消息类型 */
	public int msgMode = 1;
	/** 文件类型 */
	public int fileType = 1;
	/** 接收上传结果的handler */
	public Handler handler;
	/** 执行上传的任务 */
	public UploadFileTask uploadTask;
	/** 是否为私信（带touid和message） */
	public boolean isFromMessage = false;
	/** 私信对象 */
	public String touid;
	/** 私信内容 */
	public String message;

	@Override
	public void taskSuccessCallback(Object result) {
		// With no handler the result is dropped. On success the handler receives UPLOAD_SUCCESS
		// with the result object as obj.
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(UPLOAD_SUCCESS, result));
		}
	}

	/**
	 * Left empty, so no progress reaches the handler.
	 */
	@Override
	public void onProgressChanged(long progress, long allLength) {
	}

	@Override
	public void pausedCallback() {
	}

	@Override
	public void taskStartCallback() {
	}

	@Override
	public void canceledCallback() {
	}

	/**
	 * Posts the interface's HTTP_SER_ERROR code with the error text as obj. responseCode is not
	 * passed on.
	 */
	@Override
	public void onError(int responseCode, String excepiton) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(HTTP_SER_ERROR, excepiton));
		}
	}
}
