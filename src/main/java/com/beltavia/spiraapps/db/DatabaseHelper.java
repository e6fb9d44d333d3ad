/*
 * Manages the versioned dictionary files in the app's database folder. manageDatabase builds the
 * current file from the bundled TSV assets into a temporary file and then renames it. When an
 * older file is present, backupInFile exports its user tables as backup text through
 * DatabaseAccessor.writeBackup and deletes it, so the user data can be loaded into the new file.
 */
package com.beltavia.spiraapps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The dictionary's database file. Its name carries its version (dictionary_230.db); it is built
 * from the tab-separated dictionary data in assets/dictionary when it is missing.
 */
public class DatabaseHelper {
    /**
     * Part of the file name, so a new value makes manageDatabase build a fresh file next to the
     * old one.
     */
    public static final int DATABASE_VERSION = 230;
    static final String WORDS_FILE_NAME = "words.txt";
    static final String BACKUP_FILE_NAME = "backup.txt";
    private static final Pattern FILE_NAME = Pattern.compile("dictionary_(\\d+)\\.db");

    static File getDatabaseFile(Context context, int version) {
        return context.getDatabasePath("dictionary_" + version + ".db");
    }

    /**
     * The version of the database file present, the highest when there are several, 0 when none.
     */
    public static int getExistingDatabaseFileVersion(Context context) {
        int version = 0;
        // The folder of the current file is the app's database folder, where every version lives.
        File[] files = getDatabaseFile(context, DATABASE_VERSION).getParentFile().listFiles();
        if (files != null) {
            for (File file : files) {
                Matcher matcher = FILE_NAME.matcher(file.getName());
                // matches() needs the whole name to fit, so "dictionary_230.db.tmp" and journal
                // files are skipped. With dictionary_200.db and dictionary_230.db present, the
                // result is 230.
                if (matcher.matches()) {
                    version = Math.max(version, Integer.parseInt(matcher.group(1)));
                }
            }
        }
        return version;
    }

    public static void deleteDatabaseFile(Context context, int version) {
        // SQLiteDatabase.deleteDatabase also removes the file's journal and other side files.
        SQLiteDatabase.deleteDatabase(getDatabaseFile(context, version));
    }

    public static void deleteDatabaseFile(Context context) {
        deleteDatabaseFile(context, DATABASE_VERSION);
    }

    /**
     * Builds the current database file from the assets when it is missing, or always when
     * recreate is true.
     */
    public static void manageDatabase(Context context, boolean recreate) {
        File file = getDatabaseFile(context, DATABASE_VERSION);
        if (file.exists() && !recreate) {
            return;
        }
        // The real name appears only after a complete build, so an interrupted build never leaves
        // a half-filled file that looks current.
        File temp = new File(file.getPath() + ".tmp");
        file.getParentFile().mkdirs();
        // Clears any leftover temporary file from an earlier interrupted build before filling a
        // new one.
        SQLiteDatabase.deleteDatabase(temp);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(temp, null);
        try {
            db.beginTransaction();
            db.execSQL("CREATE TABLE parts_of_speech (_id INTEGER PRIMARY KEY, name TEXT)");
            db.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY, english TEXT, hindi TEXT, ps_id INTEGER, "
                    + "phonetic TEXT, antonyms TEXT, example TEXT)");
            db.execSQL("CREATE INDEX words_english ON words (english)");
            db.execSQL("CREATE INDEX words_hindi ON words (hindi)");
            load(context, db, "parts_of_speech", "_id", "name");
            load(context, db, "words", "english", "hindi", "ps_id", "phonetic", "antonyms", "example");
            // The SQLite user version is set to the same number as the file name.
            db.setVersion(DATABASE_VERSION);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // endTransaction commits only after setTransactionSuccessful, so on failure the
            // temporary file is closed empty and never renamed.
            db.endTransaction();
            db.close();
        }
        temp.renameTo(file);
    }

    /**
     * Each line of assets/dictionary/<table>.tsv is one row, with fields matched to the given
     * columns by position. Extra fields are ignored, and a line with fewer fields than columns
     * throws ArrayIndexOutOfBoundsException.
     */
    private static void load(Context context, SQLiteDatabase db, String table, String... columns) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("dictionary/" + table + ".tsv"), "UTF-8"));
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // The -1 limit keeps trailing empty fields, such as a missing example at the end
                // of a line.
                String[] fields = line.split("\t", -1);
                ContentValues values = new ContentValues();
                for (int i = 0; i < columns.length; i++) {
                    values.put(columns[i], fields[i]);
                }
                db.insertOrThrow(table, null, values);
            }
        } finally {
            reader.close();
        }
    }

    /**
     * Exports the user data of the old version's file into the database folder, the added words
     * to words.txt and the favourites and history to backup.txt, for the import into the new
     * file. The old file is deleted afterwards.
     */
    public static void backupInFile(Context context, int oldVersion) {
        // Any export error is only printed, and the old file is deleted in every case.
        File oldFile = getDatabaseFile(context, oldVersion);
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(oldFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            try {
                // Added words are written to a separate file so that
                // DatabaseAccessor.loadWordFromFile can restore and delete that file alone.
                write(db, context.getDatabasePath(WORDS_FILE_NAME), "added_words");
                write(db, context.getDatabasePath(BACKUP_FILE_NAME), "favourites", "history");
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SQLiteDatabase.deleteDatabase(oldFile);
    }

    private static void write(SQLiteDatabase db, File file, String... tables) throws Exception {
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            DatabaseAccessor.writeBackup(db, writer, tables);
        } finally {
            writer.close();
        }
    }
}
