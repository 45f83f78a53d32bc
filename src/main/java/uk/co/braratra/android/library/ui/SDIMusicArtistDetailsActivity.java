/*
 * Shows one music artist's details under a collapsing header. A caller opens it with
 * startArtistDetails, which puts the artist id, item id, name, image URL and type into the intent.
 * onCreate binds the views, subscribes to scrollSubject, reads those extras and loads the header
 * image. getSubject exposes the subject to whatever feeds it scroll offsets. Each offset is stored
 * in scrollOffset, and computeHeaderFraction turns it into a collapse fraction that resizes the
 * header and drives toolbar alpha, title size and icon colours. The activity also handles fragment
 * callbacks: it opens the delete and add-to dialogs and runs a delete task once deletion is
 * confirmed.
 */
package uk.co.braratra.android.library.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.io.Serializable;

import nz.co.jsalibrary.android.util.JSADeviceUtil;
import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;

import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.fragment.SDIMusicArtistDetailsFragment;
import uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment;
import uk.co.braratra.android.library.ui.fragment.dialog.SDIDeleteMusicDialogFragment;
import uk.co.braratra.android.library.ui.fragment.dialog.SDIMusicAddToDialogFragment;
import uk.co.braratra.android.library.ui.helper.SDIDeleteTracksAsyncTask;
import uk.co.braratra.android.library.util.SDIUiUtil;
import uk.co.braratra.android.library.util.ToolbarTintManager;

/**
 * Activity to contain the {@link uk.co.braratra.android.library.ui.fragment.SDIMusicArtistDetailsFragment}.
 */
public class SDIMusicArtistDetailsActivity extends SDIBaseActivity implements SDISnackable, SDIMusicArtistDetailsFragment.FragmentListener, SDIMusicPlayerFragment.FragmentListener, SDIDeleteMusicDialogFragment.DeleteMusicDialogFragmentListener {

    /**
     * Raw subject; the onCreate subscriber treats each item as an Integer offset, so anything else
     * pushed here fails the cast.
     */
    private BehaviorSubject scrollSubject = BehaviorSubject.create();
    private ColorDrawable toolbarBackground;
    /**
     * Fraction from the previous scroll update: 0 means fully expanded, 1 fully collapsed.
     * Starting at 1 means the first update, for example offset 0 giving fraction 0, crosses 0.9
     * downward and applies the white expanded styling.
     */
    private float lastScrollFraction = 1;

    private float titleTextSize;
    /**
     * Latest offset from scrollSubject. The header maths adds it to headerHeight, so negative
     * values shrink the header.
     */
    private int scrollOffset;
    /**
     * Smallest header height in pixels, set in onCreate.
     */
    private float collapsedHeight;
    private int headerHeight;
    private float headlineTextSize;

    private long artistId;
    private long itemId;
    private String artistName;
    private String imageUrl;
    private int artistType;

