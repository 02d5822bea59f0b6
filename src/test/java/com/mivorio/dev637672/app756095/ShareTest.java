/*
 * Robolectric tests check that a photo can be shared from the viewer and from the index, by option
 * menu or by long-press context menu, and that the content provider serves a photo's bytes, type
 * and metadata row. The helpers build a context menu by calling the view's registered listener
 * directly, pick a menu entry by group id, and unwrap the chooser that was started into its
 * ACTION_SEND stream URI. sharedUri takes one entry from the queue of started activities, so each
 * share is checked right after the action that triggers it.
 */
package com.mivorio.dev637672.app756095;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Base content URI of the provider; each expected URI appends the asset path, for example
     * PhotoIndexTest.PHOTOS plus "photo2.jpg".
     */
    static final String PROVIDER = "content://com.mivorio.dev637672.app756095.provider.FileAssetProvider/";

    /** The context menu that a long press on the view opens, built as its window builds it. */
    static ContextMenuBuilder longPress(View view) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // The listener is fetched and called directly below, so this assertion is what still
        // checks that a real long press on the view would be accepted.
        assertTrue(view.isLongClickable());
        // Passes a null ContextMenuInfo, so the listener must not depend on one.
        shadowOf(view).getOnCreateContextMenuListener().onCreateContextMenu(menu, view, null);
        return menu;
    }

    /**
     * Returns the first entry with the given group id; in these tests group 1 is "Set as
     * wallpaper" and group 3 is share, and a missing group fails the test with its id.
     */
    static MenuItem item(ContextMenuBuilder menu, int groupId) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no item in group " + groupId);
    }

    static Uri sharedUri(Activity activity) {
        // This removes the entry from Robolectric's queue of started activities, so a second call
        // would see the next one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream extra is the content URI the receiving app reads the photo from.
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void viewerSharesTheCurrentPhotoFromItsMenuAndItsLongPress() {
        // Positions are zero-based, so the viewer opened at position 1 shows photo2.jpg and
        // position 2 shows photo3.jpg.
        Gallery131620_Content viewer = PhotoViewerTest.viewerAt(1).get();
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertEquals(Uri.parse(PROVIDER + PhotoIndexTest.PHOTOS + "photo2.jpg"), sharedUri(viewer));

        // Moves the pager first so that the page 2 view exists and is the current one when its
        // photo is long-pressed.
        viewer.pager.setCurrentItem(2);
        ContextMenuBuilder menu = longPress(PhotoViewerTest.page(viewer, 2).findViewById(R.id.photo));
        viewer.onContextItemSelected(item(menu, 3));
        assertEquals(Uri.parse(PROVIDER + PhotoIndexTest.PHOTOS + "photo3.jpg"), sharedUri(viewer));
    }

    @Test
    public void indexLongPressOffersShareAndWallpaperForThePressedPhoto() throws Exception {
        Gallery131620 index = PhotoIndexTest.openIndex();
        // The third child of the list, index 2, is expected to be photo3.jpg, so the long-press
        // menu acts on the pressed item rather than on the first one.
        ContextMenuBuilder menu = longPress(index.recyclerView.getChildAt(2));
        assertEquals("Set as wallpaper", item(menu, 1).getTitle().toString());
        index.onContextItemSelected(item(menu, 3));
        assertEquals(Uri.parse(PROVIDER + PhotoIndexTest.PHOTOS + "photo3.jpg"), sharedUri(index));
    }

    @Test
    public void providerServesThePhotoItsTypeAndItsRow() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + PhotoIndexTest.PHOTOS + "photo1.jpg");
        // The bytes read through the resolver are compared with the raw asset bytes, so the
        // provider must pass the file through unchanged.
        byte[] served = read(resolver.openInputStream(uri));
        assertArrayEquals(read(RuntimeEnvironment.getApplication().getAssets().open(PhotoIndexTest.PHOTOS + "photo1.jpg")), served);
        assertEquals("image/jpeg", resolver.getType(uri));

        Cursor row = resolver.query(uri, null, null, null, null);
        // A cursor starts before its first row, so moveToFirst is needed before any column is
        // read.
        row.moveToFirst();
        assertEquals("photo1.jpg", row.getString(row.getColumnIndex("_display_name")));
        // _size must equal the number of bytes actually served.
        assertEquals(served.length, row.getLong(row.getColumnIndex("_size")));
    }

    @Test
    public void providerNamesAMissingPhotoAndLeavesItsSizeOut() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + PhotoIndexTest.PHOTOS + "missing.jpg");
        try {
            resolver.openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            // The exception message is "Unable to open " followed by the full URI.
            assertEquals("Unable to open " + uri, e.getMessage());
        }
        Cursor row = resolver.query(uri, null, null, null, null);
        // The query still returns a row for a missing photo, but getColumnIndex returns -1 because
        // the _size column is left out.
        assertEquals(-1, row.getColumnIndex("_size"));
    }

    /**
     * The stream is closed in the finally block even when reading throws; readAllBytes needs Java
     * 9 or later.
     */
    static byte[] read(InputStream in) throws Exception {
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}
