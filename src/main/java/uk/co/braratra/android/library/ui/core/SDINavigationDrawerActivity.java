/*
 * Base activity for screens with a navigation drawer. onCreate finds the drawer fragment and the
 * DrawerLayout, tints the status bar area, and hands the layout to the fragment to set up. Menu
 * creation and item selection then ask that fragment first. The layout with nav_drawer_fragment
 * and drawer_layout must already be in place when these lookups run, or navigationDrawerFragment
 * is null and setUp throws.
 */
package uk.co.braratra.android.library.ui.core;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import nz.co.jsalibrary.android.util.JSAResourceUtil;

import uk.co.braratra.android.R;

public abstract class SDINavigationDrawerActivity extends SDIBaseActivity {

    protected SDIBaseNavigationDrawerFragment navigationDrawerFragment;

    public void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getTitle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigationDrawerFragment = (SDIBaseNavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.nav_drawer_fragment);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The status bar colour comes from the theme's colorPrimaryDark attribute. The attribute
        // is resolved to a resource id, and the id to a colour.
        drawerLayout.setStatusBarBackgroundColor(getResources().getColor(JSAResourceUtil.resolveAttribute(this, uk.co.braratra.android.library.R.attr.colorPrimaryDark).resourceId));
        navigationDrawerFragment.setUp(R.id.navigation_drawer, drawerLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When the fragment allows it, the drawer menu is used and the title is shown instead of
        // the base class's menu. Otherwise the base activity builds the menu.
        if (navigationDrawerFragment.canShowOptionsMenu()) {
            getMenuInflater().inflate(R.menu.nav_drawer, menu);
            setupActionBar();
            return true;
        } else return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens and closes the drawer here, before the base activity would
        // finish on it.
        if (navigationDrawerFragment.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
