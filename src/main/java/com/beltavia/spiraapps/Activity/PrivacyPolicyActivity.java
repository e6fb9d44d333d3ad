package com.beltavia.spiraapps.Activity;

import android.app.Activity;

public class PrivacyPolicyActivity extends Activity {
}
