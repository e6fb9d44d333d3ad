/*
 * Static helpers shared across the app: alert dialogs, view inflation, device and permission
 * checks, the clipboard search path, notifications, a launcher shortcut, and the services and
 * alarm that settings switch on or off. getClipboardText feeds getSearchIntent, and the
 * notification icon, the floating icon and the copy scanner all use this path. RUNNING_SERVICES is
 * the shared record of which of the app's services are alive, kept by the services themselves.
 */
package com.beltavia.spiraapps.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.beltavia.spiraapps.Activity.DictionaryActivity;
import com.beltavia.spiraapps.R;
import com.google.android.gms.vision.text.TextRecognizer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Dialogs, views, device checks, notifications and services used across the app.
 */
public class Utils {
    /**
     * showNotification and cancelNotification must use this same id to act on one notification.
     */
    static final int NOTIFICATION_ID = 1;
    /**
     * FLAG_UPDATE_CURRENT makes a repeated request refresh the extras of an existing pending
     * intent. FLAG_IMMUTABLE stops receivers from changing it and is required from Android 12 on.
     */
    static final int PENDING_INTENT_FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    /**
     * One channel serves every notification the app posts.
     */
    private static final String CHANNEL_ID = "dictionary";
    /**
     * A static set, so it covers only services in this process and starts empty whenever the
     * process starts.
     */
    static final Set<Class<?>> RUNNING_SERVICES = new HashSet<Class<?>>();

    /**
     * Each shorter overload fills in null for the title, texts or listeners and ends in the full
     * version below.
     */
    public static void showAlertMessage(Context context, String message) {
        showAlertMessage(context, null, message);
    }

    public static void showAlertMessage(Context context, String title, String message) {
        // Only an OK button with no listener, so the button just dismisses.
        showAlertMessage(context, title, message, context.getString(android.R.string.ok), null, null, null);
    }

    public static void showAlertMessage(Context context, String message, String positiveText,
                                        DialogInterface.OnClickListener positiveListener) {
        showAlertMessage(context, null, message, positiveText, positiveListener, null, null);
    }

    public static void showAlertMessage(Context context, String message, String positiveText,
                                        DialogInterface.OnClickListener positiveListener, String negativeText,
                                        DialogInterface.OnClickListener negativeListener) {
        showAlertMessage(context, null, message, positiveText, positiveListener, negativeText, negativeListener);
    }

