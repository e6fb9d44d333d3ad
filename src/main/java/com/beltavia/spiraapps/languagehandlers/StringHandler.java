package com.beltavia.spiraapps.languagehandlers;

/**
 * Converts text of one script between the stored (logical Unicode) form and the visual form that
 * is drawn with typeface.ttf when the device's own font is not used.
 */
public interface StringHandler {

    /** Stored text to the visual form shown in results. */
    String formatToDisplay(String s);

    /** Text typed in the visual form back to the stored form, for search and saving. */
    String formatInput(String s);

    /** Stored text to the visual form shown in the input field. */
    String reversreInput(String s);
}
