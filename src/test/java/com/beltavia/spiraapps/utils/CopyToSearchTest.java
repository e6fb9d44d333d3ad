/*
 * Tests the ways the running dictionary receives words from outside: the persistent notification,
 * the floating icon, the clipboard scanner service and the word-of-the-day notification. It also
 * tests the intro dialog that switches these on. Each flow ends in an activity intent that
 * Robolectric records. assertSearches passes that intent to the running activity's onNewIntent and
 * checks that the word became the newest history entry. Services are built from the start intents
 * the app recorded, so they run with the same extras.
 */
package com.beltavia.spiraapps.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import com.beltavia.spiraapps.Activity.DictionaryActivity;
import com.beltavia.spiraapps.R;
import com.beltavia.spiraapps.TestSupport;
import com.beltavia.spiraapps.db.DatabaseAccessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.time.Duration;

/**
 * Notification icon, floating icon, copy scanner, word of the day and the intro dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyToSearchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService("notification"));
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService("alarm"));
    private final ClipboardManager clipboard = (ClipboardManager) app.getSystemService("clipboard");

    @Test
    public void introDialogSavesAndAppliesChoices() throws Exception {
        DictionaryActivity activity = TestSupport.startAndWait(null);
        // Notification bar off and floating icon on: the persistent notification is absent, a
        // daily alarm is scheduled, and the overlay permission screen is requested.
        confirmIntro(false, true);
        assertNull(notifications.getNotification(Utils.NOTIFICATION_ID));
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().interval);
        Intent settings = lastStarted();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        shadowOf(activity).receiveResult(settings, 0, null);
        // Returning without the permission, then idling a second so delayed work runs, must show
        // the alert about drawing over other apps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertAlert(activity, R.string.request_draw_on_other_app_oreo);
    }

    @Test
    public void copyScannerSearchesTextCopiedInAnotherApp() throws Exception {
        // Set before start so that the activity starts the scanner service; startedService then
        // requires that service's intent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("COPY_SCANNER_ON_OFF", true).commit();
        DictionaryActivity activity = TestSupport.startAndWait(null);
        ServiceController<CopyScannerService> scanner = Robolectric.buildService(CopyScannerService.class,
                startedService(CopyScannerService.class)).create();
        // A copy made in another app while the scanner runs must search the copied text.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "water"));
        assertSearches(activity, "water");
        scanner.destroy();
    }

    @Test
    public void notificationAndFloatingIconSearchClipboardText() throws Exception {
        // Overlay drawing is allowed up front so the floating service can add its icon.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<DictionaryActivity> controller = Robolectric.buildActivity(DictionaryActivity.class,
                TestSupport.intent(null)).setup();
        DictionaryActivity activity = TestSupport.waitForTabs(controller.get());
        clipboard.setPrimaryClip(ClipData.newPlainText("", "water"));
        // Tapping the persistent notification searches whatever is on the clipboard.
        notifications.getNotification(Utils.NOTIFICATION_ID).contentIntent.send();
        assertSearches(activity, "water");

        controller.pause();
        // With the activity paused, the floating service is built from its recorded start intent;
        // its icon is the last view added to the window manager.
        ServiceController<FloatingViewAndClipboardService> floating = Robolectric.buildService(
                FloatingViewAndClipboardService.class, startedService(FloatingViewAndClipboardService.class)).create();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService("window"));
        View icon = windows.getViews().get(windows.getViews().size() - 1);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "watch"));
        icon.performClick();
        assertSearches(activity, "watch");
        controller.resume();
        // Resuming the activity stops the floating service, and destroying the service removes the
        // icon.
        assertEquals(FloatingViewAndClipboardService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        floating.destroy();
        assertFalse(windows.getViews().contains(icon));
    }

    @Test
    public void wordOfTheDayTapSearchesWordAndRemovesIt() throws Exception {
        DictionaryActivity activity = TestSupport.startAndWait(null);
        confirmIntro(true, true);
        // Firing the alarm posts a second notification next to the persistent one. Tapping it
        // searches its title and removes it, which leaves one.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = notifications.getAllNotifications().get(1);
        notification.contentIntent.send();
        assertSearches(activity, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(1, notifications.size());
    }

    @Test
    public void ownCopiesEmptyClipboardAndIconsOff() throws Exception {
        DictionaryActivity activity = TestSupport.startAndWait(null);
        notifications.getNotification(Utils.NOTIFICATION_ID).contentIntent.send();
        Intent intent = lastStarted();
        assertEquals(DictionaryActivity.class.getName(), intent.getComponent().getClassName());
        // With an empty clipboard, the notification just opens the dictionary, without an action.
        assertNull(intent.getAction());

        ServiceController<CopyScannerService> scanner = Robolectric.buildService(CopyScannerService.class).create();
        // A copy made by the app itself must start no search.
        activity.copyText("water");
        assertNull(lastStarted());
        scanner.destroy();

        // Both icons off: API 29+ warning; Yes keeps them off.
        confirmIntro(false, false);
        assertAlert(activity, R.string.copy_to_search_will_not_work_10);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming keeps both icons off, so no notification remains.
        assertEquals(0, notifications.size());
    }

    private void confirmIntro(boolean notificationBar, boolean floatingIcon) {
        // The intro is the latest dialog; its two check boxes are set before the positive button
        // saves them.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.check_box_show_icon_on_notification_bar)).setChecked(notificationBar);
        ((CheckBox) dialog.findViewById(R.id.check_box_show_icon_on_other_apps)).setChecked(floatingIcon);
        dialog.findViewById(R.id.button_positive).performClick();
    }

    private void assertAlert(Context context, int id) {
        assertEquals(context.getString(id), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private Intent startedService(Class<?> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private Intent lastStarted() {
        // Idling first lets intents sent from pending intents or services be recorded. Clearing
        // afterwards makes the next call return only newer intents, or null.
        shadowOf(Looper.getMainLooper()).idle();
        Intent last = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        return last;
    }

    /** The activity started last searches the word in the running dictionary. */
    private void assertSearches(DictionaryActivity activity, String word) {
        activity.onNewIntent(lastStarted());
        // A search shows up as the first entry of the history list.
        assertEquals(word, activity.getDatabaseAccessor().getWordList(DatabaseAccessor.HISTORY).get(0));
    }
}
