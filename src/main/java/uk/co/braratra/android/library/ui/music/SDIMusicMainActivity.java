/*
 * Builds the music home screen. onCreate sets up the toolbar spinner from the your-music model's
 * on-device flag, then puts the your-music container into the fragment container under a fixed
 * tag. It also shows the local music prompt when the preferences model asks for it. The spinner
 * and the model share that flag: a new spinner choice is written to the model, and then the tagged
 * container is told to reload its lists. Drawer items either show the container again or start
 * other activities. The lists' delete and add-to callbacks open dialogs, and a confirmed delete
 * starts a delete task picked by the class of the details it gets back.
 */
package uk.co.braratra.android.library.ui.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSACustomRowWrapper;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.ui.SDICreateAccountActivity;
import uk.co.braratra.android.library.ui.SDIDownloadTrackListActivity;
import uk.co.braratra.android.library.ui.SDILoginActivity;
import uk.co.braratra.android.library.ui.SDIMusicWishlistListActivity;
import uk.co.braratra.android.library.ui.SDIPreferenceActivity;
import uk.co.braratra.android.library.ui.SDIShopLaunchActivity;
import uk.co.braratra.android.library.ui.SDISnackable;
import uk.co.braratra.android.library.ui.core.SDIBaseNavigationDrawerFragment;
import uk.co.braratra.android.library.ui.core.SDINavigationDrawerActivity;
import uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment;
import uk.co.braratra.android.library.ui.fragment.dialog.SDIDeleteMusicDialogFragment;
import uk.co.braratra.android.library.ui.fragment.dialog.SDIMusicAddToDialogFragment;
import uk.co.braratra.android.library.ui.fragment.dialog.SDIMusicLocalMusicDialogFragment;
import uk.co.braratra.android.library.ui.helper.SDIDeleteTracksAsyncTask;
import uk.co.braratra.android.library.ui.music.fragment.SDIMusicMainArtistListFragment;
import uk.co.braratra.android.library.ui.music.fragment.SDIMusicMainReleaseListFragment;
import uk.co.braratra.android.library.ui.music.fragment.SDIMusicMainTrackListFragment;
import uk.co.braratra.android.library.ui.music.fragment.SDIYourMusicContainerFragment;

/**
 * The music home: your music (artists, albums, songs, playlists) under a navigation drawer that
 * leads to the store, the wishlist, downloads and settings. Its toolbar spinner chooses between
 * all music and the music on this device. It answers the lists' delete and add-to requests, and
 * asks once whether to show the music on this device.
 */
