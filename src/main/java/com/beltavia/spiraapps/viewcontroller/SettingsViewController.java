package com.beltavia.spiraapps.viewcontroller;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.beltavia.spiraapps.Activity.DictionaryActivity;
import com.beltavia.spiraapps.tab.AbstractViewController;

public class SettingsViewController extends AbstractViewController {
    private final View view;

    public SettingsViewController(DictionaryActivity activity, LayoutInflater layoutInflater, TabRootManager tabRootManager) {
        view = new LinearLayout(activity);
    }

    @Override
    public View getView() {
        return view;
    }
}
