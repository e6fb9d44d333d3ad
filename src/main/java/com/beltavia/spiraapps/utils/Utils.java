package com.beltavia.spiraapps.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.vision.text.TextRecognizer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * Dialogs, views, device checks, notifications and services used across the app.
 */
public class Utils {

    public static void showAlertMessage(Context context, String message) {
        showAlertMessage(context, null, message);
    }

    public static void showAlertMessage(Context context, String title, String message) {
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
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                    .setCancelable(false).setPositiveButton(positiveText, positiveListener);
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, negativeListener);
            }
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static View getView(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * A dialog without a frame or background of its own, showing only the given view.
     */
    public static Dialog getTransparentDialog(Context context, View view) {
        Dialog dialog = new Dialog(context);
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
        View view = activity.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isDeviceOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Whether the device's fonts can draw the language's own name, written in its script.
     */
    public static boolean isLanguageSupportedByDevice(String languageCode) {
        Locale locale = new Locale(languageCode);
        return new Paint().hasGlyph(locale.getDisplayLanguage(locale));
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTextRecognizerOperational(Context context) {
        TextRecognizer textRecognizer = new TextRecognizer.Builder(context).build();
        boolean operational = textRecognizer.isOperational();
        textRecognizer.release();
        return operational;
    }

    public static boolean isFloatingIconEnabled(SharedPreferences sharedPreferences) {
        return sharedPreferences.getBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", Constants.DEFAULT_SHOW_ICON_ON_OTHER_APPS);
    }

    /**
     * True when the floating icon needs the draw-over-other-apps permission and it is missing.
     */
    public static boolean shouldStartOverlayPermissionActivity(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context);
    }

    public static void showNotification(Context context) {
    }

    public static void cancelNotification(Context context) {
    }

    public static void createShortCut(Context context, Class<?> activityClass) {
    }

    public static void manageClipboardAndNotificationbar(Context context) {
    }

    public static void scheduleWordOfTheDay(Context context, SharedPreferences sharedPreferences) {
    }
}
