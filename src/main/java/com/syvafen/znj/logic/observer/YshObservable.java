/*
 * Keeps one process-wide set of YshObserver callbacks and passes an argument to each through
 * updateAnimal; every change and broadcast locks the single instance.
 */
package com.syvafen.znj.logic.observer;

import java.util.Vector;

public final class YshObservable {
    private static YshObservable instance;
    private Vector<YshObserver> obs;

    private YshObservable() {
        obs = new Vector<YshObserver>();
    }

    public static synchronized YshObservable getInstance() {
        if (instance == null) {
            instance = new YshObservable();
        }
        return instance;
    }

    public synchronized void addObserver(YshObserver o) {
        if (o != null && obs != null) {
            // Null and already registered observers are ignored, so each observer is called once
            // per broadcast.
            if (!obs.contains(o))
                obs.addElement(o);
        }
    }

    public synchronized void deleteObserver(YshObserver o) {
        if (o != null && obs != null && !obs.isEmpty()) {
            if (obs.contains(o))
                obs.removeElement(o);
        }
    }

    public void notifyObservers(Object arg) {
        synchronized (this) {
            // Iterating downward lets an observer remove itself in its callback without skipping
            // those not yet called.
            for (int i = obs.size() - 1; i >= 0; i--) {
                obs.elementAt(i).updateAnimal(arg);
            }
        }
    }
}
