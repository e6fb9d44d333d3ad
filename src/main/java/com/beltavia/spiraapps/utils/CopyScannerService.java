/*
 * Opens the dictionary on each new clipboard text while it runs. On create it registers a
 * clipboard listener and adds its class to Utils.RUNNING_SERVICES, and on destroy it undoes both.
 * Utils.isServiceRunning reads that set.
 */
package com.beltavia.spiraapps.utils;

import android.app.Service;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Listens to the clipboard: text copied in another app opens the dictionary on it. A copy made by
 * the app itself, within a second of the LAST_COPY_TIME that DictionaryActivity.copyText stores
 * first, is ignored.
 */
public class CopyScannerService extends Service implements ClipboardManager.OnPrimaryClipChangedListener {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.RUNNING_SERVICES.add(getClass());
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).addPrimaryClipChangedListener(this);
    }

    @Override
    public void onPrimaryClipChanged() {
        // A missing time reads as 0, so every change counts as foreign until the app stores a copy
        // time.
        long lastCopyTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("LAST_COPY_TIME", 0);
        CharSequence text = Utils.getClipboardText(this);
        // A change within 1000 ms of the stored time is treated as the app's own copy. Empty or
        // null text opens nothing.
        if (System.currentTimeMillis() - lastCopyTime > 1000 && !TextUtils.isEmpty(text)) {
            startActivity(Utils.getSearchIntent(this, text));
        }
    }

    @Override
    public void onDestroy() {
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(this);
        Utils.RUNNING_SERVICES.remove(getClass());
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
