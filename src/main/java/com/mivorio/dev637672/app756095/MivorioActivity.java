package com.mivorio.dev637672.app756095;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. onCreate sets the screen's theme and then its layout, so a subclass
 * finds its views as soon as super.onCreate returns.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the layout is inflated
        applyTheme();
        super.onCreate(savedInstanceState);
        setupLayout();
    }

    /**
     * Titles the screen and loads its ads, only where it has ads and they are enabled.
     */
    protected void setupActivity() {
        setTitle(getActivityTitle());
        if (hasAds() && isAdsEnabled()) {
            loadAds();
        }
    }

    protected void applyTheme() {
        setTheme(getThemeResId());
    }

    public int getThemeResId() {
        return ThemeHelper.getThemeId(this);
    }

    /**
     * Screens with ads override this to load their own.
     */
    public void loadAds() {
    }

    public abstract String[] getActivityClasses();

    protected abstract String getScreenName();

    protected abstract String getActivityTitle();

    protected abstract boolean isAdsEnabled();

    protected abstract boolean hasAds();

    protected abstract void setupLayout();

    /**
     * Answers whether ads of the given type are shown; the type "none" is no ads.
     */
    public static class AdHelper {
        public boolean isEnabled(Context context, String adType) {
            return !"none".equals(adType);
        }
    }
}
