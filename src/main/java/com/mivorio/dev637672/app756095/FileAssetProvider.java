/*
 * A read-only content provider that exposes files packaged in the app's assets, mapping a URI's
 * path minus its leading slash to an asset name. Opening goes through AssetManager.openFd and
 * turns an IOException into a FileNotFoundException with a localized message. query returns one
 * row describing the asset, image/jpeg is reported as the type for every URI, and insert, update
 * and delete change nothing.
 */
package com.mivorio.dev637672.app756095;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate from the provider's context; the open and query methods depend on it.
     */
    private AssetManager assetManager;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // A path of /images/cat.jpg becomes the asset name images/cat.jpg.
        String assetPath = uri.getPath().substring(1);
        if (assetPath != null) {
            try {
                return assetManager.openFd(assetPath);
            } catch (IOException e) {
                // Callers see a missing or unopenable asset as the FileNotFoundException this
                // method declares.
                throw new FileNotFoundException(getOpenErrorMessage(uri));
            }
        }
        throw new FileNotFoundException(getOpenErrorMessage(uri));
    }
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
                                                  Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; the MIME filter and options are not consulted.
        String assetPath = uri.getPath().substring(1);
        if (assetPath != null) {
            try {
                return assetManager.openFd(assetPath);
            } catch (IOException e) {
                throw new FileNotFoundException(getOpenErrorMessage(uri));
            }
        }
        throw new FileNotFoundException(getOpenErrorMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // The size is read by opening the asset and closing it at once; any failure leaves it at
        // 0.
        String assetPath = uri.getPath().substring(1);
        long assetSize = 0;
        if (assetPath != null) {
            try {
                AssetFileDescriptor fd = assetManager.openFd(assetPath);
                if (fd != null){
                    assetSize = fd.getLength();
                    try{fd.close();}catch (IOException e){}
                }
            } catch (IOException e) {
            }
        }

        String[] columns;

        // The size column is only reported when the size is known
        if (assetSize == 0)
            columns = new String[] { "_display_name", "mime_type", "_data"};
        else
            columns = new String[] { "_display_name", "_size", "mime_type", "_data"};

        MatrixCursor cursor = new MatrixCursor(columns);

        // Display name and _data both hold the last path segment, so images/cat.jpg yields cat.jpg
        // in each.
        cursor.addRow(
                (assetSize == 0) ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() } : new Object[]{uri.getLastPathSegment(), assetSize, "image/jpeg", uri.getLastPathSegment() }
        );

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
    private static String getOpenErrorMessage(Uri uri) {
        // Formats the unable_to_open_file string with the URI through the application instance.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file,uri);
    }
}
