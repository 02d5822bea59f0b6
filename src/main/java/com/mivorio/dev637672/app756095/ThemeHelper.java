package com.mivorio.dev637672.app756095;

import android.content.Context;

/**
 * The screens' theme.
 */
public final class ThemeHelper {
    /**
     * The theme that the manifest gives the application.
     */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
