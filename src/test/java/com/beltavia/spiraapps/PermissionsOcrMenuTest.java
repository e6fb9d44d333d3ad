/*
 * Checks three flows on the running dictionary. The first is the camera permission request leading
 * to the OCR screen, the second is the OCR screen's reaction to the camera result, and the third
 * is the toolbar's share, more, privacy and rate items with and without a network. Nothing is
 * really launched: each check reads the intents Robolectric records. For that reason the helpers
 * clear the recorded queue before acting and then read the next started activity. Messages are
 * checked through ShadowToast's latest toast text.
 */
package com.beltavia.spiraapps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.provider.MediaStore;

import androidx.appcompat.widget.Toolbar;

import com.beltavia.spiraapps.Activity.DictionaryActivity;
import com.beltavia.spiraapps.Activity.OCRDepActivity;
import com.beltavia.spiraapps.Activity.PrivacyPolicyActivity;
import com.beltavia.spiraapps.utils.Mob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Camera permission, the OCR screen, the privacy policy and the menu's extras. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsOcrMenuTest {

    @Test
    public void cameraPermissionOpensOcrScreen() throws Exception {
        // The start's storage request, left open, would make Android refuse the camera's.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        DictionaryActivity activity = TestSupport.startAndWait(null);
        shadowOf(activity).clearNextStartedActivities();
        activity.checkAndRequestCameraPermission();
        // Robolectric records a permission request as a started activity with this action, which
        // is how the test sees that the system prompt would open.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // Denied for good (no rationale): not asked again.
        activity.onRequestPermissionsResult(DictionaryActivity.REQUEST_ID_CAMERA_PERMISSIONS,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial without a rationale must start neither a second request nor any other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The grant is set on the application before the result is delivered, so the camera
        // permission also reads as granted if the activity checks it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(DictionaryActivity.REQUEST_ID_CAMERA_PERMISSIONS,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent ocr = shadowOf(activity).getNextStartedActivity();
        assertEquals(OCRDepActivity.class.getName(), ocr.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, ocr.getAction());
    }

    @Test
    public void ocrScreenShowsMessageAndCloses() {
        // Cancelling yields no picture. An OK result with a bitmap in the data extra still ends in
        // a message, because reading text is reported as unavailable. Both paths finish the screen
        // without starting anything further.
        assertEquals("No picture was taken.", ocrResult(Activity.RESULT_CANCELED, null));
        assertEquals("Reading text from pictures is not available on this device.", ocrResult(Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(99, 40, Bitmap.Config.ARGB_8888))));
    }

    private String ocrResult(int resultCode, Intent data) {
        // setup() runs the whole lifecycle, and during it the screen starts the camera capture, so
        // that intent is the first one recorded.
        OCRDepActivity ocr = Robolectric.buildActivity(OCRDepActivity.class, new Intent(Intent.ACTION_SEND))
                .setup().get();
        Intent camera = shadowOf(ocr).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Hands the camera result back as if Android had delivered it to the screen.
        shadowOf(ocr).receiveResult(camera, resultCode, data);
        assertTrue(ocr.isFinishing());
        assertNull(shadowOf(ocr).getNextStartedActivity());
        // The toast is the only output checked; a null here would mean no toast was shown at all.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void menuExtrasOnlineAndOffline() throws Exception {
        DictionaryActivity activity = TestSupport.startAndWait(null);
        // Share wraps its intent in a chooser, and more opens the address held in Mob.acc_link.
        assertEquals(Intent.ACTION_CHOOSER, tap(activity, R.id.mi_share).getAction());
        assertEquals(Mob.acc_link, tap(activity, R.id.mi_more).getDataString());
        Intent privacy = tap(activity, R.id.mi_privacy);
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        assertTrue(TestSupport.texts(policy.getWindow().getDecorView(), new ArrayList<String>()).toString()
                .contains("does not collect"));
        // Rate opens the store details page for this app's package. No toast is expected yet,
        // because Robolectric's default network reports as connected.
        assertTrue(tap(activity, R.id.mi_rate).getDataString().endsWith("details?id=" + activity.getPackageName()));
        assertNull(ShadowToast.getTextOfLatestToast());

        // With no active network, more and privacy still open their screens but also show a toast.
        // Rate starts nothing and shows a different message.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(Mob.acc_link, tap(activity, R.id.mi_more).getDataString());
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        // Reset so the next check sees the toast from the privacy item, not the one left over from
        // more.
        ShadowToast.reset();
        assertNotNull(tap(activity, R.id.mi_privacy));
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertNull(tap(activity, R.id.mi_rate));
        assertEquals("No Internet Available", ShadowToast.getTextOfLatestToast());
    }

    /** Selects the toolbar menu's item; returns the activity it started, if any. */
    private static Intent tap(DictionaryActivity activity, int itemId) {
        // Cleared first so an intent left from an earlier tap cannot be returned. The assert then
        // requires the item to be handled by onOptionsItemSelected.
        shadowOf(activity).clearNextStartedActivities();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(activity.onOptionsItemSelected(toolbar.getMenu().findItem(itemId)));
        return shadowOf(activity).getNextStartedActivity();
    }
}
