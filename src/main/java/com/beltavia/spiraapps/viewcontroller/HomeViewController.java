/*
 * Runs the home tab. Text typed in the search field, picked from the suggestions, tapped as an
 * antonym link or received by broadcast always ends in search. search queries the database,
 * records the word in history and rebuilds the result area. The field shows the visual form of the
 * text, and the database works with the form that formatInput returns, so input goes through
 * formatInput before a search or suggestion query and comes back through reversreInput. search
 * leaves word, english and hindi set for the favourite, pronounce and share buttons, which are
 * visible only after a search that found meanings.
 */
package com.beltavia.spiraapps.viewcontroller;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavia.spiraapps.Activity.DictionaryActivity;
import com.beltavia.spiraapps.R;
import com.beltavia.spiraapps.db.DatabaseAccessor;
import com.beltavia.spiraapps.tab.AbstractViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab: a search field with suggestions and a built-in keyboard, and the result of the
 * last search with its favourite, pronounce and share buttons.
 */
public class HomeViewController extends AbstractViewController {
    private final DictionaryActivity activity;
    private final View view;
    private final AutoCompleteTextView searchField;
    private final LinearLayout resultContainer;
    private final View resultButtons;
    private final CheckBox favouriteCheckBox;
    private final LinearLayout keyboard;
    /**
     * Every search sets this, found or not. The favourite box reads it, and the box can only be
     * tapped while the result buttons are shown, which is after a search that found meanings.
     */
    private String word;
    /**
     * english and hindi hold the text that the pronounce and share buttons use. A search with no
     * meanings leaves them from the previous search, but the buttons are then hidden.
     */
    private String english;
    private String hindi;

