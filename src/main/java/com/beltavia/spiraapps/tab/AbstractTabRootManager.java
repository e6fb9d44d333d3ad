/*
 * Defines the lifecycle, back-press, preference and broadcast events that the hosting activity
 * forwards to each tab's manager.
 */
package com.beltavia.spiraapps.tab;

import android.content.SharedPreferences;

/**
 * Manages one tab: its root controller and the views pushed inside the tab.
 */
public abstract class AbstractTabRootManager {

    public abstract void onResume();

    /**
     * @return true when the tab consumed the back press, false at the tab's root.
     */
    public abstract boolean onBackPressed();

    public abstract void onDestroy();

    public abstract void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key);

    /**
     * Reached through AbstractTabActivity.sendBroadcastMessage, which delivers to every tab.
     */
    public abstract void broadcastMessageReceived(String intentAction, String message);
}
