package com.syvafen.qingningfm.logic.download;

/**
 * Receives the object passed to DownloadObservable.notifyObservers.
 */
public interface DownloadObserver {

	/**
	 * This method is called by DownloadObservable.notifyObservers.
	 * 
	 * @param arg
	 *            the argument passed to(传递给) the notifyObservers method.
	 */
	void update(Object arg);
}
