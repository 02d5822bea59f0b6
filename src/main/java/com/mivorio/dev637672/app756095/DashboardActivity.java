/*
 * Base for dashboard screens, tailored by subclasses through hasContentAd and isActionBarHidden.
 * onCreate either hides the support action bar or finds this class's position in
 * getActivityClasses(), then notifies AdManager, preparing a content ad first when asked. The
 * options menu adds an always-shown share item to the inflated dashboard menu, and a selection
 * goes to sharing, then OptionsMenuHelper, then the default handling.
 */
package com.mivorio.dev637672.app756095;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

abstract public class DashboardActivity extends MivorioRecyclerActivity {
    
    private ImageView headerImage;
    /**
     * Index of this class in getActivityClasses(); stays -1 when nothing matches or when the
     * action bar is hidden, since matching is skipped then.
     */
    int matchedIndex = -1;

    /***** Overrides *****/

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isActionBarHidden())
        {
            final ActionBar supportActionbar = getSupportActionBar();
            if (supportActionbar != null)
            {
                supportActionbar.hide();
            }
        }
        else if (matchedIndex == -1)
        {
            String[] newPages = getActivityClasses();
            String className = getClass().getName();
            String packagePrefix = getPackageName() + '.';

            // Entries are names relative to the package: an entry "HomeActivity" matches a class
            // named getPackageName() + ".HomeActivity".
            for (int j = 0; j < newPages.length; j++)
                if (className.equals(packagePrefix + newPages[j])) {
                    matchedIndex = j;
                    break;
                }
        }
        if (hasContentAd()) {
            AdManager.prepareContentAd();
        }
        // Runs on every creation, whether or not a content ad was prepared.
        AdManager.onDashboardCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Added in code after inflation, so the share item shows in the bar alongside whatever the
        // menu resource holds.
        MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
	protected void onDestroy() {
	    super.onDestroy();
	    if (headerImage != null) {
    		headerImage.setImageDrawable(null);
    		headerImage.setBackgroundDrawable(null);
    		headerImage = null;
	    }
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	// Share is checked first, so OptionsMenuHelper never sees it; items neither handles go to
    	// the superclass.
    	if (item.getItemId() == R.id.share) {
            startActivity(Feature.createShareIntent(this));
    	    return true;
    	}
    	else if (OptionsMenuHelper.handleItem(this, item))
            return true;
    	else
            return super.onOptionsItemSelected(item);
    }

    @Override
	protected void onPause() {
	    super.onPause();
    }

    @Override
    protected void onResume() {
	    super.onResume();
    }

    @Override
	protected void onStart() {
	    super.onStart();
    }

    @Override
	protected void onStop()
    {
	    super.onStop();
    }
    
    /***** Abstract methods ****/
    
    protected abstract boolean hasContentAd();
    protected abstract boolean isActionBarHidden();
}
