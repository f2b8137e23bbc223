/*
 * Callback that DownloadObservable.notifyObservers invokes with the argument given to it.
 */
package com.syvafen.znj.logic.download;

/**
 * 下载之后的可以观察者;
 * 
 */
public interface DownloadObserver {

	public void update(Object item);
}
