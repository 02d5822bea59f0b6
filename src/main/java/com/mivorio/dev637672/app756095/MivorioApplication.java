package com.mivorio.dev637672.app756095;

import android.app.Application;

/**
 * The application. Code without a context of its own, such as FileAssetProvider's error text,
 * reaches it through getInstance().
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
