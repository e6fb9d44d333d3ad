/*
 * Replaces one of Typeface's static font fields by reflection, so later reads of that default get
 * the given font. Any failure, such as an unknown field name, is only printed.
 */
package com.beltavia.spiraapps.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default fonts, so that every view whose theme uses it draws
 * with the app's font.
 */
public class FontsOverride {

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, Typeface newTypeface) {
        try {
            Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            staticField.set(null, newTypeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
