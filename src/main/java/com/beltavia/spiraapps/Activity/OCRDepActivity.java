/*
 * Starts the camera app once, runs the returned thumbnail through the Play Services text
 * recognizer and hands the joined text to DictionaryActivity as a plain-text send intent. Control
 * runs from onCreate to the camera, then back through onActivityResult, which either forwards the
 * text or shows a toast through closeWithMessage. Every path through onActivityResult ends with
 * finish(), so the activity lives only as long as one capture.
 */
package com.beltavia.spiraapps.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.widget.Toast;

import com.beltavia.spiraapps.R;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

/**
 * Takes a picture with the camera app, reads its text with the text recognizer and searches that
 * text in the dictionary. Without a picture, a working recognizer or text, it shows why and closes.
 */
public class OCRDepActivity extends Activity {
    private static final int REQUEST_IMAGE_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state exists only when the activity is being recreated, for example after
        // rotation, and the camera request is then already pending; starting it again would open a
        // second camera.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
        }
    }

    /**
     * The camera app returns a small copy of the picture in the "data" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture comes back with a result other than RESULT_OK, and some camera apps
        // return no intent at all; both cases close with the same message.
        if (resultCode != RESULT_OK || data == null) {
            closeWithMessage(R.string.ocr_no_picture);
            return;
        }
        // The recognizer is built for each result and released on every path after it, including
        // the not-operational one, so no native detector stays open.
        TextRecognizer textRecognizer = new TextRecognizer.Builder(this).build();
        if (!textRecognizer.isOperational()) {
            textRecognizer.release();
            closeWithMessage(R.string.ocr_not_available);
            return;
        }
        Frame frame = new Frame.Builder().setBitmap((Bitmap) data.getExtras().get("data")).build();
        SparseArray<TextBlock> blocks = textRecognizer.detect(frame);
        textRecognizer.release();
        StringBuilder text = new StringBuilder();
        // Blocks are joined in SparseArray index order with a space after each, so "HELLO" and
        // "WORLD" become "HELLO WORLD " before the trim.
        for (int i = 0; i < blocks.size(); i++) {
            text.append(blocks.valueAt(i).getValue()).append(' ');
        }
        // Text made only of whitespace counts as no text, as trim() leaves an empty string.
        if (text.toString().trim().isEmpty()) {
            closeWithMessage(R.string.ocr_no_text);
            return;
        }
        // The text goes out with ACTION_SEND, type text/plain and EXTRA_TEXT, the same form a text
        // share has.
        Intent intent = new Intent(this, DictionaryActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        startActivity(intent);
        // Finishing here takes this activity off the back stack, so Back from the dictionary does
        // not return to an empty capture screen.
        finish();
    }

    /**
     * The toast is shown before finish() and stays on screen after the activity is gone.
     */
    private void closeWithMessage(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
        finish();
    }
}
