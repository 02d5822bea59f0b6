/*
 * Robolectric tests that start the app the way the launcher does and then check the dashboard.
 * They cover what its tiles show and start, the chooser behind its Share item, how
 * ColumnGridLayoutManager derives columns from the width, the adapter being released on detach,
 * and the action bar switch.
 */
package com.mivorio.dev637672.app756095;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /** The dashboard as the launcher starts it, from the manifest's MAIN/LAUNCHER entry. */
    static Activity startApp() throws Exception {
        // Asking the package manager for the launch intent keeps the test on whatever class the
        // manifest's MAIN/LAUNCHER entry names, not on MainActivity by name.
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start and resume and makes the window visible, so the grid is laid
        // out and has children.
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    @Test
    public void launcherShowsATilePerScreenThatOpensIt() throws Exception {
        Activity dashboard = startApp();
        RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
        // There is one tile, because the dashboard's class list names a single screen.
        assertEquals(1, recycler.getChildCount());
        assertEquals("Gallery", ((TextView) recycler.getChildAt(0)).getText().toString());

        recycler.getChildAt(0).performClick();
        // getNextStartedActivity returns the intent handed to startActivity, so matching the full
        // class name also checks the package prefix added to the list entry.
        assertEquals(Gallery131620.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareItemOffersTheAppThroughAChooser() throws Exception {
        Activity dashboard = startApp();
        // clickMenuItem goes through onOptionsItemSelected, as a real tap on Share would.
        shadowOf(dashboard).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(true, send.getStringExtra(Intent.EXTRA_TEXT).contains(dashboard.getPackageName()));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void columnCountFollowsTheWidthOnceLaidOut() {
        // 300dp of reference width is 600 px here: 2 columns want 300 px each
        RecyclerView recycler = new RecyclerView(RuntimeEnvironment.getApplication());
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(recycler.getContext(), 2);
        recycler.setLayoutManager(manager);

        manager.onAttachedToWindow(recycler);
        // While attached but not yet laid out, the manager keeps its starting count.
        assertEquals(2, manager.getSpanCount());

        recycler.layout(0, 0, 1080, 1920);
        recycler.getViewTreeObserver().dispatchOnGlobalLayout();
        // 1080 px at 300 px a column is 3.6 columns' worth, and the manager turns that into 4; the
        // recount waits for the global-layout pass dispatched above.
        assertEquals(4, manager.getSpanCount());
    }

    @Test
    public void recyclerDropsItsAdapterWhenDetached() throws Exception {
        RecyclerView recycler = (RecyclerView) startApp().findViewById(R.id.recycler);
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        // Removing the view from its parent detaches it from the window, and that is when the
        // adapter is let go.
        assertNull(recycler.getAdapter());
    }

    @Test
    public void dashboardHidesTheActionBarWhenItSaysSo() {
        // The subclass changes only isActionBarHidden, so this test isolates that one switch.
        HiddenBarDashboard dashboard = Robolectric.buildActivity(HiddenBarDashboard.class).setup().get();
        assertFalse(dashboard.getSupportActionBar().isShowing());
    }

    public static class HiddenBarDashboard extends MainActivity {
        @Override
        protected boolean isActionBarHidden() {
            return true;
        }
    }
}
