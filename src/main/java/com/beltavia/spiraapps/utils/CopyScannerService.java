package com.beltavia.spiraapps.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CopyScannerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
