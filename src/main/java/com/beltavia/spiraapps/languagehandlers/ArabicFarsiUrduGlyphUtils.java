/*
 * Turns Urdu and Farsi text into a form a plain font can draw, and back again. Display runs
 * shape() first and then reverseRtlRuns(); formatInput runs the inverse steps in reverse order.
 * shape() picks each letter's form from the forms of its neighbours, skipping vowel marks.
 * unshape() maps any presentation form in the table back to its base letter.
 */
package com.beltavia.spiraapps.languagehandlers;

/**
 * Arabic-script handler for Urdu and Farsi. For display, letters are shaped into their isolated,
 * initial, medial or final presentation forms (lam + alef becomes one ligature) and the
 * right-to-left runs are reversed, so a plain non-shaping font draws them correctly.
 * formatInput undoes both steps.
 */
public class ArabicFarsiUrduGlyphUtils implements StringHandler {

    private static final char LAM = '\u0644';
    private static final char TATWEEL = '\u0640';
    /** Alef forms that join lam into the ligatures FEF5, FEF7, FEF9 and FEFB (isolated; +1 final). */
    private static final String ALEFS = "\u0622\u0623\u0625\u0627";

    /**
     * Base letter, its isolated presentation form and the number of forms: 1 = does not join,
     * 2 = joins the previous letter only (isolated, final), 4 = joins both sides (isolated, final,
     * initial, medial).
     */
    private static final char[][] LETTERS = {
        {'\u0621', '\uFE80', 1}, {'\u0622', '\uFE81', 2}, {'\u0623', '\uFE83', 2},
        {'\u0624', '\uFE85', 2}, {'\u0625', '\uFE87', 2}, {'\u0626', '\uFE89', 4},
        {'\u0627', '\uFE8D', 2}, {'\u0628', '\uFE8F', 4}, {'\u0629', '\uFE93', 2},
        {'\u062A', '\uFE95', 4}, {'\u062B', '\uFE99', 4}, {'\u062C', '\uFE9D', 4},
        {'\u062D', '\uFEA1', 4}, {'\u062E', '\uFEA5', 4}, {'\u062F', '\uFEA9', 2},
        {'\u0630', '\uFEAB', 2}, {'\u0631', '\uFEAD', 2}, {'\u0632', '\uFEAF', 2},
        {'\u0633', '\uFEB1', 4}, {'\u0634', '\uFEB5', 4}, {'\u0635', '\uFEB9', 4},
        {'\u0636', '\uFEBD', 4}, {'\u0637', '\uFEC1', 4}, {'\u0638', '\uFEC5', 4},
        {'\u0639', '\uFEC9', 4}, {'\u063A', '\uFECD', 4}, {'\u0641', '\uFED1', 4},
        {'\u0642', '\uFED5', 4}, {'\u0643', '\uFED9', 4}, {'\u0644', '\uFEDD', 4},
        {'\u0645', '\uFEE1', 4}, {'\u0646', '\uFEE5', 4}, {'\u0647', '\uFEE9', 4},
        {'\u0648', '\uFEED', 2}, {'\u0649', '\uFEEF', 2}, {'\u064A', '\uFEF1', 4},
        {'\u0671', '\uFB50', 2}, {'\u0679', '\uFB66', 4}, {'\u067E', '\uFB56', 4},
        {'\u0686', '\uFB7A', 4}, {'\u0688', '\uFB88', 2}, {'\u0691', '\uFB8C', 2},
        {'\u0698', '\uFB8A', 2}, {'\u06A9', '\uFB8E', 4}, {'\u06AF', '\uFB92', 4},
        {'\u06BA', '\uFB9E', 2}, {'\u06BE', '\uFBAA', 4}, {'\u06C0', '\uFBA4', 2},
        {'\u06C1', '\uFBA6', 4}, {'\u06CC', '\uFBFC', 4}, {'\u06D0', '\uFBE4', 4},
        {'\u06D2', '\uFBAE', 2}, {'\u06D3', '\uFBB0', 2},
    };

    @Override
    public String formatToDisplay(String s) {
        return s == null ? null : reverseRtlRuns(shape(s));
    }

    @Override
    public String formatInput(String s) {
        // Reversing first restores the logical order, and unshape() then maps the forms back: the
        // exact inverse of formatToDisplay.
        return s == null ? null : unshape(reverseRtlRuns(s));
    }

    @Override
    public String reversreInput(String s) {
        return formatToDisplay(s);
    }

