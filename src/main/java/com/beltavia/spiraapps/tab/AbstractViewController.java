/*
 * Base of a screen inside a tab. Only getView must be written; every forwarded event does nothing
 * by default, so a subclass overrides just the ones it uses.
 */
package com.beltavia.spiraapps.tab;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

/**
 * The controller of one screen inside a tab. The tab's root manager passes the activity's events
 * on to it; each does nothing unless a controller needs it.
 */
public abstract class AbstractViewController {

    public abstract View getView();

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    public void broadcastMessageReceived(String intentAction, String message) {
    }

    /**
     * Receives results started through AbstractTabActivity.startActivityForResult with this
     * controller.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
