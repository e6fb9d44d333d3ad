/*
 * Gives the tests one way to start DictionaryActivity and wait for it. start builds the activity
 * through setup with the intent from intent. waitForTabs polls the main looper until the
 * activity's isExitingOk flag turns true. texts collects the visible texts under a view for
 * assertions. idleUntil is the only place that advances the main looper here, so every wait goes
 * through it.
 */
package com.beltavia.spiraapps;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltavia.spiraapps.Activity.DictionaryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the dictionary as Android does and waits for its background work.
 */
public class TestSupport {

    /**
     * Starts DictionaryActivity, with text shared from another app when share is not null.
     */
    public static DictionaryActivity start(String share) {
        return Robolectric.buildActivity(DictionaryActivity.class, intent(share)).setup().get();
    }

    public static Intent intent(String share) {
        // Without a share the intent has no action, like a plain launch. With a share it becomes a
        // text/plain send carrying the word as extra text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DictionaryActivity.class);
        if (share != null) {
            intent.setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, share);
        }
        return intent;
    }

    /**
     * Runs the main looper until the condition holds; fails after 20 seconds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // 400 rounds with 50 ms sleeps give the 20 seconds. Each round first runs the work posted
        // to the main thread, so results that background threads posted are handled before the
        // condition is checked.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // Reached only when the condition never held in any round.
        throw new AssertionError("Timed out");
    }

    /**
     * Starts the dictionary and waits until its tabs are shown.
     */
    public static DictionaryActivity startAndWait(String share) throws Exception {
        return waitForTabs(start(share));
    }

    public static DictionaryActivity waitForTabs(final DictionaryActivity activity) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isExitingOk;
            }
        });
        return activity;
    }

    /**
     * Adds the texts of the shown text views under the view, in layout order.
     */
    public static List<String> texts(View view, List<String> texts) {
        // Empty and hidden text views are skipped, and children are visited depth first in child
        // order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
