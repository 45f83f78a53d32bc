/*
 * Shows one artist's screen: a header with the artist image and name, above a three-page pager of
 * details list, similar artists and biography. Launch helpers put the artist id, name, image URL
 * and a "home" value into the intent, and onCreate reads them back, loads the image and builds the
 * pager. Fragments reach the activity through the listener interfaces it implements and push
 * scroll offsets into a shared BehaviorSubject. Each offset becomes a collapse progress from 0 to
 * 1 that sets the header height, toolbar background alpha, title text size and title width. The
 * collapsed height and title width are measured at first layout and hold zero until then.
 */
package uk.co.braratra.android.library.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nz.co.jsalibrary.android.event.JSAOnEventListener;
import nz.co.jsalibrary.android.event.events.JSAPropertyChangeEvent;
import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;
import nz.co.jsalibrary.android.widget.JSAViewPager;

import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIUiApplication;
import uk.co.braratra.android.library.SDIUiHelper;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.shop.SDIShopHelper;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment;
import uk.co.braratra.android.library.ui.fragment.SDIShopArtistBiographyFragment;
import uk.co.braratra.android.library.ui.fragment.SDIShopArtistDetailsListFragment;
import uk.co.braratra.android.library.ui.fragment.SDIShopArtistSimilarArtistListFragment;
import uk.co.braratra.android.library.ui.music.SDIMusicMainActivity;
import uk.co.braratra.android.library.util.SDISimpleArgumentFragmentPageAdapter;
import uk.co.braratra.android.library.util.SDISimpleFragmentPagerAdapter;
import uk.co.braratra.android.library.util.SDIUiUtil;
import uk.co.braratra.android.library.util.SDIViewTreeObserverUtil;

/**
 * Artist page with a header that collapses over a pager (details, similar artists, biography). Fragments push scroll offsets
 * into scrollOffsetSubject, and each offset drives the header height, toolbar alpha, title size
 * and title width.
 */
