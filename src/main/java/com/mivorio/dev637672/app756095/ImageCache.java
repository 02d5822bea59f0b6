package com.mivorio.dev637672.app756095;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Decoded photos by asset path, in an eighth of the memory that the app may use.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache(int maxBytes) {
        cache = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            instance = new ImageCache(activityManager.getMemoryClass() * 1024 * 1024 / 8);
        }
        return instance;
    }

    /**
     * Returns the cached photo, or null after starting the loader, which caches the photo and
     * shows it on its view.
     */
    public BitmapDrawable get(String path, ThumbnailLoader loader) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
