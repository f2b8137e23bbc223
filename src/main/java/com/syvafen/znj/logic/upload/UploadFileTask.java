/*
 * Uploads a file by multipart HTTP POST as a task for the thread pool. runTask calls
 * connetionProcess, and the result goes to IHttpListener callbacks: start, progress, success,
 * cancel and Error. Network-type exceptions go to the Handler as HTTP_FAILED, and other exceptions
 * as HTTP_SER_ERROR. connetionProcess picks the files by fileType, though only the first file is
 * put into the request. The others, plus the length of the description string, only add to the
 * progress total. Cancelling sets a flag that the progress listener checks on each transfer
 * callback. The timeout timer needs setTimer and setTimeoutTask before startTimeoutTimer.
 */
package com.syvafen.znj.logic.upload;

import android.os.Handler;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.EnumCanstant;
import com.syvafen.znj.service.threadpool.TaskObject;
import com.syvafen.znj.util.LogX;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

/**
 * 上传任务的模版对象
 */
public class UploadFileTask implements TaskObject {
	private static final String TAG = "===UploadFileTask===";

	public static final String UTF_8 = "utf-8";

	private IHttpListener httpListener; // 上传的监听
	private String[] filePath;
	private String httpUrl; // 上传的地址
	/**
	 * Set by cancelTask or onCancelTask, and read by the progress listener during the transfer.
	 */
	private boolean canceled = false; // 是否取消
	private long breakpoint = 0; // 上一次断点的数据
	private Handler handler;
	private int reqType;
	/**
	 * When true, the request also carries touid and message as UTF-8 string parts.
	 */
	public boolean isFromMessage = false;// 是否新版，默认否
	public String touid; // 对谁说
	public String message; // 聊天信息

	private int responseCode;
	private boolean isUploadSuccess = false; // 是否上传成功
	private Timer timer;
	private TimerTask timerTask;
	private int msgMode = 1; // 提交动态消息

	private int fileType = 1;

	public UploadFileTask() {

	}

	public UploadFileTask(IHttpListener httpListener, String httpUrl,
			String[] filePath) {
		this.httpListener = httpListener;
		this.httpUrl = httpUrl;
		this.filePath = filePath;
	}

	public UploadFileTask(IHttpListener httpListener, String httpUrl,
			String[] filePath, int msgMode, int fileType) {
		this.httpListener = httpListener;
		this.httpUrl = httpUrl;
		this.filePath = filePath;
		this.msgMode = msgMode;
		this.fileType = fileType;
	}

	public UploadFileTask(IHttpListener httpListener, String httpUrl,
			String[] filePath, int msgMode, int fileType, Handler handler) {
		this.httpListener = httpListener;
		this.httpUrl = httpUrl;
		this.filePath = filePath;
		this.msgMode = msgMode;
		this.fileType = fileType;
		this.handler = handler;
	}

	/**
	 * 执行上传任务
	 */
	@Override
	public void runTask() {
		try {
			isUploadSuccess = false;
			startUploadCallback();
			String result = connetionProcess();
			// isUploadSuccess only becomes true at the end of connetionProcess, after any status.
			// A status of 500 therefore still calls taskSuccessCallback, with "".
			if (isUploadSuccess) {

				successUploadCallback(result);
			}

		} catch (SecurityException se) {
			handlerSocketException(se);
		} catch (InterruptedIOException e) {
			// The transfer stops on interruption; the cancel flag decides whether that counts as a
			// cancel or as a network failure.
			if (canceled) {
				canceledCallback();
			} else {
				handlerSocketException(e);
			}
		} catch (InterruptedException e) {
			if (canceled) {
				// 线程中断：请求取消
				canceledCallback();
			} else {
				handlerException(e);
			}
		} catch (SocketException e) {
			handlerSocketException(e);
		} catch (FileNotFoundException e) {
			handlerException(e);
		} catch (UnknownHostException e) {
			handlerSocketException(e);
		} catch (IOException e) {
			handlerException(e);
		} catch (Exception e) {
			handlerException(e);
		} catch (Error e) {
			// 一般为OutOfMemoryError
			setError(responseCode, e.toString());
		}
	}