    private static String shape(String s) {
        StringBuilder out = new StringBuilder(s.length());
        int n = s.length();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Only a previous letter with four forms can join forward, so a letter after alef or
            // dal stays unjoined on its right side.
            boolean joinsPrevious = forms(neighbour(s, i, -1)) == 4;
            // Gives the alef's index in ALEFS when lam comes right before an alef, and -1
            // otherwise; marks between them prevent the ligature.
            int alef = i + 1 < n && c == LAM ? ALEFS.indexOf(s.charAt(i + 1)) : -1;
            int row = find(c);
            if (alef >= 0) {
                // With bare alef, index 3, an isolated lam-alef is FEF5 + 6 = FEFB, and FEFC when
                // lam joins a previous letter.
                out.append((char) ('\uFEF5' + 2 * alef + (joinsPrevious ? 1 : 0)));
                // The alef is part of the ligature, so it is skipped.
                i++;
            } else if (row < 0) {
                out.append(c);
            } else {
                boolean joinsNext = LETTERS[row][2] == 4 && forms(neighbour(s, i, 1)) > 1;
                // The offset from the isolated form is 0 for isolated, 1 for final, 2 for initial
                // and 3 for medial.
                int form = joinsPrevious ? (joinsNext ? 3 : 1) : (joinsNext ? 2 : 0);
                // joinsNext is false for letters without four forms, so their offset is at most 1.
                // The min reduces a non-joining letter to its one form: hamza after beh gets
                // offset 1 and is clamped to 0, giving FE80.
                out.append((char) (LETTERS[row][1] + Math.min(form, LETTERS[row][2] - 1)));
            }
        }
        return out.toString();
    }

    private static String unshape(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // FEF5 to FEFC hold four ligatures with two forms each, so (c - FEF5) / 2 gives the
            // alef index for either form.
            if (c >= '\uFEF5' && c <= '\uFEFC') {
                out.append(LAM).append(ALEFS.charAt((c - '\uFEF5') / 2));
                continue;
            }
            for (char[] row : LETTERS) {
                // Each row covers the range from its isolated form for as many code units as it
                // has forms. The final beh FE90 falls in FE8F to FE92 and maps back to 0628.
                if (c >= row[1] && c < row[1] + row[2]) {
                    c = row[0];
                    break;
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    /** Nearest character before (step -1) or after (step 1) index i, skipping vowel marks. */
    private static char neighbour(String s, int i, int step) {
        for (i += step; i >= 0 && i < s.length(); i += step) {
            if (!isMark(s.charAt(i))) {
                return s.charAt(i);
            }
        }
        // Past either end of the string a space is returned, which has no forms and so counts as
        // non-joining.
        return ' ';
    }

    /** Number of presentation forms of c; tatweel counts as joining on both sides. */
    private static int forms(char c) {
        int row = find(c);
        return c == TATWEEL ? 4 : row < 0 ? 0 : LETTERS[row][2];
    }

    private static int find(char c) {
        for (int i = 0; i < LETTERS.length; i++) {
            if (LETTERS[i][0] == c) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reverses each right-to-left run (from its first to its last RTL letter, with the spaces and
     * punctuation between them) while keeping every letter's marks after it. Letters of
     * left-to-right scripts and digits end a run and keep their order. Applying it twice gives
     * back the original string. Shared with {@link HebrewHandler}.
     */
    static String reverseRtlRuns(String s) {
        // Example with RTL letters A, B and C: "A B." becomes "B A.", as the run ends at its last
        // RTL letter and the full stop after it stays in place. A letter followed by its mark is
        // copied as letter then mark.
        StringBuilder out = new StringBuilder(s.length());
        int n = s.length();
        int i = 0;
        while (i < n) {
            if (!isRtl(s.charAt(i))) {
                out.append(s.charAt(i++));
                continue;
            }
            int end = i;
            for (int j = i; j < n && !isLtr(s.charAt(j)); j++) {
                // The end only moves past RTL letters and marks right after them, so spaces and
                // punctuation count only when an RTL letter follows them within the run.
                if (isRtl(s.charAt(j)) || (end == j && isMark(s.charAt(j)))) {
                    end = j + 1;
                }
            }
            // Walks back from the end in clusters of a base and its following marks and copies
            // each cluster unchanged; start stops at i, so the run's first character always begins
            // a cluster.
            for (int k = end; k > i; ) {
                int start = k - 1;
                while (start > i && isMark(s.charAt(start))) {
                    start--;
                }
                out.append(s, start, k);
                k = start;
            }
            // Text after the run, such as a trailing space, goes through the outer loop and keeps
            // its place.
            i = end;
        }
        return out.toString();
    }

    private static boolean isRtl(char c) {
        byte d = Character.getDirectionality(c);
        return d == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || d == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    private static boolean isLtr(char c) {
        byte d = Character.getDirectionality(c);
        // Digits count as left-to-right, so a number inside Urdu text ends the run and keeps its
        // digit order.
        return d == Character.DIRECTIONALITY_LEFT_TO_RIGHT
                || d == Character.DIRECTIONALITY_EUROPEAN_NUMBER
                || d == Character.DIRECTIONALITY_ARABIC_NUMBER;
    }

    private static boolean isMark(char c) {
        return Character.getType(c) == Character.NON_SPACING_MARK;
    }
}
