/*
 * Decides where database files live. While onSdCard is set, getDatabasePath resolves names inside
 * a databases folder under the external files folder; otherwise it uses the internal path.
 * managePreviousDatabaseFile moves external files back inside.
 */
package com.beltavia.spiraapps.utils;

import android.app.Application;

import java.io.File;

/**
 * The application. Database files live in the internal database folder, or on the SD card
 * (the app's external files folder) while setOnSdCard(true) is in force.
 */
public class DictionaryApp extends Application {
    /**
     * Read on every getDatabasePath call, so it must be set before a database is opened.
     */
    private boolean onSdCard;

    public void setOnSdCard(boolean onSdCard) {
        this.onSdCard = onSdCard;
    }

    @Override
    public File getDatabasePath(String name) {
        if (onSdCard) {
            return new File(getSdCardDatabaseFolder(), name);
        }
        return super.getDatabasePath(name);
    }

    private File getSdCardDatabaseFolder() {
        return new File(getExternalFilesDir(null), "databases");
    }

    /**
     * Moves database files left on the SD card into the internal database folder.
     */
    public void managePreviousDatabaseFile() {
        // listFiles gives null when the folder is missing or unreadable, and then there is nothing
        // to move.
        File[] files = getSdCardDatabaseFolder().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // super is called so that the internal path is used even while onSdCard is set.
            File target = super.getDatabasePath(file.getName());
            target.getParentFile().mkdirs();
            // A file already present inside is kept, and the external copy then stays where it is.
            if (!target.exists()) {
                file.renameTo(target);
            }
        }
    }
}
