/*
 * Builds the settings tab as a scroll view around one vertical list of rows, each added in the
 * order that the constructor calls addCheckBox, addChoice or addAction. A check box change is
 * written to shared preferences and then passed on to the activity. A choice row opens a dialog,
 * and the picked position and text go to onChosen. An action row is dispatched on its label's
 * string id. The FAQ page is pushed onto the tab through TabRootManager, and a picked gallery
 * image comes back through onActivityResult.
 */
package com.beltavia.spiraapps.viewcontroller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.beltavia.spiraapps.Activity.DictionaryActivity;
import com.beltavia.spiraapps.R;
import com.beltavia.spiraapps.tab.AbstractViewController;
import com.beltavia.spiraapps.utils.Utils;

import java.io.InputStream;
import java.util.Arrays;

/**
 * The settings tab, one row a setting. A check box stores its preference under the key that
 * DictionaryActivity reads and calls its setter; a choice row opens a list of values; the other
 * rows start an action (FAQ, intro dialog, reset, backup and restore).
 */
public class SettingsViewController extends AbstractViewController {
    /**
     * Request code for the gallery pick; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_PICK_IMAGE = 2301;
    private final DictionaryActivity activity;
    private final TabRootManager tabRootManager;
    private final LinearLayout rows;
    private final View view;

    public SettingsViewController(DictionaryActivity activity, LayoutInflater layoutInflater, TabRootManager tabRootManager) {
        this.activity = activity;
        this.tabRootManager = tabRootManager;
        rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(rows);
        view = scrollView;
        SharedPreferences preferences = activity.getSharedPreferences();
        // Each box starts from the value the activity holds or, for the rows that read preferences
        // directly, from the stored value with the default given here.
        addCheckBox(R.string.show_phonetics_symbol, "KEY_PHONETICS_SYMBOL_ON_OFF", activity.isShowPhoneticsSymbol());
        addCheckBox(R.string.show_antonyms, "KEY_ANTONYM_ON_OFF", activity.isShowAntonyms());
        addCheckBox(R.string.show_examples, "KEY_EXAMPLE_ON_OFF", activity.isShowExample());
        addCheckBox(R.string.enable_links, "KEY_ENABLE_LINKS", activity.isEnableLinks());
        addCheckBox(R.string.keep_screen_on, "KEY_KEEP_SCREEN_ON", activity.isKeepScreenOn());
        addChoice(R.string.number_of_suggestions, "KEY_MAX_NUM_WORDS_IN_SUGGESTION", new String[]{"5", "10", "20", "50"});
        addChoice(R.string.history_size, "KEY_MAX_NUMBER_OF_HISTORY_ENTRY", new String[]{"100", "500", "1000", "5000"});
        addCheckBox(R.string.show_added_words_in_suggestion, "KEY_SHOW_ADDED_WORDS_IN_SUGGESTION",
                activity.isShowAddedWordInWordSuggestion());
        addCheckBox(R.string.show_builtin_keyboard_popup, "KEY_SHOW_BUILTIN_KEYBOARD",
                activity.isShowBuiltinKeyboardPopup());
        addChoice(R.string.keyboard, "KEY_SELECTED_KEYBOARD_INDEX", activity.getResources().getStringArray(R.array.keyboards));
        addCheckBox(R.string.enable_ocr, "KEY_ENABLE_OCR", activity.isOCREnabled());
        addCheckBox(R.string.show_icon_on_other_apps, "KEY_SHOW_ICON_ON_OTHER_APPS",
                Utils.isFloatingIconEnabled(preferences));
        addCheckBox(R.string.show_icon_on_notification_bar, "KEY_SHOW_ICON_ON_NOTIFICATION_BAR_ON_OFF",
                preferences.getBoolean("KEY_SHOW_ICON_ON_NOTIFICATION_BAR_ON_OFF", true));
        addCheckBox(R.string.copy_scanner, "COPY_SCANNER_ON_OFF",
                preferences.getBoolean("COPY_SCANNER_ON_OFF", false));
        addCheckBox(R.string.notify_word_of_the_day, "KEY_SHOW_WORD_OF_THE_DAY",
                preferences.getBoolean("KEY_SHOW_WORD_OF_THE_DAY", true));
        addChoice(R.string.app_font, "KEY_APP_FONT", activity.getResources().getStringArray(R.array.app_fonts));
        addCheckBox(R.string.use_default_font_for_hindi, "KEY_USE_DEFAULT_FONT_FOR_OTHER_LANGUAGE",
                activity.isUseDefaultFontForOtherLanguage());
        String[] fontFactors = {"0.8", "1.0", "1.25", "1.5"};
        addChoice(R.string.english_font_size, "KEY_FONT_FACTOR_ENGLISH", fontFactors);
        addChoice(R.string.hindi_font_size, "KEY_FONT_FACTOR_BENGALI", fontFactors);
        // The 11 bundled backgrounds, then an own image.
        String[] backgrounds = Arrays.copyOf(DictionaryActivity.BACKGROUND_NAMES, 12);
        backgrounds[11] = activity.getString(R.string.own_image);
        addChoice(R.string.background, "KEY_BACKGROUND_INDEX_NEW", backgrounds);
        if (activity.isFAQAvailable()) {
            addAction(R.string.faq);
        }
        addAction(R.string.intro_dialog);
        addAction(R.string.backup_to_file);
        addAction(R.string.restore_from_file);
        addAction(R.string.backup_to_google_drive);
        addAction(R.string.restore_from_google_drive);
        addAction(R.string.reset_database);
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * The initial state is set before the listener is attached, so building the row never triggers
     * onChecked.
     */
    private void addCheckBox(int textId, final String key, boolean checked) {
        CheckBox checkBox = new CheckBox(activity);
        checkBox.setText(textId);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onChecked(key, isChecked);
            }
        });
        rows.addView(checkBox);
    }

    private void onChecked(String key, boolean on) {
        // commit writes synchronously, so the new value is already stored when the setter below
        // runs or restartApp starts the app again.
        activity.getSharedPreferences().edit().putBoolean(key, on).commit();
        switch (key) {
            case "KEY_PHONETICS_SYMBOL_ON_OFF":
                activity.setShowPhoneticsSymbol(on);
                break;
            case "KEY_ANTONYM_ON_OFF":
                activity.setShowAntonyms(on);
                break;
            case "KEY_EXAMPLE_ON_OFF":
                activity.setShowExample(on);
                break;
            case "KEY_ENABLE_LINKS":
                activity.setEnableLinks(on);
                break;
            case "KEY_KEEP_SCREEN_ON":
                activity.setKeepScreenOn(on);
                activity.keepScreenOn(on);
                break;
            case "KEY_SHOW_ADDED_WORDS_IN_SUGGESTION":
                activity.setShowAddedWordInWordSuggestion(on);
                break;
            case "KEY_SHOW_BUILTIN_KEYBOARD":
                activity.setShowBuiltinKeyboardPopup(on);
                break;
            case "KEY_ENABLE_OCR":
                activity.setOCREnabled(on);
                break;
            case "KEY_SHOW_WORD_OF_THE_DAY":
                // Turning this on schedules the notification; turning it off only stores false.
                if (on) {
                    Utils.scheduleWordOfTheDay(activity, activity.getSharedPreferences());
                }
                break;
            case "KEY_USE_DEFAULT_FONT_FOR_OTHER_LANGUAGE":
                activity.restartApp();
                break;
            default:
                // The notification icon, the floating icon and the copy scanner.
                Utils.manageClipboardAndNotificationbar(activity);
        }
    }

    /**
     * A row that lists the values to choose one.
     */
    private void addChoice(final int textId, final String key, final String[] items) {
        // The dialog lists the items as given. which is the picked position and items[which] its
        // text, and both go to onChosen.
        addButton(textId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity).setTitle(textId)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onChosen(key, which, items[which]);
                            }
                        }).show();
            }
        });
    }

    private void onChosen(String key, int which, String item) {
        SharedPreferences.Editor editor = activity.getSharedPreferences().edit();
        switch (key) {
            case "KEY_MAX_NUM_WORDS_IN_SUGGESTION":
                // The value is parsed from the list text: "20" is stored as the int 20 and set on
                // the activity.
                editor.putInt(key, Integer.parseInt(item)).commit();
                activity.setNumberOfWordsInSuggestion(Integer.parseInt(item));
                break;
            case "KEY_MAX_NUMBER_OF_HISTORY_ENTRY":
                activity.setMaximimNumberOfHistoryEntries(Integer.parseInt(item));
                break;
            case "KEY_SELECTED_KEYBOARD_INDEX":
                // The index is the dialog position in the keyboards array, which the home tab's
                // showKeyboard reads.
                activity.setSelectedKeyboardIndex(which);
                break;
            case "KEY_APP_FONT":
                // The font is stored by its position and takes effect through restarting the app.
                editor.putInt(key, which).commit();
                activity.restartApp();
                break;
            case "KEY_FONT_FACTOR_ENGLISH":
                // "1.25" becomes 1.25f under this key, and initEngFontSize recomputes the size
                // from it. The Hindi row shares the same four factors under its own key.
                editor.putFloat(key, Float.parseFloat(item)).commit();
                activity.initEngFontSize();
                break;
            case "KEY_FONT_FACTOR_BENGALI":
                editor.putFloat(key, Float.parseFloat(item)).commit();
                activity.initOtherFontSize();
                break;
            default:
                // Only the background row reaches this branch. A position below the bundled count
                // selects that background. The last entry, the own image, opens the gallery, with
                // this controller receiving the result.
                if (which < DictionaryActivity.BACKGROUND_NAMES.length) {
                    activity.setBackgroundIndex(which, true);
                } else {
                    activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_IMAGE, this);
                }
        }
    }

    private void addAction(final int textId) {
        addButton(textId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction(textId);
            }
        });
    }

    /**
     * Action rows are told apart by the string id that also labels them. Any id not matched here
     * is the reset row.
     */
    private void onAction(int textId) {
        if (textId == R.string.faq) {
            WebView webView = new WebView(activity);
            // The page is a bundled asset named by the language code, for example faq/en.htm for
            // "en". Pushing it on the tab lets back return to the settings.
            webView.loadUrl("file:///android_asset/faq/" + activity.getLanguageCode() + ".htm");
            tabRootManager.pushView(webView);
        } else if (textId == R.string.intro_dialog) {
            activity.showInitialMessage(false);
        } else if (textId == R.string.backup_to_file) {
            activity.browseFolderToBackup();
        } else if (textId == R.string.restore_from_file) {
            activity.browseFileToRestore();
        } else if (textId == R.string.backup_to_google_drive) {
            activity.backupInGoogleDrive();
        } else if (textId == R.string.restore_from_google_drive) {
            activity.restoreFromGoogleDrive();
        } else {
            // Resetting asks first, and only yes resets. No has no listener, so it only closes the
            // dialog.
            Utils.showAlertMessage(activity, activity.getString(R.string.reset_database_confirm),
                    activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.resetDatabase();
                        }
                    }, activity.getString(R.string.no), null);
        }
    }

    /**
     * Plain button row, used by both choice and action rows.
     */
    private void addButton(int textId, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(textId);
        button.setOnClickListener(listener);
        rows.addView(button);
    }

    /**
     * The image picked from the gallery becomes the background.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a result for another request code, leaves the background unchanged.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            // An exception while opening or reading the picked image is printed, and the
            // background is not set.
            try {
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                activity.setBackgroundImage(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
