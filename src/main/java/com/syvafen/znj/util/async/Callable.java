/*
 * Work passed to AsyncTaskUtils.doAsync, run off the main thread; it may throw.
 */
package com.syvafen.znj.util.async;

public interface Callable<T> {

	public T call() throws Exception;
}
