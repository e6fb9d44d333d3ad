/*
 * Holds one tab's stack of views in a ViewAnimator. The root controller's view is child 0, pushed
 * views are added above it, and the last child is the one displayed. Lifecycle, preference and
 * broadcast calls go only to the root controller; pushed views receive none of them.
 */
package com.beltavia.spiraapps.viewcontroller;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewAnimator;

import com.beltavia.spiraapps.Activity.DictionaryActivity;
import com.beltavia.spiraapps.tab.AbstractTabRootManager;
import com.beltavia.spiraapps.tab.AbstractViewController;

/**
 * Root manager of one tab. It creates the tab's controller (0 home, 1 favorites, 2 history,
 * 3 settings, 4 add or edit words) and shows its view as the tab's first child; views that a
 * controller pushes go on top, and back pops them one at a time.
 */
public class TabRootManager extends AbstractTabRootManager {
    private final ViewAnimator tabView;
    private final AbstractViewController rootController;

    public TabRootManager(DictionaryActivity activity, LayoutInflater layoutInflater, ViewAnimator tabView, int tabIndex) {
        this.tabView = tabView;
        // Tab indices 0 to 3 each pick a fixed controller, and any other index gets the add or
        // edit words tab. The settings controller receives this manager so it can push views.
        switch (tabIndex) {
            case 0:
                rootController = new HomeViewController(activity, layoutInflater);
                break;
            case 1:
                rootController = new WordListViewController(activity, layoutInflater, false);
                break;
            case 2:
                rootController = new WordListViewController(activity, layoutInflater, true);
                break;
            case 3:
                rootController = new SettingsViewController(activity, layoutInflater, this);
                break;
            default:
                rootController = new AddOrEditWordsViewController(activity, layoutInflater);
                break;
        }
        tabView.addView(rootController.getView());
    }

    /**
     * Shows the view on top of the tab's current one.
     */
    public void pushView(View view) {
        tabView.addView(view);
        tabView.setDisplayedChild(tabView.getChildCount() - 1);
    }

    @Override
    public boolean onBackPressed() {
        int count = tabView.getChildCount();
        // With only the root left, returning false lets the caller handle back. With 3 children,
        // child 2 is removed and child 1 is shown.
        if (count <= 1) {
            return false;
        }
        tabView.removeViewAt(count - 1);
        tabView.setDisplayedChild(count - 2);
        return true;
    }

    @Override
    public void onResume() {
        rootController.onResume();
    }

    @Override
    public void onDestroy() {
        rootController.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        rootController.onSharedPreferenceChanged(sharedPreferences, key);
    }

    @Override
    public void broadcastMessageReceived(String intentAction, String message) {
        rootController.broadcastMessageReceived(intentAction, message);
    }
}