	/**
	 * 设置断点数据
	 * 
	 * @param breakpoint
	 */
	public void setBreakPoint(long breakpoint) {
		this.breakpoint = breakpoint;
	}

	/**
	 * 获取断点数据
	 * 
	 * @return breakpoint
	 */
	public long getBreakPoint() {
		return breakpoint;
	}

	/**
	 * 取消执行
	 */
	public void cancelTask() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	private static final int TIMEOUT = 30000;
	private static final int UPLOUD_FILE_COUNT = 3;

	/**
	 * Reports to the Handler, not the listener, and only when one was given, which only the
	 * six-argument constructor does.
	 */
	private void handlerException(Exception exception) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(
					IHttpListener.HTTP_SER_ERROR, reqType, 0,
					exception.toString()));
		}
	}

	private void handlerSocketException(Exception exception) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(
					IHttpListener.HTTP_FAILED, reqType, 0,
					exception.toString()));
		}
	}

	/**
	 * With msgMode 1 this gives "<FileRequest><bizFlag>1</bizFlag></FileRequest>", 47 characters.
	 * It is logged and counted in the total, but not sent.
	 */
	private String getFileDesc() {
		StringBuffer sb = new StringBuffer("<FileRequest>");
		sb.append("<bizFlag>").append(msgMode).append("</bizFlag>");
		sb.append("</FileRequest>");
		return sb.toString();
	}

	private String connetionProcess() throws Exception, Error {
		String result = "";
		File f1 = null;
		File f2 = null;
		File f3 = null;

		// picAndVoice needs exactly three paths; otherwise f1 stays null and f1.length() throws,
		// which is reported as HTTP_SER_ERROR.
		if (fileType == EnumCanstant.FileType.picAndVoice.getValue()) {// 图片和语音3个文件处理
			if (filePath != null && filePath.length == UPLOUD_FILE_COUNT) {
				f1 = new File(filePath[0]);
				f2 = new File(filePath[1]);
				f3 = new File(filePath[2]);
			}
		} else if (fileType == EnumCanstant.FileType.picAndVideo.getValue()) {// 图片和视频两个文件处理
			if (filePath != null) {
				f1 = new File(filePath[0]);
				f2 = new File(filePath[1]);
			}
		} else if (fileType == EnumCanstant.FileType.picture.getValue()) {
			if (filePath != null) {
				// For pictures, two paths give two files, and any other count uses only the first.
				if (filePath.length == 2) {
					f1 = new File(filePath[0]);
					f2 = new File(filePath[1]);
				} else {
					f1 = new File(filePath[0]);
				}
			}
		} else {
			f1 = new File(filePath[0]);
		}

		String fileDesc = getFileDesc();

		LogX.getInstance().i(TAG, "request url=" + httpUrl);
		LogX.getInstance().i(TAG, "fileDesc =" + fileDesc);

		// Total for progress, e.g. files of 1000 and 2000 bytes plus the 47-character description
		// give 3047.
		long dataLen = f1.length()
				+ (f2 == null ? 0 : f2.length());
		dataLen += f3 == null ? 0 : f3.length();
		dataLen += fileDesc.length();

		PostMethod filePost = new PostMethod(httpUrl);

		Part[] parts = null;
		if (isFromMessage) {
			parts = getMessageParts(f1);
		} else {
			parts = getParts(f1);
		}

		// 为请求对象加入传输监听，传输数据时回调上传进度，已取消时中断传输
		final long fileLen = dataLen;
		ProgressMultipartEntity mulentity = new ProgressMultipartEntity(parts,
				filePost.getParams());
		mulentity
				.setProgressListener(new ProgressMultipartEntity.ProgressListener() {
					@Override
					public void transferred(long num) {
						// Throwing aborts the transfer from inside the write. The listener has
						// already been told of the cancel by then.
						if (canceled) {
							canceledCallback();
							throw new RuntimeException();
						}
						setDataLength(num, fileLen);
					}
				});

		filePost.setRequestEntity(mulentity);

		HttpClient client = new HttpClient();

		// This sets only the connection timeout; the same 30 s value is the delay for the timeout
		// timer.
		client.getHttpConnectionManager().getParams()
				.setConnectionTimeout(TIMEOUT);

		// Stops the client handling cookies itself, so only the header built by addCookies is
		// sent.
		filePost.getParams().setCookiePolicy("ignoreCookies"); // 添加忽略cookie规则
		filePost.setRequestHeader("Cookie", addCookies()); // cookie操作

		int status = client.executeMethod(filePost);
		byte[] bytes = filePost.getResponseBody();

		if (status == 200) {
			// For any status other than 200 the body is dropped and result stays "".
			result = new String(bytes);
		}

		LogX.getInstance().i(TAG, "result === " + result);
		isUploadSuccess = true;
		return result;
	}

	/**
	 * 获取Part
	 * 
	 * @param f1
	 * @return
	 * @throws Exception
	 */
	private Part[] getParts(File f1) throws Exception {
		Part[] parts = new Part[1];
		FilePart part = new FilePart("Filedata", f1);

		parts[0] = part;

		return parts;
	}

	private Part[] getMessageParts(File f1) throws Exception {
		Part[] parts = new Part[3];

		StringPart tuid = new StringPart("touid", touid, UTF_8);
		StringPart msg = new StringPart("message", message, UTF_8);
		FilePart part = new FilePart("Filedata", f1);

		parts[0] = part;
		parts[1] = tuid;
		parts[2] = msg;

		return parts;
	}

	/**
	 * 拼接cookie请求头
	 * 
	 * @return
	 */
	public String addCookies() {
		// Each entry is written as key=value; e.g. {a:1, b:2} gives "a=1;b=2;" in the map's order.
		// A null map gives "".
		StringBuilder sb = new StringBuilder();

		if (ZNJApplication.getInstance().cookieContiner != null) {
			Iterator<Map.Entry<String, String>> iter = ZNJApplication.getInstance().cookieContiner
					.entrySet().iterator();
			String key = "";
			String val = "";
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				key = entry.getKey().toString(); // 取得key
				val = entry.getValue().toString(); // 取得value
				sb.append(key).append("=").append(val).append(";");
			}
		}
		return sb.toString();
	}

	/**
	 * 执行失败回调
	 */
	private void setError(int responseCode, String exception) {
		if (httpListener != null) {
			httpListener.onError(responseCode, exception);
		}
	}

	/**
	 * 取消执行成功回调
	 */
	private void canceledCallback() {
		if (httpListener != null) {
			httpListener.canceledCallback();
		}
	}

	private void startUploadCallback() {
		if (httpListener != null) {
			httpListener.taskStartCallback();
		}
	}

	private void successUploadCallback(String result) {
		if (httpListener != null) {
			httpListener.taskSuccessCallback(result);
		}
	}

	/**
	 * 设置上传数据大小
	 * 
	 */
	public void setDataLength(long getLength, long totalLength) {
		if (httpListener != null) {
			httpListener.onProgressChanged(getLength, totalLength);
		}

	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	@Override
	public void onCancelTask() {
		canceled = true;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	private void setTimeOut() {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(
					IHttpListener.HTTP_TIMEOUT, reqType, 0, null));
		}
	}

	public void setTimer(Timer timer) {
		this.timer = timer;

	}

	@Override
	public void setTimeoutTask(TimerTask timeoutTask) {
		timerTask = timeoutTask;
	}

	@Override
	public void startTimeoutTimer() {
		if (timer != null) {
			// A TimerTask can be scheduled only once, so each run needs a fresh one from
			// setTimeoutTask; without a timer nothing is scheduled.
			timer.schedule(timerTask, TIMEOUT);
		}

	}

	@Override
	public void stopTimeoutTimer() {
		// Cancels only this task and leaves the shared timer running.
		if (timerTask != null) {
			timerTask.cancel();
		}

	}

	@Override
	public void onTaskResponse(int reqType) {
		// Any code other than RESPONSE_SUCCESS posts HTTP_TIMEOUT. The message carries the reqType
		// field, not this parameter.
		if (reqType != RESPONSE_SUCCESS) {
			setTimeOut();
		}
	}

}
