package com.beltavia.spiraapps.languagehandlers;

/** Marathi handler: Marathi is written in Devanagari, so the Hindi rules apply unchanged. */
public class MarathiHandler extends HindiHandler {
}
