/*
 * Receives AsyncTaskUtils.doAsync's result on the main thread, null if the work threw.
 */
package com.syvafen.znj.util.async;

public interface Callback<T> {

	public void onCallback(T t);
}
