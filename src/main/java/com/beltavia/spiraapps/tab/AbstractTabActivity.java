/*
 * Declares what a tab-hosting activity supplies to the controllers in its tabs: shared
 * preferences, delivery of a message to every tab, and routing of an activity result back to the
 * controller that asked for it.
 */
package com.beltavia.spiraapps.tab;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity that hosts tabs. Each tab has a root manager; its controllers reach the activity's
 * preferences, broadcasts and results through these methods.
 */
public abstract class AbstractTabActivity extends AppCompatActivity {

    /**
     * Abstract, so each subclass decides which preferences its controllers read.
     */
    public abstract SharedPreferences getSharedPreferences();

    /**
     * Delivers the message to every tab's root manager.
     */
    public abstract void sendBroadcastMessage(String intentAction, String message);

    /**
     * Starts an activity whose result goes back to the given controller.
     */
    public abstract void startActivityForResult(Intent intent, int requestCode, AbstractViewController avc);
}
