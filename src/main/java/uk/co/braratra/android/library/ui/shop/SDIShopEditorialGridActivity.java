package uk.co.braratra.android.library.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.shop.SDIShopHelper;
import uk.co.braratra.android.library.SDIUiApplication;
import uk.co.braratra.android.library.ui.SDISnackable;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment;
import uk.co.braratra.android.library.ui.music.SDIMusicMainActivity;
import uk.co.braratra.android.library.ui.shop.fragment.SDIShopEditorialGridFragment;

/**
 * This activity holds an {@link uk.co.braratra.android.library.ui.shop.fragment.SDIShopEditorialGridFragment}
 * and passes it the editorial keys and titles it was started with
 * (see {@link uk.co.braratra.android.library.ui.shop.fragment.SDIShopEditorialGridFragment.FragmentConfigurator#passExtrasToFragment(uk.co.braratra.android.library.ui.shop.fragment.SDIShopEditorialGridFragment)})
 */
public class SDIShopEditorialGridActivity extends SDIBaseActivity implements
        SDISnackable,
        SDIMusicPlayerFragment.FragmentListener,
        SDIShopEditorialGridFragment.FragmentConfigurator {

    /*
    * Public
    * */

    /**
     * Start activity with a single editorial key.
     *
     * @param ctx      The {@link android.content.Context}.
     * @param keys     The key to pass into the API call.
     * @param title    The value to show user on the top action bar.
     * @param pageView The page view analytics name.
     */
    public static void startWithKey(Context ctx, String keys, String title, String pageView) {
        // The outer list gets exactly one entry, so the fragment receives a single group built
        // from this one key.
        List<List<String>> multiKeys = new ArrayList<>();
        multiKeys.add(JSAArrayUtil.asList(new String[]{keys}));
        // No analytics title is given here, so the fragment receives null for "title_analytics".
        SDIShopEditorialGridActivity.start(ctx, multiKeys, title, pageView, null);
    }

    /**
     * Start activity with specific editorial keys.
     *
     * @param ctx            The {@link android.content.Context}.
     * @param multipleKeys   The list of keys to pass into the API call.
     * @param title          The value to show user on the top action bar.
     * @param mPageView      The page view analytics name.
     * @param titleExtraText The title used for analytics.
     */
    public static void start(Context ctx, List<List<String>> multipleKeys, String title, String mPageView, String titleExtraText) {
        Intent starter = new Intent(ctx, SDIShopEditorialGridActivity.class);
        // Intent extras must be Serializable, so a list that is not is copied into an ArrayList.
        // Only the outer list is checked: the inner lists and their elements must also be
        // serializable, or writing the extra fails.
        starter.putExtra("editorial_keys", multipleKeys instanceof Serializable ? ((Serializable) multipleKeys) : new ArrayList<>(multipleKeys));
        starter.putExtra("title_id", title);
        starter.putExtra("page_view", mPageView);
        starter.putExtra("title_analytics", titleExtraText);

        ctx.startActivity(starter);
    }

    /*
    * FragmentConfigurator
     * */

    /**
     * {@inheritDoc}
     */
    public void passExtrasToFragment(SDIShopEditorialGridFragment in) {
        final Intent intent = getIntent();
        // This is an unchecked cast. It yields null if the activity was started without going
        // through start().
        final List<List<String>> keys = (List<List<String>>) intent.getSerializableExtra("editorial_keys");
        // These extra names must match the ones written in start(), or the values read here are
        // null.
        final String titleId = intent.getStringExtra("title_id");
        final String pageView = intent.getStringExtra("page_view");
        final String titleExtra = intent.getStringExtra("title_analytics");
        in.setExtras(keys, titleId, pageView, titleExtra);
    }

    /*
    * Protected
    * */

    /**
     * {@inheritDoc}
     */
    protected int getContentLayoutId() {
        return R.layout.shop_editorial_grid_layout;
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

    /**
    * SDIBaseActivity
    * */

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // action bar
        final String titleId = getIntent().getStringExtra("title_id");
        // The title is applied only when getSupportActionBar() is non-null and a title extra exists. Otherwise the
        // bar keeps its default title.
        if (getSupportActionBar() != null) {
            if (titleId != null) {
                getSupportActionBar().setTitle(titleId);
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The fragment is looked up after super.onCreate(). Its extras must be set before
        // loadData() runs. A missing fragment makes loadData() throw, and a fragment of another
        // type makes the cast throw.
        final SDIShopEditorialGridFragment gridFragment = (SDIShopEditorialGridFragment) getSupportFragmentManager().findFragmentById(R.id.grid_fragment);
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
        // Both menus are inflated into the same Menu before super runs, so the base class sees
        // every item.
        inflater.inflate(R.menu.menu_application_wide_search_store, menu);
        inflater.inflate(R.menu.menu_remote_media_cast, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/up only finishes this activity. It does not start any parent screen.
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

        // If the app is not ready, the main music activity is started. This activity is not
        // finished, so it stays on the back stack.
        if (!SDIShopHelper.isShopEnabled()) {
            SDIMusicMainActivity.start(this);
        }
    }
}
