/*
 * Tests the set-as-wallpaper flow from the viewer and from the index. It covers the storage
 * permission request with code 2, an optional rationale dialog first, copying the photo asset into
 * the public Pictures folder, and a chooser for an ACTION_ATTACH_DATA intent on a MediaStore
 * image. When no activity can handle the request, the photo goes straight to WallpaperManager, and
 * a toast appears on a wallpaper-changed broadcast only after the app has set the wallpaper
 * itself. answer must be called after the request and before assertSetAsChooser, because it
 * removes one started-activity entry from the queue.
 */
package com.mivorio.dev637672.app756095;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    static File copy(String name) {
        // Copies land in a "Skull Wallpapers" folder under the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Skull Wallpapers/" + name);
    }

    /** Answers the storage request that the activity made, as the user would. */
    static void answer(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Discards one entry from the started-activity queue so that the next
        // getNextStartedActivity call, in assertSetAsChooser or in the denial check, reaches what
        // the app starts afterwards.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        if (grant) {
            // The permission is granted in the shadow application before the callback, so any
            // permission check the activity makes afterwards also passes; a denial leaves it
            // ungranted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        // The results array has one entry, matching the single permission that was requested.
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /** Checks that a "set as" chooser started for a MediaStore image. */
    static void assertSetAsChooser(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The prefix shows that the copy was inserted into MediaStore's external images table
        // rather than passed as a file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void viewerAsksForStorageThenCopiesThePhotoAndOffersSetAs() throws Exception {
        Gallery131620_Content viewer = PhotoViewerTest.viewerAt(1).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        answer(viewer, true);

        assertSetAsChooser(viewer);
        assertArrayEquals(ShareTest.read(viewer.getAssets().open(PhotoIndexTest.PHOTOS + "photo2.jpg")),
                ShareTest.read(new FileInputStream(copy("wallpaper.jpg"))));

        // The permission is already granted, so no answer is needed; the second copy is saved as
        // wallpaper1.jpg instead of overwriting wallpaper.jpg.
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertSetAsChooser(viewer);
        assertTrue(copy("wallpaper1.jpg").exists());
    }

    @Test
    public void rationaleDialogAsksOnOkAndADenialCopiesNothing() {
        // With a rationale requested, the click shows a dialog first, and the assertNull check
        // confirms that no permission has been requested yet.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Gallery131620_Content viewer = PhotoViewerTest.viewerAt(0).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNull(shadowOf(viewer).getLastRequestedPermission());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the OK click so that the permission request is actually made
        // before it is answered.
        shadowOf(Looper.getMainLooper()).idle();
        answer(viewer, false);
        // After a denial nothing else is started and no file is copied.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertFalse(copy("wallpaper.jpg").exists());
    }

    @Test
    public void indexLongPressSetsThePressedPhoto() throws Exception {
        Gallery131620 index = PhotoIndexTest.openIndex();
        // Group 1 of the long-press menu on child 2 sets photo3.jpg.
        index.onContextItemSelected(ShareTest.item(ShareTest.longPress(index.recyclerView.getChildAt(2)), 1));
        answer(index, true);
        assertSetAsChooser(index);
        assertArrayEquals(ShareTest.read(index.getAssets().open(PhotoIndexTest.PHOTOS + "photo3.jpg")),
                ShareTest.read(new FileInputStream(copy("wallpaper.jpg"))));
    }

    @Test
    public void withNoAppForSetAsThePhotoGoesToWallpaperManager() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // With activity checking on, starting an intent that nothing resolves fails, so the app
        // falls back to WallpaperManager; the permission is granted up front, so no request is
        // made.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery131620_Content viewer = PhotoViewerTest.viewerAt(2).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertNotNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The broadcast is delivered only when the main looper idles, and the toast appears
        // because the app set the wallpaper just before.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWallpaperChangeThatTheAppDidNotMakeShowsNothing() {
        Gallery131620_Content viewer = PhotoViewerTest.viewerAt(0).get();
        // No wallpaper was set by the app here, so the same broadcast must show no toast at all.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
