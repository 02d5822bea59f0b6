/*
 * Tests of the photo index that the dashboard's tile opens, and of the thumbnail path behind it.
 * ImageCache hands each miss to ThumbnailLoader, which decodes on the thread pool and posts its
 * result to the main looper, so the tests poll that looper until photos appear. The last test
 * checks the tag rule that keeps a rebound view from taking a stale photo.
 */
package com.mivorio.dev637672.app756095;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    /**
     * The asset folder of the gallery's photos; cache keys are full paths under it.
     */
    static final String PHOTOS = "Gallery131620/gallery_756095_637672_131620/";

    /** Runs the main looper until the condition holds, while the loaders decode in the background. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Runs at most 500 rounds of 10 ms, about five seconds; each idle() runs the onPostExecute
        // calls that the loaders have posted in the meantime.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so one that never held fails the test.
        assertTrue(condition.call());
    }

    static void emptyTheCache() throws Exception {
        Field instance = ImageCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static singleton makes the next getInstance build an empty cache, so photos
        // decoded by earlier tests don't turn loads into hits.
        instance.set(null, null);
    }

    /** The photo index as the dashboard's tile opens it. */
    static Gallery131620 openIndex() throws Exception {
        Activity dashboard = DashboardTest.startApp();
        ((RecyclerView) dashboard.findViewById(R.id.recycler)).getChildAt(0).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        // The index gets exactly the intent that the tile produced.
        return Robolectric.buildActivity(Gallery131620.class, intent).setup().get();
    }

    static ImageView thumbnail(Gallery131620 index, int position) {
        // A child's index equals its adapter position only while every item is on screen, as it is
        // with these three photos.
        return (ImageView) index.recyclerView.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void indexShowsEveryPhotoAsASpacedSquareThumbnail() throws Exception {
        final Gallery131620 index = openIndex();
        assertEquals(3, index.recyclerView.getChildCount());
        for (int i = 0; i < 3; i++) {
            final ImageView thumbnail = thumbnail(index, i);
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return thumbnail.getDrawable() instanceof BitmapDrawable;
                }
            });
            assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
        }
        assertTrue(index.recyclerView.getChildAt(0).getRight() < index.recyclerView.getChildAt(1).getLeft());
    }

    @Test
    public void tapOnAThumbnailOpensTheViewerAtThatPhoto() throws Exception {
        Gallery131620 index = openIndex();
        index.recyclerView.getChildAt(1).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery131620_Content.class.getName(), intent.getComponent().getClassName());
        // The viewer learns which photo was tapped from the index_position extra.
        assertEquals(1, intent.getIntExtra("index_position", -1));
    }

    @Test
    public void cacheMissShowsThePhotoOnlyWhereTheTagStillNamesIt() throws Exception {
        // With an empty cache, both get calls below miss and start their loaders.
        emptyTheCache();
        ImageCache cache = ImageCache.getInstance(RuntimeEnvironment.getApplication());
        String path = PHOTOS + "index3.jpg";
        String reboundPath = PHOTOS + "index2.jpg";
        final ImageView waiting = new ImageView(RuntimeEnvironment.getApplication());
        ImageView rebound = new ImageView(RuntimeEnvironment.getApplication());
        waiting.setTag(path);
        rebound.setTag(reboundPath);

        assertNull(cache.get(path, new ThumbnailLoader(waiting, path)));
        final ThumbnailLoader reboundLoader = new ThumbnailLoader(rebound, reboundPath);
        assertNull(cache.get(reboundPath, reboundLoader));
        // Retagging acts like a recycled view now waiting for index3.jpg; the index2.jpg loader
        // still finishes but must leave this view alone.
        rebound.setTag(path);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for FINISHED as well ensures the rebound loader's onPostExecute has run
                // before its view is checked.
                return waiting.getDrawable() != null && reboundLoader.getStatus() == AsyncTask.Status.FINISHED;
            }
        });
        assertNull(rebound.getDrawable());
        // The tag is cleared once the photo has been set.
        assertNull(waiting.getTag());

        // The earlier load cached index3.jpg, so this call hits and returns the photo without
        // starting the new loader.
        assertNotNull(cache.get(path, new ThumbnailLoader(rebound, path)));
    }
}
