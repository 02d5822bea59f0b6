/*
 * The launcher's dashboard lists the screens named by the activity_000_classes array. Every ad
 * switch here returns false, and the action bar stays shown; DashboardTest's subclass hides it by
 * returning true from isActionBarHidden.
 */
package com.mivorio.dev637672.app756095;

/**
 * The launcher's screen: the dashboard of the app's screens.
 */
public class MainActivity extends DashboardActivity {
    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getScreenName() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean isAdsEnabled() {
        return false;
    }

    @Override
    protected boolean hasAds() {
        return false;
    }

    @Override
    protected boolean hasContentAd() {
        return false;
    }

    @Override
    protected boolean isActionBarHidden() {
        return false;
    }
}
