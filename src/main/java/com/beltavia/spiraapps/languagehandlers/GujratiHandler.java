/*
 * Runs the Indic reordering on the Gujarati block, moving only its one pre-base sign.
 */
package com.beltavia.spiraapps.languagehandlers;

/** Gujarati handler: the i sign is drawn before its consonant cluster, as in Hindi. */
public class GujratiHandler extends HindiHandler {

    public GujratiHandler() {
        super('\u0A80', "\u0ABF", "");
    }
}
