package com.mivorio.dev637672.app756095;

/**
 * Stand-in for the ad service, which is not part of this app: every call does nothing, so no ad
 * is loaded or shown.
 */
public final class AdManager {
    public static void load() {
    }

    public static void loadContentAds() {
    }

    public static void prepareContentAd() {
    }

    public static void onDashboardCreated() {
    }
}
