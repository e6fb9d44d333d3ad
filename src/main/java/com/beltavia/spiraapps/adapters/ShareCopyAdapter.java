/*
 * Builds the six labels of the share or copy dialog from the English and native word, using the
 * share_word and copy_word format strings.
 */
package com.beltavia.spiraapps.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.beltavia.spiraapps.R;

/**
 * The rows of the share or copy dialog, in the order DictionaryActivity.showShareOrCopyOption
 * handles them: share both, share native, share English, copy both, copy native, copy English.
 */
public class ShareCopyAdapter extends ArrayAdapter<String> {

    /**
     * A row's position is its meaning, so changing the order here also changes which action each
     * row runs; the "both" rows join the two words as "English:native".
     */
    public ShareCopyAdapter(Context context, String engW, String nativeW) {
        super(context, android.R.layout.simple_list_item_1, new String[]{
                context.getString(R.string.share_word, engW + ":" + nativeW),
                context.getString(R.string.share_word, nativeW),
                context.getString(R.string.share_word, engW),
                context.getString(R.string.copy_word, engW + ":" + nativeW),
                context.getString(R.string.copy_word, nativeW),
                context.getString(R.string.copy_word, engW)});
    }
}
