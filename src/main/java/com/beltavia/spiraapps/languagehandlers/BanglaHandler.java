/*
 * Sets up the shared Indic reordering for the Bengali block at U+0980, with three pre-base signs
 * and two split-vowel triples.
 */
package com.beltavia.spiraapps.languagehandlers;

/**
 * Bengali handler: the i, e and ai signs are drawn before their consonant cluster; the o and au
 * signs are split into the e sign before the cluster and the aa or au length mark after it.
 */
public class BanglaHandler extends HindiHandler {

    public BanglaHandler() {
        super('\u0980', "\u09BF\u09C7\u09C8", "\u09CB\u09C7\u09BE\u09CC\u09C7\u09D7");
    }
}
