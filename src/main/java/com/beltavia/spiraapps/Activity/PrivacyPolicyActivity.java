/*
 * Shows the privacy policy screen with its own title, from a fixed layout and string resource.
 */
package com.beltavia.spiraapps.Activity;

import android.app.Activity;
import android.os.Bundle;

import com.beltavia.spiraapps.R;

/**
 * Shows the privacy policy bundled with the app.
 */
public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.privacy_policy);
        setContentView(R.layout.layout_privacy_policy);
    }
}
