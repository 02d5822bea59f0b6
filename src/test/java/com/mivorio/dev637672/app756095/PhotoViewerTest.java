/*
 * Tests of the photo viewer, Gallery131620_Content, opened straight at a position through the
 * index_position extra. They cover what each page shows, how the captions item acts across pages
 * and recreation, decoding within canvas limits, how AspectRatioImageView measures itself, Glide's
 * setup and a Parcelable round trip. Pages are reached through the adapter's fragment references,
 * and the cache is emptied before each test so that every decode sees the limits then in force.
 */
package com.mivorio.dev637672.app756095;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    @Before
    public void emptyTheCache() throws Exception {
        // Without this, a photo cached by an earlier test would come back at the size it was
        // decoded at then.
        PhotoIndexTest.emptyTheCache();
    }

    static ActivityController<Gallery131620_Content> viewerAt(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery131620_Content.class)
                .putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery131620_Content.class, intent).setup();
    }

    static View page(Gallery131620_Content viewer, int index) {
        // Looks up the fragment that the adapter holds for that position through its weak
        // reference, and takes its view.
        return viewer.pagerAdapter.fragmentRefs.get(index).get().getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static int captionVisibility(Gallery131620_Content viewer, int index) {
        return page(viewer, index).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void viewerShowsEachPagesPhotoTitleAndCaption() throws Exception {
        Gallery131620_Content viewer = viewerAt(2).get();
        // The extra chose the starting page.
        assertEquals(2, viewer.pager.getCurrentItem());
        final View page = page(viewer, 2);
        assertEquals("Blue triangle", text(page, R.id.title));
        assertEquals("A blue triangle on white.", text(page, R.id.caption));
        PhotoIndexTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) page.findViewById(R.id.photo)).getDrawable() != null;
            }
        });
        // The 600 px photo is within the default 2048 limits, so it is decoded at full width.
        assertEquals(600, ((ImageView) page.findViewById(R.id.photo)).getDrawable().getIntrinsicWidth());

        viewer.pager.setCurrentItem(1);
        // Page 1 is next to page 2 in the pager, so its fragment already has a view.
        assertEquals("Green square", text(page(viewer, 1), R.id.title));
    }

    @Test
    public void captionsItemTogglesThePagesAndSurvivesRecreation() {
        ActivityController<Gallery131620_Content> controller = viewerAt(1);
        Gallery131620_Content viewer = controller.get();
        shadowOf(viewer).clickMenuItem(R.id.captions);
        // The page in view hides its caption at once.
        assertEquals(View.GONE, captionVisibility(viewer, 1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The neighbouring page updates through a posted Runnable, so the looper must run first.
        assertEquals(View.GONE, captionVisibility(viewer, 2));

        viewer = controller.recreate().get();
        // The hidden state lives in the fragments' arguments, and recreation restores them.
        assertEquals(View.GONE, captionVisibility(viewer, 1));
        shadowOf(viewer).clickMenuItem(R.id.captions);
        // The toggle starts from the restored hidden state, so the caption shows again.
        assertEquals(View.VISIBLE, captionVisibility(viewer, 1));
    }

    @Test
    public void photosAreDecodedWithinTheCanvasLimitsThatTheLayoutReads() throws Exception {
        // A canvas that claims hardware acceleration and a 300 px limit on bitmap width.
        Canvas hardwareCanvas = new Canvas() {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 300;
            }
        };
        Gallery131620_Content viewer = viewerAt(0).get();
        ((MaxTextureSizeLinearLayout) viewer.findViewById(R.id.pager).getParent()).onDraw(hardwareCanvas);
        try {
            // Pages 0 and 1 were built before the limits changed; stepping to page 1 makes the
            // pager build page 2 now, so its loader reads the 300 px limit.
            viewer.pager.setCurrentItem(1);
            viewer.pager.setCurrentItem(2);
            final ImageView photo = (ImageView) page(viewer, 2).findViewById(R.id.photo);
            PhotoIndexTest.await(new Callable<Boolean>() {
                public Boolean call() {
                    return photo.getDrawable() != null;
                }
            });
            // 600 px wide, halved to fit
            assertEquals(300, photo.getDrawable().getIntrinsicWidth());
        } finally {
            // TextureLimits is static and outlives the test, so its defaults are put back even if
            // the test fails.
            TextureLimits.maxWidth = 2048;
            TextureLimits.maxHeight = 2048;
        }
    }

    /**
     * Builds an AspectRatioImageView that adjusts both width and height, with the given width
     * ratio and the id of the ancestor that the ratio is taken against.
     */
    static AspectRatioImageView aspectRatioView(String widthRatio, String parentViewId) {
        return new AspectRatioImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adjust, "height|width")
                .addAttribute(R.attr.widthRatio, widthRatio)
                .addAttribute(R.attr.parentViewId, parentViewId).build());
    }

    @Test
    public void aspectRatioImageViewFitsItsPhotoInsideBothConstraints() {
        AspectRatioImageView view = aspectRatioView("1.0", "@null");
        view.setImageDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        view.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST));
        assertEquals(100, view.getMeasuredWidth());
        // No ancestor caps the width, so the 100 px width stays and the 2:1 photo gives 50 px of
        // height.
        assertEquals(50, view.getMeasuredHeight());

        // The ancestor's 400 px at a ratio of 0.5, less 10 + 10 of padding: 180
        FrameLayout ancestor = new FrameLayout(RuntimeEnvironment.getApplication());
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(400, 1000));
        AspectRatioImageView capped = aspectRatioView("0.5", "@id/pager");
        capped.setPadding(10, 0, 10, 0);
        ancestor.addView(capped);
        capped.setImageDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888)));
        capped.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY));
        assertEquals(180 + 20, capped.getMeasuredWidth());
        // The height follows the 180 px content width at the photo's 2:1 shape, which gives 90;
        // the padding is added back onto the measured width.
        assertEquals(90, capped.getMeasuredHeight());

        // In the viewer's window, where the pager is no ancestor: the walk ends at the window's root
        AspectRatioImageView unmatched = aspectRatioView("0.5", "@id/pager");
        ((ViewGroup) viewerAt(0).get().pager.getParent()).addView(unmatched);
        unmatched.setImageDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        unmatched.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST));
        // With no cap, the 100 px width holds, and the 2:1 photo gives 50 px again.
        assertEquals(50, unmatched.getMeasuredHeight());
    }

    @Test
    public void glideAppliesTheManifestsConfigurationWhenItStarts() throws Exception {
        Field decodeFormat = Glide.class.getDeclaredField("decodeFormat");
        decodeFormat.setAccessible(true);
        // Glide.get builds the singleton on first use, so the private decodeFormat field, read by
        // reflection, shows the setup that ran then.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(Glide.get(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void audioItemComesBackFromAParcelAsANewItem() {
        Parcel parcel = Parcel.obtain();
        // The item is built from an empty parcel, then written to the same parcel and read back
        // from its start.
        AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
        parcel.writeParcelable(item, 0);
        parcel.setDataPosition(0);
        Object read = parcel.readParcelable(AudioItem.class.getClassLoader());
        assertTrue(read instanceof AudioItem);
        // readParcelable makes a fresh object through CREATOR rather than returning the one that
        // was written.
        assertNotSame(item, read);
        parcel.recycle();
    }
}
