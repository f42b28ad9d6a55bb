/*
 * Holds the DownloadListeners grouped under one registry key, in the order they registered.
 * getListeners hands out the backing list itself, so a later add shows up in a list that was
 * already returned.
 */
package org.egret.egretframeworknative.egretjni.net;

import java.util.ArrayList;

public class ListenerList {

    ArrayList<DownloadHelper.DownloadListener> listeners;

    public ListenerList() {
        listeners = new ArrayList<DownloadHelper.DownloadListener>();
    }

    public ArrayList<DownloadHelper.DownloadListener> getListeners() {
        return listeners;
    }

    public void add(DownloadHelper.DownloadListener listener) {
        listeners.add(listener);
    }

}
