/*
 * Launches the app as the launcher would, from the package manager's launch intent, then waits
 * until the preview view holds a drawable. It draws the window's decor view into a bitmap, saves
 * it as a PNG, and prints the gallery's item count, its selected position, that position's entry
 * in the string array tony, and the file path.
 */
package com.pelleren.greencolorimage.greensolidcolor.backgrounds;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (mvn test -Dtest=Start): Robolectric, the host here, launches the app as Android's
 * launcher does, and this prints what the screen holds and saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        dahana screen = Robolectric.buildActivity(dahana.class, launch).setup().get();
        Gallery gallery = screen.findViewById(R.id.toledo);
        View preview = screen.findViewById(R.id.veteran);
        // At most 100 rounds of running queued main-looper tasks and sleeping 50 ms, about five
        // seconds; the sleep gives work off the main thread time to post back. The view veteran is
        // cast to ImageView here and below.
        for (int i = 0; i < 100 && ((android.widget.ImageView) preview).getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so setup() must already have measured
        // and laid it out.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launch.getComponent().getClassName() + ": the gallery shows "
                + gallery.getCount() + " wallpapers, item " + gallery.getSelectedItemPosition()
                + " (" + screen.getResources().getStringArray(R.array.tony)[gallery.getSelectedItemPosition()]
                + ") is selected" + (((android.widget.ImageView) preview).getDrawable() != null ? " and previewed" : "")
                + "; picture of the screen: " + file);
    }
}
