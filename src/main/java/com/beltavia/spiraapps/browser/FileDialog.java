package com.beltavia.spiraapps.browser;

import android.app.Activity;

public class FileDialog extends Activity {
}
