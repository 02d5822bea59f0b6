package com.mivorio.dev637672.app756095;

import android.content.Context;
import android.content.Intent;

/**
 * The app's switchable features.
 */
public final class Feature {
    /**
     * Setting a photo as wallpaper is on in this app.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }

    /**
     * A chooser that shares the app itself: its name and its store page.
     */
    public static Intent createShareIntent(Context context) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        return Intent.createChooser(sendIntent, context.getString(R.string.share_using));
    }
}
