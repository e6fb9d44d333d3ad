/*
 * Checks the favourites, history and add-or-edit tabs of the dictionary activity through their
 * shared word_list views. Helpers switch tabs through the navigation handler, and they read or
 * click rows by inflating row views from the list adapter. Searches go through a broadcast after
 * returning to home, so each list reflects the lookups and edits made before it.
 */
package com.beltavia.spiraapps.viewcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.beltavia.spiraapps.Activity.DictionaryActivity;
import com.beltavia.spiraapps.R;
import com.beltavia.spiraapps.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordListsTest {
    private DictionaryActivity activity;

    /**
     * Selects the drawer item first, then returns the tab at that index of tab_content: 1
     * favourites, 2 history, 4 add-or-edit.
     */
    private ViewAnimator tab(int navId, int index) {
        activity.onNavigationItemSelected(new RoboMenuItem(navId));
        return (ViewAnimator) ((ViewAnimator) activity.findViewById(R.id.tab_content)).getChildAt(index);
    }

    /**
     * Builds each row through the adapter rather than reading on-screen children, so rows are
     * counted even when the list has not been laid out.
     */
    private List<String> rows(ViewAnimator tab) {
        ListView list = tab.findViewById(R.id.word_list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.word_text)).getText().toString());
        }
        return rows;
    }

    /**
     * Removal presses the remove button on a freshly inflated row. A plain click goes through
     * performItemClick with no view.
     */
    private void click(ViewAnimator tab, int position, boolean remove) {
        ListView list = tab.findViewById(R.id.word_list);
        if (remove) {
            list.getAdapter().getView(position, null, list).findViewById(R.id.remove_button).performClick();
        } else {
            list.performItemClick(null, position, 0);
        }
    }

    private String homeResult() {
        return TestSupport.texts(activity.findViewById(R.id.result_container), new ArrayList<String>()).toString();
    }

    /**
     * Switches to home before broadcasting the word, so the result lands in the home
     * result_container.
     */
    private void search(String word) {
        tab(R.id.nav_home, 0);
        activity.sendBroadcastMessage("BROADCAST_SEARCH_KEY", word);
    }

    @Test
    public void favouritesAndHistory() throws Exception {
        activity = TestSupport.startAndWait("water");
        activity.findViewById(R.id.favourite_check_box).performClick();
        search("book");
        activity.findViewById(R.id.favourite_check_box).performClick();
        search("hot");
        ViewAnimator favourites = tab(R.id.nav_favorite, 1);
        // Clicking favourite row 1 (water) opens home and looks water up again. That moves water
        // to the top of history, giving water, hot, book.
        assertEquals("[book, water]", rows(favourites).toString());
        click(favourites, 1, false);
        assertEquals(0, activity.getCurrentTab());
        assertTrue(homeResult().contains("पानी"));
        ViewAnimator history = tab(R.id.nav_history, 2);
        assertEquals("[water, hot, book]", rows(history).toString());
        assertFalse(activity.isHistoryChanged());
        click(history, 0, true);
        assertEquals("[hot, book]", rows(history).toString());
        // With room for one entry, searching cold leaves only cold. Reselecting the tab refreshes
        // the list.
        activity.setMaximimNumberOfHistoryEntries(1);
        search("cold");
        tab(R.id.nav_history, 2);
        assertEquals("[cold]", rows(history).toString());
        history.findViewById(R.id.clear_button).performClick();
        assertEquals("[]", rows(history).toString());
        // tab returns the same favourites view, so removing row 0 (book) leaves water.
        click(tab(R.id.nav_favorite, 1), 0, true);
        assertEquals("[water]", rows(favourites).toString());
        // The reset finishes asynchronously, so wait until the favourites list empties.
        activity.resetDatabase();
        TestSupport.idleUntil(() -> rows(favourites).isEmpty());
    }

    @Test
    public void addEditAndDeleteWords() throws Exception {
        activity = TestSupport.startAndWait(null);
        ViewAnimator words = tab(R.id.nav_add_or_edit_words, 4);
        EditText english = words.findViewById(R.id.english_field);
        EditText hindi = words.findViewById(R.id.hindi_field);
        english.setText("jungle");
        words.findViewById(R.id.save_button).performClick();
        // Saving with the Hindi field empty shows the enter-both message and adds no row.
        assertEquals(activity.getString(R.string.enter_english_and_hindi),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("[]", rows(words).toString());
        hindi.setText("जंगल");
        ((Spinner) words.findViewById(R.id.ps_spinner)).setSelection(2);
        words.findViewById(R.id.save_button).performClick();
        // Rows read english - hindi (part of speech). Spinner position 2 is adjective.
        assertEquals("[jungle - जंगल (adjective)]", rows(words).toString());
        assertTrue(activity.isWordAdded());
        search("jungle");
        assertTrue(homeResult(), homeResult().contains("• जंगल (adjective)"));
        // Clicking a row loads it into the fields. Saving then updates that row instead of adding
        // another.
        click(tab(R.id.nav_add_or_edit_words, 4), 0, false);
        assertEquals("जंगल", hindi.getText().toString());
        hindi.setText("वन");
        words.findViewById(R.id.save_button).performClick();
        assertEquals("[jungle - वन (adjective)]", rows(words).toString());
        click(words, 0, true);
        assertEquals("[]", rows(words).toString());
        search("jungle");
        assertTrue(homeResult().contains(activity.getString(R.string.word_not_found, "jungle")));
    }
}