public class SDIMusicMainActivity extends SDINavigationDrawerActivity
    implements SDIBaseNavigationDrawerFragment.NavigationDrawerCallbacks, SDISnackable, SDIMusicPlayerFragment.FragmentListener,
    SDIMusicMainArtistListFragment.FragmentListener, SDIMusicMainReleaseListFragment.FragmentListener, SDIMusicMainTrackListFragment.FragmentListener,
    SDIDeleteMusicDialogFragment.DeleteMusicDialogFragmentListener, SDIMusicLocalMusicDialogFragment.LocalMusicDialogFragmentListener {

    // drawer item ids (SDIMusicNavigationDrawer)
    private static final int ITEM_YOUR_MUSIC = 200;
    /**
     * These values are compared with NavDrawerItem.getType() in onNavDrawerItemSelected, so they
     * must stay distinct from one another as switch labels; a type matching none of them falls to
     * the default branch.
     */
    private static final int ITEM_STORE = 202;
    private static final int ITEM_DOWNLOADS = 203;
    private static final int ITEM_WISHLIST = 204;
    private static final int ITEM_SETTINGS = 201;

    /**
     * One tag ties the container to this activity. showYourMusic and the spinner listener look the
     * container up by it, and each add-to dialog is given it.
     */
    private static final String YOUR_MUSIC_FRAGMENT_TAG = "your_music";
    /**
     * The tag lets onCreate find a prompt the fragment manager restored after a recreation, so a
     * second copy is not shown on top of it.
     */
    private static final String LOCAL_MUSIC_DIALOG_TAG = "LOCAL_MUSIC_DIALOG";

    /**
     * onCreate reads mModel straight after super.onCreate, so these fields must be filled by then.
     */
    @Inject SDIApplicationModel mModel;
    @Inject SDIRuntimeConfig mRuntimeConfig;
    @Inject SDIDbHelper mDbhelper;

    /**
     * The toolbar spinner's rows: one line of text each.
     */
    static class ToolBarAdapter extends JSACustomArrayAdapter<String, ToolbarWrapper> implements SpinnerAdapter {

        ToolBarAdapter(final Context pContext, final List<String> pItems) {
            // Each row is inflated from the platform's simple spinner dropdown layout, whose root
            // is a text view; bindRow's cast depends on that layout.
            super(ToolbarWrapper.class, pContext, android.R.layout.simple_spinner_dropdown_item, pItems);
        }

        /**
         * Assumes each row view is a TextView; any other view type throws ClassCastException.
         */
        @Override
        protected void bindRow(ToolbarWrapper pWrapper, String pItem) {
            ((TextView)pWrapper.getRow()).setText(pItem);
        }
    }

    /**
     * ToolBarAdapter names this class as its row wrapper type, and bindRow reaches each row's view
     * through getRow on it.
     */
    static class ToolbarWrapper extends JSACustomRowWrapper {
        /**
         * The constructor is private, so only this class can create wrappers.
         */
        private ToolbarWrapper(Context pContext, final View pRow) {
            super(pContext, pRow);
        }
    }

    public static void start(final Activity activity) {
        final Intent intent = new Intent(activity, SDIMusicMainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an instance already in the task has the activities above
        // it closed and receives the intent in onNewIntent instead of being created again, so
        // onCreate and its prompt check do not run a second time.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.music_main_activity;
    }

    private void showYourMusic() {
        // The container is only added when none carries the tag. Choosing your music again from
        // the drawer, or a recreation in which the manager has restored the container, keeps the
        // existing one and its state.
        if (getSupportFragmentManager().findFragmentByTag(YOUR_MUSIC_FRAGMENT_TAG) == null) {
            // replace removes any other fragment in fragment_container before adding the
            // container.
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, SDIYourMusicContainerFragment.newInstance(), YOUR_MUSIC_FRAGMENT_TAG)
                .commit();
        }
    }

    /**
     * The spinner's choice: all music, or only the music on this device.
     */
    private void setupToolbarSpinner() {
        final Spinner spinner = (Spinner) findViewById(R.id.toolbar_spinner);
        final List<String> items = Arrays.asList(getString(R.string.all_music), getString(R.string.on_this_device));
        // rows in the toolbar's (dark) theme, readable on it
        spinner.setAdapter(new ToolBarAdapter(getSupportActionBar().getThemedContext(), items));
        // Index 0 is all music and 1 is on this device, in the order of the list above. The
        // selection comes from the model, so the spinner's first onItemSelected report matches the
        // model.
        spinner.setSelection(mModel.getYourMusicModel().isShowOnDeviceOnly() ? 1 : 0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                final boolean onDeviceOnly = position == 1;
                // When the row agrees with the model nothing is done. This covers the spinner's
                // initial report, so the lists are not reloaded on every creation.
                if (onDeviceOnly == mModel.getYourMusicModel().isShowOnDeviceOnly()) {
                    return;
                }
                // The flag is saved before reloadLists is called, so the reload runs after the
                // model holds the new value.
                mModel.getYourMusicModel().setShowOnDeviceOnly(onDeviceOnly);
                final SDIYourMusicContainerFragment yourMusic = (SDIYourMusicContainerFragment) getSupportFragmentManager().findFragmentByTag(YOUR_MUSIC_FRAGMENT_TAG);
                // findFragmentByTag gives null while the container's transaction has not run yet,
                // since commit is asynchronous; in that case only the flag is saved.
                if (yourMusic != null) {
                    yourMusic.reloadLists();
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
    }

    //
    // Activity

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spinner is set up before the container is added. Its listener looks the container up
        // by tag and copes with not finding it.
        setupToolbarSpinner();
        showYourMusic();
        // The dialog is shown only when the preference is set and no dialog with this tag exists,
        // so a restored prompt is not doubled.
        if (mModel.getPreferencesModel().isShowLocalMusicPrompt() && getSupportFragmentManager().findFragmentByTag(LOCAL_MUSIC_DIALOG_TAG) == null) {
            SDIMusicLocalMusicDialogFragment.newInstance().show(getSupportFragmentManager(), LOCAL_MUSIC_DIALOG_TAG);
        }
    }

    /**
     * The answer to the local music question, taken as settings' "add music on this device" does:
     * either way it is not asked again; yes scans the device's music.
     */
    @Override
    public void onLocalMusicChoice(final boolean choice) {
        // The preference is cleared whatever the answer, so the check in onCreate fails from then
        // on.
        mModel.getPreferencesModel().setShowLocalMusicPrompt(false);
        if (choice) {
            SDIApplication.scanLocalMusic(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // While the drawer is closed the spinner stands in the title's place.
        if (!navigationDrawerFragment.canShowOptionsMenu()) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    //
    // NavigationDrawerCallbacks

    @Override
    public boolean onNavDrawerItemSelected(@NonNull final SDIBaseNavigationDrawerFragment.NavDrawerItem item) {
        // Only ITEM_YOUR_MUSIC returns true. Every other item returns false, whether it starts an
        // activity or matches no case.
        switch (item.getType()) {
            case ITEM_YOUR_MUSIC:
                showYourMusic();
                return true;
            case ITEM_STORE:
                startActivity(new Intent(this, SDIShopLaunchActivity.class));
                return false;
            case ITEM_DOWNLOADS:
                SDIDownloadTrackListActivity.start(this);
                return false;
            case ITEM_WISHLIST:
                SDIMusicWishlistListActivity.start(this);
                return false;
            case ITEM_SETTINGS:
                SDIPreferenceActivity.start(this);
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onSelectedNavDrawerItemChanged(@Nullable final SDIBaseNavigationDrawerFragment.NavDrawerItem item) {
    }

    @Override
    public void onPrimaryButtonClicked() {
        SDILoginActivity.start(this);
    }

    @Override
    public void onSecondaryButtonClicked() {
        SDICreateAccountActivity.start(this);
    }

    //
    // SDISnackable

    @Override
    public View getSnackbarContainer() {
        return findViewById(R.id.fragment_container);
    }

    //
    // the lists' delete and add-to requests

    @Override
    public void onDelete(final long[] artistIds) {
        // All three delete requests use the same dialog tag and differ only in the type code
        // passed first; the last argument is null in each.
        SDIDeleteMusicDialogFragment.newInstance(1, artistIds, null).show(getSupportFragmentManager(), "DELETE_MUSIC_DIALOG");
    }

    @Override
    public void onAddTo(final long[] artistIds, final boolean force) {
        // The force flag is passed into ArtistConfig unchanged, and the add-to dialog uses its own
        // TAG.
        SDIMusicAddToDialogFragment.newInstance(new SDIMusicAddToDialogFragment.ArtistConfig(artistIds, force), YOUR_MUSIC_FRAGMENT_TAG)
            .show(getSupportFragmentManager(), SDIMusicAddToDialogFragment.TAG);
    }

    @Override
    public void onDeleteReleases(final long[] releaseIds) {
        // Type code 2 is used for releases.
        SDIDeleteMusicDialogFragment.newInstance(2, releaseIds, null).show(getSupportFragmentManager(), "DELETE_MUSIC_DIALOG");
    }

    @Override
    public void onAddReleases(final long[] releaseIds, final boolean showConfirmation) {
        // The showConfirmation flag is wrapped in a ReleaseConfig, alongside the ids.
        SDIMusicAddToDialogFragment.newInstance(new SDIMusicAddToDialogFragment.ReleaseConfig(releaseIds, showConfirmation), YOUR_MUSIC_FRAGMENT_TAG)
            .show(getSupportFragmentManager(), SDIMusicAddToDialogFragment.TAG);
    }

    @Override
    public void onDeleteTracks(final long[] trackIds) {
        SDIDeleteMusicDialogFragment.newInstance(0, trackIds, null).show(getSupportFragmentManager(), "DELETE_MUSIC_DIALOG");
    }

    @Override
    public void onAddTracks(final long[] trackIds, final boolean userTracksOnly) {
        // Each add-to request wraps its ids in the config for its kind (artist, release or track),
        // with the same container tag and dialog TAG.
        SDIMusicAddToDialogFragment.newInstance(new SDIMusicAddToDialogFragment.TrackConfig(trackIds, userTracksOnly), YOUR_MUSIC_FRAGMENT_TAG)
            .show(getSupportFragmentManager(), SDIMusicAddToDialogFragment.TAG);
    }

    /**
     * A track row asked for the player: the player panel opens.
     */
    @Override
    public void onPlayerNavigated() {
        openPlayer();
    }

    @Override
    public void onDeleteConfirmed(final Serializable details) {
        // 0 = tracks, 1 = artists, 2 = albums (the types the lists ask for above)
        if (details instanceof SDIDeleteTracksAsyncTask.DeleteTrackDetails) {
            // Each branch casts to the class it tested, so the matching SDIDeleteTracksAsyncTask
            // constructor is chosen. Details of any other class, or null, start nothing.
            new SDIDeleteTracksAsyncTask(this, (SDIDeleteTracksAsyncTask.DeleteTrackDetails) details).execute();
        } else if (details instanceof SDIDeleteTracksAsyncTask.DeleteReleaseDetails) {
            new SDIDeleteTracksAsyncTask(this, (SDIDeleteTracksAsyncTask.DeleteReleaseDetails) details).execute();
        } else if (details instanceof SDIDeleteTracksAsyncTask.DeleteArtistDetails) {
            new SDIDeleteTracksAsyncTask(this, (SDIDeleteTracksAsyncTask.DeleteArtistDetails) details).execute();
        }
    }
}
