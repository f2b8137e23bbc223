/*
 * Callback that YshObservable invokes with the broadcast argument.
 */
package com.syvafen.znj.logic.observer;

public interface YshObserver {
    public void updateAnimal(Object args);
}