public class SDIShopArtistDetailsActivity extends SDIBaseActivity implements JSAOnEventListener<JSAPropertyChangeEvent>,
        SDISnackable, SDIMusicPlayerFragment.FragmentListener, SDIShopArtistDetailsListFragment.Listener, SDIShopArtistSimilarArtistListFragment.Listener {

    // -----------------------------------------------------------------------------------------------------------------
    // Variables
    // -----------------------------------------------------------------------------------------------------------------

    @InjectView(R.id.viewpager) protected ViewPager mViewPager;
    @InjectView(R.id.indicator) PagerSlidingTabStrip mIndicator;
    @InjectView(uk.co.braratra.android.library.R.id.toolbar) Toolbar mToolbar;
    @InjectView(R.id.toolbar_wrapper) LinearLayout mToolbarContainer;
    @InjectView(R.id.artist_imageview) SDIVolleyNetworkImageView mArtistImageView;
    @InjectView(R.id.artist_title_textview) TextView mArtistTitle;

    private SDISimpleFragmentPagerAdapter pagerAdapter;
    /**
     * Holds the latest scroll offset from the fragments. The subscription made in onCreate handles
     * every later value, and a BehaviorSubject also hands its current value to any new subscriber.
     */
    private BehaviorSubject<Integer> scrollOffsetSubject = BehaviorSubject.create();
    /**
     * A value of -1 means no id was given, and it is also the default when the intent lacks
     * "artist_sdiid". loadArtistImage skips loading while the id is -1.
     */
    private long artistId = -1;
    private String artistImageUrl;
    private String artistName;
    /**
     * Set in setupViewPager from the default locale's language. When false, setArtistTitle ignores
     * titles sent by fragments, so the name taken from the intent stays.
     */
    private boolean isEnglish;
    /**
     * Latest offset received from scrollOffsetSubject. updateCollapseProgress negates it, so a
     * negative value shrinks the header.
     */
    private int scrollY;
    private ColorDrawable toolbarBackground;
    private float expandedTextSize;
    private float collapsedTextSize;
    /**
     * Width of the title view at the first layout pass that reports a non-zero width; it stays
     * zero until then.
     */
    private int titleWidth;
    /**
     * Expanded header height in pixels, read from the shop_artist_header_height dimension.
     */
    int headerHeight;
    /**
     * Toolbar height plus tab strip height, measured once at the tab strip's first layout. Added
     * to the toolbar's top, it gives the smallest height the header container may take.
     */
    int collapsedHeight;

    // -----------------------------------------------------------------------------------------------------------------
    // Static Methods
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Builds & returns a new intent
     * @param context The activity's context
     * @param artistId The artist's id
     * @param artistName The artist's name
     * @param homeButton The value passed as the "home" extra
     * @return The intent
     */
    public static Intent buildIntent(Context context, long artistId, String artistName, String homeButton) {
        // Passes a null image URL, so onCreate reads a null URL and loadArtistImage skips loading
        // until setSubtitle supplies one.
        return buildIntentWithImage(context, artistId, artistName, null, homeButton);
    }

    /**
     * Builds & returns a new intent
     * @param context The activity's context
     * @param artistId The artist's id
     * @param artistName The artist's name
     * @param artistImageUrl The artist's image url
     * @param homeButton The value passed as the "home" extra
     * @return The intent
     */
    public static Intent buildIntentWithImage(Context context, long artistId, String artistName, String artistImageUrl, String homeButton) {
        // These extra keys must match the ones onCreate reads back: "artist_sdiid" for the id,
        // "artist_image_url" and "artist_name".
        final Intent intent = new Intent(context, SDIShopArtistDetailsActivity.class);
        intent.putExtra("artist_sdiid", artistId);
        intent.putExtra("artist_image_url", artistImageUrl);
        intent.putExtra("artist_name", artistName);
        intent.putExtra("home", homeButton);
        return intent;
    }

    /**
     * Launches a new instance of the activity
     * @param context The activity's context
     * @param artistId The artist's id
     * @param artistName The artist's name
     * @param artistImageUrl The artist's image url
     * @param homeButton The value passed as the "home" extra
     */
    public static void launch(Context context, long artistId, String artistName, String artistImageUrl, String homeButton) {
        // Unlike createIntentWithImage, this intent carries no FLAG_ACTIVITY_NEW_TASK, so the
        // activity joins the caller's task.
        context.startActivity(buildIntentWithImage(context, artistId, artistName, artistImageUrl, homeButton));
    }

    /**
     * Creates a new intent for this activity, started in a new task
     * @param context The context
     * @param artistId The artist's id
     * @param artistName The artist's name
     * @param artistImageUrl The artist's image
     * @return The intent
     */
    public static Intent createIntentWithImage(Context context, long artistId, String artistName, String artistImageUrl, String pageView) {
        final Intent artistDetails = new Intent(context, SDIShopArtistDetailsActivity.class);
        // FLAG_ACTIVITY_NEW_TASK starts the activity in a new task. The page view value goes into
        // the same "home" extra that buildIntentWithImage fills.
        artistDetails.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        artistDetails.putExtra("artist_sdiid", artistId);
        artistDetails.putExtra("artist_image_url", artistImageUrl);
        artistDetails.putExtra("artist_name", artistName);
        artistDetails.putExtra("home", pageView);
        return artistDetails;
    }

    /**
     * Creates a new intent for this activity, started in a new task
     * @param context The context
     * @param artistId The artist's id
     * @param artistName The artist's name
     * @return The intent
     */
    public static Intent createIntent(Context context, long artistId, String artistName, String pageView) {
        return createIntentWithImage(context, artistId, artistName, null, pageView);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Interface Implementation
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public View getSnackbarContainer() {
        // Snackbars anchor to the view with id player_sliding_layout in this activity's content.
        return findViewById(R.id.player_sliding_layout);
    }

    @Override
    public int getHeaderHeight() {
        // Returns the last offset received through scrollOffsetSubject.
        return scrollY;
    }

    @Override
    public BehaviorSubject<Integer> getScrollOffsetSubject() {
        return scrollOffsetSubject;
    }

    @Override
    public boolean isFragmentActive(final Fragment fragment) {
        // Compares by identity against the fragment the adapter holds for the current page, so
        // only the visible page's fragment counts as active.
        final int currentViewPagerItem = mViewPager.getCurrentItem();
        final Fragment currentFragment = pagerAdapter.getFragment(currentViewPagerItem);
        if (fragment == currentFragment) {
            return true;
        }
        return false;
    }

    @Override
    public void setArtistTitle(final String text) {
        // Titles sent by fragments apply only in English locales; otherwise the name set from the
        // intent in onCreate remains.
        if (!isEnglish) {
            return;
        }
        mArtistTitle.setText(text);
    }

    @Override
    public void setSubtitle(final String subtitle) {
        // The value is stored as the artist image URL and the header image is reloaded. Loading
        // still needs a valid artist id.
        this.artistImageUrl = subtitle;
        loadArtistImage();
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Private Methods
    // -----------------------------------------------------------------------------------------------------------------

    private void updateTitleWidth(float progress) {
        // Zero means the title has not been measured yet. The title's layout listener calls this
        // again once it has a width.
        if (this.titleWidth == 0) {
            return;
        }
        final int toolbarWidth = mToolbar.getRight();
        final Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) mArtistTitle.getLayoutParams();
        // The width shrinks linearly with progress, by the gap between the toolbar's right edge
        // and the measured title width. Example: titleWidth 400, toolbar right 1080 and progress
        // 0.25 give 400 - 170 = 230.
        layoutParams.width = titleWidth - (int) ((toolbarWidth - titleWidth) * progress);
    }

    /**
     * Resizes the header container for the current scroll offset and returns how far it has
     * collapsed: 0 when fully expanded, rising as it shrinks. Only the lower bound is clamped
     * here; the caller clamps the upper bound to 1.
     */
    private float updateCollapseProgress() {
        // Negating makes headerHeight - scaledScrollY equal headerHeight + scrollY. Negative
        // offsets therefore shrink the header, and positive ones would grow it past headerHeight,
        // where the progress clamps to 0.
        final int scaledScrollY = scrollY * -1;
        final int toolbarStartY = mToolbar.getTop();
        final int toolbarHeight = SDIUiUtil.getToolbarHeight(mToolbar);
        final int tabHeight = mIndicator.getHeight();

        // The height never drops below collapsedHeight plus the toolbar's top. Example:
        // headerHeight 600, scrollY -200, collapsedHeight 250 and toolbar top 50 give max(400,
        // 300) = 400.
        final int preferredHeight = Math.max(headerHeight - scaledScrollY, collapsedHeight + toolbarStartY);
        mToolbarContainer.getLayoutParams().height = preferredHeight;
        // Changing the layout params alone does not resize the view; requestLayout applies the new
        // height.
        mToolbarContainer.requestLayout();

        final float minHeight = toolbarStartY + toolbarHeight + tabHeight;
        final float completedPath = preferredHeight - minHeight;
        final float maximumPath = headerHeight - minHeight;
        // Continuing the example with toolbar height 150 and tab height 100: minHeight 300,
        // completed 100, maximum 300, so progress is 1 - 100/300 ≈ 0.67. At the floor of 300 the
        // progress reaches 1.
        final float scrollProgress = 1 - (completedPath / maximumPath);
        return scrollProgress < 0 ? 0 : scrollProgress;
    }

    private void loadArtistImage() {
        // Loading needs both a URL and a real id, because the id is passed to the loader together
        // with the URL.
        if (artistImageUrl == null || artistId == -1) {
            return;
        }

        final int egSize = JSADimensionUtil.getScreenWidth(SDIApplication.getInstance().getApplicationContext());

        // Requests a square image whose sides equal the screen width.
        SDIVolleyImageLoaderUtil.loadViewImageSized(this, mArtistImageView, artistImageUrl, 0, artistId, egSize, egSize, true);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Protected Methods
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    protected int getContentLayoutId() {
        return R.layout.shop_artist_details_layout;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Views are bound right after super.onCreate, and every later step in this method uses the
        // bound fields.
        super.onCreate(savedInstanceState);

        // Inject views
        ButterKnife.inject(this);

        // Setup toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The screen starts with no title and with a fully transparent action bar tint and toolbar
        // background. The scroll subscriber raises both alphas as the header collapses.
        setTitle(null);
        getTintHelper().setActionBarColorValue(getResources().getColor(R.color.sdi_base_grey_dark));
        getTintHelper().setActionBarAlpha(0.0F);
        TypedValue colorActionBar = JSAResourceUtil.resolveAttribute(getActivity(), R.attr.sdi_actionbar_background);
        // The colour comes from the theme's sdi_actionbar_background attribute, resolved to a
        // colour resource id.
        toolbarBackground = new ColorDrawable(getResources().getColor(colorActionBar.resourceId));
        toolbarBackground.setAlpha(0);
        mToolbarContainer.setBackground(toolbarBackground);

        // The tab strip's height is known only after layout, so collapsedHeight is computed on the
        // first layout pass. The listener then removes itself so that it runs once.
        mIndicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int toolbarHeight = SDIUiUtil.getToolbarHeight(mToolbar);
                collapsedHeight = toolbarHeight + mIndicator.getHeight();
                mIndicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        headerHeight = (int) getResources().getDimension(R.dimen.shop_artist_header_height);
        expandedTextSize = getResources().getDimension(uk.co.braratra.android.library.R.dimen.abc_text_size_display_1_material);
        collapsedTextSize = getResources().getDimension(uk.co.braratra.android.library.R.dimen.abc_text_size_title_material_toolbar);
        // Each offset pushed by a fragment updates scrollY and derives a progress between 0 and 1.
        // Example: progress 0.5 sets the background alpha to 127 and the text size halfway between
        // the expanded and collapsed sizes.
        scrollOffsetSubject.subscribe(new Action1<Integer>() {
            @Override public void call(Integer value) {
                scrollY = value;
                final float progress = Math.min(updateCollapseProgress(), 1);
                toolbarBackground.setAlpha((int) (255f * progress));
                getTintHelper().setActionBarAlpha(progress);
                final float fontSizeDepth = expandedTextSize - collapsedTextSize;
                // getDimension returns pixels, hence COMPLEX_UNIT_PX.
                mArtistTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, expandedTextSize - (fontSizeDepth * progress));
                updateTitleWidth(progress);
            }
        });

        // Launching without extras is rejected with an IllegalArgumentException.
        if (getIntent() == null || getIntent().getExtras().isEmpty()) {
            throw new IllegalArgumentException();
        }

        artistImageUrl = getIntent().getExtras().containsKey("artist_image_url") ? getIntent().getStringExtra("artist_image_url") : null;
        artistId = getIntent().getLongExtra("artist_sdiid", -1);
        artistName = getIntent().getStringExtra("artist_name");
        // Image loading and pager setup come after the extras are read, because both use artistId
        // and artistName.
        loadArtistImage();
        setupViewPager(savedInstanceState);

        // An empty or missing name leaves the title text as the layout defines it.
        if (!TextUtils.isEmpty(artistName)) {
            mArtistTitle.setText(artistName);
        }
        // The first pass with a non-zero width stores that width. The next pass removes the
        // listener and applies the width for the current collapse state. While the width reads
        // zero, the listener keeps waiting.
        mArtistTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (titleWidth > 0) {
                    SDIViewTreeObserverUtil.removeGlobalLayoutListener(mArtistTitle, this);
                    updateTitleWidth(updateCollapseProgress());
                } else {
                    titleWidth = mArtistTitle.getWidth();
                }
            }
        });
    }

    /**
     * Reached through the proxy set in setupViewPager; only page selection is acted on.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Tells every page fragment that is an ArtistDetailsFragment whether it is now
            // selected: true for the selected index, false for all others.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                final Fragment fragment = pagerAdapter.getFragment(i);
                if (fragment instanceof SDIUiHelper.ArtistDetailsFragment) {
                    final SDIUiHelper.ArtistDetailsFragment artistFragment = (SDIUiHelper.ArtistDetailsFragment) fragment;
                    artistFragment.onLoadingStateChanged(i == position);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Builds the three pages in a fixed order: details list, similar artists, biography. The
     * class-name list and the argument bundles are index-aligned, so a new page needs an entry in
     * both at the same position.
     */
    public void setupViewPager(final Bundle savedInstanceState) {
        final String lang = Locale.getDefault().getLanguage();
        final String englishLang = Locale.ENGLISH.getLanguage();
        // Only language codes are compared, so any English region counts as English.
        isEnglish = lang.equals(englishLang);

        final List<String> fragments = new ArrayList<String>();
        fragments.add(SDIShopArtistDetailsListFragment.class.getName());
        fragments.add(SDIShopArtistSimilarArtistListFragment.class.getName());
        fragments.add(SDIShopArtistBiographyFragment.class.getName());

        final List<Bundle> bundles = new ArrayList<Bundle>();
        bundles.add(SDIShopArtistDetailsListFragment.createArguments(artistId, artistName));
        bundles.add(SDIShopArtistSimilarArtistListFragment.createArguments(artistId, artistName));
        final Bundle biographyArguments = new Bundle();
        // The biography page gets a hand-built bundle holding only the artist id, under
        // "extra_artist_sdi_id".
        biographyArguments.putLong("extra_artist_sdi_id", artistId);
        bundles.add(biographyArguments);

        final Bundle[] bundlesArray = new Bundle[bundles.size()];
        bundles.toArray(bundlesArray);

        pagerAdapter = new SDISimpleArgumentFragmentPageAdapter(getApplicationContext(), getSupportFragmentManager(), fragments, bundlesArray);
        mViewPager.setAdapter(pagerAdapter);

        mIndicator.setViewPager(mViewPager);

        SDIUiUtil.setTabTypeface(getActivity(), mIndicator);

        // The tab strip relays the pager's page changes to this proxy, which passes each event to
        // both the adapter and pageChangeListener.
        mIndicator.setOnPageChangeListener(new JSAViewPager.OnPageChangeListenerProxy(new ViewPager.OnPageChangeListener[]{pagerAdapter, pageChangeListener}));

        int initialPosition = 0;
        if (savedInstanceState != null) {
            // Restores the page saved under "index" by onSaveInstanceState; the default is page 0
            // when there is no saved state.
            initialPosition = savedInstanceState.getInt("index", 0);
        }
        if (mViewPager.getCurrentItem() != initialPosition) {
            // If we need to go to a new view pager item, set it
            mViewPager.setCurrentItem(initialPosition);
        } else {
            // There won't be a position change event because we're starting on the same item,
            // therefore we need to manually call "onPageSelected()"

            final ViewPager.OnPageChangeListener fragment = (ViewPager.OnPageChangeListener) pagerAdapter.getFragment(initialPosition);
            // The fragment at the initial position must implement OnPageChangeListener for this
            // cast to succeed.
            fragment.onPageSelected(initialPosition);
            // The activity's own listener passes the selection state on to the fragments.
            pageChangeListener.onPageSelected(initialPosition);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        // Inflates the search and cast menus, then tints the action bar icons with the store tint
        // colour.
        inflater.inflate(R.menu.menu_application_wide_search_store, menu);
        inflater.inflate(R.menu.menu_remote_media_cast, menu);

        getTintHelper().applyActionBarColor(getResources().getColor(R.color.sdi_toolbar_store_icon_tint));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // When the shop is disabled, the music main activity is started, but this activity still
        // resumes and registers its listener.
        if (!SDIShopHelper.isShopEnabled()) {
            SDIMusicMainActivity.start(this);
        }
        super.onResume();
        // Registered here and removed in onPause, so model events arrive only while the activity
        // is resumed.
        mModel.addListener(this);
    }

    @Override
    protected void onPause() {
        mModel.removeListener(this);
        super.onPause();
    }

    /**
     * The application model changed: going on or off line (or signing out) changes what the menu
     * offers.
     */
    @Override
    public void onEvent(final JSAPropertyChangeEvent event) {
        if (event.equals("is_online") || event.equals("user")) {
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // setupViewPager reads the "index" key back to restore the selected page.
        outState.putInt("index", mViewPager.getCurrentItem());
    }
}
