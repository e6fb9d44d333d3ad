/*
 * Runs the Indic reordering on the Tamil block at U+0B80, with three pre-base signs and three
 * split-vowel triples for o, oo and au.
 */
package com.beltavia.spiraapps.languagehandlers;

/**
 * Tamil handler: the e, ee and ai signs are drawn before their consonant cluster; the o, oo and
 * au signs are split into the e or ee sign before the cluster and the aa or au mark after it.
 */
public class TamilHandler extends HindiHandler {

    public TamilHandler() {
        super('\u0B80', "\u0BC6\u0BC7\u0BC8",
                "\u0BCA\u0BC6\u0BBE\u0BCB\u0BC7\u0BBE\u0BCC\u0BC6\u0BD7");
    }
}