    public HomeViewController(final DictionaryActivity activity, LayoutInflater layoutInflater) {
        this.activity = activity;
        view = layoutInflater.inflate(R.layout.layout_home, null);
        searchField = view.findViewById(R.id.search_field);
        resultContainer = view.findViewById(R.id.result_container);
        resultButtons = view.findViewById(R.id.result_buttons);
        favouriteCheckBox = view.findViewById(R.id.favourite_check_box);
        keyboard = view.findViewById(R.id.keyboard);
        searchField.setTypeface(activity.getToTypeface());
        searchField.setAdapter(new SuggestionAdapter());
        // A picked suggestion is the stored form held in the adapter's list, so it is searched as
        // it is. The field itself shows the text that convertResultToString returned.
        searchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                search((String) parent.getItemAtPosition(position));
            }
        });
        // Any editor action searches, whatever its id, and returning true consumes the action.
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchTyped();
                return true;
            }
        });
        // Tapping the field rebuilds the built-in keyboard and shows it when one is selected.
        searchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        view.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTyped();
            }
        });
        View ocrButton = view.findViewById(R.id.ocr_button);
        ocrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.checkAndRequestCameraPermission();
            }
        });
        // The activity is given the button before showOCR is called.
        activity.setOcrButton(ocrButton);
        activity.showOCR();
        // The box's new state decides the list change for the current word: checked adds it to
        // favourites and unchecked removes it. The favourites tab reloads on its next onResume.
        favouriteCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favouriteCheckBox.isChecked()) {
                    activity.getDatabaseAccessor().addToWordList(DatabaseAccessor.FAVOURITES, word, 0);
                } else {
                    activity.getDatabaseAccessor().removeFromWordList(DatabaseAccessor.FAVOURITES, word);
                }
            }
        });
        view.findViewById(R.id.speak_english_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.speak(english, true);
            }
        });
        view.findViewById(R.id.speak_hindi_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.speak(hindi, false);
            }
        });
        view.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showShareOrCopyOption(english, hindi);
            }
        });
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onResume() {
        // The dropdown height is read from the activity each time the tab resumes, not fixed once
        // in the constructor.
        searchField.setDropDownHeight(activity.getMaxDrowdownHeight());
    }

    @Override
    public void broadcastMessageReceived(String intentAction, String message) {
        // The message is a word in stored form, as the word-list tab sends it. The field gets its
        // visual form with filtering off, so no suggestion dropdown opens, and then the word is
        // searched.
        if ("BROADCAST_SEARCH_KEY".equals(intentAction)) {
            searchField.setText(activity.reversreInput(message), false);
            search(message);
        } else if ("SYNC_KEYBOARD".equals(intentAction)) {
            // A pending request not to pop up the keyboard absorbs exactly one sync and is then
            // cleared. Otherwise the keyboard appears only when the popup setting is on.
            if (activity.isDontPopupKeyboardRequestPending()) {
                activity.celarDontPopupKeyboardRequest();
            } else if (activity.isShowBuiltinKeyboardPopup()) {
                showKeyboard();
            }
        }
    }

    private void searchTyped() {
        // Converts the field's visual text to the stored form, which is the form every other path
        // searches.
        search(activity.formatInput(searchField.getText().toString()));
    }

    /**
     * Shows the meanings of a word in English or Hindi (in its stored form) and puts it in the
     * history; a word that is not found shows a message.
     */
    private void search(String text) {
        // The dropdown and keyboard are hidden and the old result is removed first, so a not-found
        // message replaces the previous result instead of being appended to it.
        searchField.dismissDropDown();
        keyboard.setVisibility(View.GONE);
        resultContainer.removeAllViews();
        // After trimming, "  apple " and "apple" search, record and favourite the same word.
        word = text.trim();
        List<DatabaseAccessor.Word> meanings = activity.getDatabaseAccessor().search(word);
        resultButtons.setVisibility(meanings.isEmpty() ? View.GONE : View.VISIBLE);
        if (meanings.isEmpty()) {
            addText(activity.getString(R.string.word_not_found, word), false);
            return;
        }
        // Only a found word reaches the history, capped at the user's maximum entry count. The
        // changed flag makes the history tab reload on its next onResume.
        activity.isWordSearched = true;
        activity.getDatabaseAccessor().addToWordList(DatabaseAccessor.HISTORY, word,
                activity.getMaximimNumberOfHistoryEntries());
        activity.setHistoryChanged(true);
        // The box shows the stored favourite state, so the next tap toggles in the right
        // direction.
        favouriteCheckBox.setChecked(activity.getDatabaseAccessor().isInWordList(DatabaseAccessor.FAVOURITES, word));
        // The direction comes from the first meaning. Searching "apple" when that meaning's
        // english is "Apple" counts as English: english is that one word and hindi joins all the
        // Hindi meanings. For a Hindi word, english joins the English meanings and hindi is the
        // word itself.
        boolean isEnglish = word.equalsIgnoreCase(meanings.get(0).english);
        english = isEnglish ? meanings.get(0).english : joinMeanings(meanings, true);
        hindi = isEnglish ? joinMeanings(meanings, false) : word;
        String heading = isEnglish ? english : word;
        String phonetic = meanings.get(0).phonetic;
        // The first meaning's phonetic is appended only when the setting is on and the phonetic is
        // not empty, giving a heading such as "Apple  /…/".
        if (activity.isShowPhoneticsSymbol() && !TextUtils.isEmpty(phonetic)) {
            heading += "  /" + phonetic + "/";
        }
        addText(heading, !isEnglish);
        // Each line shows the meaning in the other language, plus the part of speech that
        // getForwordMappingValue maps from psId. The line is styled as Hindi only when that other
        // language is Hindi.
        for (DatabaseAccessor.Word meaning : meanings) {
            addText("• " + (isEnglish ? meaning.hindi : meaning.english) + " ("
                    + activity.getForwordMappingValue(meaning.psId) + ")", isEnglish);
            if (activity.isShowAntonyms() && !TextUtils.isEmpty(meaning.antonyms)) {
                addAntonyms(meaning.antonyms);
            }
            if (activity.isShowExample() && !TextUtils.isEmpty(meaning.example)) {
                addText(meaning.example, false);
            }
        }
    }

    /**
     * Keeps each English or Hindi text once, in the order it is first seen: Hindi texts a, b, a
     * give "a, b".
     */
    private String joinMeanings(List<DatabaseAccessor.Word> meanings, boolean english) {
        List<String> words = new ArrayList<String>();
        for (DatabaseAccessor.Word meaning : meanings) {
            String w = english ? meaning.english : meaning.hindi;
            if (!words.contains(w)) {
                words.add(w);
            }
        }
        return TextUtils.join(", ", words);
    }

    /**
     * Every result line is built here. Hindi text goes through getFormattedString and gets the
     * other-language size and the activity's gravity; other text gets the English size and keeps
     * the view's own gravity. Sizes are in pixels. The view is returned so that addAntonyms can
     * replace its text.
     */
    private TextView addText(String text, boolean isHindi) {
        TextView textView = new TextView(activity);
        textView.setText(isHindi ? activity.getFormattedString(text) : text);
        textView.setTypeface(activity.getToTypeface());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, isHindi ? activity.getOtherFontSize() : activity.getEnglishFontSize());
        textView.setGravity(isHindi ? activity.getGravity() : textView.getGravity());
        resultContainer.addView(textView);
        return textView;
    }

    /**
     * The antonyms, each a link that looks it up when links are enabled.
     */
    private void addAntonyms(String antonyms) {
        SpannableStringBuilder text = new SpannableStringBuilder(activity.getString(R.string.antonyms));
        String[] words = antonyms.split(",");
        // Each comma-separated antonym is trimmed and appended, with a ", " before every one
        // except the first, and the span start skips that separator. Example: with 10 characters
        // already in the builder, a second antonym "cold" appends ", cold" at 10..16, and the link
        // covers 12..16.
        for (int i = 0; i < words.length; i++) {
            final String antonym = words[i].trim();
            int start = text.length();
            text.append(i == 0 ? "" : ", ").append(antonym);
            if (activity.isEnableLinks()) {
                // The span captures this antonym. A tap puts it in the field without filtering and
                // searches it.
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        searchField.setText(antonym, false);
                        search(antonym);
                    }
                }, start + (i == 0 ? 0 : 2), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // addText gives the line the regular styling, and its text is then replaced with the
        // spanned one. LinkMovementMethod is what lets the spans receive taps.
        TextView textView = addText("", false);
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows the built-in keyboard that getSelectedKeyboardIndex picks (1 English, 2 Hindi);
     * index 0 leaves typing to the phone's keyboard.
     */
    private void showKeyboard() {
        int index = activity.getSelectedKeyboardIndex();
        // The phone's keyboard is kept from opening on focus whenever a built-in keyboard is
        // chosen, so the two never show together.
        searchField.setShowSoftInputOnFocus(index == 0);
        // The code also falls back to no built-in keyboard when the activity reports that one is
        // not available.
        if (index == 0 || !activity.isBuiltInKeyboardAvailble()) {
            keyboard.setVisibility(View.GONE);
            return;
        }
        // The rows are rebuilt on every call, so a change of the selected keyboard shows on the
        // next tap.
        keyboard.removeAllViews();
        int keyHeight = activity.getResources().getDimensionPixelSize(R.dimen.key_height);
        // Each array entry is one row, with its keys separated by single spaces.
        for (String row : activity.getResources().getStringArray(index == 1 ? R.array.keyboard_english
                : R.array.keyboard_hindi)) {
            LinearLayout rowView = new LinearLayout(activity);
            for (final String key : row.split(" ")) {
                Button button = new Button(activity);
                button.setText(key);
                // Zero padding and zero minimum widths let a narrow weighted key shrink below the
                // button defaults.
                button.setPadding(0, 0, 0, 0);
                button.setMinWidth(0);
                button.setMinimumWidth(0);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        typeKey(key);
                    }
                });
                // A width of 0 with weight 1 shares the row equally: in a row of 10 keys, each key
                // gets a tenth of the width.
                rowView.addView(button, new LinearLayout.LayoutParams(0, keyHeight, 1));
            }
            keyboard.addView(rowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyHeight));
        }
        keyboard.setVisibility(View.VISIBLE);
    }

    /**
     * Types a key of the built-in keyboard: the field's text is taken back to its stored form,
     * changed, and shown again in the visual form.
     */
    private void typeKey(String key) {
        // Editing works on the stored form, so backspace removes the last char of that form.
        String text = activity.formatInput(searchField.getText().toString());
        if ("⏎".equals(key)) {
            search(text);
            return;
        }
        if ("⌫".equals(key)) {
            // Backspace on empty text leaves it empty instead of calling substring with a negative
            // end.
            text = text.isEmpty() ? text : text.substring(0, text.length() - 1);
        } else {
            text += "␣".equals(key) ? " " : key;
        }
        searchField.setText(activity.reversreInput(text));
        // Keeps the caret after the typed text.
        searchField.setSelection(searchField.length());
    }

    /**
     * Suggestions for the typed prefix, from the dictionary and, when the setting says so, the
     * user's added words.
     */
    private class SuggestionAdapter extends ArrayAdapter<String> {

        /**
         * The adapter starts with an empty list, and the filter fills it.
         */
        SuggestionAdapter() {
            super(activity, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row comes from the standard one-line layout. Its text is replaced with the
            // formatted item, and it gets the app typeface.
            TextView textView = (TextView) super.getView(position, convertView, parent);
            textView.setText(activity.getFormattedString(getItem(position)));
            textView.setTypeface(activity.getToTypeface());
            return textView;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Filter runs this off the UI thread. The constraint is the field's visual
                    // text and is converted to the stored form before the query. A null
                    // constraint, or no database accessor yet, leaves count at 0 and values null.
                    FilterResults results = new FilterResults();
                    if (constraint != null && activity.getDatabaseAccessor() != null) {
                        results.values = activity.getDatabaseAccessor().suggest(activity.formatInput(constraint.toString()),
                                activity.getNumberOfWordsInSuggestion(), activity.isShowAddedWordInWordSuggestion());
                        results.count = ((List<?>) results.values).size();
                    }
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // This runs on the UI thread. Clearing first means a null result empties the
                    // dropdown instead of keeping the old words.
                    clear();
                    if (results.values != null) {
                        addAll((List<String>) results.values);
                    }
                    notifyDataSetChanged();
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // This is the text put into the field when a suggestion is chosen: the visual
                    // form of the stored word.
                    return activity.reversreInput((String) resultValue);
                }
            };
        }
    }
}
