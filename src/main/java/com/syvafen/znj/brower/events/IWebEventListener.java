/*
 * Callback for web events, each identified by a sender string and an untyped parameter object.
 */
package com.syvafen.znj.brower.events;

public interface IWebEventListener {

    void onWebEvent(String sender, Object params);
}
