/*
 * Finds the activity that the package manager resolves as the app's launch entry, starts it
 * through Robolectric's full lifecycle, then draws its window to a PNG file. The
 * w411dp-h731dp-xhdpi qualifiers fix the screen size and density that the picture is taken at.
 */
package com.mivorio.dev637672.app756095;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as Android's launcher would: the manifest's MAIN/LAUNCHER
 * activity. Prints its title and saves a picture of it as target/start.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by name from the launch component, and asSubclass throws
        // ClassCastException if it is not an Activity; setup() takes the activity through create,
        // start and resume so its views are laid out before drawing.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + launch.getComponent().getShortClassName() + ": " + activity.getTitle());
        save(activity.getWindow().getDecorView(), "target/start.png");
    }

    static void save(View view, String file) throws Exception {
        // The bitmap takes the decor view's laid-out size; at xhdpi, a density factor of 2, the
        // 411dp width becomes 822 pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels are drawn only because the class runs in NATIVE graphics mode.
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
