package com.beltavia.spiraapps.utils;

/**
 * Values shared by every edition of the dictionary.
 */
public class Constants {
    /**
     * Whether the floating icon over other apps is on until the user chooses.
     */
    public static final boolean DEFAULT_SHOW_ICON_ON_OTHER_APPS = true;
    /**
     * Package endings of the editions whose language is written in Latin letters.
     */
    public static final String[] ENGLISH_LIKE_CHAR_SET = {".fr", ".de", ".es", ".it", ".pt", ".id", ".ms", ".tr"};
    /**
     * Package endings of the editions that ship a built-in keyboard of their language.
     */
    public static final String[] BUILT_IN_KEYBOARD = {".hi"};
}
