/*
 * Shop release detail screen with a toolbar that starts see-through and fills in as the header
 * scrolls away. Static helpers build the launching intent either from a shop item or from optional
 * ActivityExtras, always adding a "home" tag that onCreate reads back. onCreate binds the toolbar
 * and puts the bar into its starting, unscrolled look. After that, the release fragment calls
 * setTitleRes with scroll offsets to blend its alpha and colour, and calls showContent once the
 * release is ready to show. Each resume refreshes the menu and sends the user to music if the shop
 * is disabled.
 */
package uk.co.braratra.android.library.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsadaggerhelper.android.daggerdrawer.app.JDDActivityContainer;
import nz.co.jsalibrary.android.util.JSADeviceUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.eo.SDIShopItem;
import uk.co.braratra.android.library.eo.SDIShopRelease;
import uk.co.braratra.android.library.shop.SDIShopHelper;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment;
import uk.co.braratra.android.library.ui.fragment.SDIShopReleaseFragment;
import uk.co.braratra.android.library.ui.music.SDIMusicMainActivity;
import uk.co.braratra.android.library.util.SDIUiUtil;

public class SDIShopReleaseActivity extends SDIBaseActivity implements SDISnackable, SDIMusicPlayerFragment.FragmentListener, SDIShopReleaseFragment.FragmentListener {

    // data members
    private String homeTag;

    //toolbar colouring data members
    private ColorDrawable toolbarBackground;
    /**
     * This colour and the next one are the two ends of the toolbar colour blend in setTitleRes.
     * Both are read from resources in onCreate.
     */
    private int greyDarkColor;
    private int brandPrimaryDarkColor;

    // views
    @InjectView(R.id.toolbar) Toolbar mToolbar;

    // static members
    public static Intent createIntent(Context context, SDIShopItem release, String home) {
        // The shop item and the home tag travel as extras, and onCreate reads "home" back.
        Intent intent = new Intent(context, SDIShopReleaseActivity.class);
        intent.putExtra("extra_shop_item", release);
        intent.putExtra("home", home);
        return intent;
    }

    public static Intent createIntentFromExtras(Context context, ActivityExtras extras, String home) {
        // Unlike createIntent, this carries only the extras that are non-null in ActivityExtras.
        Intent intent = new Intent(context, SDIShopReleaseActivity.class);
        if(extras != null) {
            ActivityExtras.applyExtras(intent, extras);
        }

        intent.putExtra("home", home);
        // NEW_TASK lets this intent be started from a non-activity context. CLEAR_TOP reuses an
        // existing instance in the task by removing the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static void startWithFlags(Context context, int flags, SDIShopItem release, String home) {
        Intent intent = new Intent(context, SDIShopReleaseActivity.class);
        intent.putExtra("extra_shop_item", release);
        intent.putExtra("home", home);
        // setFlags replaces every flag rather than adding to them, so the caller's value is the
        // complete set.
        intent.setFlags(flags);
        context.startActivity(intent);
    }

    public static void startWithOptions(@NonNull Context context,
                                              @Nullable ActivityExtras extras,
                                              @Nullable ActivityOptionsCompat options,
                                              @NonNull String home) {
        Intent intent = new Intent(context, SDIShopReleaseActivity.class);
        if(extras != null) {
            ActivityExtras.applyExtras(intent, extras);
        }

        intent.putExtra("home", home);

        // startActivity with an options bundle exists only from API 16, so older devices start
        // without transition options.
        if(JSADeviceUtil.isJellyBeanOrLater()) {
            context.startActivity(intent, options != null ? options.toBundle() : null);
        } else {
            context.startActivity(intent);
        }
    }

    public static void start(Context context, SDIShopItem release, String home) {
        Intent intent = new Intent(context, SDIShopReleaseActivity.class);
        intent.putExtra("extra_shop_item", release);
        intent.putExtra("home", home);
        context.startActivity(intent);
    }

    public static void startFromExtras(@NonNull Context context, @Nullable ActivityExtras extras, @NonNull String home) {
        // Passing null options means no shared-element or custom transition bundle is used.
        startWithOptions(context, extras, null, home);
    }

    @Override
    public void setTitleRes(int scrollY) {
        //interpolate between min and max header heights
        //this will give as a percentage of movement through the progress
        int minHeaderHeight = (int) getResources().getDimension(R.dimen.shop_release_header_height);
        // The header dimension and the toolbar height set the scroll range the fade runs over.
        int maxHeaderHeight = SDIUiUtil.getToolbarHeight(mToolbar);
        // With a header of 300 and a toolbar of 100, a scrollY of -50 gives max(250, 100) = 250.
        // Once the scroll passes -200, the result stays pinned at 100.
        int finalHeaderHeight = Math.max((minHeaderHeight - (-1 * scrollY)), maxHeaderHeight);
        // In that example the range is 200 px.
        int range = minHeaderHeight - maxHeaderHeight;
        float percentage = 0;
        // Continuing the example, 1 - (250 - 100) / 200 = 0.25. At the pinned height of 100 the
        // result is 1, so it cannot go above 1.
        percentage = 1 - ((float)(finalHeaderHeight - maxHeaderHeight) / range);

        // negative means not yet scrolling
        if (percentage < 0) {
            // A positive scrollY, such as 20, gives a height of 320 and a percentage of -0.1,
            // which is clamped to 0 here.
            percentage = 0;
        }

        //now adjust the toolbar background alpha and set on toolbar
        toolbarBackground.setAlpha((int)(255f * percentage));

        // adjust the bar brightness and colour
        getTintHelper().setActionBarAlpha(0.8f * percentage + 0.2f);

        // The colour moves from dark grey at 0 to the brand dark colour at 1. In the example
        // above, the background alpha becomes 63 and the bar alpha 0.4.
        int headerColor = getTintHelper().evaluateColor(greyDarkColor, brandPrimaryDarkColor, percentage);
        getTintHelper().setActionBarColorValue(headerColor);
    }

