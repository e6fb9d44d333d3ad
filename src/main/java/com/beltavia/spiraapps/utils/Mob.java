/*
 * Holds the developer store link and an online check that passes straight to Utils.isDeviceOnline.
 */
package com.beltavia.spiraapps.utils;

import android.content.Context;

/**
 * Store links and the online check used by the menu.
 */
public class Mob {
    /**
     * The store page listing the maker's other apps.
     */
    public static final String acc_link = "https://play.google.com/store/apps/developer?id=Beltavia";

    public static boolean isOnline(Context context) {
        return Utils.isDeviceOnline(context);
    }
}
