/*
 * Wraps a commons-httpclient multipart request body so that each write is counted and the running
 * byte total is reported to a progress listener. writeRequest swaps the target stream for a
 * counting filter only when a listener has been set. Without a listener the body goes to the
 * original stream unchanged.
 */
package com.syvafen.znj.logic.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * 可监听上传进度的multipart请求体：每写出一段数据回调一次已传输的字节数
 */
public class ProgressMultipartEntity extends MultipartRequestEntity {

	private ProgressListener listener;

	public ProgressMultipartEntity(Part[] parts, HttpMethodParams params) {
		super(parts, params);
	}

	public void setProgressListener(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeRequest(OutputStream out) throws IOException {
		// The listener is read at the moment writing starts, so setProgressListener has to be
		// called before the request is sent for progress to be reported.
		super.writeRequest(listener == null ? out : new CountingOutputStream(out, listener));
	}

	/**
	 * 传输进度监听
	 */
	public interface ProgressListener {
		/**
		 * @param num 已传输的字节数
		 */
		public void transferred(long num);
	}

	private static class CountingOutputStream extends FilterOutputStream {
		private final ProgressListener listener;
		private long transferred = 0;

		public CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Writing the whole range straight to the wrapped stream avoids FilterOutputStream's
			// default byte-by-byte path, which would call write(int) and report once per byte.
			out.write(b, off, len);
			// The total accumulates across calls: writes of 4096 and then 1000 bytes report 4096
			// and then 5096.
			transferred += len;
			listener.transferred(transferred);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			listener.transferred(transferred);
		}
	}
}
