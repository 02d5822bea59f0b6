package com.mivorio.dev637672.app756095;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes a photo asset off the main thread, scaled down by powers of two to no more than its
 * view's set size, or than TextureLimits for a view that its parent sizes. The photo goes into
 * the cache, and onto the view if the view's tag still names its path.
 */
public class ThumbnailLoader extends AsyncTask<ImageCache, Void, BitmapDrawable> {
    private final WeakReference<ImageView> viewReference;
    private final String path;
    private final Resources resources;
    private final AssetManager assets;
    private final int width;
    private final int height;

    public ThumbnailLoader(ImageView view, String path) {
        viewReference = new WeakReference<ImageView>(view);
        this.path = path;
        resources = view.getResources();
        assets = resources.getAssets();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        width = (params != null) ? params.width : 0;
        height = (params != null) ? params.height : 0;
    }

    @Override
    protected BitmapDrawable doInBackground(ImageCache... caches) {
        int maxWidth = (width > 0) ? width : TextureLimits.maxWidth;
        int maxHeight = (height > 0) ? height : TextureLimits.maxHeight;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > maxWidth
                    || options.outHeight / options.inSampleSize > maxHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            caches[0].put(path, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = assets.open(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewReference.get();
        // A view that was rebound to another photo meanwhile keeps that one
        if (drawable != null && view != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
