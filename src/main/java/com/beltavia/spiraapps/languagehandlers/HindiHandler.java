/*
 * Reorders Indic vowel signs between stored order and visual order, so that a font drawing
 * characters one by one shows each sign in its place. formatToDisplay and reversreInput scan the
 * text one cluster at a time with clusterEnd. They move a pre-base sign in front of its cluster,
 * or split a two-part sign around it. formatInput undoes this by finding a pre-base sign that is
 * followed by a cluster. The block start, the pre-base signs and the split triples are fixed at
 * construction and are the only state.
 */
package com.beltavia.spiraapps.languagehandlers;

/**
 * Devanagari handler (Hindi). For display, each pre-base vowel sign (the i-sign) is moved in front
 * of its consonant cluster, since a plain non-shaping font draws the characters in stored order;
 * formatInput moves it back. Subclasses reuse the algorithm for other Indic scripts, also putting
 * the first part of a two-part vowel sign in front of the cluster and the second part after it.
 */
public class HindiHandler implements StringHandler {

    private static final char ZWJ = '\u200D';

    /**
     * Every consonant, nukta and virama test is an offset from this block start, so one algorithm
     * serves each block that shares the layout.
     */
    private final char base;
    private final String preBase;
    private final String splitVowels;

    /**
     * Devanagari: block U+0900, the i-sign U+093F as the only pre-base sign, and no split vowels.
     */
    public HindiHandler() {
        this('\u0900', "\u093F", "");
    }

    /**
     * @param base first code point of the script's block; the Indic blocks share one layout:
     *     consonants at base+15..39 and base+58..5F (hex), nukta at base+3C, virama at base+4D
     * @param preBase vowel signs drawn before their cluster
     * @param splitVowels triples of a two-part vowel sign, its pre-base part and its second part
     *     (so whole signs sit at indexes divisible by 3, pre-base parts one after them)
     */
    protected HindiHandler(char base, String preBase, String splitVowels) {
        this.base = base;
        this.preBase = preBase;
        this.splitVowels = splitVowels;
    }

    @Override
    public String formatToDisplay(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(s.length());
        int n = s.length();
        int i = 0;
        // Each pass copies either one cluster with its sign or a single character. For example, क
        // ि (U+0915 U+093F) gives end 1 and sign U+093F, so the output is ि क and i becomes 2.
        while (i < n) {
            int end = clusterEnd(s, i);
            // A sign counts only right after a non-empty cluster. The value 0 means none and
            // occurs in neither string, so both lookups give -1.
            char sign = end > i && end < n ? s.charAt(end) : 0;
            int split = splitVowels.indexOf(sign);
            if (preBase.indexOf(sign) >= 0) {
                out.append(sign).append(s, i, end);
                i = end + 1;
            } else if (split % 3 == 0) {
                out.append(splitVowels.charAt(split + 1)).append(s, i, end)
                        .append(splitVowels.charAt(split + 2));
                i = end + 1;
            } else {
                // When no cluster starts here, end equals i, and one character is copied so the
                // loop advances. A sign not taken above is copied alone on a later pass.
                end = Math.max(end, i + 1);
                out.append(s, i, end);
                i = end;
            }
        }
        return out.toString();
    }

    @Override
    public String formatInput(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(s.length());
        int n = s.length();
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            // A pre-base sign with no consonant after it gets end i + 1 and is copied as it
            // stands.
            int end = preBase.indexOf(c) >= 0 ? clusterEnd(s, i + 1) : i + 1;
            if (end == i + 1) { // not a pre-base sign in front of a cluster
                out.append(c);
                i++;
                continue;
            }
            out.append(s, i + 1, end);
            // The sign and the character after the cluster are looked up as a pair. Only a match
            // at an index of 1 modulo 3 is the two parts of a triple, and the whole sign sits one
            // index before it. For Bengali U+09C7 ক U+09BE the pair is at 1, so U+09CB is written
            // and the length mark is skipped.
            int split = end < n ? splitVowels.indexOf("" + c + s.charAt(end)) : -1;
            if (split % 3 == 1) {
                out.append(splitVowels.charAt(split - 1));
                end++;
            } else {
                out.append(c);
            }
            i = end;
        }
        return out.toString();
    }

    @Override
    public String reversreInput(String s) {
        return formatToDisplay(s);
    }

    /** End of the cluster (consonant [nukta] virama [ZWJ])* consonant [nukta] at i, or i if none. */
    private int clusterEnd(String s, int i) {
        // A virama joins the cluster only when a consonant follows it. For स ् क the result is 3.
        // For a trailing क ् the result is 1, which leaves the virama outside.
        int end = i;
        int j = i;
        while (j < s.length() && isConsonant(s.charAt(j))) {
            j++;
            if (j < s.length() && s.charAt(j) == base + 0x3C) {
                j++;
            }
            end = j;
            if (j >= s.length() || s.charAt(j) != base + 0x4D) {
                break;
            }
            j++;
            if (j < s.length() && s.charAt(j) == ZWJ) {
                j++;
            }
        }
        return end;
    }

    /**
     * Characters below base give a negative offset and fail both ranges. For example, U+0995 in
     * the Bengali block is offset 0x15, which is a consonant.
     */
    private boolean isConsonant(char c) {
        int k = c - base;
        return (k >= 0x15 && k <= 0x39) || (k >= 0x58 && k <= 0x5F);
    }
}
