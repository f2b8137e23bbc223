/*
 * Callback for download events, each identified by a sender string and an untyped parameter
 * object.
 */
package com.syvafen.znj.brower.events;

public interface IDownloadEventsListener {

    void onDownloadEvent(String sender, Object params);
}