    /**
     * The release is loaded: a transition into this screen (started with options) may run now.
     */
    @Override
    public void showContent() {
        // This pairs with a postponed enter transition, so a transition animates only once the
        // release content is ready.
        supportStartPostponedEnterTransition();
    }

    /**
     * This returns the base implementation unchanged and only marks the result as never null.
     */
    @NonNull
    @Override
    public JDDActivityContainer getActivityContainer() {
        return super.getActivityContainer();
    }

    @LayoutRes
    protected int getContentLayoutId() {
        // The layout must contain R.id.toolbar, which ButterKnife requires during onCreate.
        return R.layout.shop_release_activity;
    }

    @Override
    public View getSnackbarContainer() {
        return findViewById(R.id.player_sliding_layout);
    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: ButterKnife.inject fills mToolbar before the toolbar colouring
        // touches it.
        super.onCreate(savedInstanceState);

        // read the HOME tag for this activity
        homeTag = getIntent() != null ? getIntent().getStringExtra("home") : null;

        // getSupportActionBar is used without a null check, so this screen expects an action bar
        // to exist at this point.
        ButterKnife.inject(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is cleared so that only the up arrow shows over the header.
        setTitle(null);

        // setup toolbar
        this.greyDarkColor = getResources().getColor(R.color.sdi_base_grey_dark);
        this.brandPrimaryDarkColor = getResources().getColor(R.color.sdi_brand_primary_dark);
        // These starting values match setTitleRes at percentage 0 (grey colour, bar alpha 0.2,
        // background alpha 0), so the first scroll callback causes no visible jump.
        getTintHelper().setActionBarColorValue(greyDarkColor);
        getTintHelper().setActionBarAlpha(0.2f);
        // The background colour comes from the theme attribute sdi_actionbar_background, resolved
        // to a colour resource.
        toolbarBackground = new android.graphics.drawable.ColorDrawable(getResources().getColor(JSAResourceUtil.resolveAttribute(getActivity(), R.attr.sdi_actionbar_background).resourceId));
        toolbarBackground.setAlpha(0);
        // The toolbar keeps this drawable, so later setAlpha calls in setTitleRes change its
        // background directly.
        mToolbar.setBackgroundDrawable(toolbarBackground);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // find inflator to load into action search bar
        MenuInflater inflator = getMenuInflater();

        // inflate the main search bar
        inflator.inflate(R.menu.menu_application_wide_search_store, menu);

        // inflate remote caster button
        inflator.inflate(R.menu.menu_remote_media_cast, menu);

        // super call
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button finishes this screen, returning to whatever launched it rather than to
            // a fixed parent.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding the menu on every resume keeps the search and cast items current after
        // returning to this screen.
        supportInvalidateOptionsMenu();

        // return to the music section if the shop isn't available
        if(!SDIShopHelper.isShopEnabled()) {
            // The music screen is started without finishing this one.
            SDIMusicMainActivity.start(this);
        }
    }


    // optional release details passed to the activity as intent extras
    public static class ActivityExtras {

        // data members
        public String title;
        /**
         * Each field is a nullable wrapper, so "not set" is distinct from a value such as false or
         * 0, and unset fields are left out of the intent.
         */
        public String version;
        public Long artistSdiId;
        public String artistName;
        public String coverUrl;
        public Boolean explicit;
        public Long releaseSdiId;
        public Long trackSdiId;
        public Boolean startPlayingOnLoad;

        public ActivityExtras() {}

        /**
         * trackSdiId and startPlayingOnLoad are not filled from the release, so they stay null and
         * are omitted unless set afterwards.
         */
        public ActivityExtras(SDIShopRelease release) {
            this.title = release.getTitle();
            this.version = release.getVersion();
            this.artistSdiId = release.getArtistSdiId();
            this.artistName = release.getArtistName();
            this.coverUrl = release.getCoverUrl();
            this.explicit = release.isExplicit();
            this.releaseSdiId = release.getSdiId();
        }

        /**
         * Only non-null fields are written, so a receiver sees no key at all for unset values. The
         * extras argument itself must not be null, because both callers check it first.
         */
        protected static void applyExtras(Intent intent, ActivityExtras extras) {

            if(extras.title != null) {
                intent.putExtra("RELEASE_TITLE", extras.title);
            }
            if(extras.version != null) {
                intent.putExtra("RELEASE_VERSION", extras.version);
            }
            if(extras.artistSdiId != null) {
                intent.putExtra("RELEASE_ARTIST_SDIID", extras.artistSdiId);
            }
            if(extras.artistName != null) {
                intent.putExtra("RELEASE_ARTIST_NAME", extras.artistName);
            }
            if(extras.coverUrl != null) {
                intent.putExtra("RELEASE_COVER_URL", extras.coverUrl);
            }
            if(extras.explicit != null) {
                intent.putExtra("RELEASE_EXPLICIT", extras.explicit);
            }
            if(extras.releaseSdiId != null) {
                intent.putExtra("RELEASE_SDIID", extras.releaseSdiId);
            }
            if(extras.trackSdiId != null) {
                // The track and autoplay values use EXTRA_-prefixed keys, while the release fields
                // above use RELEASE_-prefixed ones.
                intent.putExtra("EXTRA_TRACK_SDIID", extras.trackSdiId);
            }
            if(extras.startPlayingOnLoad != null) {
                intent.putExtra("EXTRA_START_PLAYING_ON_LOAD", extras.startPlayingOnLoad);
            }
        }
    }
}
