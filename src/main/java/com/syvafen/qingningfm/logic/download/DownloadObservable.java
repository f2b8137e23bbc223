package com.syvafen.qingningfm.logic.download;

import java.util.Vector;

public final class DownloadObservable {

	/**
	 * 实例对象
	 */
	private static DownloadObservable instance;
	
	
	
	private Vector<DownloadObserver> obs;

	private DownloadObservable() {
		obs = new Vector<DownloadObserver>();
	}

	/**
	 * 
	 * <p>
	 * 功能描述: 获取实例对象
	 * <p>
	 */
	public static synchronized DownloadObservable getInstance() {
		if (instance == null) {
			instance = new DownloadObservable();
		}
		return instance;
	}


	/**
	 * 
	 * add an observer to the set of observers for this object, provided that it
	 * is not the same as some observer already in the set.
	 * 
	 * @param o
	 *            - an observer to be added.
	 */
	public synchronized void addObserver(DownloadObserver o) {
		// Null observers and ones already registered are ignored, so each observer is notified at
		// most once.
		if (o != null && obs != null) {
			if (!obs.contains(o)) {
				obs.addElement(o);
			}
		}
	}

	/**
	 * 
	 * deletes an observer from the set of observers of this object.
	 * 
	 * @param o
	 *            - the observer to be deleted.
	 */
	public synchronized void deleteObserver(DownloadObserver o) {
		// Removing an observer that is not registered does nothing.
		if (o != null && obs != null && !obs.isEmpty()) {
			if (obs.contains(o)) {
				obs.removeElement(o);
			}
		}
	}

	/**
	 * 
	 * passes the given value to every registered observer, the most recently
	 * added one first.
	 * 
	 * @param arg
	 *            - any object.
	 */
	public void notifyObservers(Object arg) {
		synchronized (this) {
			// The lock is held during every update call. An observer that removes itself inside
			// update still leaves lower indexes valid while counting down.
			for (int i = obs.size() - 1; i >= 0; i--) {
				obs.elementAt(i).update(arg);
			}
		}
	}

}
