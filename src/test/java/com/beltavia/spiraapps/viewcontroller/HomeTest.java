/*
 * Drives the home tab of the dictionary activity under Robolectric. Each test starts the activity
 * through TestSupport, optionally with a word to look up, then clicks views and checks the visible
 * texts, dialogs, started intents and the stored history and favourites lists. The helpers keep
 * the activity, the first child of tab_content and its search field in fields, so start must run
 * before search. Settings changed on the running activity take effect on the next search.
 */
package com.beltavia.spiraapps.viewcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavia.spiraapps.Activity.DictionaryActivity;
import com.beltavia.spiraapps.R;
import com.beltavia.spiraapps.TestSupport;
import com.beltavia.spiraapps.db.DatabaseAccessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private DictionaryActivity activity;
    private View home;
    private AutoCompleteTextView field;

    /**
     * Sets all three fields. The share argument is the text the activity starts with and looks up,
     * or null for an empty home screen.
     */
    private void start(String share) throws Exception {
        activity = TestSupport.startAndWait(share);
        home = ((ViewAnimator) activity.findViewById(R.id.tab_content)).getChildAt(0);
        field = home.findViewById(R.id.search_field);
    }

    /**
     * Types into the field and presses the search button. It returns every text under
     * result_container: the word, one bullet line per meaning and any antonym line.
     */
    private List<String> search(String text) {
        field.setText(text);
        home.findViewById(R.id.search_button).performClick();
        return TestSupport.texts(home.findViewById(R.id.result_container), new ArrayList<String>());
    }

    @Test
    public void sharedTextIsLookedUp() throws Exception {
        start("water");
        List<String> texts = TestSupport.texts(home, new ArrayList<String>());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("water", "• पानी (noun)", "• सींचना (verb)")));
        // A later intent replaces the result, and history lists the newest lookup first, so fire
        // comes before water.
        activity.onNewIntent(TestSupport.intent("fire"));
        assertTrue(TestSupport.texts(home, new ArrayList<String>()).contains("• आग (noun)"));
        assertEquals(Arrays.asList("fire", "water"), activity.getDatabaseAccessor().getWordList(DatabaseAccessor.HISTORY));
    }

    @Test
    public void searchRules() throws Exception {
        start(null);
        assertTrue(activity.getMaxDrowdownHeight() > 0);
        assertTrue(search("पानी").contains("• water (noun)"));
        assertTrue(search("zzzz").contains(activity.getString(R.string.word_not_found, "zzzz")));
        // The message argument calls search first, so hot is looked up twice here and a third time
        // below.
        assertTrue(search("hot").toString(), search("hot").contains("Antonyms: cold"));
        activity.setShowAntonyms(false);
        assertFalse(search("hot").contains("Antonyms: cold"));
        // With room for two entries, cold and book push out the earlier पानी, zzzz and hot
        // lookups, and the newest comes first.
        activity.setMaximimNumberOfHistoryEntries(2);
        search("cold");
        search("book");
        assertEquals(Arrays.asList("book", "cold"), activity.getDatabaseAccessor().getWordList(DatabaseAccessor.HISTORY));
        activity.setNumberOfWordsInSuggestion(1);
        field.setText("wat");
        // Suggestions fill in asynchronously, so wait until the adapter has any. The limit of 1
        // then leaves only watch for wat.
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return field.getAdapter().getCount() > 0;
            }
        });
        assertEquals(1, field.getAdapter().getCount());
        assertEquals("watch", field.getAdapter().getItem(0));
        assertTrue(field.getDropDownHeight() > 0);
    }

    @Test
    public void resultActions() throws Exception {
        start("water");
        home.findViewById(R.id.favourite_check_box).performClick();
        assertEquals(Arrays.asList("water"), activity.getDatabaseAccessor().getWordList(DatabaseAccessor.FAVOURITES));
        home.findViewById(R.id.speak_english_button).performClick();
        // No TTS engine is ready in this test, so the English button only shows the install-engine
        // message.
        assertEquals(activity.getString(R.string.message_install_tts_engine), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        home.findViewById(R.id.share_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The share dialog has six actions. Item 3 copies the word and meanings as word:meaning,
        // meaning. Item 2 starts a chooser wrapping an intent whose EXTRA_TEXT is the word.
        assertEquals(6, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(3);
        assertEquals("water:पानी, सींचना", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText());
        shadowOf(dialog).clickOnItem(2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("water", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pronunciation() throws Exception {
        // Languages must be registered before start so the shadow engine reports Hindi and US
        // English as available.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("hi", "IN"));
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        start("water");
        // Start-up asks for a TTS data check. A PASS reply builds the engine, and the test calls
        // onInit itself to mark it ready.
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
        ShadowTextToSpeech tts = shadowOf(activity.getTextToSpeech());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The Hindi button speaks the meanings, joined by comma and space, in the hi locale. The
        // English button speaks the word.
        home.findViewById(R.id.speak_hindi_button).performClick();
        assertEquals("पानी, सींचना", tts.getLastSpokenText());
        assertEquals("hi", tts.getCurrentLanguage().getLanguage());
        home.findViewById(R.id.speak_english_button).performClick();
        assertEquals("water", tts.getLastSpokenText());
        // A FAIL reply to a fresh check leads straight to the install-data activity. With no
        // active network, installTTSData shows the go-online dialog instead.
        activity.checkTTSEngine();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, new Intent());
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.installTTSData();
        assertEquals(activity.getString(R.string.go_online_request), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void builtInKeyboardTypesIntoTheField() throws Exception {
        start(null);
        // The keyboard has four rows, and keys type in click order: key 7 then key 0 of row 2 give
        // two letters. Key 12 of the last row then removes the last one.
        ViewGroup keyboard = home.findViewById(R.id.keyboard);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        assertEquals(4, keyboard.getChildCount());
        ViewGroup row = (ViewGroup) keyboard.getChildAt(2);
        row.getChildAt(7).performClick();
        row.getChildAt(0).performClick();
        assertEquals("तज", field.getText().toString());
        ((ViewGroup) keyboard.getChildAt(3)).getChildAt(12).performClick();
        assertEquals("त", field.getText().toString());
        // Choosing keyboard 1 and clicking the field rebuilds the keys, so the first key reads q.
        activity.setSelectedKeyboardIndex(1);
        field.performClick();
        assertEquals("q", ((TextView) ((ViewGroup) keyboard.getChildAt(0)).getChildAt(0)).getText().toString());
        // After showHome, a SYNC_KEYBOARD broadcast leaves a hidden keyboard hidden and leaves no
        // popup-suppression request pending.
        activity.showHome();
        keyboard.setVisibility(View.GONE);
        activity.sendBroadcastMessage("SYNC_KEYBOARD", null);
        assertEquals(View.GONE, keyboard.getVisibility());
        assertFalse(activity.isDontPopupKeyboardRequestPending());
    }

    @Test
    public void navigationAndBack() throws Exception {
        start(null);
        // The settings menu item switches to tab 3 and sets the title. Drawer items retitle the
        // same way.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.mi_settings));
        assertEquals(3, activity.getCurrentTab());
        assertEquals("Settings", activity.getTitle().toString());
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_history));
        assertEquals("History", activity.getTitle().toString());
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_home));
        ((TabRootManager) activity.tabRootManagers.get(0)).pushView(new View(activity));
        // Back is handled in layers. With the drawer open it only closes the drawer, and the view
        // pushed on the home tab stays. Next it pops that view. On the bare root it finishes the
        // activity.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ViewGroup tab = (ViewGroup) home;
        activity.onBackPressed();
        assertEquals(2, tab.getChildCount());
        drawer.closeDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertEquals(1, tab.getChildCount());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
