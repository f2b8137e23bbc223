/*
 * Carries only a public int status, which callers write and read directly.
 */
package com.syvafen.znj.logic.model;

import java.io.Serializable;

/**
 * 下载项
 */
public class DownloadItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 下载状态
	 */
	public int status;
}
