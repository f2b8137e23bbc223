/*
 * Three hooks for a task: preparation, the slow work, and the follow-up.
 */
package com.syvafen.qingningfm.service.asynctask;

public interface OnAsyncTask
{
	/**
	 * 任务开始前的处理操作
	 */
	void doOnPreExecute();

	/**
	 * 任务执行后的处理操作
	 */
	void doOnPostExecute();

	/**
	 * 执行耗时操作
	 */
	void doInBackground();

}
