/*
 * Starts the given intent from the given activity; every dashboard tile tap goes through it.
 */
package com.mivorio.dev637672.app756095;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens.
 */
public final class Navigator {
    public static void open(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
