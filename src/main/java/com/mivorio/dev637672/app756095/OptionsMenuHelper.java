package com.mivorio.dev637672.app756095;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Handles the items of dashboard_options_menu. The menu holds none today: the dashboard adds and
 * handles its Share item itself.
 */
public final class OptionsMenuHelper {
    /**
     * Returns whether the item was one of the menu's and has been handled.
     */
    public static boolean handleItem(Activity activity, MenuItem item) {
        return false;
    }
}
