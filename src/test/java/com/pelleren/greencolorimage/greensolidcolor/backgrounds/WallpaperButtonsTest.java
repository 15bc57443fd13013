/*
 * Clicks dahana's buttons vasant, finch and odessa on a screen from TestApp.launch and checks what
 * each leaves behind: a MediaStore row and a send chooser, a JPEG in the public Downloads folder,
 * or changed wallpapers and counters in TestApp's preferences, with download and set also starting
 * bishop. Without storage granted, each click starts DexterActivity, which the test answers with a
 * refusal by hand.
 */
package com.pelleren.greencolorimage.greensolidcolor.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** dahana's share, download and set buttons, through the real Dexter permission flow. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperButtonsTest {
    /**
     * Both storage permissions, in the order the refusal below lists them; the grant-results array
     * there matches this array entry for entry.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private static dahana launchWithStorage() {
        // Granted before launch, so the clicks go straight to their work: the first activity
        // started after the share click is the chooser, not DexterActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        return TestApp.launch().get();
    }

    @Test
    public void shareWritesTheWallpaperToMediaStoreAndOffersIt() {
        dahana screen = launchWithStorage();
        // Robolectric numbers the rows that a resolver inserts from 1.
        Uri row = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Whatever the app writes through the resolver for row 1 collects in written, so a
        // non-empty buffer proves image bytes went into the inserted row.
        shadowOf(screen.getContentResolver()).registerOutputStream(row, written);
        screen.findViewById(R.id.vasant).performClick();

        assertEquals("image/jpeg", shadowOf(screen.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertTrue(written.size() > 0);
        // The chooser wraps the ACTION_SEND intent, whose stream extra must be the same row that
        // received the bytes.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(row, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void downloadSavesTheWallpaperAndOpensTheResultScreen() {
        dahana screen = launchWithStorage();
        screen.findViewById(R.id.finch).performClick();

        String name = "GreenWallpapers_green_forest.jpg";
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        assertTrue(file.length() > 0);
        // The stored statesman value must be the planes value with the file name appended.
        assertEquals(TestApp.prefs().getString("planes", "") + name, TestApp.prefs().getString("statesman", ""));
        assertEquals(bishop.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionsShareAndSaveNothing() {
        dahana screen = TestApp.launch().get();
        for (int button : new int[]{R.id.vasant, R.id.finch}) {
            screen.findViewById(button).performClick();
            Intent request = shadowOf(screen).getNextStartedActivity();
            assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
            // The request intent is built into a real DexterActivity, which is handed a denial for
            // both permissions as the system dialog would return it.
            DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
            dexter.onRequestPermissionsResult(42, STORAGE,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            // Running the main looper delivers Dexter's reaction to the refusal before the started
            // activities are read.
            TestApp.idle();
            assertEquals("the system's permission prompt", PackageManager.ACTION_REQUEST_PERMISSIONS,
                    shadowOf(screen).getNextStartedActivity().getAction());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        assertTrue(shadowOf(screen.getContentResolver()).getInsertStatements().isEmpty());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "GreenWallpapers_green_forest.jpg").exists());
    }

    @Test
    public void setAppliesTheChosenWallpapersAndCounts() {
        dahana screen = TestApp.launch().get();
        WallpaperManager manager = WallpaperManager.getInstance(screen);
        // Each row holds the dialog button, whether the home wallpaper must change (1) or stay
        // (0), and the same for the lock wallpaper.
        int[][] cases = {{R.id.home_screen, 1, 0}, {R.id.lock_screen, 0, 1}, {R.id.home_and_lock_screen, 1, 1}};
        for (int i = 0; i < cases.length; i++) {
            // Wallpaper ids are read before each click; a changed id afterwards marks which screen
            // was set.
            int home = manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
            int lock = manager.getWallpaperId(WallpaperManager.FLAG_LOCK);
            screen.findViewById(R.id.odessa).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
            dialog.findViewById(cases[i][0]).performClick();
            assertEquals(cases[i][1] == 1, home != manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM));
            assertEquals(cases[i][2] == 1, lock != manager.getWallpaperId(WallpaperManager.FLAG_LOCK));
            // Both counters rise by exactly one per applied wallpaper, so after the third case
            // each stands at 3.
            assertEquals(i + 1, TestApp.prefs().getLong("falguniphalguni", 0));
            assertEquals(i + 1, TestApp.prefs().getLong("spinach", 0));
            assertEquals(TestApp.prefs().getString("mirage", ""), TestApp.prefs().getString("statesman", ""));
            assertEquals(bishop.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertFalse(dialog.isShowing());
        }
        screen.findViewById(R.id.odessa).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Closing without choosing starts nothing and leaves spinach at 3, so only an applied
        // wallpaper counts.
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(3, TestApp.prefs().getLong("spinach", 0));
    }
}