    public static void showAlertMessage(Context context, String title, String message, String positiveText,
                                        DialogInterface.OnClickListener positiveListener, String negativeText,
                                        DialogInterface.OnClickListener negativeListener) {
        // The dialog cannot be cancelled by back or an outside touch, so one of its buttons must
        // close it. Any failure in building or showing is printed and swallowed, and the caller
        // gets no sign that nothing appeared.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                    .setCancelable(false).setPositiveButton(positiveText, positiveListener);
            // Without negative text only the positive button appears.
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, negativeListener);
            }
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static View getView(Context context, int layoutId) {
        // Inflated with no parent, so the root's layout parameters are not applied until it is
        // attached somewhere.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * A dialog without a frame or background of its own, showing only the given view.
     */
    public static Dialog getTransparentDialog(Context context, View view) {
        Dialog dialog = new Dialog(context);
        // The window feature must be requested before setContentView, or the call throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    public static String getException(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static void hideKeyboard(Activity activity) {
        // With nothing focused there is no window token, so the keyboard is left as it is.
        View view = activity.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isDeviceOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which reads as offline; a network that exists but is not
        // connected is also offline.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Whether the device's fonts can draw the language's own name, written in its script.
     */
    public static boolean isLanguageSupportedByDevice(String languageCode) {
        // Builds the language's name in that same language, for example the Hindi name of Hindi
        // for "hi", and asks Paint.hasGlyph about that string with the default typeface.
        Locale locale = new Locale(languageCode);
        return new Paint().hasGlyph(locale.getDisplayLanguage(locale));
    }

    /**
     * Whether the app's service is running: each of them is listed here from its onCreate to its
     * onDestroy.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        // Reads only the set the services keep, so it answers for this app's services in this
        // process.
        return RUNNING_SERVICES.contains(serviceClass);
    }

    public static boolean isTextRecognizerOperational(Context context) {
        // The recognizer is built only to ask whether it is operational, then released at once so
        // it holds nothing afterwards.
        TextRecognizer textRecognizer = new TextRecognizer.Builder(context).build();
        boolean operational = textRecognizer.isOperational();
        textRecognizer.release();
        return operational;
    }

    public static boolean isFloatingIconEnabled(SharedPreferences sharedPreferences) {
        // A missing key falls back to the constant, which is true.
        return sharedPreferences.getBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", Constants.DEFAULT_SHOW_ICON_ON_OTHER_APPS);
    }

    /**
     * True when the floating icon needs the draw-over-other-apps permission and it is missing.
     */
    public static boolean shouldStartOverlayPermissionActivity(Context context) {
        // Below Android M the permission is granted at install, and canDrawOverlays does not exist
        // there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context);
    }

    /**
     * The intent that opens the dictionary searching the text, or just opens it when the text is
     * empty.
     */
    static Intent getSearchIntent(Context context, CharSequence text) {
        // NEW_TASK is needed because the callers include services and a broadcast receiver, which
        // have no activity task of their own.
        Intent intent = new Intent(context, DictionaryActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With text, the intent is a plain-text ACTION_SEND carrying EXTRA_TEXT; without text it
        // only opens the activity.
        if (!TextUtils.isEmpty(text)) {
            intent.setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString());
        }
        return intent;
    }

    /**
     * The clipboard's text, null when it holds none.
     */
    static CharSequence getClipboardText(Context context) {
        ClipData clip = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // Only the first item is read, and coerceToText also turns a URI or intent item into text.
        return clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).coerceToText(context);
    }

    /**
     * Opens the dictionary on the clipboard's text: the tap of the notification icon and of the
     * floating icon.
     */
    static void searchClipboardText(Context context) {
        // A null or empty clipboard still opens the dictionary, just with no search.
        context.startActivity(getSearchIntent(context, getClipboardText(context)));
    }

    /**
     * Posts a notification with the app's icon; its tap sends the pending intent.
     */
    static void notify(Context context, int id, String title, String text, PendingIntent tap, boolean ongoing) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on. Creating the same channel again on each call does
        // not reset the settings the user gave it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // An ongoing notification cannot be swiped away and is not auto-cancelled; any other
        // notification disappears when tapped.
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title).setContentText(text).setContentIntent(tap).setOngoing(ongoing)
                .setAutoCancel(!ongoing).build());
    }

    /**
     * The ongoing notification whose tap opens the dictionary on the clipboard's text.
     */
    public static void showNotification(Context context) {
        // The tap goes to NotificationReceiver as a broadcast rather than straight to the
        // activity, so the clipboard is read at tap time, not when the notification was posted.
        Intent tap = new Intent(context, NotificationReceiver.class).setAction(NotificationReceiver.ACTION_SEARCH_CLIPBOARD);
        notify(context, NOTIFICATION_ID, context.getString(R.string.app_name),
                context.getString(R.string.tap_to_search_copied_text),
                PendingIntent.getBroadcast(context, 0, tap, PENDING_INTENT_FLAGS), true);
    }

    public static void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /**
     * Asks the launcher for a shortcut to the activity, on the first start only.
     */
    public static void createShortCut(Context context, Class<?> activityClass) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The flag is stored whatever requestPinShortcut returns, so the request is made only
        // once. commit writes it before the method returns.
        if (!preferences.getBoolean("KEY_SHORTCUT_CREATED", false)) {
            ShortcutManagerCompat.requestPinShortcut(context, new ShortcutInfoCompat.Builder(context, "dictionary")
                    .setShortLabel(context.getString(R.string.app_name))
                    .setIcon(IconCompat.createWithResource(context, R.drawable.ic_launcher))
                    .setIntent(new Intent(context, activityClass).setAction(Intent.ACTION_MAIN)).build(), null);
            preferences.edit().putBoolean("KEY_SHORTCUT_CREATED", true).commit();
        }
    }

    /**
     * Shows or cancels the notification icon and starts or stops the copy scanner, as saved.
     */
    public static void manageClipboardAndNotificationbar(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The notification icon defaults to on and the copy scanner to off.
        if (preferences.getBoolean("KEY_SHOW_ICON_ON_NOTIFICATION_BAR_ON_OFF", true)) {
            showNotification(context);
        } else {
            cancelNotification(context);
        }
        Intent copyScanner = new Intent(context, CopyScannerService.class);
        if (preferences.getBoolean("COPY_SCANNER_ON_OFF", false)) {
            // Starting a service that already runs does not run its onCreate again, and stopping
            // one that is not running does nothing.
            context.startService(copyScanner);
        } else {
            context.stopService(copyScanner);
        }
    }

    /**
     * Sets the daily alarm of the word of the day, from the next 9 o'clock on.
     */
    public static void scheduleWordOfTheDay(Context context, SharedPreferences sharedPreferences) {
        // For example, a call at 10:30 finds 9:00 today already past, so the first alarm is 9:00
        // tomorrow; a call at 8:00 gets 9:00 today. Seconds and milliseconds keep their current
        // values.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 9);
        time.set(Calendar.MINUTE, 0);
        if (time.getTimeInMillis() < System.currentTimeMillis()) {
            time.add(Calendar.DATE, 1);
        }
        // The same target and request code are used every time, so a new call replaces the earlier
        // alarm instead of adding one. The intent has no action, which NotificationReceiver treats
        // as the alarm. RTC does not wake the device, and inexact repeating lets the system shift
        // the time.
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, new Intent(context, NotificationReceiver.class),
                PENDING_INTENT_FLAGS);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC,
                time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarm);
    }
}
