/*
 * Builds DictionaryActivity through Robolectric's lifecycle one step at a time, so it can check
 * the loading state right after onCreate. It then waits for the tabs and prints the title, the
 * selected tab, the texts on screen and any open dialog. Last, it renders the decor view into a
 * PNG under target. The shared word comes from the system property share; without it the intent
 * carries no text and starts a plain launch.
 */
package com.beltavia.spiraapps;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ViewAnimator;

import com.beltavia.spiraapps.Activity.DictionaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Starts the dictionary as Android does (mvn test -Dtest=Launch [-Dshare=word]): prints the title,
 * the selected tab and the texts on screen, and draws the window into target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        ActivityController<DictionaryActivity> controller = Robolectric.buildActivity(DictionaryActivity.class,
                TestSupport.intent(System.getProperty("share"))).create();
        // Right after create, before any other lifecycle step or looper idling, the animator still
        // shows child 0 with the progress message visible. The asserts at the end expect child 1
        // once loading has finished.
        assertEquals(0, controller.get().mainViewAnimator.getDisplayedChild());
        assertEquals(View.VISIBLE, controller.get().progressMessageView.getVisibility());
        DictionaryActivity activity = TestSupport.waitForTabs(controller.start().postCreate(null).resume().visible().get());
        ViewAnimator tabs = activity.findViewById(R.id.tab_content);
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Selected tab: " + activity.getCurrentTab());
        System.out.println("On screen: " + TestSupport.texts(activity.getWindow().getDecorView(), new ArrayList<String>()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + TestSupport.texts(dialog.getWindow().getDecorView(), new ArrayList<String>()));
        }
        View root = activity.getWindow().getDecorView();
        // The decor view has a width and height only after visible() has attached it and laid it
        // out. The NATIVE graphics mode set on the class is what makes the drawing produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there. PNG
        // is lossless, so the quality value 100 has no effect.
        FileOutputStream out = new FileOutputStream("target/launch.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // These asserts come after the printing and drawing, so the output is still written when
        // one of them fails.
        assertEquals(1, activity.mainViewAnimator.getDisplayedChild());
        assertEquals(5, tabs.getChildCount());
        assertEquals(0, activity.getCurrentTab());
        assertEquals("Home", activity.getTitle().toString());
    }
}
