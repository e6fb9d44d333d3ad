/*
 * Converts Hebrew text between stored and visual order with the shared run reversal from the
 * Arabic glyph utilities. All three directions make the same call, and null passes through as
 * null.
 */
package com.beltavia.spiraapps.languagehandlers;

/**
 * Hebrew handler: Hebrew runs are reversed into visual order (points stay after their letter),
 * while English words and digits keep their order. formatInput reverses them back.
 */
public class HebrewHandler implements StringHandler {

    @Override
    public String formatToDisplay(String s) {
        return s == null ? null : ArabicFarsiUrduGlyphUtils.reverseRtlRuns(s);
    }

    @Override
    public String formatInput(String s) {
        return formatToDisplay(s);
    }

    @Override
    public String reversreInput(String s) {
        return formatToDisplay(s);
    }
}
