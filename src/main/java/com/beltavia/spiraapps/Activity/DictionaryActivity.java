/*
 * Runs the main screen of a dictionary app whose target language comes from the last segment of
 * the package name, which also decides its font, text handler, text size and right or left
 * alignment. onCreate reads the preferences, builds the toolbar and drawer, and posts database
 * setup. The setup runs on an AsyncTask, and its onPostExecute shows the content, adds the tabs,
 * starts a text-to-speech check and sets isExitingOk, before which finish() does nothing. Each tab
 * gets a TabRootManager when it is first shown, and broadcasts and preference changes go to every
 * manager created so far. Permissions, text-to-speech, and local or Google Drive backup and
 * restore all return through onActivityResult or onRequestPermissionsResult, keyed by the request
 * codes below, and mainViewAnimator shows child 0 while long work runs and child 1 afterwards.
 */
package com.beltavia.spiraapps.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltavia.spiraapps.R;
import com.beltavia.spiraapps.adapters.ShareCopyAdapter;
import com.beltavia.spiraapps.browser.FileDialog;
import com.beltavia.spiraapps.db.DatabaseAccessor;
import com.beltavia.spiraapps.db.DatabaseHelper;
import com.beltavia.spiraapps.languagehandlers.ArabicFarsiUrduGlyphUtils;
import com.beltavia.spiraapps.languagehandlers.ArabicHandler;
import com.beltavia.spiraapps.languagehandlers.BanglaHandler;
import com.beltavia.spiraapps.languagehandlers.GujratiHandler;
import com.beltavia.spiraapps.languagehandlers.HebrewHandler;
import com.beltavia.spiraapps.languagehandlers.HindiHandler;
import com.beltavia.spiraapps.languagehandlers.MarathiHandler;
import com.beltavia.spiraapps.languagehandlers.StringHandler;
import com.beltavia.spiraapps.languagehandlers.TamilHandler;
import com.beltavia.spiraapps.tab.AbstractTabActivity;
import com.beltavia.spiraapps.tab.AbstractTabRootManager;
import com.beltavia.spiraapps.tab.AbstractViewController;
import com.beltavia.spiraapps.utils.Constants;
import com.beltavia.spiraapps.utils.CopyScannerService;
import com.beltavia.spiraapps.utils.DictionaryApp;
import com.beltavia.spiraapps.utils.FloatingViewAndClipboardService;
import com.beltavia.spiraapps.utils.FontsOverride;
import com.beltavia.spiraapps.utils.Mob;
import com.beltavia.spiraapps.utils.Utils;
import com.beltavia.spiraapps.viewcontroller.TabRootManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DictionaryActivity extends AbstractTabActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener, TextToSpeech.OnInitListener,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * The four type-mapping collections are filled together by DatabaseAccessor.initTypeMapping on
     * a background thread during database setup or reset, and are then read through the getters
     * near the end of the class. If IDSToPS is still empty after setup, resetDatabase rebuilds the
     * database.
     */
    public final SparseArray<String> IDSToPS = new SparseArray<>();
    public final Map<String, Integer> PSToIDS = new HashMap<>();
    public final List<Integer> PS_IDS = new ArrayList<>();
    public final List<String> PS_VALUES = new ArrayList<>();
    /**
     * Request codes for activities started for a result. onActivityResult checks CHECK_TTS on its
     * own and then picks one branch for the others.
     */
    private static final int CHECK_TTS = 2125;
    private static final int REQUEST_BROWSE_FILE = 2121;
    private static final int REQUEST_BROWSE_FOLDER = 2120;
    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2254;
    /**
     * Maps a request code to the view controller that started the activity, so onActivityResult
     * can hand back results it does not handle itself. A later request with the same code replaces
     * the earlier entry.
     */
    private SparseArray<AbstractViewController> avcs = new SparseArray<AbstractViewController>();
    private ViewAnimator tabContentConatiner;
    /**
     * Stays -1 until addTabs selects tab 0. finish() uses it to find the current tab's manager,
     * and with -1 it finds none and closes the activity at once.
     */
    private int currentSelectedTab = -1;
    private View tabHeaderContainer;
    private String languageCode;
    private StringHandler stringHandler;
    public ViewAnimator mainViewAnimator;
    public TextView progressMessageView;
    private LayoutInflater layoutInflater;
    public DatabaseAccessor databaseAccessor;
    public SharedPreferences sharedPreferences;
    public static final String KEY_FINISH_MAIN_APP = "KEY_FINISH_MAIN_APP";
    public static final String KEY_IN_APP_PURCHASED_ITEM_CHANGED_TIME = "IN_APP_PURCHASED_ITEM_CHANGED_TIME";
    private int screenHeight;
    private boolean isOtherTabInitialized;
    private DrawerLayout drawer = null;
    private boolean isHeavyVersion;
    private LinearLayout adContainer;
    /**
     * True only after the user asks for speech through checkTTSEngine. installTTSData returns
     * early while it is false, so the automatic check at startup never opens the engine's install
     * screen.
     */
    public boolean isTTSRequested;
    /**
     * False until database setup or a reset finishes. finish() returns at once while it is false,
     * so the back key cannot close the activity in the middle of setup.
     */
    public boolean isExitingOk;
    private Typeface toTypeface;
    /**
     * Set when the package name ends with one of the Constants.ENGLISH_LIKE_CHAR_SET entries. It
     * stays false otherwise.
     */
    private boolean isCharsetSimilarToEnglish;
    private boolean useDefaultFontForOtherLanguage;
    private boolean isOtherLanguageSupportedByDevice;
    /**
     * Set when the package name ends with one of the Constants.BUILT_IN_KEYBOARD entries, in the
     * same way as isCharsetSimilarToEnglish.
     */
    private boolean isBuiltInKeyboardAvailble = false;
    private boolean isShowingSettings = false;
    private NavigationView navigationView = null;
    private TextToSpeech sTts = null;
    /**
     * Holds one full-size ViewAnimator per tab, in the order addTabs creates them. closeAll clears
     * the list.
     */
    private List<ViewAnimator> tabContents = new ArrayList<ViewAnimator>();
    /**
     * Keyed by tab index. A manager is made the first time its tab is shown (showTabContent), so
     * only tabs the user has opened have one. sendBroadcastMessage, onSharedPreferenceChanged and
     * closeAll reach every manager through this array.
     */
    public SparseArray<AbstractTabRootManager> tabRootManagers = new SparseArray<AbstractTabRootManager>();

    private static final String KEY_APP_START_COUNTER = "KEY_APP_START_COUNTER";
    /**
     * Room kept free for an on-screen keyboard: four rows of R.dimen.key_height, set in onCreate
     * and used by getMaxDrowdownHeight.
     */
    private int keyboardHeight;
    private int backgroundType;
    private Typeface condensedTypeface;
    /**
     * A custom background is stored under this name in the application's database folder, through
     * getDatabasePath. A KEY_BACKGROUND_TYPE of 1 means this file is used instead of a built-in
     * drawable.
     */
    public static final String BACKGROUND_FILE_NAME = "bg.png";
    /**
     * Right-aligned for the Arabic, Pashto, Farsi, Hebrew and Urdu packages, left-aligned for the
     * others, and vertically centred in every case.
     */
    private int gravity;
    private String packageName;
    private float engFontSize;
    private float otherFontSize;
    private Locale fromLocale;
    private Locale toLocale;
    private int screenWidth;
    /**
     * Limit on history entries, read from preferences with a default of 1000 and saved again by
     * its setter.
     */
    private int maximimNumberOfHistoryEntries;

    public int getThemeStyle() {
        return themeStyle;
    }

    /**
     * Filled by getThemeResource from getThemeStyle(backgroundIndex).
     */
    private int themeStyle = 0;
    private AdView mAdView;

    public int getBackgroundIndex() {
        return backgroundIndex;
    }

    private int backgroundIndex;

    /**
     * At most one Drive client is kept. The backup and restore paths close the previous client
     * before building a new one, and closeGoogleApiClient sets this back to null.
     */
    public GoogleApiClient mGoogleApiClient;
    private static final int REQUEST_CODE_RESOLUTION_BACKUP = 2240;
    private static final int REQUEST_CODE_RESOLUTION_RESTORE = 2241;

    /**
     * Both arrays hold 11 entries and share an index, so backgroundIndex must be between 0 and 10.
     * A larger index throws ArrayIndexOutOfBoundsException where BACKGROUND_RESOURCES is read.
     */
    public static final String[] BACKGROUND_NAMES = {"BG1", "BG2", "BG3", "BG4", "BG5",
            "BG6", "BG7",
            "BG8", "BG9", "BG10", "BG11",
    };
    public static final int[] BACKGROUND_RESOURCES = {R.drawable.background_1, R.drawable.background_2, R.drawable
            .background_3, R.drawable
            .background_4, R.drawable
            .background_5, R.drawable.background_6
            , R.drawable.background_7, R.drawable.background_8, R.drawable
            .background_9, R.drawable.background_10, R.drawable
            .background_11};
    /**
     * The correct and wrong border and sign drawable ids. setColors fills them, and the four
     * getters near the end return them.
     */
    private int correnctSignColor;
    private int wrongSignColor;
    private static final String KEY_MAX_NUMBER_OF_HISTORY_ENTRY = "KEY_MAX_NUMBER_OF_HISTORY_ENTRY";

    private static final String CAMERA_PERMISSION = "android.permission.CAMERA";
    public static final int REQUEST_ID_CAMERA_PERMISSIONS = 10003;
    public static final int REQUEST_ID_GENERAL_PERMISSIONS = 10002;

    /**
     * The storage permissions checked at startup and by checkAndRequestGeneralPermissions, in this
     * order. The order matters because getListGeneralPermissionsNeeded can stop part way through
     * the list.
     */
    private static final String[] GENERAL_PERMISSIONS =
            new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE",
            };

    private int correnctDrawbleColor;
    private int wrongDrawbleColor;
    private int numberOfWordsInSuggestion;
    private boolean keepScreenOn;
    public boolean isFloatingIconEnabled;
    /**
     * Static, so other code can ask whether an instance is alive without holding one. onCreate
     * sets it, and closeAll clears it.
     */
    private static boolean isDictinaryActivityRunning = false;
    private int appStartCount;
    private boolean showPhoneticsSymbol;
    private boolean showAntonyms;
    private boolean showDef;
    private boolean showExample;
    private boolean isWordAdded;
    private boolean showBuiltinKeyboardPopup;
    private int selectedKeyboardIndex;
    private boolean showAddedWordInWordSuggestion;
    /**
     * Set in onInit once the speech engine is ready. Both stay false until then.
     */
    private boolean isFromLanguageTTSAvailable;
    private boolean isToLanguageTTSAvailable;
    public boolean isOnlineTTSEnabled;
    public boolean isOCREnabled;
    /**
     * The inflated root layout. Apart from being the content view, it is used to post work that
     * must run after onCreate returns.
     */
    private View mainView;
    /**
     * Given by setOcrButton. showHideOCR reads it, so it must be set before that is called, and a
     * null button only leads to a caught exception.
     */
    private View ocrButton;
    public boolean isWordSearched;
    public boolean isOnlineTTSEnabled() {
        return isOnlineTTSEnabled;
    }

    /**
     * The five tabs in index order: 0 home, 1 favorites, 2 history, 3 settings, 4 add or edit
     * words. The drawer and options menu use these fixed indexes, and the array length limits
     * setCurrentTab and sets how many tabs addTabs creates.
     */
    public static final int[] TITLE_IDS = {R.string.home, R.string.favorites,

            R.string.history,
            R.string.settings,
            R.string.add_or_edit_words};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Asks for any storage permission that is not yet granted. It does not wait for the
        // answer, and onCreate goes on either way.
        checkPermissions();
        isExitingOk = false;
        isHistoryChanged = false;
        isDictinaryActivityRunning = true;
        isDontPopupKeyboardRequestPending = false;
        isOtherTabInitialized = false;
        isWordSearched = false;
        packageName = getPackageName();
        isHeavyVersion = packageName.contains(".hdictionary.");
        // Takes the text after the last dot as the language code. For example, a package
        // "a.b.dictionary.bn" gives "bn", and every suffix test below depends on this.
        languageCode = packageName.substring(packageName.lastIndexOf(".") + 1);
        isOtherLanguageSupportedByDevice = Utils.isLanguageSupportedByDevice(languageCode);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The listener stays registered for the activity's life, and closeAll unregisters it.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        numberOfWordsInSuggestion = sharedPreferences.getInt("KEY_MAX_NUM_WORDS_IN_SUGGESTION", 5);
        keepScreenOn = sharedPreferences.getBoolean("KEY_KEEP_SCREEN_ON", true);
        isFloatingIconEnabled = sharedPreferences.getBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", Constants
                .DEFAULT_SHOW_ICON_ON_OTHER_APPS);
        // Each onCreate adds one to the stored start count. commit writes it at once, before
        // startup goes on.
        appStartCount = sharedPreferences.getInt(KEY_APP_START_COUNTER, 0);
        appStartCount++;
        sharedPreferences.edit().putInt(KEY_APP_START_COUNTER, appStartCount).commit();
        showPhoneticsSymbol = sharedPreferences.getBoolean("KEY_PHONETICS_SYMBOL_ON_OFF", false);
        showAntonyms = sharedPreferences.getBoolean("KEY_ANTONYM_ON_OFF", true);
        showExample = sharedPreferences.getBoolean("KEY_EXAMPLE_ON_OFF", true);
        showBuiltinKeyboardPopup = sharedPreferences.getBoolean("KEY_SHOW_BUILTIN_KEYBOARD", true);
        selectedKeyboardIndex = sharedPreferences.getInt("KEY_SELECTED_KEYBOARD_INDEX", 2);
        showDef = sharedPreferences.getBoolean("KEY_DEF_ON_OFF", true);
        isWordAdded = sharedPreferences.getBoolean("KEY_IS_WORD_ADDED", false);
        // If the user never set this option, it follows KEY_IS_WORD_ADDED. setWordAdded works it
        // out again in the same way.
        showAddedWordInWordSuggestion = sharedPreferences.getBoolean("KEY_SHOW_ADDED_WORDS_IN_SUGGESTION", isWordAdded);
        enableLinks = sharedPreferences.getBoolean("KEY_ENABLE_LINKS", true);
        // If the user never chose, the device's own font is used when the device reports support
        // for the language.
        useDefaultFontForOtherLanguage = sharedPreferences.getBoolean("KEY_USE_DEFAULT_FONT_FOR_OTHER_LANGUAGE", isOtherLanguageSupportedByDevice);
        backgroundType = sharedPreferences.getInt("KEY_BACKGROUND_TYPE", 0);
        backgroundIndex = sharedPreferences.getInt("KEY_BACKGROUND_INDEX_NEW", 0);
        isOCREnabled = sharedPreferences.getBoolean("KEY_ENABLE_OCR", true);
        isOnlineTTSEnabled = sharedPreferences.getBoolean("KEY_ENABLE_ONLINE_TTS", false);
        condensedTypeface = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Light.ttf");
        // KEY_APP_FONT 1 means the system default, 0 means the bundled century_gothic.ttf, and any
        // other value (the default is 2) means the condensed Roboto asset. The chosen face is
        // passed to FontsOverride under the name MONOSPACE.
        int appFont = sharedPreferences.getInt("KEY_APP_FONT", 2);
        if (appFont == 1) {
            FontsOverride.setDefaultFont(this, "MONOSPACE", Typeface.DEFAULT);
        } else if (appFont == 0) {
            FontsOverride.setDefaultFont(this, "MONOSPACE", Typeface.createFromAsset(getAssets(), "century_gothic"
                    + ".ttf"));
        } else {
            FontsOverride.setDefaultFont(this, "MONOSPACE", condensedTypeface);
        }


        // The preferences and typeface override above are set before super.onCreate and before any
        // layout is inflated, so views built from here on see them.
        super.onCreate(savedInstanceState);
        // Inflated with no parent and kept in mainView. setContentView attaches it only after the
        // toolbar setup and setTheme have run.
        mainView = getLayoutInflater().inflate(R.layout.activity_main, null);
        // If any drawer or toolbar step fails, including the reflective field lookup, the error is
        // printed and onCreate goes on without the rest of this block.
        try {
            final Toolbar toolbar = mainView.findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            drawer = mainView.findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string
                    .navigation_drawer_close) {
                // Overrides one callback of the drawer toggle. The other behaviour of
                // ActionBarDrawerToggle is unchanged.
                @Override
                public void onDrawerStateChanged(int newState) {
                    // The keyboard is hidden as soon as the drawer starts moving.
                    if (newState == DrawerLayout.STATE_SETTLING) {
                        Utils.hideKeyboard(DictionaryActivity.this);
                    }

                }
            };
            toggle.getDrawerArrowDrawable().setColor(Color.WHITE);
            drawer.addDrawerListener(toggle);
            // Matches the toolbar's drawer icon to the drawer's current open or closed state.
            toggle.syncState();
            navigationView = mainView.findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            // The toolbar title view is private, so it is reached by reflection to enable the marquee.
            Field titleField = toolbar.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            TextView toolbarTextView = (TextView) titleField.get(toolbar);
            toolbarTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            toolbarTextView.setFocusable(true);
            toolbarTextView.setFocusableInTouchMode(true);
            toolbarTextView.requestFocus();
            toolbarTextView.setSingleLine(true);
            toolbarTextView.setSelected(true);
            // With a repeat limit of 2, a long title scrolls twice and then stops. It scrolls only
            // while the view is selected and focused, which the calls above arrange.
            toolbarTextView.setMarqueeRepeatLimit(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // getThemeResource also refreshes the four border and sign drawables and themeStyle
            // for the saved background index, so these are ready before any tab asks for them.
            setTheme(getThemeResource());
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(mainView);

        try {
            // Four key rows tall. For example, a 60 px key height gives 240 px.
            keyboardHeight = getResources().getDimensionPixelSize(R.dimen.key_height) * 4;
            maximimNumberOfHistoryEntries = sharedPreferences.getInt(KEY_MAX_NUMBER_OF_HISTORY_ENTRY, 1000);
            readScreenSize();
            // On a fresh instance toTypeface is null, so this block always runs in onCreate. When
            // the default font is used, no stringHandler is set, so getFormattedString,
            // formatInput and reversreInput give back their input unchanged.
            if (toTypeface == null) {
                if (useDefaultFontForOtherLanguage) {
                    toTypeface = Typeface.DEFAULT;
                } else {
                    // These package suffixes use the bundled typeface.ttf, and every other
                    // language uses Typeface.DEFAULT.
                    if (packageName.endsWith(".ar") || packageName.endsWith(".ps") || packageName.endsWith(".fa")
                            || packageName.endsWith(".he") || packageName.endsWith(".bn") || packageName.endsWith(".gu")
                            || packageName.endsWith(".ta") || packageName.endsWith(".te") || packageName.endsWith(".kn")
                            || packageName.endsWith(".ur") || packageName.endsWith(".ka") || packageName.endsWith(".th")
                            || packageName.endsWith(".ne") || packageName.endsWith(".pa")|| packageName.endsWith(".km")
                            || packageName.endsWith(".lo")|| packageName.endsWith(".my")|| packageName.endsWith(".ml")|| packageName.endsWith(".hy")
                            || packageName.endsWith(".mr")|| packageName.endsWith(".hi")
                    ) {
                        toTypeface = Typeface.createFromAsset(getAssets(), "typeface.ttf");
                    } else {
                        toTypeface = Typeface.DEFAULT;
                    }
                    // Picks the text handler by suffix. Arabic and Pashto share ArabicHandler,
                    // Urdu and Farsi share ArabicFarsiUrduGlyphUtils, and a suffix not listed gets
                    // no handler.
                    if (packageName.endsWith(".ar")) {
                        stringHandler = new ArabicHandler();
                    } else if (packageName.endsWith(".ps")) {
                        stringHandler = new ArabicHandler();
                    } else if (packageName.endsWith(".he")) {
                        stringHandler = new HebrewHandler();
                    } else if (packageName.endsWith(".bn")) {
                        stringHandler = new BanglaHandler();
                    }else if (packageName.endsWith(".hi")) {
                        stringHandler = new HindiHandler();
                    }else if (packageName.endsWith(".mr")) {
                        stringHandler = new MarathiHandler();
                    } else if (packageName.endsWith(".ur")) {
                        stringHandler = new ArabicFarsiUrduGlyphUtils();
                    } else if (packageName.endsWith(".gu")) {
                        stringHandler = new GujratiHandler();
                    } else if (packageName.endsWith(".ta")) {
                        stringHandler = new TamilHandler();
                    } else if (packageName.endsWith(".fa")) {
                        stringHandler = new ArabicFarsiUrduGlyphUtils();
                    }
                }
            }
            if (packageName.endsWith(".ar") || packageName.endsWith(".ps") || packageName.endsWith(".fa") || packageName
                    .endsWith(".he") || packageName.endsWith(".ur")) {
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            } else {
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            }
            // Both scans stop at the first suffix that matches. A package with no match leaves the
            // flag false.
            for (int i = 0; i < Constants.ENGLISH_LIKE_CHAR_SET.length; i++) {
                if (packageName.endsWith(Constants.ENGLISH_LIKE_CHAR_SET[i])) {
                    isCharsetSimilarToEnglish = true;
                    break;
                }
            }
            for (int i = 0; i < Constants.BUILT_IN_KEYBOARD.length; i++) {
                if (packageName.endsWith(Constants.BUILT_IN_KEYBOARD[i])) {
                    isBuiltInKeyboardAvailble = true;
                    break;
                }
            }
            // Both sizes depend on packageName and on font factors stored in preferences, so they
            // must run after those are read and before any tab is built.
            initOtherFontSize();
            initEngFontSize();

            mainViewAnimator = findViewById(R.id.main_view_flipper);
            progressMessageView = findViewById(R.id.progress_message_view);
            layoutInflater = LayoutInflater.from(this);
            tabHeaderContainer = findViewById(R.id.tab_header_container);
            tabContentConatiner = findViewById(R.id.tab_content);
            adContainer = findViewById(R.id.linearLayout);
            // Type 0 uses the built-in drawable at backgroundIndex. Type 1 decodes the saved
            // bg.png and keeps the layout's own background if the file is missing, and any other
            // type changes nothing.
            if (backgroundType == 0) {
                mainViewAnimator.setBackgroundResource(BACKGROUND_RESOURCES[backgroundIndex]);
            } else if (backgroundType == 1) {
                File databasePath = getDatabasePath(BACKGROUND_FILE_NAME);
                if (databasePath != null && databasePath.exists()) {
                    setMainViewAnimatorBg(BitmapFactory.decodeFile(databasePath.getAbsolutePath()));
                }
            }

            // Adds the window flag only when the option is on. closeAll clears it again when the
            // activity goes away.
            if (keepScreenOn) {
                keepScreenOn(keepScreenOn);
            }
            // Queued on the UI thread, so it runs after onCreate returns and the layout is
            // attached. initilizeDatabase may open a dialog, which needs a live window.
            mainView.post(new Runnable() {
                @Override
                public void run() {
                    initilizeDatabase();

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try blocks, so ads load even if part of the setup above failed.
        loadAds();
    }

    /**
     * Starts the Mobile Ads SDK with an empty completion callback, then loads a default request
     * into the adView from the layout at once, without waiting for initialization to finish.
     */
    private void loadAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Sets the color drawables and themeStyle for the current backgroundIndex, and returns the
     * style number.
     */
    public int getThemeResource() {
        setColors(backgroundIndex);
        themeStyle = getThemeStyle(backgroundIndex);
        return themeStyle;
    }

    /**
     * Sets the four drawable ids that the correct and wrong getters return, chosen by background
     * index. It is called from getThemeResource before the theme is applied.
     */
    public void setColors(int backgroundIndex) {
        switch (backgroundIndex) {
            case 0:
                correnctDrawbleColor = R.drawable.right_border;
                wrongDrawbleColor = R.drawable.wrong_border;
                correnctSignColor = R.drawable.ic_true;
                wrongSignColor = R.drawable.ic_false;
                break;
            case 1:
                correnctDrawbleColor = R.drawable.right_border;
                wrongDrawbleColor = R.drawable.wrong_border;
                correnctSignColor = R.drawable.ic_true;
                wrongSignColor = R.drawable.ic_false;
                break;
            case 2:
                correnctDrawbleColor = R.drawable.right_border;
                wrongDrawbleColor = R.drawable.wrong_border;

                correnctSignColor = R.drawable.ic_true;
                wrongSignColor = R.drawable.ic_false;
                break;
            case 3:
            case 6:
                correnctDrawbleColor = R.drawable.right_border;
                wrongDrawbleColor = R.drawable.wrong_border;
                correnctSignColor = R.drawable.ic_true;
                wrongSignColor = R.drawable.ic_false;
                break;
            case 4:
                correnctDrawbleColor = R.drawable.right_border;
                wrongDrawbleColor = R.drawable.wrong_border;
                correnctSignColor = R.drawable.ic_true;
                wrongSignColor = R.drawable.ic_false;
                break;
            case 5:
                correnctDrawbleColor = R.drawable.right_border;
                wrongDrawbleColor = R.drawable.wrong_border;
                correnctSignColor = R.drawable.ic_true;
                wrongSignColor = R.drawable.ic_false;
                break;
            case 7:
                correnctDrawbleColor = R.drawable.right_border;
                wrongDrawbleColor = R.drawable.wrong_border;
                correnctSignColor = R.drawable.ic_true;
                wrongSignColor = R.drawable.ic_false;
                break;
            default:
                correnctDrawbleColor = R.drawable.right_border;
                wrongDrawbleColor = R.drawable.wrong_border;
                correnctSignColor = R.drawable.ic_true;
                wrongSignColor = R.drawable.ic_false;
                break;
        }
    }

    /**
     * Adds every storage permission not yet granted to one list and requests them all at once with
     * request code 100. It returns true only when nothing was missing.
     */
    private boolean checkPermissions() {
        List<String> permissionsNeeded = new ArrayList<String>();
        for (String permission : GENERAL_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission);
            }
        }
        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                    100);
            return false;
        }
        return true;
    }

    /**
     * Returns an empty list when the camera permission is granted, and otherwise a list holding
     * only that permission.
     */
    private List<String> getListCameraPermissionsNeeded() {
        List<String> permissionsNeeded = new ArrayList<String>();
        if (isPermissionNotGranted(CAMERA_PERMISSION)) {
            permissionsNeeded.add(CAMERA_PERMISSION);
        }
        return permissionsNeeded;
    }

    /**
     * A failing check is treated as granted, because ret stays false when an exception is caught.
     */
    private boolean isPermissionNotGranted(String permission) {
        boolean ret = false;
        try {
            ret = ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Only permissions for which the system wants a rationale shown add text. The loop breaks
     * after the first text it adds, so the list holds at most one entry. For example, both storage
     * permissions needing a rationale give the single accessing_storage text, and an empty result
     * tells the caller to request straight away.
     */
    private List<String> getPermissionExplanations(List<String> permissionsNeeded) {
        List<String> permissionExplanations = new ArrayList<String>();
        try {
            for (int i = 0; i < permissionsNeeded.size(); i++) {
                String permission = permissionsNeeded.get(i);
                if (isExplanationRequired(permission)) {
                    String explanation = null;
                    if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)
                            || "android.permission.READ_EXTERNAL_STORAGE".equals(permission)) {
                        explanation = getString(R.string.accessing_storage);
                    } else if (CAMERA_PERMISSION.equals(permission)) {
                        explanation = getString(R.string.accessing_camera);
                    }
                    if ((explanation != null) && (!permissionExplanations.contains(explanation))) {
                        permissionExplanations.add(explanation);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return permissionExplanations;
    }

    /**
     * True only when the permission is not granted and the platform asks for a rationale.
     * shouldShowRequestPermissionRationale returns false before the first request and after the
     * user picks "don't ask again", so neither case gets an explanation.
     */
    private boolean isExplanationRequired(String permission) {
        boolean ret = false;
        try {
            ret = ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED && ActivityCompat
                    .shouldShowRequestPermissionRationale(this, permission);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * If the camera is allowed, it opens the text-recognition activity. Otherwise it requests the
     * permission at once, or first shows the explanation with an OK button that requests it and a
     * Cancel button that only closes the dialog. The answer comes back through
     * onRequestPermissionsResult, which calls this again.
     */
    public void checkAndRequestCameraPermission() {
        try {
            final List<String> permissionsNeeded = getListCameraPermissionsNeeded();
            if (!permissionsNeeded.isEmpty()) {
                List<String> permissionExplanations = getPermissionExplanations(permissionsNeeded);
                if (permissionExplanations.isEmpty()) {
                    ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                            REQUEST_ID_CAMERA_PERMISSIONS);
                } else {
                    // Each explanation is followed by two line breaks, and the data-collection
                    // note comes last, so a single explanation reads as text, a blank line, then
                    // the note.
                    StringBuilder permisionRequestMessage = new StringBuilder();
                    for (int i = 0; i < permissionExplanations.size(); i++) {
                        permisionRequestMessage.append(permissionExplanations.get(i));
                        permisionRequestMessage.append(System.getProperty("line.separator"));
                        permisionRequestMessage.append(System.getProperty("line.separator"));
                    }
                    permisionRequestMessage.append(getString(R.string.we_never_collect_your_data));
                    Utils.showAlertMessage(this, getString(R.string.permissions), permisionRequestMessage.toString(), getString(R.string
                                    .ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ActivityCompat.requestPermissions(DictionaryActivity.this, permissionsNeeded.toArray(new
                                            String[permissionsNeeded.size()]), REQUEST_ID_CAMERA_PERMISSIONS);

                                }
                            }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                // Reached only when no camera permission is missing. The action is ACTION_SEND,
                // with no extras.
                Intent intent = new Intent(this, OCRDepActivity.class);
                intent.setAction(Intent.ACTION_SEND);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks GENERAL_PERMISSIONS in order and stops right after the first missing permission that
     * needs a rationale. For example, if write storage is missing and needs one, the result is
     * just [write], and read storage is not checked.
     */
    private List<String> getListGeneralPermissionsNeeded() {
        List<String> permissionsNeeded = new ArrayList<String>();

        for (int i = 0; i < GENERAL_PERMISSIONS.length; i++) {
            if (isPermissionNotGranted(GENERAL_PERMISSIONS[i])) {
                permissionsNeeded.add(GENERAL_PERMISSIONS[i]);
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, GENERAL_PERMISSIONS[i])) {
                    break;
                }
            }
        }
        return permissionsNeeded;
    }

    /**
     * Same flow as the camera version, with two differences: Cancel on the explanation dialog also
     * calls finish(), and when nothing is missing it goes on to initilizeDatabase.
     */
    public void checkAndRequestGeneralPermissions() {
        try {
            final List<String> permissionsNeeded = getListGeneralPermissionsNeeded();
            if (!permissionsNeeded.isEmpty()) {
                List<String> permissionExplanations = getPermissionExplanations(permissionsNeeded);
                if (permissionExplanations.isEmpty()) {
                    ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                            REQUEST_ID_GENERAL_PERMISSIONS);
                } else {
                    StringBuilder permisionRequestMessage = new StringBuilder();
                    for (int i = 0; i < permissionExplanations.size(); i++) {
                        permisionRequestMessage.append(permissionExplanations.get(i));
                        permisionRequestMessage.append(System.getProperty("line.separator"));
                        permisionRequestMessage.append(System.getProperty("line.separator"));
                    }
                    permisionRequestMessage.append(getString(R.string.we_never_collect_your_data));
                    Utils.showAlertMessage(this, getString(R.string.permissions), permisionRequestMessage.toString(), getString(R.string
                                    .ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ActivityCompat.requestPermissions(DictionaryActivity.this, permissionsNeeded.toArray(new
                                            String[permissionsNeeded.size()]), REQUEST_ID_GENERAL_PERMISSIONS);

                                }
                            }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                }
            } else {
                initilizeDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each answer re-runs the matching check. A grant then proceeds; a denial asks again or
     * explains again, unless it needs no explanation ("don't ask again"): asking again would be
     * refused at once, without end.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For example, results [GRANTED, DENIED] where the second permission now needs no
        // rationale end the method here, and neither check runs again.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !isExplanationRequired(permissions[i])) {
                return;
            }
        }
        switch (requestCode) {
            case REQUEST_ID_GENERAL_PERMISSIONS: {
                checkAndRequestGeneralPermissions();
                break;
            }
            case REQUEST_ID_CAMERA_PERMISSIONS: {
                try {
                    checkAndRequestCameraPermission();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public int getNumberOfWordsInSuggestion() {
        return numberOfWordsInSuggestion;
    }

    /**
     * Kept in memory only. Unlike several setters below, this one does not write the value to
     * preferences.
     */
    public void setNumberOfWordsInSuggestion(int numberOfWordsInSuggestion) {
        this.numberOfWordsInSuggestion = numberOfWordsInSuggestion;
    }

    /**
     * screenWidth and screenHeight are read here on every configuration change, and once in
     * onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The fields are updated in place. No tab is rebuilt here.
        super.onConfigurationChanged(newConfig);
        readScreenSize();
    }

    /**
     * Stores the default display size as given by Display.getSize. An error leaves the earlier
     * width and height unchanged.
     */
    private void readScreenSize() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hideOCR and showOCR only change whether the button is visible. Whether it may appear at all
     * is decided in showHideOCR.
     */
    public void hideOCR() {
        showHideOCR(false);
    }

    public void showOCR() {
        showHideOCR(true);
    }

    /**
     * Kept in memory only. Calling showHideOCR(true) afterwards shows the button when the option
     * is now on and recognition works, and hides it otherwise.
     */
    public void setOCREnabled(boolean isOCREnabled) {
        this.isOCREnabled = isOCREnabled;
        showHideOCR(true);
    }


    /**
     * The button is visible only when show is true, OCR is enabled, and Utils reports the text
     * recognizer as working. Any other mix hides it.
     */
    public void showHideOCR(boolean show) {
        try {
            if (isOCREnabled && Utils.isTextRecognizerOperational(this)) {
                if (show) {
                    ocrButton.setVisibility(View.VISIBLE);
                } else {
                    ocrButton.setVisibility(View.GONE);
                }
            } else {
                ocrButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOcrButton(View ocrButton) {
        this.ocrButton = ocrButton;
    }

    public boolean isOCREnabled() {
        return isOCREnabled;
    }

    /**
     * Screen height minus 1.75 tab-header heights, the ad area and the keyboard room. For example,
     * a 1920 px screen with a 100 px header, a 150 px ad area and a 240 px keyboard gives 1920 -
     * (175 + 150 + 240) = 1355. Before layout the views report a height of 0, and on a small
     * screen the result can be negative.
     */
    public int getMaxDrowdownHeight() {
        int bottomMargin = (int) ((tabHeaderContainer.getHeight() * 1.75f) + adContainer.getHeight() +
                keyboardHeight);

        return screenHeight - bottomMargin;
    }

    public int getMaximimNumberOfHistoryEntries() {
        return maximimNumberOfHistoryEntries;
    }

    /**
     * Saved with apply, so the field changes at once and the disk write happens in the background.
     */
    public void setMaximimNumberOfHistoryEntries(int maximimNumberOfHistoryEntries) {
        try {
            this.maximimNumberOfHistoryEntries = maximimNumberOfHistoryEntries;
            sharedPreferences.edit().putInt(KEY_MAX_NUMBER_OF_HISTORY_ENTRY, this.maximimNumberOfHistoryEntries).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the index and resets the background type to built-in before using the index, so
     * callers must pass 0 to 10. With setBackground false, only the choice is saved, and the
     * visible background changes on the next start.
     */
    public void setBackgroundIndex(int backgroundIndex, boolean setBackground) {
        try {
            this.backgroundIndex = backgroundIndex;
            sharedPreferences.edit().putInt("KEY_BACKGROUND_INDEX_NEW", backgroundIndex).apply();
            sharedPreferences.edit().putInt("KEY_BACKGROUND_TYPE", 0).apply();
            if (setBackground) {
                mainViewAnimator.setBackgroundResource(BACKGROUND_RESOURCES[backgroundIndex]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a PNG (the quality argument has no effect for PNG) and creates the
     * database folder if it does not exist yet. The type is set to 1 only after the write
     * succeeds, so a failure leaves the old choice in place.
     */
    public void setBackgroundImage(Bitmap bitmap) {
        try {
            File databasePath = getDatabasePath(BACKGROUND_FILE_NAME);
            File parentFile = databasePath.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(databasePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            sharedPreferences.edit().putInt("KEY_BACKGROUND_TYPE", 1).apply();
            setMainViewAnimatorBg(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the bitmap with the app's resources, so it is drawn at the screen's density.
     */
    private void setMainViewAnimatorBg(Bitmap bitmap) {
        try {
            mainViewAnimator.setBackground(new BitmapDrawable(getResources(), bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isFromLanguageTTSAvailable() {
        return isFromLanguageTTSAvailable;
    }

    public boolean isToLanguageTTSAvailable() {
        return isToLanguageTTSAvailable;
    }

    public boolean isCharsetSimilarToEnglish() {
        return isCharsetSimilarToEnglish;
    }

    public boolean isUseDefaultFontForOtherLanguage() {
        return useDefaultFontForOtherLanguage;
    }

    /**
     * Handles back and finish in order. It does nothing before setup is done, closes an open
     * drawer first, and then lets the current tab take the step back. The activity closes only
     * when there is no tab manager, or when the manager's onBackPressed reports it did not handle
     * the step.
     */
    @Override
    public void finish() {
        try {
            if (!isExitingOk) {
                return;
            }
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
                return;
            }
            AbstractTabRootManager tabRootManager = tabRootManagers.get(getCurrentTab());

            if (tabRootManager == null)

            {
                forceFinish();

            } else

            {
                if (!tabRootManager.onBackPressed()) {
                    Log.e("DREG", "finish: " + !tabRootManager.onBackPressed());
                    forceFinish();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back key goes to finish() above. Android 12 and later no longer call finish() on back
     * for a task's root activity by themselves.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Frees the database, speech engine and tab managers, and then calls the platform finish
     * directly, past the checks in the override above.
     */
    public void forceFinish() {
        try {
            closeAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    public int getCurrentTab() {
        return currentSelectedTab;
    }

    /**
     * An index outside TITLE_IDS is ignored without any message.
     */
    public void setCurrentTab(int tabIndex) {
        if (tabIndex >= 0 && tabIndex < TITLE_IDS.length) {
            onTabTapped(tabIndex);
        }
    }

    public void showTabWidget() {
        tabHeaderContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Resolved through the Application context. This same path is used for the database file,
     * bg.png and backup.txt.
     */
    @Override
    public File getDatabasePath(String databaseName) {
        return getApplication().getDatabasePath(databaseName);
    }

    public int getMainContainerWidth() {
        return mainViewAnimator.getWidth();
    }

    public int getMainContainerHeight() {
        return mainViewAnimator.getHeight();
    }

    /**
     * The order matters. The index is recorded first, because finish() and getCurrentTab read it.
     * The tab's manager is then made or resumed, and only after that are the tab shown and the
     * title changed. Before addTabs has run there is no child at the index, so no manager is made.
     */
    private void onTabTapped(int tabIndex) {
        if (tabIndex >= TITLE_IDS.length) {
            return;
        }
        currentSelectedTab = tabIndex;
        View childAt = tabContentConatiner.getChildAt(tabIndex);
        if (childAt instanceof ViewAnimator) {
            showTabContent(tabIndex, (ViewAnimator) childAt);
        }
        tabContentConatiner.setDisplayedChild(tabIndex);
        setTitle(TITLE_IDS[tabIndex]);
    }

    /**
     * Makes the tab's manager the first time the tab is shown, and calls onResume on every visit,
     * not only the first.
     */
    private void showTabContent(int tabIndex, final ViewAnimator parent) {
        try {
            AbstractTabRootManager tabRootManager = tabRootManagers.get(tabIndex);
            if (tabRootManager == null) {
                tabRootManager = new TabRootManager(this, layoutInflater, parent, tabIndex);
                tabRootManagers.put(tabIndex, tabRootManager);
            }
            tabRootManager.onResume();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once, from the database task's onPostExecute. Children are added to the end, so child i
     * of tabContentConatiner is tab i only when the container starts empty, and tab 0 is selected
     * at the end.
     */
    public void addTabs(int[] titleIds) {
        for (int i = 0; i < titleIds.length; i++) {
            ViewAnimator tab = new ViewAnimator(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            tabContents.add(tab);
            tabContentConatiner.addView(tab, layoutParams);
        }
        if (TITLE_IDS.length > 0) {
            onTabTapped(0);
        }
    }

    /**
     * Returns the field, which is null after closeAll.
     */
    @Override
    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    @Override

    public void onDestroy() {
        // closeAll may already have run from forceFinish. Each step in it checks for null or
        // clears a collection, so a second run does no harm.
        closeAll();
        super.onDestroy();
    }

    /**
     * Releases everything in one place: it clears the running flag, closes the database,
     * unregisters the listener, shuts down speech, destroys every tab manager and removes the
     * keep-screen-on flag. The method is synchronized, so two overlapping calls cannot interleave.
     */
    private synchronized void closeAll() {
        try {
            isDictinaryActivityRunning = false;
            if (databaseAccessor != null) {
                databaseAccessor.closeDB();
                databaseAccessor = null;
            }
            if (sharedPreferences != null) {
                sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
                sharedPreferences = null;
            }
            if (sTts != null) {
                sTts.shutdown();
                sTts = null;
            }
            tabContents.clear();
            for (int i = 0; i < tabRootManagers.size(); i++) {
                tabRootManagers.valueAt(i).onDestroy();
            }
            tabRootManagers.clear();
            if (keepScreenOn) {
                keepScreenOn(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isDictinaryActivityRunning() {
        return isDictinaryActivityRunning;
    }

    /**
     * Chooses how to open the database from the version of the existing file. If it equals
     * DATABASE_VERSION, the file is used as it is. Below 17, it is deleted and rebuilt without
     * asking. For any other version, the user is asked whether to import their data: Yes imports
     * it, and No deletes the file and rebuilds.
     */
    public void initilizeDatabase() {
        try {
            final DictionaryApp ap = (DictionaryApp) getApplication();
            // Runs before the version is read, so the version check sees its result.
            ap.managePreviousDatabaseFile();
            final int existingDatabaseFileVersion = DatabaseHelper.getExistingDatabaseFileVersion(this);
            if (existingDatabaseFileVersion == DatabaseHelper.DATABASE_VERSION) {
                initilizeDatabase(existingDatabaseFileVersion, false);
                return;
            }
            if (existingDatabaseFileVersion < 17) {
                DatabaseHelper.deleteDatabaseFile(this, existingDatabaseFileVersion);
                initilizeDatabase(existingDatabaseFileVersion, false);
                return;
            }
        Utils.showAlertMessage(this,
                getString(R.string.do_you_want_to_import_user_data_new),
                getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initilizeDatabase(existingDatabaseFileVersion, true);
                    }

                }, getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatabaseHelper.deleteDatabaseFile(DictionaryActivity.this, existingDatabaseFileVersion);
                        initilizeDatabase(existingDatabaseFileVersion, false);
                    }

                });
        } catch (
                Exception e)

        {
            e.printStackTrace();
        }

    }

    /**
     * Runs the database work off the UI thread, then builds the interface and starts the optional
     * services. The tabs and back-key handling are ready only after onPostExecute.
     */
    public void initilizeDatabase(final int existingDatabaseFileVersion, final boolean importUserData) {


        new AsyncTask<String, String, String>() {
            @Override
            public void onPreExecute() {
                // With the file already at the current version no upgrade runs, so the progress
                // text is hidden. Any other case shows it while the upgrade runs.
                if (existingDatabaseFileVersion == DatabaseHelper.DATABASE_VERSION) {
                    progressMessageView.setVisibility(View.GONE);
                } else {
                    progressMessageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public String doInBackground(String... arg0) {
                ((DictionaryApp) getApplication()).setOnSdCard(false);
                DatabaseHelper.manageDatabase(DictionaryActivity.this, false);
                // When importing, the old file's user data is saved before the second
                // manageDatabase call. After the tables exist, the saved words and backup.txt from
                // the database folder are loaded back in.
                if (importUserData) {
                    DatabaseHelper.backupInFile(DictionaryActivity.this, existingDatabaseFileVersion);
                }
                DatabaseHelper.manageDatabase(DictionaryActivity.this, false);
                try {
                    // createTablesAndPorcess and initTypeMapping run on the background thread and
                    // fill the shared type-mapping collections, which are read on the UI thread
                    // only after onPostExecute.
                    databaseAccessor = new DatabaseAccessor(DictionaryActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                databaseAccessor.createTablesAndPorcess();
                databaseAccessor.initTypeMapping(IDSToPS, PSToIDS, PS_VALUES, PS_IDS);
                if (importUserData) {
                    databaseAccessor.loadWordFromFile(DictionaryActivity.this);
                    databaseAccessor.restoreFile(DictionaryActivity.this, getDatabasePath("backup.txt"));
                }

                return null;
            }

            @Override
            public void onPostExecute(String doc) {
                try {
                    // Swaps the loading child for the main content. addTabs then creates the tabs
                    // and selects tab 0.
                    mainViewAnimator.setDisplayedChild(1);
                    addTabs(TITLE_IDS);

                    // Until the user confirms the info dialog, which stores 5, the dialog appears
                    // on every start. 4 is stored just before it is shown, and
                    // showOverlayPermissionPopupIfRequired acts only once the stored value is 5.
                    int lastShownPopup = sharedPreferences.getInt("KEY_LAST_SHOWN_POPUP_MESSAGE_ID", 0);
                    if (lastShownPopup != 5) {
                        sharedPreferences.edit().putInt("KEY_LAST_SHOWN_POPUP_MESSAGE_ID", 4).commit();
                        showInitialMessage(false);
                    }
                    // Runs after addTabs, so the search for a shared word reaches the home tab's
                    // manager.
                    showSharedText(getIntent());
                    Utils.createShortCut(DictionaryActivity.this, DictionaryActivity.class);
                    showOverlayPermissionPopupIfRequired();
                    if (getSharedPreferences().getBoolean("KEY_SHOW_ICON_ON_NOTIFICATION_BAR_ON_OFF", true)) {
                        Utils.showNotification(DictionaryActivity.this);
                    } else {
                        Utils.cancelNotification(DictionaryActivity.this);
                    }
                    // Starts or stops the copy scanner service to match its preference, checking
                    // first whether the service is already running so it is not started twice or
                    // stopped when idle.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        if (getSharedPreferences().getBoolean("COPY_SCANNER_ON_OFF", false)) {
                            if (!Utils.isServiceRunning(DictionaryActivity.this, CopyScannerService.class)) {
                                startService(new Intent(DictionaryActivity.this, CopyScannerService.class));
                            }
                        } else {
                            if (Utils.isServiceRunning(DictionaryActivity.this, CopyScannerService.class)) {
                                stopService(new Intent(DictionaryActivity.this, CopyScannerService.class));
                            }
                        }
                    }
                    // The automatic speech check runs with isTTSRequested false, so a failed check
                    // is only ignored here. A successful one creates the engine in
                    // onActivityResult.
                    try {
                        isTTSRequested = false;
                        Intent checkIntent = new Intent();
                        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                        startActivityForResult(checkIntent, CHECK_TTS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so the back key works even if a step above failed. If the
                // mapping is still empty, the database is rebuilt.
                isExitingOk = true;
                if (IDSToPS.size() == 0) {
                    resetDatabase();
                }
            }
        }.execute();
    }

    /**
     * Cancels the word-of-the-day notification when the intent carries its id. A shared text
     * (ACTION_SEND) moves to the home tab and is sent there as a search. Any other intent posts a
     * keyboard sync to the tabs.
     */
    public void showSharedText(Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        int notificationId = intent.getIntExtra("KEY_WORD_OF_THE_DAY_NOTIFICATION_ID", -1);
        if (notificationId != -1) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
        }
        if (Intent.ACTION_SEND.equals(action)) {
            if (bundle.containsKey(Intent.EXTRA_TEXT)) {
                String keyword = bundle.getString(Intent.EXTRA_TEXT);
                // The home tab is selected before the broadcast, so its manager exists to receive
                // the search.
                if (getCurrentTab() != 0) {
                    setCurrentTab(0);
                }
                sendBroadcastMessage("BROADCAST_SEARCH_KEY", keyword);
            }
        } else {
            mainView.post(new Runnable() {
                @Override
                public void run() {
                    sendBroadcastMessage("SYNC_KEYBOARD", null);
                }
            });
        }
    }


    /**
     * Whatever key changed, only the floating-icon flag is read again, and every tab manager is
     * told about KEY_SHOW_ICON_ON_OTHER_APPS rather than the key that actually changed. The work
     * runs on the UI thread.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences arg0, final String key) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    isFloatingIconEnabled = sharedPreferences.getBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", Constants
                            .DEFAULT_SHOW_ICON_ON_OTHER_APPS);
                    for (int i = 0; i < tabRootManagers.size(); i++) {
                        tabRootManagers.valueAt(i).onSharedPreferenceChanged(sharedPreferences, "KEY_SHOW_ICON_ON_OTHER_APPS");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Calls each existing tab manager directly, in the order of its tab index. Tabs that have not
     * been opened have no manager and miss the message.
     */
    @Override
    public void sendBroadcastMessage(String intentAction, String message) {
        for (int i = 0; i < tabRootManagers.size(); i++) {
            tabRootManagers.valueAt(i).broadcastMessageReceived(intentAction, message);
        }
    }

    /**
     * Handles an intent sent to the running instance the same way as the first intent in
     * onPostExecute.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showSharedText(intent);
    }

    /**
     * Tapping OK runs a check requested by the user, so a failure can lead to the install screen
     * or the offline alert.
     */
    public void showCheckTTSEngineAlert() {
        Utils.showAlertMessage(this, getString(R.string.message_install_tts_engine),
                getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkTTSEngine();
                    }

                });
    }

    /**
     * Marks the request as coming from the user before the check, so installTTSData will act on a
     * failure. A device with no speech engine to answer the check gets the "not supported"
     * message.
     */
    public void checkTTSEngine() {
        try {
            isTTSRequested = true;
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            startActivityForResult(checkIntent, CHECK_TTS);
        } catch (Exception e) {
            if (e instanceof ActivityNotFoundException) {
                Utils.showAlertMessage(this, null, getString(R.string.pronounce_not_supported));

            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the English locale or the target-language locale found in onInit, and speaks only when
     * the engine supports it. Music volume below half is raised to half before speaking. For
     * example, with a maximum of 15 and a current volume of 5, it is set to 15 / 2 = 7.
     * LANG_MISSING_DATA, a null engine or a null locale brings the install alert, and any other
     * unsupported result does nothing.
     */
    public void speak(String text, boolean isEnglish) {
        try {
            TextToSpeech textToSpeech = getTextToSpeech();
            final Locale locale = isEnglish ? fromLocale : toLocale;
            if (textToSpeech != null && locale != null) {
                int ret = textToSpeech.isLanguageAvailable(locale);
                if (ret == TextToSpeech.LANG_AVAILABLE || ret == TextToSpeech.LANG_COUNTRY_AVAILABLE || ret == TextToSpeech
                        .LANG_COUNTRY_VAR_AVAILABLE) {
                    textToSpeech.setLanguage(locale);
                    AudioManager audio = (AudioManager) getSystemService(
                            Context.AUDIO_SERVICE);
                    int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                    int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    if (currentVolume < (maxVolume / 2)) {
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2, 0);
                    }
                    // QUEUE_FLUSH drops anything still being spoken, so a new word stops the old
                    // one.
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                } else if (ret == TextToSpeech.LANG_MISSING_DATA) {

                    showCheckTTSEngineAlert();
                }
            } else {
                showCheckTTSEngineAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public TextToSpeech getTextToSpeech() {
        return sTts;

    }

    /**
     * Once the engine is ready, it scans every locale the JVM knows for usable target-language and
     * English voices. Nepali uses the Hindi locales. Each usable match replaces the last one, so
     * the last usable locale in the array wins unless the search stops early; for example, if
     * en_GB and then en_US are both usable, en_US is kept.
     */
    @Override
    public void onInit(int initStatus) {
        if (initStatus == TextToSpeech.SUCCESS) {
            try {
                Locale defaultLocale = Locale.getDefault();
                Locale[] locales = Locale.getAvailableLocales();
                String lang = "ne".equals(languageCode) ? "hi" : languageCode;
                boolean toLocaleRequiresDataInstall = false;
                boolean fromLocaleRequiresDataInstall = false;
                // Searching stops once an exact match with the device locale has been found.
                boolean searchToLocale = true;
                boolean searchFromLocale = true;
                for (int i = 0; i < locales.length; i++) {
                    if (lang.equalsIgnoreCase(locales[i].getLanguage()) && searchToLocale) {
                        int result = sTts.isLanguageAvailable(locales[i]);
                        if (result == TextToSpeech.LANG_AVAILABLE || result == TextToSpeech.LANG_COUNTRY_AVAILABLE || result == TextToSpeech
                                .LANG_COUNTRY_VAR_AVAILABLE) {
                            toLocale = locales[i];
                            if (result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE && defaultLocale.equals(locales[i])) {
                                searchToLocale = false;
                            }
                        } else if (result == TextToSpeech.LANG_MISSING_DATA) {
                            toLocaleRequiresDataInstall = true;
                        }
                    }
                    if ("en".equalsIgnoreCase(locales[i].getLanguage()) && searchFromLocale) {
                        try {
                            int result = sTts.isLanguageAvailable(locales[i]);
                            if (result == TextToSpeech.LANG_AVAILABLE || result == TextToSpeech.LANG_COUNTRY_AVAILABLE || result == TextToSpeech
                                    .LANG_COUNTRY_VAR_AVAILABLE) {
                                fromLocale = locales[i];
                                if (result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE && defaultLocale.equals(locales[i])) {
                                    searchFromLocale = false;
                                }
                            } else if (result == TextToSpeech.LANG_MISSING_DATA) {
                                fromLocaleRequiresDataInstall = true;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // installTTSData acts only after the user has asked for speech. On the automatic
                // startup check, missing voice data is only recorded.
                if (fromLocaleRequiresDataInstall || toLocaleRequiresDataInstall) {
                    installTTSData();
                }
                // A language counts as available when a usable locale was found, or when its voice
                // data only needs installing. So the flags can be true while speak still cannot
                // work.
                isToLanguageTTSAvailable = toLocaleRequiresDataInstall || toLocale != null;
                isFromLanguageTTSAvailable = fromLocaleRequiresDataInstall || fromLocale != null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // A failed engine start is handled like missing data, with the same check on the
            // user's request.
            installTTSData();

        }
    }

    /**
     * Opens the engine's voice-data installer when the device is online and shows the offline
     * alert otherwise. Nothing happens unless the user asked for speech.
     */
    public void installTTSData() {
        try {
            if (!isTTSRequested) {
                return;
            }
            if(Utils.isDeviceOnline(this)) {
                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }else{
                showOfflineAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records which view controller made the request, so the result can be sent back to it from
     * onActivityResult.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, AbstractViewController avc) {
        avcs.put(requestCode, avc);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * CHECK_TTS is handled first and on its own. The chain below then takes one branch, and any
     * code it does not know goes to the controller registered for it, or else to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHECK_TTS) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // This activity is the init listener, so onInit runs when the engine is ready and
                // finds the locales to use.
                sTts = new TextToSpeech(this, this);
            } else {
                installTTSData();

            }
        }
        if (requestCode == REQUEST_BROWSE_FOLDER) {
            if (resultCode == RESULT_OK) {
                // Writes backup.txt inside the folder picked in the file browser, whose path comes
                // back in the RESULT_PATH extra.
                File file = new File(data.getStringExtra("RESULT_PATH"), "backup.txt");
                backupFile(file);
            }
        } else if (requestCode == REQUEST_BROWSE_FILE) {
            if (resultCode == RESULT_OK) {
                File file = new File(data.getStringExtra("RESULT_PATH"));
                restore(file);
            }
        } else if (requestCode == CODE_DRAW_OVER_OTHER_APP_PERMISSION) {
            // Checks the overlay permission again 500 ms after the user comes back from the
            // settings screen. If it is still missing, OK sends them back to the settings screen
            // and Settings reopens the info dialog as from settings. If it is granted, one
            // manufacturer's devices also get the popup leading to app details.
            mainView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (Utils.shouldStartOverlayPermissionActivity(DictionaryActivity.this)) {
                            Utils.showAlertMessage(DictionaryActivity.this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                                            getString(R.string
                                                    .request_draw_on_other_app_oreo) : getString(R.string
                                                    .request_draw_on_other_app), getString
                                            (R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            showOverlayPermissionPopupIfRequired();
                                        }
                                    }, getString(R.string.settings), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            showInitialMessage(true);
                                        }
                                    });
                        } else {
                            if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                                showPopupCopyToSearchAndFloatingIcon();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 500);

        } else if (requestCode == REQUEST_CODE_RESOLUTION_BACKUP) {
            if (resultCode == RESULT_OK) {
                backupInGoogleDrive();
            } else {
                closeGoogleApiClient();
            }
        } else if (requestCode == REQUEST_CODE_RESOLUTION_RESTORE) {
            if (resultCode == RESULT_OK) {
                restoreFromGoogleDrive();
            } else {
                closeGoogleApiClient();
            }
        } else {
            AbstractViewController avc = avcs.get(requestCode);
            if (avc != null) {
                avc.onActivityResult(requestCode, resultCode, data);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Saves the three choices at once with commit, then updates the clipboard and notification
     * state and schedules the word of the day if it was chosen. On API 28 and below, when no
     * overlay screen was opened and copy scanning is on, one manufacturer's devices also get the
     * app-details popup.
     */
    public void saveInitaiSettings(boolean showIconOnNotificationBar,
                                   boolean isWordOfTheDayChecked, boolean showFloatingIcon,
                                   boolean fromSettings) {
        try {
            sharedPreferences.edit().putBoolean("KEY_SHOW_ICON_ON_NOTIFICATION_BAR_ON_OFF", showIconOnNotificationBar)
                    .putBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", showFloatingIcon)
                    .putBoolean("KEY_SHOW_WORD_OF_THE_DAY", isWordOfTheDayChecked).commit();

            Utils.manageClipboardAndNotificationbar(this);
            if (isWordOfTheDayChecked) {
                Utils.scheduleWordOfTheDay(this, sharedPreferences);
            }
            if (!showOverlayPermissionPopupIfRequired() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                if (sharedPreferences.getBoolean("COPY_SCANNER_ON_OFF", true)
                        && "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                    showPopupCopyToSearchAndFloatingIcon();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system overlay-permission screen only after the info dialog was confirmed (stored
     * value 5), when the floating icon is on and Utils reports the permission missing. It returns
     * whether the screen was opened, and the answer comes back as
     * CODE_DRAW_OVER_OTHER_APP_PERMISSION.
     */
    public boolean showOverlayPermissionPopupIfRequired() {
        boolean display = false;
        try {
            Log.e("DREG", "showOverlayPermissionPopupIfRequired");

            if (sharedPreferences.getInt("KEY_LAST_SHOWN_POPUP_MESSAGE_ID", 0) == 5 &&
                    Utils.isFloatingIconEnabled(getSharedPreferences())
                    && Utils.shouldStartOverlayPermissionActivity(this)) {
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" +
                        packageName));
                startActivityForResult(myIntent, CODE_DRAW_OVER_OTHER_APP_PERMISSION);
                display = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return display;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    /**
     * Stores the choice only and does not change the window flag. closeAll reads this field to
     * decide whether to clear the flag.
     */
    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    /**
     * true adds FLAG_KEEP_SCREEN_ON to this activity's window and false removes it. The flag lasts
     * only while this window is shown.
     */
    public void keepScreenOn(boolean status) {
        if (status) {
            try {
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * A transparent dialog. Its positive button opens this app's details screen in system
     * settings, and the negative button only closes it.
     */
    public void showPopupCopyToSearchAndFloatingIcon() {
        // custom dialog
        try {
            final View layout = Utils.getView(this, R.layout.layout_popup_settings);
            final Dialog dialog = Utils.getTransparentDialog(this, layout);
            Button btnPositive = layout.findViewById(R.id.button_positive);
            Button btnNegative = layout.findViewById(R.id.button_negative);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        openAppDetailsSettings();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
            btnNegative.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

            dialog.show();
        } catch (Exception e) {
            Log.i("DREG", Utils.getException(e));
        }
    }

    /**
     * Opens the system details screen for this package, using a "package:" URI made from the
     * package name.
     */
    public void openAppDetailsSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            Log.i("DREG", Utils.getException(e));
        }
    }

    public Typeface getToTypeface() {
        return toTypeface;
    }

    public Typeface getCondensedTypeface() {
        return condensedTypeface;
    }

    public float getEnglishFontSize() {
        return engFontSize;
    }

    public float getOtherFontSize() {
        return otherFontSize;
    }

    public int getGravity() {
        return gravity;
    }

    /**
     * These three delegate to the language's text handler, or return the input unchanged when
     * there is none.
     */
    public String getFormattedString(String s) {
        return stringHandler != null ? stringHandler.formatToDisplay(s) : s;
    }

    public String formatInput(String s) {
        return stringHandler != null ? stringHandler.formatInput(s) : s;
    }

    public String reversreInput(String s) {
        return stringHandler != null ? stringHandler.reversreInput(s) : s;
    }

    /**
     * Starts from text_size_2, uses text_size_4 for Bengali and Urdu and text_size_3 for Hindi,
     * Arabic and Pashto, then multiplies by the KEY_FONT_FACTOR_BENGALI factor for every language.
     * For example, 40 px times a factor of 1.25 gives 50 px.
     */
    public void initOtherFontSize() {

        try {
            otherFontSize = getResources().getDimensionPixelSize(R.dimen.text_size_2);
            if (packageName.endsWith(".bn")) {
                otherFontSize = getResources().getDimensionPixelSize(R.dimen.text_size_4);
            } else if (packageName.endsWith(".ur")) {
                otherFontSize = getResources().getDimensionPixelSize(R.dimen.text_size_4);
            }else if (packageName.endsWith(".hi")) {
                otherFontSize = getResources().getDimensionPixelSize(R.dimen.text_size_3);
            }else if (packageName.endsWith(".ar")) {
                otherFontSize = getResources().getDimensionPixelSize(R.dimen.text_size_3);
            }else if (packageName.endsWith(".ps")) {
                otherFontSize = getResources().getDimensionPixelSize(R.dimen.text_size_3);
            }
            otherFontSize *= getSharedPreferences().getFloat("KEY_FONT_FACTOR_BENGALI", 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * text_size_2 times the stored English font factor. With no factor stored the factor is 1.0,
     * so the size is text_size_2 unchanged.
     */
    public void initEngFontSize() {
        engFontSize = getResources().getDimensionPixelSize(R.dimen.text_size_2) * getSharedPreferences().getFloat("KEY_FONT_FACTOR_ENGLISH", 1.0f);
    }

    public DatabaseAccessor getDatabaseAccessor() {
        return databaseAccessor;
    }


    /**
     * Shows the startup or settings dialog with three checkboxes preloaded from preferences. The
     * floating-icon row appears only when its default in Constants is on. Confirming stores 5 as
     * the last shown popup and may ask once more before turning off the features that
     * copy-to-search needs.
     */
    public void showInitialMessage(final boolean fromSettings) {
        try {
            View view = Utils.getView(DictionaryActivity.this, R.layout.layout_info_message);
            final Dialog dialog = Utils.getTransparentDialog(this, view);
            Button buttonPositive = view.findViewById(R.id.button_positive);
            final CheckBox checkBoxShowIconOnNotificationBar = view.findViewById(R.id
                    .check_box_show_icon_on_notification_bar);
            final CheckBox checkBoxShowIconOnOtherApps = view.findViewById(R.id
                    .check_box_show_icon_on_other_apps);
            TextView textViewShowIconOnOtherApps = view.findViewById(R.id
                    .text_view_show_icon_on_other_apps);
            final CheckBox checkBoxWordOfTheDay = view.findViewById(R.id
                    .check_box_notify_word_of_the_day);
            checkBoxShowIconOnOtherApps.setVisibility(Constants
                    .DEFAULT_SHOW_ICON_ON_OTHER_APPS ? View.VISIBLE : View.GONE);
            textViewShowIconOnOtherApps.setVisibility(Constants
                    .DEFAULT_SHOW_ICON_ON_OTHER_APPS ? View.VISIBLE : View.GONE);
            checkBoxShowIconOnNotificationBar.setVisibility(View.VISIBLE);

            checkBoxShowIconOnNotificationBar.setChecked(getSharedPreferences().getBoolean(
                    "KEY_SHOW_ICON_ON_NOTIFICATION_BAR_ON_OFF", true));
            checkBoxShowIconOnOtherApps.setChecked(getSharedPreferences().getBoolean(
                    "KEY_SHOW_ICON_ON_OTHER_APPS", Constants
                    .DEFAULT_SHOW_ICON_ON_OTHER_APPS));
            checkBoxWordOfTheDay.setChecked(getSharedPreferences().getBoolean(
                    "KEY_SHOW_WORD_OF_THE_DAY", true));

            buttonPositive.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    try {
                        dialog.dismiss();
                        // Stored before any further question, so the dialog counts as seen even if
                        // the user closes the next alert.
                        sharedPreferences.edit().putInt("KEY_LAST_SHOWN_POPUP_MESSAGE_ID", 5).commit();
                        final boolean showIconOnnNotificationBar = checkBoxShowIconOnNotificationBar
                                .isChecked();
                        final boolean wordOfTheDaySelected = checkBoxWordOfTheDay.isChecked();
                        final boolean showFloatingIcon = checkBoxShowIconOnOtherApps.isChecked();
                        // The first check wins. On API 29 and above, turning the floating icon off
                        // asks first: Yes also turns copy scanning off, and No saves with the icon
                        // forced on. For example, on API 29 with both icon and notification off,
                        // this branch runs, not the next one.
                        if (!showFloatingIcon && Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !fromSettings) {
                            Utils.showAlertMessage(DictionaryActivity.this, getString(R.string
                                            .copy_to_search_will_not_work_10),
                                    getString(R.string.yes), new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            try {
                                                dialog.dismiss();
                                                getSharedPreferences().edit().putBoolean(
                                                        "COPY_SCANNER_ON_OFF", false).commit();
                                                saveInitaiSettings(showIconOnnNotificationBar,
                                                        wordOfTheDaySelected, showFloatingIcon,
                                                        fromSettings);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }, getString(R.string.no),
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            try {
                                                dialog.dismiss();
                                                saveInitaiSettings(showIconOnnNotificationBar,
                                                        wordOfTheDaySelected, true,
                                                        fromSettings);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    });
                        } else if (!showIconOnnNotificationBar && !showFloatingIcon && Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 &&
                                !fromSettings) {
                            Utils.showAlertMessage(DictionaryActivity.this, getString(R.string
                                            .copy_to_search_will_not_work),
                                    getString(R.string.yes), new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            try {
                                                dialog.dismiss();
                                                getSharedPreferences().edit().putBoolean(
                                                        "COPY_SCANNER_ON_OFF", false).commit();
                                                saveInitaiSettings(showIconOnnNotificationBar,
                                                        wordOfTheDaySelected, showFloatingIcon,
                                                        fromSettings);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }, getString(R.string.no),
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            try {
                                                dialog.dismiss();
                                                saveInitaiSettings(true,
                                                        wordOfTheDaySelected, showFloatingIcon,
                                                        fromSettings);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    });
                        } else {
                            saveInitaiSettings(showIconOnnNotificationBar, wordOfTheDaySelected,
                                    showFloatingIcon,
                                    fromSettings);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            dialog.show();
        } catch (

                Exception e)

        {
            e.printStackTrace();
        }

    }


    private void showMessage(String title, String message) {
        Utils.showAlertMessage(this, title, message);
    }

    public List<Integer> getAllPS_IDS() {
        return PS_IDS;
    }

    public List<String> getAllPS_VALUES() {
        return PS_VALUES;
    }

    /**
     * SparseArray.get returns null for an id that is not in the mapping.
     */
    public String getForwordMappingValue(int id) {
        return IDSToPS.get(id);
    }

    /**
     * The value must come from PS_VALUES. For a value not in the map, get returns null, and
     * unboxing that to int throws NullPointerException.
     */
    public int getReverseMappingValue(String value) {
        return PSToIDS.get(value);
    }

    private boolean isHistoryChanged;

    public boolean isHistoryChanged() {
        return isHistoryChanged;
    }

    public void setHistoryChanged(boolean isHistoryChanged) {
        this.isHistoryChanged = isHistoryChanged;
    }

    private boolean enableLinks;

    public boolean isEnableLinks() {
        return enableLinks;
    }

    public void setEnableLinks(boolean enableLinks) {
        this.enableLinks = enableLinks;
    }

    /**
     * Closes everything through forceFinish first, so the database and speech engine are released,
     * then launches the app's start activity again with CLEAR_TOP.
     */
    public void restartApp() {
        forceFinish();
        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(packageName);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mStartActivity);
    }

    /**
     * The database file is deleted and rebuilt while the progress screen is shown. An empty type
     * mapping is filled from it. History is marked changed, and the tabs are told to reload.
     */
    public void resetDatabase() {
        new AsyncTask<String, String, String>() {
            @Override
            public void onPreExecute() {
                // Child 0 is shown with its progress text hidden while the rebuild runs.
                mainViewAnimator.setDisplayedChild(0);
                progressMessageView.setVisibility(View.INVISIBLE);
            }

            @Override
            public String doInBackground(String... arg0) {
                // The open accessor is closed before the file is deleted, and a new one is made on
                // the rebuilt file.
                if (databaseAccessor != null) {
                    databaseAccessor.closeDB();
                    databaseAccessor = null;
                }
                DatabaseHelper.deleteDatabaseFile(DictionaryActivity.this);
                DatabaseHelper.manageDatabase(DictionaryActivity.this, false);
                try {
                    databaseAccessor = new DatabaseAccessor(DictionaryActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                databaseAccessor.createTablesAndPorcess();
                // The mapping is filled only when empty, so it is not added to twice if it already
                // has entries.
                if (IDSToPS.size() == 0) {
                    databaseAccessor.initTypeMapping(IDSToPS, PSToIDS, PS_VALUES, PS_IDS);
                }
                setHistoryChanged(true);
                return null;
            }

            @Override
            public void onPostExecute(String doc) {
                try {

                    mainViewAnimator.setDisplayedChild(1);
                    sendBroadcastMessage("KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME", null);
                    // The back key works again once the rebuild is done, as after first setup.
                    isExitingOk = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    public boolean isBuiltInKeyboardAvailble() {
        return isBuiltInKeyboardAvailble;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            super.onCreateOptionsMenu(menu);
            getMenuInflater().inflate(R.menu.menu_main, menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Options items open tabs 3, 0, 1 and 2 and tick the matching drawer item. The other items
     * share the app, open the more-apps link, the privacy page or the store page, and ids not
     * handled return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {

                case R.id.mi_settings:
                    onTabTapped(3);
                    navigationView.getMenu().findItem(R.id.nav_settings).setChecked(true);
                    return true;
                case R.id.mi_home:
                    onTabTapped(0);
                    navigationView.getMenu().findItem(R.id.nav_home).setChecked(true);
                    return true;
                case R.id.mi_favorites:
                    onTabTapped(1);
                    navigationView.getMenu().findItem(R.id.nav_favorite).setChecked(true);
                    return true;
                case R.id.mi_history:
                    onTabTapped(2);
                    navigationView.getMenu().findItem(R.id.nav_history).setChecked(true);
                    return true;
                case R.id.mi_share: //Share With Friends
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/*");
                    // The share text ends with the store URL, with the package name as the id
                    // parameter.
                    share.putExtra(Intent.EXTRA_TEXT, "Perfect your english using DIctionary Application   . So " +
                            "Download now " +
                            " https://play" +
                            ".google.com/store/apps/details?id="
                            + getPackageName());
                    startActivity(Intent.createChooser(share, "Share App"));
                    return true;
                case R.id.mi_more: // OTHER APPS
                    // An offline toast is shown, but the link is still opened.
                    if (!Mob.isOnline(DictionaryActivity.this)) {
                        Toast.makeText(DictionaryActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT)
                                .show();
                    }
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Mob.acc_link)));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(DictionaryActivity.this, "You don't have Google Play installed",
                                Toast.LENGTH_LONG)
                                .show();
                    }
                    return true;
                case R.id.mi_privacy: // PRIVACY POLICY
                    if (!Mob.isOnline(DictionaryActivity.this
                    )) {
                        Toast.makeText(DictionaryActivity.this
                                , "No Internet Connection..", Toast.LENGTH_SHORT)
                                .show();
                    }
                    startActivity(new Intent(getApplicationContext(), PrivacyPolicyActivity.class));
                    return true;
                case R.id.mi_rate: //RATE US
                    if (Mob.isOnline(this)) {
                        try {
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName
                                    ());
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (ActivityNotFoundException e) {
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName
                                    ());
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "No Internet Available", Toast.LENGTH_SHORT)
                                .show();
                    }
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setShowingSettings(boolean showingSettings) {
        this.isShowingSettings = showingSettings;
    }

    /**
     * Opens the system chooser with plain text, and prints any error here.
     */
    public void shareText(String string) throws Exception {
        try {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, string);
            sendIntent.setType(ClipDescription.MIMETYPE_TEXT_PLAIN);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The copy time is saved with commit before the clip is set, so it is already stored when the
     * clipboard changes. The clip label is empty.
     */
    public void copyText(String text) throws Exception {

        getSharedPreferences().edit().putLong("LAST_COPY_TIME", System
                .currentTimeMillis()).
                commit();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * List rows 0 to 5 share "eng:native", share the native word, share the English word, and then
     * copy the same three. The ShareCopyAdapter rows must be in this order. For example, "apple"
     * and "X" at row 3 copies "apple:X".
     */
    public void showShareOrCopyOption(final String engW, final String nativeW) {
        AlertDialog ad = new AlertDialog.Builder(DictionaryActivity.this)
                .setAdapter(new ShareCopyAdapter(DictionaryActivity.this, engW, nativeW),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0: {
                                                try {
                                                    shareText(engW + ":" + nativeW);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            }
                                            case 1: {
                                                try {
                                                    shareText(nativeW);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            }
                                            case 2: {
                                                try {
                                                    shareText(engW);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            }
                                            case 3: {
                                                try {
                                                    copyText(engW + ":" + nativeW);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            }
                                            case 4: {
                                                try {
                                                    copyText(nativeW);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            }
                                            case 5: {
                                                try {
                                                    copyText(engW);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }

                ).create();
        // CHOICE_MODE_NONE leaves no row checked, so each tap only runs the action.
        ad.getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
        ad.show();
    }

    public boolean isOtherTabInitialized() {
        return isOtherTabInitialized;
    }

    public void setOtherTabInitialized(boolean isOtherTabInitialized) {
        this.isOtherTabInitialized = isOtherTabInitialized;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * True when assets/faq holds "<code>.htm" for this language, for example bn.htm for "bn". It
     * is false on any asset error.
     */
    public boolean isFAQAvailable() {
        try {
            return Arrays.asList(getAssets().list("faq")).contains(languageCode + ".htm");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Yes opens wireless settings, and No only closes the dialog.
     */
    public void showOfflineAlert() {
        Utils.showAlertMessage(this, getString(R.string.go_online_request),
                getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                });
    }

    public int getAppStartCount() {
        return appStartCount;
    }

    public boolean isShowAntonyms() {
        return showAntonyms;
    }

    public void setShowAntonyms(boolean showAntonyms) {
        this.showAntonyms = showAntonyms;
    }

    public boolean isShowExample() {
        return showExample;
    }

    public void setShowExample(boolean showExample) {
        this.showExample = showExample;
    }

    public void setShowDef(boolean showDef) {
        this.showDef = showDef;
    }

    public boolean isShowDef() {
        return false;
    }

    public boolean isWordAdded() {
        return isWordAdded;
    }

    /**
     * Saves the flag, then works out the suggestion option again. A value the user stored is kept,
     * and if they never set one it follows the new flag.
     */
    public void setWordAdded(boolean isWordAdded) {
        try {
            this.isWordAdded = isWordAdded;
            sharedPreferences.edit().putBoolean("KEY_IS_WORD_ADDED", isWordAdded).commit();
            showAddedWordInWordSuggestion = sharedPreferences.getBoolean("KEY_SHOW_ADDED_WORDS_IN_SUGGESTION", isWordAdded);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowAddedWordInWordSuggestion() {
        return showAddedWordInWordSuggestion;
    }

    public void setShowAddedWordInWordSuggestion(boolean showAddedWordInWordSuggestion) {
        this.showAddedWordInWordSuggestion = showAddedWordInWordSuggestion;
    }

    public boolean isShowPhoneticsSymbol() {
        return showPhoneticsSymbol;
    }

    public void setShowPhoneticsSymbol(boolean showPhoneticsSymbol) {
        this.showPhoneticsSymbol = showPhoneticsSymbol;
    }

    public int getWrongDrawbleColor() {
        return wrongDrawbleColor;
    }

    public int getCorrenctDrawbleColor() {
        return correnctDrawbleColor;
    }

    public int getWrongSignColor() {
        return wrongSignColor;
    }

    public int getCorrenctSignColor() {
        return correnctSignColor;
    }

    public boolean isShowBuiltinKeyboardPopup() {
        return showBuiltinKeyboardPopup;
    }

    /**
     * Both keyboard setters save with commit, so the value is on disk when they return.
     */
    public void setShowBuiltinKeyboardPopup(boolean showBuiltinKeyboardPopup) {
        try {
            this.showBuiltinKeyboardPopup = showBuiltinKeyboardPopup;
            sharedPreferences.edit().putBoolean("KEY_SHOW_BUILTIN_KEYBOARD", showBuiltinKeyboardPopup).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getSelectedKeyboardIndex() {
        return selectedKeyboardIndex;
    }


    public void setSelectedKeyboardIndex(int selectedKeyboardIndex) {
        try {
            this.selectedKeyboardIndex = selectedKeyboardIndex;
            sharedPreferences.edit().putInt("KEY_SELECTED_KEYBOARD_INDEX", selectedKeyboardIndex).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the file browser at the root of external storage with FILE_SELECTION_MODE 1 for
     * picking a backup folder. The restore picker below uses 0, and the chosen path returns
     * through onActivityResult.
     */
    public void browseFolderToBackup() {
        try {
            Intent fileDialogIntent = new Intent(getBaseContext(), FileDialog.class);
            fileDialogIntent.putExtra("START_PATH", Environment.getExternalStorageDirectory()
                    .getAbsolutePath());
            fileDialogIntent.putExtra("FILE_SELECTION_MODE", 1);
            startActivityForResult(fileDialogIntent,
                    REQUEST_BROWSE_FOLDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void browseFileToRestore() {
        try {
            Intent fileDialogIntent = new Intent(getBaseContext(), FileDialog.class);
            fileDialogIntent.putExtra("START_PATH", Environment.getExternalStorageDirectory()
                    .getAbsolutePath());
            fileDialogIntent.putExtra("FILE_SELECTION_MODE", 0);
            startActivityForResult(fileDialogIntent,
                    REQUEST_BROWSE_FILE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the backup off the UI thread with the loading child shown. The exception field is set
     * in doInBackground and read in onPostExecute, which AsyncTask orders after it, and the
     * message shows the file path on success.
     */
    private void backupFile(final File file) {
        try {
            new AsyncTask<String, String, String>() {
                private boolean exception;

                @Override
                public void onPreExecute() {
                    try {
                        mainViewAnimator.setDisplayedChild(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public String doInBackground(String... arg0) {
                    try {
                        getDatabaseAccessor().backupFile(file);
                        exception = false;
                    } catch (Exception e) {
                        exception = true;
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(String doc) {
                    try {
                        mainViewAnimator.setDisplayedChild(1);
                        if (exception) {
                            Utils.showAlertMessage(DictionaryActivity.this, getString(R
                                    .string.not_a_valid_file));
                        } else {
                            Utils.showAlertMessage(DictionaryActivity.this, getString(R
                                    .string.back_up_file_name)
                                    + "\n\n" + file.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same pattern as backupFile. A read or parse error in restoreFile shows the "not a valid
     * file" message.
     */
    private void restore(final File file) {
        new AsyncTask<String, String, String>() {
            private boolean exception;

            @Override
            public void onPreExecute() {
                try {
                    mainViewAnimator.setDisplayedChild(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String doInBackground(String... arg0) {
                try {
                    getDatabaseAccessor().restoreFile(DictionaryActivity.this, file);
                    exception = false;
                } catch (Exception e) {
                    exception = true;
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(String doc) {
                try {
                    mainViewAnimator.setDisplayedChild(1);
                    if (exception) {
                        Utils.showAlertMessage(DictionaryActivity.this, getString(R.string
                                .not_a_valid_file));

                    } else {
                        Utils.showAlertMessage(DictionaryActivity.this, getString(R.string
                                .restored));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Opens the drawer item's tab (indexes 0 to 4), always closes the drawer, and returns true so
     * the item shows as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == R.id.nav_home) {
                onTabTapped(0);

            } else if (id == R.id.nav_favorite) {
                onTabTapped(1);

            } else if (id == R.id.nav_history) {
                onTabTapped(2);

            } else if (id == R.id.nav_settings) {
                onTabTapped(3);

            } else if (id == R.id.nav_add_or_edit_words) {
                onTabTapped(4);

            }
            drawer.closeDrawer(GravityCompat.START);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Can be called any number of times. Once the client is null, later calls do nothing.
     */
    public void closeGoogleApiClient() {
        try {
            if (mGoogleApiClient != null) {
                mGoogleApiClient.disconnect();
                mGoogleApiClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh Drive client with file scope. Connecting starts the upload. A failure that
     * can be resolved starts the sign-in or resolution screen, which reports back as
     * REQUEST_CODE_RESOLUTION_BACKUP, and any other failure shows the Play services error dialog.
     */
    public void backupInGoogleDrive() {
        try {
            closeGoogleApiClient();
            mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Drive.API).addScope(Drive.SCOPE_FILE).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle bundle) {
                    deletePreviousFileAndUploadNewFile();
                }

                @Override
                public void onConnectionSuspended(int i) {
                    closeGoogleApiClient();
                }
            }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    try {
                        if (!connectionResult.hasResolution()) {
                            GoogleApiAvailability.getInstance().getErrorDialog(DictionaryActivity.this, connectionResult.getErrorCode(), 0).show();
                        } else {
                            connectionResult.startResolutionForResult(DictionaryActivity.this, REQUEST_CODE_RESOLUTION_BACKUP);
                        }
                    } catch (Exception e) {
                    }
                }
            }).build();
            mGoogleApiClient.connect();
        } catch (Exception e) {
        }
    }

    public void deletePreviousFileAndUploadNewFile() {
        try {
            // The title is made from the package name with dots changed to underscores. For
            // example, "a.b.c" gives "dictionary_backup_a_b_c.zip".
            final String fileName = String.format(Locale.ENGLISH, "dictionary_backup_%s.zip", getPackageName().replace(".", "_"));
            final Query query = new Query.Builder()
                    .addFilter(Filters.eq(SearchableField.TITLE, fileName))
                    .build();

            final PendingResult<DriveApi.MetadataBufferResult> metadataBufferResultPendingResult = Drive.DriveApi.query(mGoogleApiClient, query);
            metadataBufferResultPendingResult.setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
                @Override
                public void onResult(DriveApi.MetadataBufferResult metadataBufferResult) {

                    try {
                        // Every valid file with that title is deleted without waiting for the
                        // result, and the buffer is then released. A failed query skips the
                        // deletion but still goes on to upload.
                        if (metadataBufferResult != null && metadataBufferResult.getStatus().isSuccess()) {
                            if (metadataBufferResult.getMetadataBuffer().getCount() > 0) {
                                try {
                                    MetadataBuffer metadataBuffer = metadataBufferResult.getMetadataBuffer();
                                    if (metadataBuffer != null) {
                                        for (Metadata metadata : metadataBuffer) {
                                            if (metadata != null && metadata.isDataValid()) {
                                                DriveFile driveFile = metadata.getDriveId().asDriveFile();
                                                driveFile.delete(mGoogleApiClient);
                                            }
                                        }
                                    }
                                    if (metadataBuffer != null) {
                                        metadataBuffer.release();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        return;
                    }
                    PendingResult<DriveApi.DriveContentsResult> contents = Drive.DriveApi.newDriveContents(mGoogleApiClient);
                    contents.setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                        @Override
                        public void onResult(DriveApi.DriveContentsResult driveContentsResult) {
                            if (driveContentsResult.getStatus().isSuccess()) {
                                try {
                                    final DriveContents driveContents = driveContentsResult.getDriveContents();
                                    // The whole backup is written as one byte array into the new
                                    // contents, which then become a starred zip file in the root
                                    // folder.
                                    driveContents.getOutputStream().write(getDatabaseAccessor().getBackupBytes());
                                    // The Drive client is closed in the createFile callback, once
                                    // the upload has a result, or below when the write fails.
                                    final MetadataChangeSet changeSet = new MetadataChangeSet.Builder().setTitle(fileName).setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension("zip")).setStarred(true).build();
                                    DriveFolder driveFolder = Drive.DriveApi.getRootFolder(mGoogleApiClient);
                                    driveFolder.createFile(mGoogleApiClient, changeSet, driveContents).setResultCallback(new ResultCallback<DriveFolder.DriveFileResult>() {
                                        @Override
                                        public void onResult(DriveFolder.DriveFileResult driveFileResult) {
                                            closeGoogleApiClient();
                                            if (driveFileResult.getStatus().isSuccess()) {
                                                Utils.showAlertMessage(DictionaryActivity.this, getString(R.string.backed_up));
                                            } else {
                                                Utils.showAlertMessage(DictionaryActivity.this, getString(R.string.something_went_wrong));
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    closeGoogleApiClient();
                                    Utils.showAlertMessage(DictionaryActivity.this, getString(R.string.something_went_wrong));
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mirrors backupInGoogleDrive. On connect it looks for the backup file, and a resolution
     * reports back as REQUEST_CODE_RESOLUTION_RESTORE.
     */
    public void restoreFromGoogleDrive() {
        try {
            closeGoogleApiClient();
            mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Drive.API).addScope(Drive.SCOPE_FILE).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle bundle) {
                    restoreFromGoogleDriveIfExist();
                }

                @Override
                public void onConnectionSuspended(int i) {
                    closeGoogleApiClient();
                }
            }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    try {
                        if (!connectionResult.hasResolution()) {
                            GoogleApiAvailability.getInstance().getErrorDialog(DictionaryActivity.this, connectionResult.getErrorCode(), 0).show();
                            return;
                        }
                        connectionResult.startResolutionForResult(DictionaryActivity.this, REQUEST_CODE_RESOLUTION_RESTORE);
                    } catch (Exception e) {
                    }
                }
            }).build();
            mGoogleApiClient.connect();
        } catch (Exception e) {
        }
    }

    public void restoreFromGoogleDriveIfExist() {
        try {
            // Uses the same title as the upload, so it finds the file made by
            // deletePreviousFileAndUploadNewFile.
            Query query = new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, String.format(Locale.ENGLISH, "dictionary_backup_%s.zip", getPackageName().replace(".", "_")))).build();
            PendingResult<DriveApi.MetadataBufferResult> pendingResult = Drive.DriveApi.query(mGoogleApiClient, query);
            pendingResult.setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
                @Override
                public void onResult(DriveApi.MetadataBufferResult metadataBufferResult) {
                    try {
                        if (metadataBufferResult != null && metadataBufferResult.getStatus().isSuccess()) {
                            if (metadataBufferResult.getMetadataBuffer().getCount() > 0) {
                                try {
                                    final MetadataBuffer metadataBuffer = metadataBufferResult.getMetadataBuffer();
                                    if (metadataBuffer != null) {
                                        // Only the first valid backup file is restored.
                                        for (Metadata metadata : metadataBuffer) {
                                            if (metadata != null && metadata.isDataValid()) {
                                                DriveFile driveFile = metadata.getDriveId().asDriveFile();
                                                final PendingResult<DriveApi.DriveContentsResult> openResult = driveFile.open(mGoogleApiClient, DriveFile.MODE_READ_ONLY, null);
                                                openResult.setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                                                    @Override
                                                    public void onResult(DriveApi.DriveContentsResult driveContentsResult) {
                                                        if (!driveContentsResult.getStatus().isSuccess()) {
                                                            Log.i("DREG", "Error opening file");
                                                            return;
                                                        }
                                                        try {
                                                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                                            byte[] buffer = new byte[8192];
                                                            InputStream contents = driveContentsResult.getDriveContents().getInputStream();
                                                            // Reads in 8 KB chunks into memory until read
                                                            // returns 0 or -1, so the whole file is held as one
                                                            // array.
                                                            for (int len = 0; ((len = contents.read(buffer)) > 0); ) {
                                                                outputStream.write(buffer, 0, len);
                                                            }
                                                            contents.close();
                                                            byte[] data = outputStream.toByteArray();
                                                            outputStream.close();
                                                            restore(data);
                                                            closeGoogleApiClient();
                                                        } catch (FileNotFoundException e) {
                                                            e.printStackTrace();
                                                        } catch (IOException e2) {
                                                            e2.printStackTrace();
                                                        }
                                                    }
                                                });
                                                break;
                                            }
                                        }
                                    }
                                    // The buffer is released right after the open request is sent.
                                    // The open callback uses only its own result, not the buffer.
                                    if (metadataBuffer != null) {
                                        metadataBuffer.release();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // No file with that title means the client is closed and the user
                                // is told no online backup exists.
                                closeGoogleApiClient();
                                Utils.showAlertMessage(DictionaryActivity.this, null, getString(R.string.online_backup_file_not_found));
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the file restore, but from bytes already in memory. The size is logged
     * first.
     */
    public void restore(final byte[] data) {
        new AsyncTask<String, String, String>() {
            private boolean exception;

            @Override
            public void onPreExecute() {
                try {
                    mainViewAnimator.setDisplayedChild(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String doInBackground(String... arg0) {
                try {
                    Log.i("DREG", "data.length=" + data.length);
                    getDatabaseAccessor().restore(DictionaryActivity.this, data);
                    exception = false;
                } catch (Exception e) {
                    exception = true;
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(String doc) {
                try {
                    mainViewAnimator.setDisplayedChild(1);
                    if (exception) {
                        Utils.showAlertMessage(DictionaryActivity.this, null, getString(R
                                .string.not_a_valid_file));
                    } else {
                        Utils.showAlertMessage(DictionaryActivity.this, null, getString(R
                                .string.restored));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Starts the floating-icon service when the activity leaves the screen, if the icon is on, the
     * overlay permission is present, and the service is not already running. onResume stops it, so
     * the icon shows only while the app is not in front.
     */
    @Override
    public void onPause() {
        try {
            if (isFloatingIconEnabled && !Utils.shouldStartOverlayPermissionActivity(this) && !Utils.isServiceRunning
                    (this, FloatingViewAndClipboardService.class)) {
                startService(new Intent(this, FloatingViewAndClipboardService.class));
            }
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        try {
            if (isFloatingIconEnabled && !Utils.shouldStartOverlayPermissionActivity(this) && Utils.isServiceRunning
                    (this, FloatingViewAndClipboardService.class)) {
                stopService(new Intent(this, FloatingViewAndClipboardService.class));
            }
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the pending flag before showing home, so the home tab can tell it should not open the
     * keyboard. The flag stays set until celarDontPopupKeyboardRequest is called.
     */
    public void showHome() {
        try {
            isDontPopupKeyboardRequestPending = true;
            onTabTapped(0);
            navigationView.getMenu().findItem(R.id.nav_home).setChecked(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isDontPopupKeyboardRequestPending;

    public boolean isDontPopupKeyboardRequestPending() {
        return isDontPopupKeyboardRequestPending;
    }

    public void celarDontPopupKeyboardRequest() {
        isDontPopupKeyboardRequestPending = false;
    }

    /**
     * Maps a background index to a style number: 0 gives 1, 4 gives 8, 5 gives 0, 6 gives 7, and
     * any other index gives 4. For example, index 2 gives 4. The method is static, so it can be
     * called without an instance.
     */
    public static int getThemeStyle(int backgroundIndex) {
        int themeStyle = 4;
        switch (backgroundIndex) {

            case 0:
                themeStyle = 1;
                break;
            case 4:
                themeStyle = 8;
                break;
            case 5:
                themeStyle = 0;
                break;
            case 6:
                themeStyle = 7;
                break;
        }
        return themeStyle;
    }
}
