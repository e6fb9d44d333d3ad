/*
 * Keeps one read-write connection to the current dictionary file and serves lookups, suggestions
 * and edits of the user's lists. Dictionary meanings and added words are read through getWords
 * into Word objects whose constructor expects a fixed seven-column row. Backups leave out the _id
 * column. When restored, each row replaces the rows that match it in every column but time, so
 * restoring the same backup twice adds nothing. restore runs inside a single transaction and
 * either applies the whole text or nothing.
 */
package com.beltavia.spiraapps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Reads the dictionary and keeps the user's data (history, favourites, added words) in the
 * current database file.
 * <p>
 * A backup is plain text: the line {@link #BACKUP_HEADER}, then for each table a line "[table]"
 * followed by its column names, and its rows, all tab-separated. The Drive copy is that text
 * zipped.
 */
public class DatabaseAccessor {
    public static final String HISTORY = "history";
    public static final String FAVOURITES = "favourites";
    public static final String ADDED_WORDS = "added_words";
    private static final String BACKUP_HEADER = "DICTIONARY BACKUP";
    /**
     * The only tables a restore may write; a backup section naming any other table, such as words,
     * is rejected.
     */
    private static final List<String> USER_TABLES = Arrays.asList(FAVOURITES, HISTORY, ADDED_WORDS);
    private SQLiteDatabase db;

    /**
     * One meaning of a word. id is set for the user's added words only.
     */
    public static class Word {
        public final long id;
        public final String english;
        public final String hindi;
        public final int psId;
        public final String phonetic;
        public final String antonyms;
        public final String example;

        /**
         * Every query passed to getWords must select seven columns in this order: id, english,
         * hindi, ps_id, phonetic, antonyms, example.
         */
        Word(Cursor c) {
            id = c.getLong(0);
            english = c.getString(1);
            hindi = c.getString(2);
            psId = c.getInt(3);
            phonetic = c.getString(4);
            antonyms = c.getString(5);
            example = c.getString(6);
        }
    }

    public DatabaseAccessor(Context context) {
        // The file is opened without the create flag, so it must already exist;
        // DatabaseHelper.manageDatabase builds it.
        db = SQLiteDatabase.openDatabase(DatabaseHelper.getDatabaseFile(context, DatabaseHelper.DATABASE_VERSION)
                .getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void closeDB() {
        db.close();
    }

    /**
     * Creates the user's tables when they are missing.
     */
    public void createTablesAndPorcess() {
        // The IF NOT EXISTS clauses make this safe to run on every start; existing rows are kept.
        db.execSQL("CREATE TABLE IF NOT EXISTS history (word TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS favourites (word TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS added_words (_id INTEGER PRIMARY KEY AUTOINCREMENT, english TEXT, "
                + "hindi TEXT, ps_id INTEGER)");
    }

    /**
     * Fills the four shapes of the part-of-speech mapping from the parts_of_speech table.
     */
    public void initTypeMapping(SparseArray<String> idsToPs, Map<String, Integer> psToIds, List<String> psValues,
                                List<Integer> psIds) {
        // Rows come in _id order, so psValues and psIds stay parallel: psValues.get(i) is the name
        // of psIds.get(i).
        Cursor c = db.rawQuery("SELECT _id, name FROM parts_of_speech ORDER BY _id", null);
        try {
            while (c.moveToNext()) {
                idsToPs.put(c.getInt(0), c.getString(1));
                psToIds.put(c.getString(1), c.getInt(0));
                psValues.add(c.getString(1));
                psIds.add(c.getInt(0));
            }
        } finally {
            c.close();
        }
    }

    /**
     * Meanings of a word searched in English or in Hindi, the dictionary's first, then the
     * user's added words.
     */
    public List<Word> search(String text) {
        // ?1 is bound once and used four times. Only the English comparison ignores case, so Hindi
        // must match exactly. Dictionary rows select 0 as their id, which marks them as not added,
        // and added words fill phonetic, antonyms and example with empty strings.
        return getWords("SELECT 0, english, hindi, ps_id, phonetic, antonyms, example FROM words "
                + "WHERE english = ?1 COLLATE NOCASE OR hindi = ?1 UNION ALL "
                + "SELECT _id, english, hindi, ps_id, '', '', '' FROM added_words "
                + "WHERE english = ?1 COLLATE NOCASE OR hindi = ?1", text);
    }

    public List<Word> getAddedWords() {
        return getWords("SELECT _id, english, hindi, ps_id, '', '', '' FROM added_words ORDER BY english");
    }

    /**
     * A meaning of the dictionary picked at random, for the word of the day.
     */
    public Word getRandomWord() {
        // get(0) throws IndexOutOfBoundsException when the words table is empty, so this needs a
        // built dictionary.
        return getWords("SELECT 0, english, hindi, ps_id, phonetic, antonyms, example FROM words "
                + "ORDER BY random() LIMIT 1").get(0);
    }

    private List<Word> getWords(String sql, String... args) {
        List<Word> words = new ArrayList<Word>();
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                words.add(new Word(c));
            }
        } finally {
            c.close();
        }
        return words;
    }

    /**
     * Up to limit English or Hindi words that start with the prefix, the user's added words
     * among them when withAddedWords.
     */
    public List<String> suggest(String prefix, int limit, boolean withAddedWords) {
        // UNION drops duplicates, so a word found in both tables or both languages is listed once.
        String sql = "SELECT english FROM words WHERE english LIKE ?1 UNION SELECT hindi FROM words WHERE hindi LIKE ?1";
        if (withAddedWords) {
            sql += " UNION SELECT english FROM added_words WHERE english LIKE ?1"
                    + " UNION SELECT hindi FROM added_words WHERE hindi LIKE ?1";
        }
        // The prefix gets a trailing "%", so suggest("ap", 5, false) binds "ap%" and "5", sorts by
        // the single result column and returns at most five words.
        return getStrings(sql + " ORDER BY 1 LIMIT ?2", prefix + "%", String.valueOf(limit));
    }

    private List<String> getStrings(String sql, String... args) {
        List<String> strings = new ArrayList<String>();
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                strings.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return strings;
    }

    /**
     * The words of the history or favourites table, newest first.
     */
    public List<String> getWordList(String table) {
        // The table name is concatenated into the SQL, so it must be HISTORY or FAVOURITES. rowid
        // DESC orders entries added within the same millisecond.
        return getStrings("SELECT word FROM " + table + " ORDER BY time DESC, rowid DESC");
    }

    /**
     * Puts the word on top of the history or favourites table; the history keeps only the
     * newest maxEntries words.
     */
    public void addToWordList(String table, String word, int maxEntries) {
        // Deleting first keeps each word in the list once, and re-adding a word moves it to the
        // top.
        removeFromWordList(table, word);
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("time", System.currentTimeMillis());
        db.insert(table, null, values);
        // Only the history is trimmed, and maxEntries has no effect on favourites. With maxEntries
        // 3 and four rows, the oldest row is deleted.
        if (HISTORY.equals(table)) {
            db.execSQL("DELETE FROM history WHERE rowid NOT IN "
                    + "(SELECT rowid FROM history ORDER BY time DESC, rowid DESC LIMIT ?)", new Object[]{maxEntries});
        }
    }

    public void removeFromWordList(String table, String word) {
        db.delete(table, "word = ?", new String[]{word});
    }

    public boolean isInWordList(String table, String word) {
        return !getStrings("SELECT word FROM " + table + " WHERE word = ?", word).isEmpty();
    }

    public void clearWordList(String table) {
        db.delete(table, null, null);
    }

    /**
     * Adds the user's word, or replaces the added word with that id when id is not 0.
     */
    public void saveAddedWord(long id, String english, String hindi, int psId) {
        ContentValues values = new ContentValues();
        values.put("english", english);
        values.put("hindi", hindi);
        values.put("ps_id", psId);
        // A Word from search() that is a dictionary meaning has id 0, so saving it always adds a
        // new row instead of changing the dictionary.
        if (id == 0) {
            db.insert(ADDED_WORDS, null, values);
        } else {
            db.update(ADDED_WORDS, values, "_id = ?", new String[]{String.valueOf(id)});
        }
    }

    public void deleteAddedWord(long id) {
        db.delete(ADDED_WORDS, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Package-level so DatabaseHelper can export an old file with it. The _id column is left out,
     * so restored added words get new ids. A favourites table holding ("apple", 123) is written as
     * "[favourites]\tword\ttime", then "apple\t123", each ending with a newline.
     */
    static void writeBackup(SQLiteDatabase db, Writer writer, String... tables) throws Exception {
        writer.write(BACKUP_HEADER + "\n");
        for (String table : tables) {
            Cursor c = db.rawQuery("SELECT * FROM " + table, null);
            try {
                StringBuilder lines = new StringBuilder("[" + table + "]");
                List<Integer> columns = new ArrayList<Integer>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    if (!"_id".equals(c.getColumnName(i))) {
                        columns.add(i);
                        lines.append('\t').append(c.getColumnName(i));
                    }
                }
                while (c.moveToNext()) {
                    lines.append('\n');
                    for (int i = 0; i < columns.size(); i++) {
                        lines.append(i == 0 ? "" : "\t").append(c.getString(columns.get(i)));
                    }
                }
                writer.write(lines.append('\n').toString());
            } finally {
                c.close();
            }
        }
    }

    /**
     * Restores a backup's rows; a row replaces the one that has the same values but for its time.
     *
     * @throws IllegalArgumentException when the text is not such a backup
     */
    private void restore(Reader reader) throws Exception {
        BufferedReader in = new BufferedReader(reader);
        // The first line must be the header exactly; anything else, an empty file included, is
        // rejected before the database is touched.
        if (!BACKUP_HEADER.equals(in.readLine())) {
            throw new IllegalArgumentException("Not a backup");
        }
        String table = null;
        String[] columns = null;
        // Any exception thrown inside the loop skips setTransactionSuccessful, so endTransaction
        // rolls back every row of this restore.
        db.beginTransaction();
        try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // The -1 limit keeps trailing empty fields, so a row ending in an empty value
                // still has as many fields as there are columns.
                String[] fields = line.split("\t", -1);
                if (line.startsWith("[")) {
                    // Drops the surrounding brackets: "[history]" gives "history", and the fields
                    // after it are the column names.
                    table = fields[0].substring(1, fields[0].length() - 1);
                    columns = Arrays.copyOfRange(fields, 1, fields.length);
                    if (!USER_TABLES.contains(table)) {
                        throw new IllegalArgumentException("Not a backup table: " + table);
                    }
                } else if (table == null || fields.length != columns.length) {
                    throw new IllegalArgumentException("Not a backup line: " + line);
                } else {
                    ContentValues values = new ContentValues();
                    // Starting the WHERE clause with "1" lets every column add " AND col = ?". The
                    // history row "apple\t500" deletes every history row whose word is "apple",
                    // whatever its time, then inserts it with time 500.
                    StringBuilder where = new StringBuilder("1");
                    List<String> args = new ArrayList<String>();
                    for (int i = 0; i < columns.length; i++) {
                        values.put(columns[i], fields[i]);
                        if (!"time".equals(columns[i])) {
                            where.append(" AND ").append(columns[i]).append(" = ?");
                            args.add(fields[i]);
                        }
                    }
                    db.delete(table, where.toString(), args.toArray(new String[args.size()]));
                    db.insertOrThrow(table, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Loads the added words that DatabaseHelper.backupInFile exported from an older file.
     */
    public void loadWordFromFile(Context context) {
        // The words.txt file lies in the database folder and is deleted only after a successful
        // restore; when restoreFile throws, the file stays for the next try.
        File file = context.getDatabasePath(DatabaseHelper.WORDS_FILE_NAME);
        restoreFile(context, file);
        file.delete();
    }

    /**
     * @throws RuntimeException when the file cannot be read or is not a backup
     */
    public void restoreFile(Context context, File file) {
        // Checked exceptions are wrapped in RuntimeException, while runtime ones, such as the
        // IllegalArgumentException for a non-backup, pass through unchanged.
        try {
            Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            try {
                restore(reader);
            } finally {
                reader.close();
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes all three user tables as UTF-8 text and replaces any file already at that path.
     */
    public void backupFile(File file) throws Exception {
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            writeBackup(db, writer, FAVOURITES, HISTORY, ADDED_WORDS);
        } finally {
            writer.close();
        }
    }

    /**
     * The text is written as a single zip entry named after BACKUP_FILE_NAME.
     */
    public byte[] getBackupBytes() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(DatabaseHelper.BACKUP_FILE_NAME));
        Writer writer = new OutputStreamWriter(zip, "UTF-8");
        writeBackup(db, writer, FAVOURITES, HISTORY, ADDED_WORDS);
        // Closing the writer also closes the zip stream, which finishes the entry and writes the
        // zip directory; reading the bytes before this would give an incomplete archive.
        writer.close();
        return bytes.toByteArray();
    }

    public void restore(Context context, byte[] data) throws Exception {
        ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(data));
        // Only the first entry is read, whatever its name; an archive without entries is refused.
        if (zip.getNextEntry() == null) {
            throw new IllegalArgumentException("Not a backup");
        }
        restore(new InputStreamReader(zip, "UTF-8"));
    }
}
