/*
 * Shows one word list from the database, either favourites or history, chosen once through the
 * table field. reload rebuilds the list from the database whenever it may have changed: after
 * clear, after a row is removed, on resume and on a broadcast. A tap hands the word to the home
 * tab by switching to it and broadcasting the search key, which HomeViewController turns into a
 * search.
 */
package com.beltavia.spiraapps.viewcontroller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltavia.spiraapps.Activity.DictionaryActivity;
import com.beltavia.spiraapps.R;
import com.beltavia.spiraapps.db.DatabaseAccessor;
import com.beltavia.spiraapps.tab.AbstractViewController;

import java.util.List;

/**
 * The favourites tab, or the history tab when isHistory: the words, newest first; a tap shows
 * one in home, and each can be removed, or all cleared.
 */
public class WordListViewController extends AbstractViewController {
    private final DictionaryActivity activity;
    private final View view;
    private final ListView listView;
    /**
     * The table name passed to every list call on DatabaseAccessor; it stays fixed for the
     * controller's life.
     */
    private final String table;

    public WordListViewController(final DictionaryActivity activity, LayoutInflater layoutInflater, boolean isHistory) {
        this.activity = activity;
        table = isHistory ? DatabaseAccessor.HISTORY : DatabaseAccessor.FAVOURITES;
        view = layoutInflater.inflate(R.layout.layout_word_list, null);
        listView = view.findViewById(R.id.word_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Home is shown first, and then the stored word is broadcast for home to search.
                activity.showHome();
                activity.sendBroadcastMessage("BROADCAST_SEARCH_KEY", (String) parent.getItemAtPosition(position));
            }
        });
        view.findViewById(R.id.clear_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getDatabaseAccessor().clearWordList(table);
                reload();
            }
        });
        reload();
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Favourites change from home at any time; the history reloads only when it changed.
     */
    @Override
    public void onResume() {
        if (DatabaseAccessor.FAVOURITES.equals(table) || activity.isHistoryChanged()) {
            // HomeViewController sets this flag after a found search, and it is reset here, so the
            // history reloads once per change.
            activity.setHistoryChanged(false);
            reload();
        }
    }

    @Override
    public void broadcastMessageReceived(String intentAction, String message) {
        if ("KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME".equals(intentAction)) {
            reload();
        }
    }

    private void reload() {
        // A new adapter is built each time, and the list keeps the order that getWordList returns.
        listView.setAdapter(new RowAdapter<String>(activity, activity.getDatabaseAccessor().getWordList(table)) {
            @Override
            CharSequence getLabel(String word) {
                return activity.getFormattedString(word);
            }

            @Override
            void onRemove(String word) {
                activity.getDatabaseAccessor().removeFromWordList(table, word);
                // Removing a word reloads the whole list instead of removing the one adapter
                // entry.
                reload();
            }
        });
    }

    /**
     * Rows of a label and a remove button, shared with the add or edit words tab.
     */
    abstract static class RowAdapter<T> extends ArrayAdapter<T> {
        private final DictionaryActivity activity;

        RowAdapter(DictionaryActivity activity, List<T> items) {
            super(activity, R.layout.layout_word_row, R.id.word_text, items);
            this.activity = activity;
        }

        abstract CharSequence getLabel(T item);

        abstract void onRemove(T item);

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ArrayAdapter inflates or reuses the row and puts the item's toString in word_text;
            // the label then replaces that text.
            View row = super.getView(position, convertView, parent);
            final T item = getItem(position);
            TextView textView = row.findViewById(R.id.word_text);
            textView.setText(getLabel(item));
            textView.setTypeface(activity.getToTypeface());
            // The listener is set on every bind because rows are reused, and an old listener would
            // remove the item that the row first showed.
            row.findViewById(R.id.remove_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRemove(item);
                }
            });
            return row;
        }
    }
}
