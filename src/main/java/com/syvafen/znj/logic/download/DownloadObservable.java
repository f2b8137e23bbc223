/*
 * Process-wide registry of DownloadObserver callbacks. Observers are added at most once, can be
 * removed, and are each called with one shared argument when notifyObservers runs.
 */
package com.syvafen.znj.logic.download;

import java.util.Vector;

/**
 * 下载完成后的通知
 * 
 */
public final class DownloadObservable {

	private static DownloadObservable instance;
	private Vector<DownloadObserver> obs;

	public static synchronized DownloadObservable getInstance() {
		if (instance == null) {
			instance = new DownloadObservable();
		}
		return instance;
	}

	private DownloadObservable() {
		obs = new Vector<DownloadObserver>();
	}

	public synchronized void addObserver(DownloadObserver o) {
		if (o == null || obs == null) {
			return;
		}

		// Duplicates are ignored, so an observer added twice is notified once.
		if (!obs.contains(o)) {
			obs.addElement(o);
		}
	}

	public synchronized void deleteObserver(DownloadObserver o) {
		if (o == null || obs == null || (obs.isEmpty())
				|| (!obs.contains(o))) {
			return;
		}
		obs.removeElement(o);
	}

	public void notifyObservers(Object arg) {
		synchronized (this) {
			// Iterates from last to first: with A, B, C added in that order, update reaches C, B,
			// then A, all while holding this object's lock.
			int i = obs.size() - 1;
			while (i >= 0) {
				obs.elementAt(i).update(arg);
				i--;
			}
		}
	}
}
