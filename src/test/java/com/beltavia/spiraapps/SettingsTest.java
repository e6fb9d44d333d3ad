/*
 * Drives the settings tab the way a user would: it clicks the touchable text view whose text
 * equals a string resource and picks items from the list dialog that opens. It covers the FAQ
 * page, the antonym switch, the background and font choices with the restart they cause, a
 * background picked from the gallery, and backup and restore to a file and to a Drive folder.
 * Results from other screens are handed back by hand with receiveResult, and waits poll the main
 * looper until the expected alert shows. A TemporaryFolder rule gives each test its own backup
 * folders.
 */
package com.beltavia.spiraapps;

import static com.beltavia.spiraapps.db.DatabaseAccessor.FAVOURITES;
import static com.beltavia.spiraapps.db.DatabaseAccessor.HISTORY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltavia.spiraapps.Activity.DictionaryActivity;
import com.beltavia.spiraapps.browser.FileDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The settings tab from the start, backup and restore to a file and to Drive.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void tap(Activity a, int textId) {
        // Only touchable views under the decor view are searched, and the text must match exactly.
        // A label that is not on screen as a clickable text fails the test, with the label as the
        // message.
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && a.getString(textId).equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError(a.getString(textId));
    }

    private static void choose(Activity a, int textId, int item) {
        tap(a, textId);
        // The item is a position in the list dialog that the tapped row opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * Types the word, presses search and returns every text in the result area as one string, so
     * callers check it with contains.
     */
    private static String search(DictionaryActivity a, String word) {
        ((TextView) a.findViewById(R.id.search_field)).setText(word);
        a.findViewById(R.id.search_button).performClick();
        return TestSupport.texts(a.findViewById(R.id.result_container), new ArrayList<String>()).toString();
    }

    /** Waits for an alert whose message starts with the string; closes it. */
    private static void waitFor(final Activity a, final int messageId) throws Exception {
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // The message is compared by prefix, so any text that follows the resource string
                // does not matter.
                return d != null && d.isShowing() && shadowOf(d).getMessage().toString().startsWith(a.getString(messageId));
            }
        });
        // Dismissing after the match lets the next wait catch a newer alert, since it always looks
        // at the latest one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    @Test
    public void settingsRows() throws Exception {
        DictionaryActivity a = TestSupport.startAndWait(null);
        // Antonyms are on by default: searching day lists night until the setting is switched off
        // below.
        assertTrue(search(a, "day").contains("night"));
        a.setCurrentTab(3);
        tap(a, R.string.faq);
        // The FAQ adds a web view as a second child of settings tab 3. Back removes it again,
        // leaving only the rows.
        ViewGroup tab = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tab_content)).getChildAt(3);
        assertTrue(tab.getChildAt(1) instanceof WebView);
        a.onBackPressed();
        assertEquals(1, tab.getChildCount());
        tap(a, R.string.show_antonyms);
        a.setCurrentTab(0);
        assertFalse(search(a, "day").contains("night"));
        a.setCurrentTab(3);
        // One of these choices records a restart intent. The test builds the new activity from
        // that intent and checks that both choices survived.
        choose(a, R.string.background, 2);
        choose(a, R.string.app_font, 1);
        Intent restart = shadowOf(a).getNextStartedActivity();
        a = TestSupport.waitForTabs(Robolectric.buildActivity(DictionaryActivity.class, restart).setup().get());
        // The default 2 is used only when the key is missing, so reading 1 proves the font choice
        // was stored.
        assertEquals(1, a.getSharedPreferences().getInt("KEY_APP_FONT", 2));
        assertEquals(R.drawable.background_3, shadowOf(a.mainViewAnimator.getBackground()).getCreatedFromResId());
        a.setCurrentTab(3);
        // Item 11 asks for an image from the gallery instead of a built-in background.
        choose(a, R.string.background, 11);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real image from the project's resources stands as the picked file; the path is
        // relative to the working directory.
        File image = new File("src/main/res/drawable/ic_launcher.png").getAbsoluteFile();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        a = TestSupport.startAndWait(null);
        BitmapDrawable background = (BitmapDrawable) a.mainViewAnimator.getBackground();
        // After a fresh start, the background bitmap must come from the file named
        // BACKGROUND_FILE_NAME, not from the picked path.
        assertTrue(shadowOf(background.getBitmap()).getCreatedFromPath().endsWith(DictionaryActivity.BACKGROUND_FILE_NAME));
    }

    /** FileDialog as the activity started it, in the folder. */
    private static FileDialog browse(Intent started, File folder) {
        // Copies the intent the activity started and adds START_PATH, so the dialog opens in the
        // temporary folder.
        Intent intent = new Intent(started).putExtra("START_PATH", folder.getPath());
        return Robolectric.buildActivity(FileDialog.class, intent).setup().get();
    }

    @Test
    public void backupToAFileAndRestoreIt() throws Exception {
        DictionaryActivity a = TestSupport.startAndWait(null);
        // One favourite, plus a history entry from the search, gives the backup data to carry.
        a.getDatabaseAccessor().addToWordList(FAVOURITES, "day", 0);
        search(a, "night");
        a.setCurrentTab(3);
        File folder = tmp.newFolder("backups");
        tap(a, R.string.backup_to_file);
        Intent started = shadowOf(a).getNextStartedActivity();
        FileDialog fileDialog = browse(started, folder);
        tap(fileDialog, R.string.select_folder);
        // Selecting the folder ends the file dialog with a result code and intent, which are
        // passed to the activity as Android would deliver them.
        shadowOf(a).receiveResult(started, shadowOf(fileDialog).getResultCode(), shadowOf(fileDialog).getResultIntent());
        waitFor(a, R.string.back_up_file_name);

        tap(a, R.string.reset_database);
        // Cleared so that waitForTabs waits for the reset to finish reloading, instead of
        // returning at once on the flag left by the first start.
        a.isExitingOk = false;
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitForTabs(a);
        assertTrue(a.getDatabaseAccessor().getWordList(FAVOURITES).isEmpty());
        tap(a, R.string.restore_from_file);
        started = shadowOf(a).getNextStartedActivity();
        fileDialog = browse(started, tmp.getRoot());
        ListView list = fileDialog.findViewById(android.R.id.list);
        // The first click on row 1 enters the backups folder inside the temporary root, and the
        // second click selects backup.txt there. The assert in between shows what row 1 holds
        // after the first click.
        list.performItemClick(null, 1, 0);
        assertEquals("backup.txt", list.getItemAtPosition(1));
        list.performItemClick(null, 1, 0);
        shadowOf(a).receiveResult(started, shadowOf(fileDialog).getResultCode(), shadowOf(fileDialog).getResultIntent());
        waitFor(a, R.string.restored);
        assertEquals("[day]", a.getDatabaseAccessor().getWordList(FAVOURITES).toString());
        assertEquals("[night]", a.getDatabaseAccessor().getWordList(HISTORY).toString());

        // A project file that is not a backup must bring the invalid-file alert.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("RESULT_PATH", "pom.xml"));
        waitFor(a, R.string.not_a_valid_file);
    }

    @Test
    public void backupToGoogleDriveAndRestoreIt() throws Exception {
        File drive = tmp.newFolder();
        // The Drive backup writes into the folder this property names, so the test can count
        // files: two backups leave two files.
        System.setProperty("drive.folder", drive.getPath());
        DictionaryActivity a = TestSupport.startAndWait(null);
        a.getDatabaseAccessor().addToWordList(FAVOURITES, "day", 0);
        a.setCurrentTab(3);
        for (int i = 0; i < 2; i++) {
            tap(a, R.string.backup_to_google_drive);
            waitFor(a, R.string.backed_up);
        }
        assertEquals(2, drive.list().length);
        a.getDatabaseAccessor().clearWordList(FAVOURITES);
        tap(a, R.string.restore_from_google_drive);
        waitFor(a, R.string.restored);
        assertEquals("[day]", a.getDatabaseAccessor().getWordList(FAVOURITES).toString());
        // Pointing the property at a new, empty folder makes the restore find no backup.
        System.setProperty("drive.folder", tmp.newFolder().getPath());
        tap(a, R.string.restore_from_google_drive);
        waitFor(a, R.string.online_backup_file_not_found);
    }
}
