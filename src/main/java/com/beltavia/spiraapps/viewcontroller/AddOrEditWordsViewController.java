/*
 * Drives the add or edit words screen. The form writes through the activity's DatabaseAccessor,
 * and the list below shows the user's added words with a remove action. editedWordId links the
 * two: a list tap loads a word and keeps its id, and save passes that id so the word is replaced.
 * save then sets the id back to 0, so the next save adds a new word. Hindi text is turned into
 * visual form for the field and the list, and back into stored form before it is saved.
 */
package com.beltavia.spiraapps.viewcontroller;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.beltavia.spiraapps.Activity.DictionaryActivity;
import com.beltavia.spiraapps.R;
import com.beltavia.spiraapps.db.DatabaseAccessor;
import com.beltavia.spiraapps.tab.AbstractViewController;
import com.beltavia.spiraapps.utils.Utils;

/**
 * The add or edit words tab: a form of English word, Hindi meaning and part of speech, and the
 * user's added words below it; a tap opens one in the form to edit.
 */
public class AddOrEditWordsViewController extends AbstractViewController {
    private final DictionaryActivity activity;
    private final View view;
    private final EditText englishField;
    private final EditText hindiField;
    private final Spinner psSpinner;
    private final ListView listView;
    /**
     * 0 means a new word; any other value is the id of the word loaded for editing.
     */
    private long editedWordId;

    public AddOrEditWordsViewController(final DictionaryActivity activity, LayoutInflater layoutInflater) {
        this.activity = activity;
        view = layoutInflater.inflate(R.layout.layout_add_or_edit_words, null);
        englishField = view.findViewById(R.id.english_field);
        hindiField = view.findViewById(R.id.hindi_field);
        hindiField.setTypeface(activity.getToTypeface());
        psSpinner = view.findViewById(R.id.ps_spinner);
        psSpinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item,
                activity.getAllPS_VALUES()));
        listView = view.findViewById(R.id.word_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Items are the Word objects that the row adapter was given in reload.
                DatabaseAccessor.Word word = (DatabaseAccessor.Word) parent.getItemAtPosition(position);
                editedWordId = word.id;
                englishField.setText(word.english);
                // Stored text becomes the visual form the input field shows; save reverses this
                // with formatInput.
                hindiField.setText(activity.reversreInput(word.hindi));
                // The spinner was filled from getAllPS_VALUES, so the selection relies on that
                // list having the same order as getAllPS_IDS.
                psSpinner.setSelection(activity.getAllPS_IDS().indexOf(word.psId));
            }
        });
        view.findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Fills the list once at construction; after that, save, remove and the broadcast refill
        // it.
        reload();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void broadcastMessageReceived(String intentAction, String message) {
        // Only this action triggers a reload; every other broadcast is ignored.
        if ("KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME".equals(intentAction)) {
            reload();
        }
    }

    /**
     * Adds the word, or replaces the one being edited; both fields are needed.
     */
    private void save() {
        String english = englishField.getText().toString().trim();
        // Visual text is turned back into stored form before it is trimmed, checked and saved.
        String hindi = activity.formatInput(hindiField.getText().toString()).trim();
        // Input that is only whitespace counts as empty after the trim.
        if (english.isEmpty() || hindi.isEmpty()) {
            Utils.showAlertMessage(activity, activity.getString(R.string.enter_english_and_hindi));
            return;
        }
        // The spinner holds display labels, and getReverseMappingValue maps the chosen label back
        // to the part-of-speech value that is saved.
        activity.getDatabaseAccessor().saveAddedWord(editedWordId, english, hindi,
                activity.getReverseMappingValue((String) psSpinner.getSelectedItem()));
        activity.setWordAdded(true);
        // Reset before the reload, so the next save adds a new word instead of overwriting the one
        // just edited.
        editedWordId = 0;
        englishField.setText("");
        hindiField.setText("");
        reload();
    }

    private void reload() {
        // A new adapter is built on each call from a fresh getAddedWords query, so the list shows
        // the current rows.
        listView.setAdapter(new WordListViewController.RowAdapter<DatabaseAccessor.Word>(activity,
                activity.getDatabaseAccessor().getAddedWords()) {
            @Override
            CharSequence getLabel(DatabaseAccessor.Word word) {
                // Each row reads English, then the displayed Hindi, then the part-of-speech label
                // in brackets.
                return word.english + " - " + activity.getFormattedString(word.hindi) + " ("
                        + activity.getForwordMappingValue(word.psId) + ")";
            }

            @Override
            void onRemove(DatabaseAccessor.Word word) {
                // After the delete the list is rebuilt, so the removed row goes at once.
                activity.getDatabaseAccessor().deleteAddedWord(word.id);
                reload();
            }
        });
    }
}
