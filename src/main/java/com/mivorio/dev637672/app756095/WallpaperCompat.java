package com.mivorio.dev637672.app756095;

import android.app.Activity;
import android.content.Intent;

/**
 * What the platform offers for setting a wallpaper beside streaming it to WallpaperManager.
 */
public final class WallpaperCompat {
    /**
     * Whether an app takes a picture through the "set as" (ACTION_ATTACH_DATA) chooser.
     */
    public static boolean supportsSetAs() {
        return canStart(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * Whether a wallpaper picker can stand in when no app takes the picture.
     */
    public static boolean isFallbackAvailable() {
        return canStart(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void startFallback(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }

    private static boolean canStart(Intent intent) {
        return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }
}
