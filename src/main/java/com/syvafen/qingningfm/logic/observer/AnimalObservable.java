/*
 * Process-wide singleton that keeps a duplicate-free list of observers and passes an update object
 * to each of them. Adding, removing and notifying all synchronise on the one instance.
 */
package com.syvafen.qingningfm.logic.observer;

import java.util.Vector;

/**
 * @ClassName: AnimalObservable
 * @Description: 可观察变化的观察者
 */
public final class AnimalObservable {

	/**
	 * 观察者数组
	 */
	private Vector<AnimalObserver> obs;
	/**
	 * Created lazily in getInstance, which is synchronized so that concurrent first calls build
	 * only one instance.
	 */
	private static AnimalObservable instance = null;

	/**
	 * 构造函数，初始化obs
	 */
	private AnimalObservable() {
		obs = new Vector<AnimalObserver>();
	}

	/**
	 * 获取类的唯一实例
	 * 
	 * @return AnimalObservable 的唯一实例对象
	 */
	public static synchronized AnimalObservable getInstance() {
		if (instance == null) {
			instance = new AnimalObservable();
		}
		return instance;
	}

	/**
	 * 增加观察者
	 * 
	 * @param o
	 *            观察者对象
	 */
	public synchronized void addObserver(AnimalObserver o) {
		if (o == null || (obs == null)) {
			return;
		}
		if (!obs.contains(o)) {
			obs.addElement(o);
		}
	}

	/**
	 * 删除观察者
	 * 
	 * @param o
	 *            观察者对象
	 */
	public synchronized void deleteObserver(AnimalObserver o) {
		if (o == null || obs == null || obs.isEmpty()) {
			return;
		}
		if (obs.contains(o)) {
			obs.removeElement(o);
		}
	}

	/**
	 * 通知更新所有观察者
	 */
	public void notifyObservers(Object data) {
		synchronized (this) {
		    // Iterating from the last index down means an observer that removes itself during
		    // updateAnimal, which the reentrant lock allows, does not cause the next observer to
		    // be skipped.
		    for (int i = obs.size() - 1; i >= 0; i--) {
    			AnimalObserver o = obs.elementAt(i);
    			o.updateAnimal(data);
		    }
		}
	}
}
