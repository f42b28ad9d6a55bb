/*
 * Keeps, for each download URL, the list of DownloadListeners waiting on the same request, as a
 * lazily created singleton. register tells the caller whether it is the first for its URL, and
 * getListeners gives the live list for relaying events. removeKey ends the grouping so the next
 * call for that URL starts a fresh request, and destroy drops everything.
 */
package org.egret.egretframeworknative.egretjni.net;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadRegistry{

    HashMap<String, ListenerList> listenerLists;

    static DownloadRegistry instance;

    public static DownloadRegistry getInstance() {
        if (instance == null) {
            instance = new DownloadRegistry();
        }
        return instance;
    }

    public static void destroy() {
        if (instance != null) {
            instance.clearAll();
        }
        instance = null;
    }

    private DownloadRegistry() {
        listenerLists = new HashMap<String, ListenerList>();
    }

    public ListenerList findListenerList(String key) {
        ListenerList rslt = null;
        if (listenerLists.containsKey(key)) {
            rslt = listenerLists.get(key);
        }
        return rslt;
    }

    /**
     * Returns true only for the first listener of a key: registering A and then B for one URL
     * gives true, then false, and both end up in the list in that order.
     */
    public boolean register(DownloadHelper.DownloadListener listener) {
        boolean rslt = true;
        ListenerList lst = null;
        if (listenerLists.containsKey(listener.getKey())) {
            lst = listenerLists.get(listener.getKey());
            rslt = false;
        } else {
            lst = new ListenerList();
            listenerLists.put(listener.getKey(), lst);
        }
        lst.add(listener);
        return rslt;
    }

    /**
     * Returns the list held by the registry itself, not a copy, or null when the key is absent.
     */
    public ArrayList<DownloadHelper.DownloadListener> getListeners(String key) {
        ListenerList lst = findListenerList(key);
        if (lst != null) {
            return lst.getListeners();
        }
        return null;
    }

    public void clearAll() {
        listenerLists.clear();
    }

    public void removeKey(String key) {
        listenerLists.remove(key);
    }

}
