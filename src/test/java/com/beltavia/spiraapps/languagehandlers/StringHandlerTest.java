/*
 * Plain JUnit tests, with no Robolectric, for the language handlers' string conversion. For each
 * script, formatInput must give back the original after formatToDisplay. For one sample per
 * handler, the exact display output is fixed.
 */
package com.beltavia.spiraapps.languagehandlers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringHandlerTest {

    /**
     * Besides the round trip, Latin letters and digits must pass through formatToDisplay,
     * formatInput and reversreInput unchanged.
     */
    private static void assertRoundTrip(StringHandler h, String... words) {
        for (String w : words) {
            assertEquals(w, h.formatInput(h.formatToDisplay(w)));
        }
        assertEquals("book 12", h.formatToDisplay("book 12"));
        assertEquals("book 12", h.formatInput("book 12"));
        assertEquals("book 12", h.reversreInput("book 12"));
    }

    @Test
    public void formatInputUndoesFormatToDisplay() {
        // The samples mix in marks, Latin words and digits to check that these survive next to the
        // script.
        assertRoundTrip(new ArabicFarsiUrduGlyphUtils(),
                "پاکستان زندہ باد", "یہ کتاب ہے", "مُحَمَّد and لا 12");
        assertRoundTrip(new ArabicHandler(), "السلام عليكم", "مرحبا بالعالم");
        assertRoundTrip(new HebrewHandler(), "שָׁלוֹם abc עולם");
        assertRoundTrip(new HindiHandler(), "स्थिति", "क़िताब है");
        assertRoundTrip(new MarathiHandler(), "मराठी भाषा");
        assertRoundTrip(new BanglaHandler(), "কৌতুক বোন", "বৈশাখ কিছু");
        assertRoundTrip(new GujratiHandler(), "ગુજરાતી કિતાબ");
        assertRoundTrip(new TamilHandler(), "பொன் கோயில்", "வைகை கௌ");
    }

    @Test
    public void formatToDisplayGivesVisualOrder() {
        // seen initial, lam-alef final, meem isolated; reversed
        assertEquals("\uFEE1\uFEFC\uFEB3", new ArabicHandler().formatToDisplay("سلام"));
        // peh initial, alef final, keheh initial, seen medial, teh medial, alef final, noon isolated
        assertEquals("\uFEE5\uFE8E\uFE98\uFEB4\uFB90\uFE8E\uFB58",
                new ArabicFarsiUrduGlyphUtils().formatToDisplay("پاکستان"));
        // Only the Hebrew letters are reversed; the number keeps both its order and its place
        // after the space.
        assertEquals("םולש 12", new HebrewHandler().formatToDisplay("שלום 12"));
        assertEquals("\u093Fस्थ\u093Fत", new HindiHandler().formatToDisplay("स्थिति"));
        assertEquals("\u09C7ব\u09BEন", new BanglaHandler().formatToDisplay("বোন"));
        assertEquals("\u0BC6ப\u0BBEன்", new TamilHandler().formatToDisplay("பொன்"));
        assertEquals("\u0ABFકતાબ", new GujratiHandler().formatToDisplay("કિતાબ"));
    }
}
