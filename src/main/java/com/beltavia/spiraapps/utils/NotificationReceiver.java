/*
 * Handles two broadcasts: the ongoing notification's tap, which carries ACTION_SEARCH_CLIPBOARD,
 * and the daily alarm from Utils.scheduleWordOfTheDay, which carries no action. For the alarm it
 * reads one random word and posts it in a notification whose tap searches that word.
 */
package com.beltavia.spiraapps.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.beltavia.spiraapps.db.DatabaseAccessor;

/**
 * Receives the tap of the notification icon, which opens the dictionary on the clipboard's text,
 * and the daily alarm, which posts the word of the day while KEY_SHOW_WORD_OF_THE_DAY is on.
 */
public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Package-visible so that Utils.showNotification can put it on the tap intent.
     */
    static final String ACTION_SEARCH_CLIPBOARD = "com.beltavia.spiraapps.SEARCH_CLIPBOARD";
    /**
     * Differs from Utils.NOTIFICATION_ID (1), so the word of the day never replaces the ongoing
     * icon notification.
     */
    private static final int WORD_OF_THE_DAY_NOTIFICATION_ID = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast without this action is treated as the alarm.
        if (ACTION_SEARCH_CLIPBOARD.equals(intent.getAction())) {
            Utils.searchClipboardText(context);
        } else if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_SHOW_WORD_OF_THE_DAY", true)) {
            DatabaseAccessor databaseAccessor = new DatabaseAccessor(context);
            DatabaseAccessor.Word word = databaseAccessor.getRandomWord();
            databaseAccessor.closeDB();
            // Its tap searches the word, and showSharedText cancels the notification by this id.
            Intent tap = Utils.getSearchIntent(context, word.english)
                    .putExtra("KEY_WORD_OF_THE_DAY_NOTIFICATION_ID", WORD_OF_THE_DAY_NOTIFICATION_ID);
            Utils.notify(context, WORD_OF_THE_DAY_NOTIFICATION_ID, word.english, word.hindi,
                    PendingIntent.getActivity(context, 0, tap, Utils.PENDING_INTENT_FLAGS), false);
        }
    }
}
