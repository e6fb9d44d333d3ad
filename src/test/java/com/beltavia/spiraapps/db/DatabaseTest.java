/*
 * Tests what the dictionary does at start when a database file from an earlier version is present.
 * prepare builds a current database holding one favourite, one history entry and one added word,
 * then renames the file to a chosen version. At start the activity keeps, deletes, asks about or
 * rebuilds that file. assertUserData then checks which user data survived and that the file on
 * disk is version 230. A last test round-trips user data through the text backup.
 */
package com.beltavia.spiraapps.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.beltavia.spiraapps.Activity.DictionaryActivity;
import com.beltavia.spiraapps.R;
import com.beltavia.spiraapps.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Leaves a database file of the version with a favourite, a history entry and an added word.
     */
    private void prepare(int version) {
        DatabaseHelper.manageDatabase(context, false);
        DatabaseAccessor db = new DatabaseAccessor(context);
        // Creates the tables in the fresh file so that the user rows below can be added.
        db.createTablesAndPorcess();
        db.addToWordList(DatabaseAccessor.FAVOURITES, "water", 0);
        db.addToWordList(DatabaseAccessor.HISTORY, "book", 10);
        db.saveAddedWord(0, "jungle", "जंगल", 1);
        db.closeDB();
        // The data is always written to dictionary_230.db, so renaming is how an older or newer
        // version is faked. The assert fails if the rename did not happen.
        assertTrue(context.getDatabasePath("dictionary_230.db").renameTo(context.getDatabasePath("dictionary_" + version + ".db")));
    }

    private void assertUserData(DictionaryActivity activity, boolean kept) {
        DatabaseAccessor db = activity.getDatabaseAccessor();
        assertEquals(kept ? Arrays.asList("water") : Collections.emptyList(), db.getWordList(DatabaseAccessor.FAVOURITES));
        assertEquals(kept ? Arrays.asList("book") : Collections.emptyList(), db.getWordList(DatabaseAccessor.HISTORY));
        // The added word is counted through search, so it must be findable, not only stored.
        assertEquals(kept ? 1 : 0, db.search("jungle").size());
        assertEquals(230, DatabaseHelper.getExistingDatabaseFileVersion(context));
        // Eight PS_VALUES entries are expected on every path, whether the data was kept or
        // rebuilt.
        assertEquals(8, activity.PS_VALUES.size());
    }

    private DictionaryActivity answerImport(int button) throws Exception {
        prepare(100);
        // This uses start, not startAndWait: the import question appears before the tabs, so
        // waiting happens only after the answer.
        DictionaryActivity activity = TestSupport.start(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.do_you_want_to_import_user_data_new),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        TestSupport.waitForTabs(activity);
        // Whichever answer is given, the old version's file is gone afterwards.
        assertFalse(context.getDatabasePath("dictionary_100.db").exists());
        return activity;
    }

    @Test
    public void currentVersionOpensAsItIs() throws Exception {
        prepare(230);
        DictionaryActivity activity = TestSupport.startAndWait(null);
        // The current version opens without any question.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertUserData(activity, true);
    }

    @Test
    public void versionBelow17IsDeleted() throws Exception {
        // Version 16 is below 17, so the file is removed without asking and the user data is lost.
        prepare(16);
        DictionaryActivity activity = TestSupport.startAndWait(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(context.getDatabasePath("dictionary_16.db").exists());
        assertUserData(activity, false);
    }

    @Test
    public void emptyTypeMappingRebuildsTheDatabase() throws Exception {
        prepare(230);
        SQLiteDatabase file = SQLiteDatabase.openDatabase(context.getDatabasePath("dictionary_230.db").getPath(), null, 0);
        // Emptying parts_of_speech makes the start find no type mapping and rebuild the database,
        // which loses the user data.
        file.execSQL("DELETE FROM parts_of_speech");
        file.close();
        DictionaryActivity activity = TestSupport.startAndWait(null);
        ViewAnimator main = activity.findViewById(R.id.main_view_flipper);
        // Also waits for the main animator to reach child 1 after the rebuild.
        TestSupport.idleUntil(() -> main.getDisplayedChild() == 1);
        assertUserData(activity, false);
    }

    @Test
    public void otherVersionImportsUserDataOnYes() throws Exception {
        assertUserData(answerImport(DialogInterface.BUTTON_POSITIVE), true);
    }

    @Test
    public void otherVersionIsDeletedOnNo() throws Exception {
        assertUserData(answerImport(DialogInterface.BUTTON_NEGATIVE), false);
    }

    @Test
    public void backupTextRoundTrip() throws Exception {
        prepare(230);
        DatabaseAccessor db = TestSupport.startAndWait(null).getDatabaseAccessor();
        File file = new File(context.getCacheDir(), "backup.txt");
        db.backupFile(file);
        db.clearWordList(DatabaseAccessor.FAVOURITES);
        db.clearWordList(DatabaseAccessor.HISTORY);
        db.deleteAddedWord(db.getAddedWords().get(0).id);
        db.restoreFile(context, file);
        // The second restore of the same file must add no duplicates, as the counts below show.
        db.restoreFile(context, file);
        assertEquals(Arrays.asList("water"), db.getWordList(DatabaseAccessor.FAVOURITES));
        assertEquals(Arrays.asList("book"), db.getWordList(DatabaseAccessor.HISTORY));
        assertEquals("जंगल", db.getAddedWords().get(0).hindi);
        assertEquals(1, db.getAddedWords().size());
        // Restoring from the current backup bytes also leaves exactly one added word.
        db.restore(context, db.getBackupBytes());
        assertEquals(1, db.getAddedWords().size());
        FileWriter writer = new FileWriter(file);
        // A file holding only this line must be rejected with IllegalArgumentException; fail()
        // catches the case where it is accepted.
        writer.write("water\tपानी\n");
        writer.close();
        try {
            db.restoreFile(context, file);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
