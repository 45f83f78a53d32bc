package uk.co.braratra.android.library.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.shop.SDIShopHelper;
import uk.co.braratra.android.library.SDIUiApplication;
import uk.co.braratra.android.library.ui.SDISnackable;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment;
import uk.co.braratra.android.library.ui.music.SDIMusicMainActivity;
import uk.co.braratra.android.library.ui.shop.fragment.SDIShopMerchandisingGridFragment;

/**
 * This activity holds an {@link uk.co.braratra.android.library.ui.shop.fragment.SDIShopMerchandisingGridFragment}
 * and passes it the editorial keys and title it was started with
 * (see {@link uk.co.braratra.android.library.ui.shop.fragment.SDIShopMerchandisingGridFragment.FragmentConfigurator#passExtrasToFragment(uk.co.braratra.android.library.ui.shop.fragment.SDIShopMerchandisingGridFragment)})
 */
public class SDIShopMerchandisingGridActivity extends SDIBaseActivity implements
        SDISnackable,
        SDIMusicPlayerFragment.FragmentListener,
        SDIShopMerchandisingGridFragment.FragmentConfigurator {

    /*
    * Public
    * */

    /**
     * @param ctx   The {@link android.content.Context}.
     * @param keys  The editorial keys to pass to the fragment.
     * @param title The value to show user on the top action bar.
     */
    public static void start(Context ctx, String keys, String title) {
        Intent starter = new Intent(ctx, SDIShopMerchandisingGridActivity.class);
        // Here the keys are one plain String, unlike the nested list used by the editorial grid,
        // so they must be read back with getStringExtra.
        starter.putExtra("editorial_keys", keys);
        // The title uses the extra name "title", not "title_id". It must match the reads in
        // passExtrasToFragment() and onCreate().
        starter.putExtra("title", title);
        ctx.startActivity(starter);
    }

    /**
     * Either value is null if the activity was started without going through start().
     */
    public void passExtrasToFragment(SDIShopMerchandisingGridFragment gridFragment) {
        Intent intent = getIntent();
        final String keys = intent.getStringExtra("editorial_keys");
        final String title = intent.getStringExtra("title");
        gridFragment.setExtras(keys, title);
    }

    /*
    * Protected
     * */

    /**
     * {@inheritDoc}
     */
    protected int getContentLayoutId() {
        return R.layout.shop_merchandising_grid_layout;
    }

    /*
    * SDISnackable
     * */

    /**
     * {@inheritDoc}
     */
    @Override
    public View getSnackbarContainer() {
        return findViewById(R.id.player_sliding_layout);
    }

    /*
    * SDIBaseActivity
     * */

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // action bar
        final String title = getIntent().getStringExtra("title");

        // The title is applied only when getSupportActionBar() is non-null and a title extra exists.
        if (getSupportActionBar() != null) {
            if (title != null) {
                getSupportActionBar().setTitle(title);
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Extras must reach the fragment before loadData(). The fragment with id grid_fragment
        // must exist and be of this type, or this throws.
        final SDIShopMerchandisingGridFragment gridFragment = (SDIShopMerchandisingGridFragment) getSupportFragmentManager().findFragmentById(R.id.grid_fragment);
        passExtrasToFragment(gridFragment);
        gridFragment.loadData();
    }

    /*
    * Action bar
     * */

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // set up menu
        final MenuInflater inflater = getMenuInflater();
        // Both menus are inflated into the same Menu before super runs.
        inflater.inflate(R.menu.menu_application_wide_search_store, menu);
        inflater.inflate(R.menu.menu_remote_media_cast, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/up only finishes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Every resume makes the options menu be built again.
        supportInvalidateOptionsMenu();

        // If the app is not ready, the main music activity is started while this one stays on the
        // back stack.
        if (!SDIShopHelper.isShopEnabled()) {
            SDIMusicMainActivity.start(this);
        }
    }
}
