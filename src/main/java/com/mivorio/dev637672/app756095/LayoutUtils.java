package com.mivorio.dev637672.app756095;

import android.content.Context;

/**
 * Figures for the grids whose column count follows their width (res/values/layout.xml).
 */
public final class LayoutUtils {
    public static boolean hasAdaptiveColumns(Context context) {
        return context.getResources().getBoolean(R.bool.adaptive_columns);
    }

    /**
     * The width, in pixels, that a grid's starting column count divides into the wanted column
     * width.
     */
    public static int getReferenceWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.reference_width);
    }
}
