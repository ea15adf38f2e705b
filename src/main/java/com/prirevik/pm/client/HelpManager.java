/*
 * Shows one-time help dialogs for navigation entries. register maps an entry to a string-table
 * key, and showIfNeeded shows the dialog only while that key is not yet marked shown, unless
 * forceShow is set. Shown keys live in an in-memory set seeded from the "help" shared preferences
 * and are written back as boolean entries, so they persist across runs; reset clears both.
 */
package com.prirevik.pm.client;

import android.content.SharedPreferences;
import android.util.Log;

import com.prirevik.pm.client.ui.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HelpManager {
    private static final String PREFS_NAME = "help";
    
    private final DialogHelper host;
    private SharedPreferences prefs;
    private final Map helpKeys = new HashMap();
    private final Set shownKeys = new HashSet();
    private final List registeredKeys = new ArrayList();
    /**
     * When set, showIfNeeded() shows help even for registered entries that were already shown.
     */
    boolean forceShow;
    
    public HelpManager(DialogHelper host, ScreenCallback callback) {
        this.host = host;
        prefs = host.getContext().getSharedPreferences(PREFS_NAME, 0);
        // Every key stored in the preferences counts as shown, whatever its value.
        shownKeys.addAll(prefs.getAll().keySet());
    }
    
    public void showIfNeeded(NavigationEntry center) {
        // A missing entry gives null, so unregistered entries show nothing, even when forceShow
        // is set.
        String key = (String)helpKeys.get(center);
        if (key != null && (forceShow || !shownKeys.contains(key)))
            show(center);
    }
    
    public void show(NavigationEntry center) {
        // The key is marked before the dialog opens, so it stays recorded even if the dialog is
        // dismissed at once.
        markShown(center);
        showDialog(center);
    }
    
    private void showDialog(NavigationEntry center) {
        host.showNotifyingMessage(host.getStringTable().getString((String)helpKeys.get(center)), new CancelFlagListener(this));
    }
    
    private void markShown(NavigationEntry center) {
        String key = (String)helpKeys.get(center);
        shownKeys.add(key);
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(key, true);
        // commit returns false on a failed write. The in-memory set is already updated, so the
        // entry still counts as shown for this session.
        if (!e.commit()) {
            Log.e(TAG, "Unable mark help key as shown in prefs");
        }
    }
    
    public void register(NavigationEntry center, String resId) {
        // Registering the same entry again replaces its key.
        helpKeys.put(center, resId);
        registeredKeys.add(center);
    }
    
    public void reset() {
        shownKeys.clear();
        SharedPreferences.Editor e = prefs.edit();
        e.clear();
        if (!e.commit()) Log.e(TAG, "Unable to clear help keys from prefs");
    }
    
    private static final String TAG = HelpManager.class.getName();
}
