/*
 * With the default-font option turned off, checks two things. A word shared at start is looked up
 * without any click, and its Hindi meaning appears in the display form that the custom typeface
 * needs. Typing that display form back into the search field then finds the English word. This
 * shows that display and input conversion undo each other inside the activity.
 */
package com.beltavia.spiraapps.languagehandlers;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.beltavia.spiraapps.Activity.DictionaryActivity;
import com.beltavia.spiraapps.R;
import com.beltavia.spiraapps.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HindiEditionTest {

    @Test
    public void withoutTheDefaultFontHindiIsShownAndTypedInVisualForm() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("KEY_USE_DEFAULT_FONT_FOR_OTHER_LANGUAGE", false).commit();
        DictionaryActivity activity = TestSupport.startAndWait("book");
        // Because the option is off, the translation side must use a typeface other than the
        // default.
        assertNotSame(Typeface.DEFAULT, activity.getToTypeface());
        List<String> texts = TestSupport.texts(activity.findViewById(R.id.result_container), new ArrayList<String>());
        // The list entry is matched exactly, bullet and part of speech included, and the full list
        // goes into the failure message.
        assertTrue(texts.toString(), texts.contains("• \u093f\u0915\u0924\u093e\u092c (noun)"));
        ((TextView) activity.findViewById(R.id.search_field)).setText("\u093f\u0915\u0924\u093e\u092c");
        activity.findViewById(R.id.search_button).performClick();
        texts = TestSupport.texts(activity.findViewById(R.id.result_container), new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("• book (noun)"));
    }
}
