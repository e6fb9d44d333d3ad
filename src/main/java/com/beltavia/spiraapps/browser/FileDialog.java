/*
 * Lets the user move through folders and returns the picked file or folder to the caller. onCreate
 * builds the view in code and reads the mode and start folder from the intent. show() refills two
 * parallel lists, the File objects and the labels in the adapter, so a tapped row index selects
 * the matching File. finishWith packs the absolute path into the result and closes.
 */
package com.beltavia.spiraapps.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltavia.spiraapps.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A plain file browser. It starts in the folder START_PATH; tapping a folder (or "..") opens it.
 * FILE_SELECTION_MODE 0 picks a file by tapping it, 1 picks the shown folder with a button. The
 * choice goes back as RESULT_PATH, an absolute path, with RESULT_OK.
 */
public class FileDialog extends Activity {
    /**
     * Holds the File behind each adapter row, index for index; show() always changes both
     * together.
     */
    private final List<File> files = new ArrayList<File>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;
    /**
     * The folder being shown, set by show() and read by the select-folder button.
     */
    private File folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than 0 or 1 adds no select button and ignores taps on files, leaving
        // only folder navigation.
        final int mode = getIntent().getIntExtra("FILE_SELECTION_MODE", 0);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        layout.addView(pathView);
        if (mode == 1) {
            Button select = new Button(this);
            select.setText(R.string.select_folder);
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns the folder now shown, not a tapped row.
                    finishWith(folder);
                }
            });
            layout.addView(select);
        }
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes into files because show() adds to files and the adapter in
                // the same order, ".." included.
                File file = files.get(position);
                if (file.isDirectory()) {
                    show(file);
                } else if (mode == 0) {
                    finishWith(file);
                }
            }
        });
        layout.addView(list);
        setContentView(layout);
        // START_PATH is required: getStringExtra gives null when it is missing, and new File(null)
        // throws a NullPointerException.
        show(new File(getIntent().getStringExtra("START_PATH")));
    }

    /**
     * Lists the folder: ".." first when it has a parent, then its entries by name, folders with
     * a "/" after the name.
     */
    private void show(File folder) {
        this.folder = folder;
        pathView.setText(folder.getAbsolutePath());
        files.clear();
        adapter.clear();
        // The file system root has no parent, so it gets no ".." row.
        if (folder.getParentFile() != null) {
            files.add(folder.getParentFile());
            adapter.add("..");
        }
        // listFiles() returns null when the path is not a readable folder, and the list then holds
        // only "..", if any.
        File[] entries = folder.listFiles();
        if (entries != null) {
            // File.compareTo orders by path name, so folders and files are mixed in one sorted
            // list rather than folders first.
            Arrays.sort(entries);
            for (File entry : entries) {
                files.add(entry);
                adapter.add(entry.isDirectory() ? entry.getName() + "/" : entry.getName());
            }
        }
    }

    private void finishWith(File file) {
        setResult(RESULT_OK, new Intent().putExtra("RESULT_PATH", file.getAbsolutePath()));
        finish();
    }
}
