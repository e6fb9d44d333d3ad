package com.beltavia.spiraapps.languagehandlers;

/** Arabic and Pashto handler: the same shaping and run reversal as for Urdu and Farsi. */
public class ArabicHandler extends ArabicFarsiUrduGlyphUtils {
}
