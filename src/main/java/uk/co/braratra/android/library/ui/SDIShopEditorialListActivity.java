package uk.co.braratra.android.library.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.shop.SDIShopHelper;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment;
import uk.co.braratra.android.library.ui.fragment.SDIShopEditorialListFragment;
import uk.co.braratra.android.library.ui.music.SDIMusicMainActivity;

/**
 * Shows editorial lists configured entirely from intent extras. The layout's fragment asks for
 * that configuration through configureFragment.
 */
public class SDIShopEditorialListActivity extends SDIBaseActivity implements SDISnackable, SDIMusicPlayerFragment.FragmentListener, SDIShopEditorialListFragment.FragmentConfigurator {

    /**
     * Creates an intent for a single editorial key, showing the list only
     *
     * @param context         The calling context
     * @param editorialKey    The editorial key
     * @param analyticsSource The analytics source
     * @return The intent to launch the activity
     */
    public static Intent createIntent(final Context context, final String editorialKey, final String analyticsSource) {
        List<List<String>> keys = new ArrayList<List<String>>();
        // A single key becomes a list holding one one-key list, the shape createIntentForKeys
        // expects.
        List<String> key = JSAArrayUtil.asList(new String[]{editorialKey});
        keys.add(key);
        return createIntentForKeys(context, keys, analyticsSource, SDIShopEditorialListFragment.LayoutMode.LIST_ONLY, null, null, null);
    }

    /**
     * Creates an intent for the activity, with custom configuration options
     *
     * @param context         The calling context
     * @param editorialKeys   The list of editorial keys
     * @param analyticsSource The analytics source
     * @param layoutMode      The layout mode of the list
     * @param header          The value stored as the page view extra; when null, the analytics source is stored
     * @return The intent to launch the activity
     */
    public static Intent createIntentForKeys(final Context context, final List<List<String>> editorialKeys, final String analyticsSource, SDIShopEditorialListFragment.LayoutMode layoutMode, String header, String header_text_en, String header_text_ar) {
        // Intent extras need a Serializable value, so a list that is not one is copied into an
        // ArrayList.
        Serializable keysArray;
        if (editorialKeys instanceof Serializable) {
            keysArray = (Serializable) editorialKeys;
        } else {
            keysArray = new ArrayList<List<String>>(editorialKeys);
        }

        return new Intent(context, SDIShopEditorialListActivity.class)
                .putExtra("editorial_keys", keysArray)
                .putExtra("layout_mode", layoutMode.toString())
                .putExtra("page_view", header != null ? header : analyticsSource);
    }

    /**
     * SDIShopEditorialListFragment.FragmentConfigurator: the fragment asks its activity to configure
     * it from the intent's extras.
     */
    public void configureFragment(SDIShopEditorialListFragment fragment) {
        Intent intent = getIntent();
        List<List<String>> keys = (List<List<String>>) intent.getSerializableExtra("editorial_keys");
        // Neither builder here sets title_id or title_analytics, so they default to 0 and null.
        int titleId = intent.getIntExtra("title_id", 0);
        String layoutMode = intent.getStringExtra("layout_mode");
        String analyticsSource = intent.getStringExtra("page_view");
        String analyticsTitle = intent.getStringExtra("title_analytics");

        // layout_mode must hold a LayoutMode constant name, because valueOf throws on null or
        // unknown names.
        fragment.configure(keys, titleId, SDIShopEditorialListFragment.LayoutMode.valueOf(layoutMode), analyticsSource, analyticsTitle);
    }

    @Override
    protected
    @LayoutRes
    int getContentLayoutId() {
        return R.layout.shop_editorial_list_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final int titleId = intent.getIntExtra("title_id", 0);

        // The fragment comes from the content layout, so it exists once super.onCreate has run. It
        // must be configured before populate.
        SDIShopEditorialListFragment fragment = (SDIShopEditorialListFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);

        // Setup the fragment
        configureFragment(fragment);

        // Populate
        fragment.populate();

        // 0 means no title. toUpperCase uses the default locale.
        if (titleId != 0) {
            setTitle(getString(titleId).toUpperCase());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_application_wide_search_store, menu);
        inflater.inflate(R.menu.menu_remote_media_cast, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Force option item refresh
        supportInvalidateOptionsMenu();

        if (!SDIShopHelper.isShopEnabled()) {
            SDIMusicMainActivity.start(this);
        }
    }

    @Override
    public View getSnackbarContainer() {
        return findViewById(R.id.player_sliding_layout);
    }
}
