/*
 * Shows the launcher icon in a small overlay window at the top end corner for as long as the
 * service runs. A tap opens the dictionary on the clipboard text. The view is added on create and
 * removed on destroy, and the class is listed in Utils.RUNNING_SERVICES between the two.
 */
package com.beltavia.spiraapps.utils;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.beltavia.spiraapps.R;

/**
 * Shows the app's icon over other apps; its tap opens the dictionary on the clipboard's text.
 */
public class FloatingViewAndClipboardService extends Service {
    private ImageView icon;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.RUNNING_SERVICES.add(getClass());
        icon = new ImageView(this);
        icon.setImageResource(R.drawable.ic_launcher);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.searchClipboardText(FloatingViewAndClipboardService.this);
            }
        });
        // From Android O on, app overlays must use TYPE_APPLICATION_OVERLAY. FLAG_NOT_FOCUSABLE
        // lets key input keep going to the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // END places the icon at the right in left-to-right layouts and at the left in
        // right-to-left ones.
        params.gravity = Gravity.TOP | Gravity.END;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(icon, params);
    }

    @Override
    public void onDestroy() {
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(icon);
        Utils.RUNNING_SERVICES.remove(getClass());
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