    @InjectView(R.id.download_button)
    ImageButton mDownloadButton;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.artist_title_textview)
    TextView mArtistTitleTextView;
    @InjectView(R.id.toolbar_wrapper)
    FrameLayout mToolbarWrapper;
    @InjectView(R.id.artist_imageview)
    SDIVolleyNetworkImageView mArtistImageView;
    @InjectView(R.id.more_items_button)
    ImageView mMoreItemsButton;

    private int whiteColor;
    private int defaultTextColor;
    private int defaultIconColor;


    /**
     * Results come back to the calling activity's onActivityResult under requestCode. The launched
     * intent is also returned to the caller.
     */
    public static Intent startArtistDetails(final Activity activity, final long artistId, final long itemId, final String title, final String imageUrl, final int artistType, final int requestCode) {
        final Intent intent = createIntent(activity, artistId, itemId, title, imageUrl, artistType);
        activity.startActivityForResult(intent, requestCode);
        return intent;                                                                          // Return Intent.
    }

    /**
     * The EXTRA_ keys used here are the ones onCreate reads back.
     */
    private static Intent createIntent(final Context context, final long artistId, final long itemId, final String musicArtistName, final String artistImage, final int artistType) {
        final Intent intent = new Intent(context, SDIMusicArtistDetailsActivity.class);
        intent.putExtra(SDIMusicArtistDetailsActivity.EXTRA_ARTIST_ID, artistId);
        intent.putExtra(SDIMusicArtistDetailsActivity.EXTRA_ITEM_ID, itemId);
        intent.putExtra(SDIMusicArtistDetailsActivity.EXTRA_ARTIST_NAME, musicArtistName);
        intent.putExtra(SDIMusicArtistDetailsActivity.EXTRA_ARTIST_IMAGE, artistImage);
        intent.putExtra(SDIMusicArtistDetailsActivity.EXTRA_ARTIST_TYPE, artistType);
        return intent;
    }

    /**
     * Resizes the header wrapper and returns how far it has collapsed. The visible height is
     * headerHeight plus scrollOffset, floored at collapsedHeight. With header 600, collapsed 200
     * and offset -100, visible is 500 and the fraction is 1 - 300/400 = 0.25. At offset -500,
     * visible is floored at 200 and the fraction is 1.
     */
    private float computeHeaderFraction() {
        final int visibleHeight = Math.max(headerHeight - scrollOffset * -1, (int)collapsedHeight);
        mToolbarWrapper.getLayoutParams().height = visibleHeight;
        mToolbarWrapper.requestLayout();

        float percentage = 1f - ((visibleHeight - collapsedHeight)/(headerHeight - collapsedHeight));
        // A positive offset makes visible exceed headerHeight. Offset 50 gives 1 - 450/400 =
        // -0.125, which is pinned to 0.
        if (percentage < 0f) percentage = 0f;

        return percentage;
    }

    private void loadArtistImage() {
        // A missing extra leaves itemId at -1, which passes this check; only an explicit 0 or a
        // null URL skips loading.
        if (imageUrl == null || itemId == 0) { return; }

        // Requests a square image whose sides both equal the screen width in pixels.
        final int dimensionSize = JSADimensionUtil.getScreenWidth(SDIApplication.getInstance().getApplicationContext());

        SDIVolleyImageLoaderUtil.loadViewImageSized(this, mArtistImageView, imageUrl, artistType, itemId, dimensionSize, dimensionSize, true);
    }

    @Override
    public void onDeleteConfirmed(Serializable extra) {
        // extra must be a DeleteReleaseDetails; any other Serializable throws ClassCastException
        // here.
        new SDIDeleteTracksAsyncTask(getActivity(), (SDIDeleteTracksAsyncTask.DeleteReleaseDetails)extra).execute();
    }

    @Override
    public void setLoading(boolean isLoading, boolean allTracksDownloaded) {
        // The download button is shown only while loading.
        mDownloadButton.setVisibility(isLoading ? View.VISIBLE : View.GONE);

        // Calling this also resizes the header. lastScrollFraction is left unchanged here, so only
        // the scroll subscriber moves the threshold state.
        final float fraction = computeHeaderFraction();
        if (isLoading && allTracksDownloaded) {
            // Swaps the icon only when the fraction crosses 0.9: white when the header opens out,
            // grey when it collapses. The white variant is white_60 when loading with all tracks
            // downloaded, and white_94 otherwise.
            if (lastScrollFraction > 0.9 && fraction < 0.9) {
                mDownloadButton.setImageResource(R.drawable.ic_download_white_60);
            }
            else if (lastScrollFraction < 0.9 && fraction > 0.9) {
                mDownloadButton.setImageResource(R.drawable.ic_action_download_grey);
            }
        }
        else {
            if (lastScrollFraction > 0.9 && fraction < 0.9) {
                mDownloadButton.setImageResource(R.drawable.ic_download_white_94);
            }
            else if (lastScrollFraction < 0.9 && fraction > 0.9) {
                mDownloadButton.setImageResource(R.drawable.ic_action_download_grey);
            }
        }
    }

    @Override
    public void onDeleteReleases(long[] trackIds) {
        SDIDeleteMusicDialogFragment deleteFrag = SDIDeleteMusicDialogFragment.newInstance(2, trackIds, null);
        // Cancelable, so back or a tap outside dismisses the dialog without deleting.
        deleteFrag.setCancelable(true);
        deleteFrag.show(getSupportFragmentManager(), "DELETE_MUSIC_DIALOG");
    }

    @Override
    public void onAddReleases(long[] trackIds, boolean includeFromFullAlbum) {
        // A fragment must be in fragment_container, since its tag is read below and passed to the
        // dialog.
        final Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        final SDIMusicAddToDialogFragment.ReleaseConfig config = new SDIMusicAddToDialogFragment.ReleaseConfig(trackIds, includeFromFullAlbum);
        final SDIMusicAddToDialogFragment addToDialog = SDIMusicAddToDialogFragment.newInstance(config, fragment.getTag());
        addToDialog.show(getSupportFragmentManager(), SDIMusicAddToDialogFragment.TAG);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.music_artist_details_layout;
    }

    @Override
    public View getSnackbarContainer() {
        // Snackbars attach to root_layout, found from the window's decor view.
        return getWindow().getDecorView().findViewById(R.id.root_layout);
    }

    @Override
    public BehaviorSubject getSubject() {
        return scrollSubject;
    }

    @Override
    public int getTitleRes() {
        return this.scrollOffset;
    }

    @Override
    public ImageButton getActionButton() {
        return mDownloadButton;
    }

    @Override
    public ImageView getImageView() {
        return mMoreItemsButton;
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On tablets the screen is kept in landscape but may follow the sensor between the two
        // landscape directions.
        final boolean isFlexibleOrientation = JSADeviceUtil.isTablet(getApplicationContext());
        if (isFlexibleOrientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Must run before any use of the view fields below, such as mToolbar and
        // mArtistTitleTextView.
        ButterKnife.inject(this);

        // Set the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(null);
        // The bar starts fully transparent to match the expanded header, where the fraction is 0.
        getTintHelper().setActionBarAlpha(0);
        getTintHelper().applyActionBarColor(getResources().getColor(R.color.white_94));

        // Resolves the theme attribute to a colour resource and uses that colour as the toolbar's
        // fading background.
        toolbarBackground = new ColorDrawable(getResources().getColor(JSAResourceUtil.resolveAttribute(getActivity(), R.attr.sdi_actionbar_background).resourceId));
        toolbarBackground.setAlpha(0);
        mToolbar.setBackgroundDrawable(toolbarBackground);

        // The collapsed header keeps the bottom padding plus twice the toolbar height.
        collapsedHeight = getResources().getDimension(R.dimen.music_header_padding_bottom) + SDIUiUtil.getToolbarHeight(mToolbar)*2;
        headerHeight = (int)getResources().getDimension(R.dimen.music_artist_header_height);

        headlineTextSize = getResources().getDimension(R.dimen.mat_text_headline);
        titleTextSize = getResources().getDimension(R.dimen.mat_text_title);

        whiteColor = getResources().getColor(R.color.white_94);
        defaultTextColor = getResources().getColor(R.color.sdi_toolbar_music_icon_tint);
        defaultIconColor = getResources().getColor(R.color.sdi_toolbar_music_icon_tint);

        scrollSubject.subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer offset) {
                // Stored first because computeHeaderFraction reads scrollOffset.
                scrollOffset = offset;

                final float fraction = computeHeaderFraction();

                // Fraction 0.5 gives alpha (int)127.5 = 127.
                toolbarBackground.setAlpha((int)(255*fraction));
                getTintHelper().setActionBarAlpha(fraction);

                // Interpolates from headline size at fraction 0 to title size at 1. With 24 and 20
                // px at fraction 0.5, the shrink is 2 and the text is 22 px.
                float textSize = ((headlineTextSize - titleTextSize) * fraction);
                mArtistTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headlineTextSize - textSize);

                // This branch runs only on a downward crossing of 0.9, the header opening out, so
                // the view changes are not repeated on every scroll event.
                if (lastScrollFraction > 0.9 && fraction < 0.9) {
                    mDownloadButton.setImageResource(R.drawable.ic_download_white_94);
                    mMoreItemsButton.setImageResource(R.drawable.ic_overflow_white_94);

                    final ToolbarTintManager tintManager = new ToolbarTintManager(SDIMusicArtistDetailsActivity.this);
                    tintManager.setTint(mMoreItemsButton.getDrawable(), whiteColor);
                    tintManager.setTint(mDownloadButton.getDrawable(), whiteColor);

                    mArtistTitleTextView.setTextColor(whiteColor);
                    getTintHelper().applyActionBarColor(whiteColor);
                }
                else if (lastScrollFraction < 0.9 && fraction > 0.9) {
                    // Both branches load the same white drawables and differ only in the tint and
                    // text colour applied afterward.
                    mDownloadButton.setImageResource(R.drawable.ic_download_white_94);
                    mMoreItemsButton.setImageResource(R.drawable.ic_overflow_white_94);

                    final ToolbarTintManager tintManager = new ToolbarTintManager(SDIMusicArtistDetailsActivity.this);
                    tintManager.setTint(mMoreItemsButton.getDrawable(), defaultIconColor);
                    tintManager.setTint(mDownloadButton.getDrawable(), defaultIconColor);

                    mArtistTitleTextView.setTextColor(defaultTextColor);
                    getTintHelper().applyActionBarColor(defaultIconColor);
                }

                // Must come last so the threshold tests above compare against the previous update.
                lastScrollFraction = fraction;
            }
        });

        // An intent without extras stops creation with an exception before any extra is read.
        if (getIntent() == null || getIntent().getExtras().isEmpty()) {
            throw new IllegalArgumentException();
        }

        imageUrl = getIntent().getStringExtra(EXTRA_ARTIST_IMAGE);
        // Ids default to -1 when absent.
        itemId = getIntent().getLongExtra(EXTRA_ITEM_ID, -1);
        artistId = getIntent().getLongExtra(EXTRA_ARTIST_ID, -1);
        artistName = getIntent().getStringExtra(EXTRA_ARTIST_NAME);
        // The artist type defaults to 1 when absent.
        artistType = getIntent().getIntExtra(EXTRA_ARTIST_TYPE, 1);

        // An empty or missing name leaves the title view's layout text in place.
        if (!TextUtils.isEmpty(artistName)) {
            mArtistTitleTextView.setText(artistName);
        }

        // Runs after the extras are read because it needs imageUrl, itemId and artistType.
        loadArtistImage();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        // Both menu resources are inflated into the same menu before the base class adds its own.
        inflater.inflate(R.menu.menu_application_wide_search_music, menu);
        inflater.inflate(R.menu.menu_remote_media_cast, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Intent extra keys shared by createIntent and onCreate.
     */
    public static final String EXTRA_ARTIST_ID = "sdiartist";
    public static final String EXTRA_ITEM_ID = "sdiid";
    public static final String EXTRA_ARTIST_NAME = "name";
    public static final String EXTRA_ARTIST_IMAGE = "url";
    public static final String EXTRA_ARTIST_TYPE = "artisttype";
}
