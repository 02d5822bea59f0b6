package com.mivorio.dev637672.app756095.ads;

/**
 * Stand-in for the ad service's settings, which are not part of this app.
 */
public final class AdConfig {
    public static int contentAdType = 0;
}
