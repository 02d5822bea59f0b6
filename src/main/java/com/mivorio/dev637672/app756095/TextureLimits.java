package com.mivorio.dev637672.app756095;

/**
 * The largest bitmap that the display's canvas draws, read by MaxTextureSizeLinearLayout. Full
 * photos are decoded within it; until a canvas tells, it is the smallest limit that devices give.
 */
public final class TextureLimits {
    public static volatile int maxWidth = 2048;
    public static volatile int maxHeight = 2048;
}
