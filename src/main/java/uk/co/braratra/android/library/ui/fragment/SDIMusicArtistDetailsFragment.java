package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.database.JSACursorProxy;
import nz.co.jsalibrary.android.database.JSASQLiteDatabaseCursorLoader;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomCursorRecyclerAdapter;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.server.job.SDIGetArtistDetailsJob;
import uk.co.braratra.android.library.ui.SDIMusicArtistDetailsActivity;
import uk.co.braratra.android.library.ui.SDIMusicReleaseDetailsActivity;
import uk.co.braratra.android.library.ui.SDIShopArtistDetailsActivity;
import uk.co.braratra.android.library.ui.core.SDIActionModeRecyclerCursorBaseFragment;
import uk.co.braratra.android.library.ui.fragment.dialog.SDIMusicAddToDialogFragment;
import uk.co.braratra.android.library.ui.helper.SDIMusicArtistDetailsCursorRecyclerAdapter;
import uk.co.braratra.android.library.ui.helper.asynctask.SDIQueueTracksForPlayAsyncTask;
import uk.co.braratra.android.library.util.SDIActionModeReleaseUtil;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIUiShareUtil;

/**
 * A local artist's page: the artist's releases in the library (multi-select through action mode),
 * with play, shuffle, add to, share and shop-for-artist in the header's menu. The hosting
 * activity owns the collapsing header and follows the list's scroll offset.
 */
public class SDIMusicArtistDetailsFragment extends SDIActionModeRecyclerCursorBaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

  /**
   * Callbacks the artist details fragment needs from its listener, which must also handle
   * action-mode release.
   */
  public interface FragmentListener extends SDIActionModeReleaseUtil.ActionModeReleaseListener {

    void setLoading(boolean loading, boolean requestLayout);

    BehaviorSubject getSubject();

    int getTitleRes();

    ImageButton getActionButton();

    ImageView getImageView();
  }

  /**
   * Declaration order is the menu item ID mapping used by the popup listener, so keep it stable.
   */
  public enum PopupMenuItems {

    ADD_TO(R.string.add_to),
    PLAY(R.string.play),
    SHUFFLE(uk.co.braratra.android.library.R.string.shuffle),
    SHARE(R.string.share),
    SHOP_FOR_ARTIST(R.string.shop_for_artist);

    private final int mTitleRes;

    private PopupMenuItems(int titleRes) {

      mTitleRes = titleRes;
    }

    public int getTitleRes() {

      return mTitleRes;
    }
  }

  static class LoadArtistAsyncTask extends AsyncTask<Void, Void, SDIArtist> {

    final SDIMusicArtistDetailsFragment fragment;

    private final Context mContext;
    private final Handler mHandler;

    private final long mArtistId;
    private final long mInitialArtistId;

    private LoadArtistAsyncTask(SDIMusicArtistDetailsFragment fragment, Context context, long artistId, long initialArtistId) {

      super();

      this.fragment = fragment;

      mContext = context;
      // new Handler() binds to the constructing thread's Looper, so the task must be created on a
      // thread that has one, such as the main thread.
      mHandler = new Handler();

      mArtistId = artistId;
      mInitialArtistId = initialArtistId;
    }

    @Override
    protected SDIArtist doInBackground(Void... params) {

      // The database lookup uses mArtistId, while the details job takes mInitialArtistId.
      SDIArtist result;

      // Load artist

      final SDIArtist artist;

      // Do we already have this artist?
      artist = SDIArtist.findById(fragment.mDbHelper.getWritableDatabase(), mArtistId);

      // If we have this artist then continue
      if (artist != null) {

        // If the stored artist needs no further details then return it
        if (artist.hasDetails() || artist.getStatus() == 1) {

          result = artist;
        }

        // We need to load details
        else {

          // Create args to get artist details
          final Bundle args = SDIGetArtistDetailsJob.createArgs(mInitialArtistId, true);

          // Load details
          result = JSABackgroundJob.Helper.executeJob(new SDIGetArtistDetailsJob(), mContext, args, mHandler, null);

          // If there was a problem then return existing artist
          if (result == null) {

            result = artist;
          }
        }
      }

      // Don't have artist
      else {

        // An artist missing from the database is never fetched. Null makes onPostExecute do nothing.
        result = null;
      }

      // Artist is ready
      return result;
    }

    @Override
    protected void onPostExecute(SDIArtist artist) {

      super.onPostExecute(artist);

      // If no artist was loaded then don't continue
      if (artist == null) {

        return;
      }

      // setArtist runs before onArtistLoaded so the callback sees the new artist. Both run on the
      // main thread.
      fragment.mArtist = artist;
      fragment.onArtistLoaded();
    }
  }

  static class SimpleLoader extends JSASQLiteDatabaseCursorLoader.CloneableCursorLoader {

    private boolean includeAll;
    private boolean filterOwned;
    private int sortOrder;

    private long artistId;

    private SimpleLoader(Context context, SQLiteDatabase database, long artistId, int sortOrder, boolean includeAll, boolean filterOwned) {

      // The selection depends on sortOrder, includeAll and filterOwned. The arguments depend only on
      // artistId.
      super(context, createSelection(sortOrder, includeAll, filterOwned), createSelectionArgs(artistId), database);

      this.filterOwned = filterOwned;
      this.includeAll = includeAll;
      this.sortOrder = sortOrder;

      this.artistId = artistId;
    }

    private long getArtistId() {

      return artistId;
    }

    private int getSortOrder() {

      return sortOrder;
    }

    private boolean isIncludeAll() {

      return includeAll;
    }

    private boolean isFilterOwned() {

      return filterOwned;
    }

    /**
     * Rebuilds both selection and arguments from the current fields, so every setter must store its
     * value before calling this.
     */
    private void reloadQuery() {

      setSelection(createSelection(sortOrder, includeAll, filterOwned));
      setSelectionArgs(createSelectionArgs(artistId));
    }

    /**
     * Setters skip the rebuild when the value is unchanged, so repeated calls with the same value
     * leave the query untouched.
     */
    private void setSortOrder(int sortOrder) {

      // Don't continue if setting to current value
      if (sortOrder == this.sortOrder) {

        return;
      }

      // Store sort order
      this.sortOrder = sortOrder;

      // Reload the query
      reloadQuery();
    }

    private void setArtistId(long artistId) {

      // Don't continue if setting to current value
      if (artistId == this.artistId) {

        return;
      }

      // Store artist ID
      this.artistId = artistId;

      // Reload the query
      reloadQuery();
    }

    private void setIncludeAll(boolean includeAll) {

      // Don't continue if setting to current value
      if (includeAll == this.includeAll) {

        return;
      }

      // Store including all
      this.includeAll = includeAll;

      // Reload the query
      reloadQuery();
    }

    private void setFilterOwned(boolean filterOwned) {

      // Don't continue if setting to current value
      if (filterOwned == this.filterOwned) {

        return;
      }

      // Store filtering owned
      this.filterOwned = filterOwned;

      // Reload the query
      reloadQuery();
    }
  }

  // injected
  @Inject Context mContext;
  @Inject SDIApplicationModel mModel;
  @Inject SDIDownloadQueue mDownloadQueue;
  @Inject SDIDbHelper mDbHelper;
  @Inject SDIRuntimeConfig mRuntimeConfig;

  // views
  @InjectView(R.id.recycler_view) RecyclerView mRecyclerView;
  @InjectView(R.id.loading_layout) View mLoadingLayout;

  // internal
  private FragmentListener mListener;
  private SDIMusicArtistDetailsCursorRecyclerAdapter mAdapter;
  private SDIActionModeReleaseUtil.ActionModeReleaseRecyclerCursorContainer mActionModeContainer;
  private Subscription mScrollSubscription;
  LinearLayoutManager mLayoutManager;
  BehaviorSubject<Integer> mScrollOffsetSubject;
  SDIArtist mArtist;
  private long mArtistId;
  private long mItemId;
  private String mArtistName;
  private String mImageUrl;
  private int mScrollOffset;

  /**
   * The artist's releases: the selection has one argument, the artist id.
   */
  static String createSelection(final int sortOrder, final boolean includeAll, final boolean filterOwned) {

    return SDIRelease.createArtistReleasesQuery(sortOrder, filterOwned, includeAll);
  }

  static String[] createSelectionArgs(final long artistId) {

    return new String[] { Long.toString(artistId) };
  }

  //
  // header actions

  /**
   * The header's overflow button: the artist's menu.
   */
  void onViewClick() {

    final PopupMenu popupMenu = new PopupMenu(getActivity(), mListener.getImageView());
    for (PopupMenuItems item : PopupMenuItems.values()) {
      popupMenu.getMenu().add(Menu.NONE, item.ordinal(), item.ordinal(), item.getTitleRes());
    }
    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

      final SDIMusicArtistDetailsFragment fragment = SDIMusicArtistDetailsFragment.this;


      @Override
      public boolean onMenuItemClick(MenuItem item) {

        // Menu item IDs must equal PopupMenuItems ordinals. Reordering the enum changes which action
        // runs, and an ID past the last ordinal throws ArrayIndexOutOfBoundsException.
        switch (PopupMenuItems.values()[item.getItemId()]) {

          case SHARE:

            SDIAnalyticsUtil.logShare();
            fragment.onShareSelected();
            return true;

          case PLAY:

            SDIAnalyticsUtil.logPlay();
            fragment.onPlaySelected();
            return true;

          case ADD_TO:

            SDIAnalyticsUtil.logAddTo();
            fragment.onAddToSelected();
            return true;

          case SHOP_FOR_ARTIST:

            SDIAnalyticsUtil.logShopForArtist();
            fragment.onShopForArtistSelected();

            return true;

          case SHUFFLE:

            SDIAnalyticsUtil.logShuffle();
            fragment.onShuffleSelected();
            return true;
        }

        // All five constants are handled above, so this is reached only if a new constant is added
        // without a case.
        return false;
      }
    });
    popupMenu.show();
  }

  /**
   * The artist's tracks in the library.
   */
  Cursor getTrackCursor() {

    return SDITrack.queryArtistTracks(mDbHelper.getReadableDatabase(), mArtistId);
  }

  /**
   * The track ids of the cursor's rows (column 0); the cursor is closed.
   */
  long[] createTrackList(final Cursor cursor) {

    final List<Long> trackIds = new ArrayList<>();
    try {
      for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
        trackIds.add(cursor.getLong(0));
      }
    } finally {
      cursor.close();
    }
    return JSAArrayUtil.toLongArray(trackIds);
  }

  void playTrackList(final long[] trackIds, final boolean shuffle) {

    if (trackIds.length == 0) {
      return;
    }
    final SDIQueueTracksForPlayAsyncTask.Builder builder = new SDIQueueTracksForPlayAsyncTask.Builder(trackIds);
    builder.setShuffle(shuffle);
    builder.setActivity(true, getActivity());
    builder.setStartPlaying(true);
    new SDIQueueTracksForPlayAsyncTask(getActivity(), builder).execute();
  }

  void onShareSelected() {

    if (mArtist != null) {
      SDIUiShareUtil.shareArtist(getActivity(), mArtist);
    }
  }

  void onPlaySelected() {

    playTrackList(createTrackList(getTrackCursor()), false);
  }

  void onShuffleSelected() {

    playTrackList(createTrackList(getTrackCursor()), true);
  }

  void onAddToSelected() {

    SDIMusicAddToDialogFragment.newInstance(new SDIMusicAddToDialogFragment.ArtistConfig(new long[] { mArtistId }, false), getTag())
        .show(getFragmentManager(), SDIMusicAddToDialogFragment.TAG);
  }

  void onShopForArtistSelected() {

    SDIShopArtistDetailsActivity.launch(getActivity(), mItemId, mArtistName, mImageUrl, "Your music artist");
  }

  void onScrollOffsetChanged(final int offset) {

    mScrollOffset = offset;
  }

  /**
   * The artist's details are in: the header menu is offered.
   */
  void onArtistLoaded() {

    mListener.getImageView().setVisibility(View.VISIBLE);
  }

  //
  // LoaderCallbacks

  @Override
  public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {

    final boolean includeAll = mModel.getPreferencesModel().isLocalMusicShown();
    final boolean filterOwned = mModel.getPreferencesModel().isOfflineOnly();
    return new SimpleLoader(getActivity(), mDbHelper.getReadableDatabase(), mArtistId, mModel.getYourMusicModel().getSortType(), includeAll, filterOwned);
  }

  @Override
  public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {

    mLoadingLayout.setVisibility(View.GONE);
    mAdapter.changeCursor(cursor != null ? new JSACursorProxy.BackgroundCursorProxy(cursor) : null);
    mListener.setLoading(cursor != null && cursor.getCount() > 0, false);
  }

  @Override
  public void onLoaderReset(final Loader<Cursor> loader) {

    mAdapter.changeCursor(null);
  }

  //
  // list and action mode

  @Override
  protected JSACustomCursorRecyclerAdapter getAdapter() {

    return mAdapter;
  }

  @Override
  protected int[] getMenuResIds() {

    return new int[] { R.menu.music_action_mode_menu };
  }

  @Override
  public boolean onItemClick(final View view, final int position) {

    if (super.onItemClick(view, position)) {
      return true;
    }
    final Cursor cursor = mAdapter.getCursor();
    cursor.moveToPosition(position);
    final long releaseId = cursor.getLong(cursor.getColumnIndex("_id"));
    final String releaseTitle = cursor.getString(cursor.getColumnIndex("title"));
    final String imageUrl = cursor.getString(cursor.getColumnIndex("image"));
    SDIMusicReleaseDetailsActivity.start(getActivity(), releaseId, releaseTitle, mArtistId, mArtistName, SDIRelease.isVariousArtists(cursor), imageUrl);
    return true;
  }

  @Override
  public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {

    final boolean handled = super.onPrepareActionMode(mode, menu);
    if (!isAdded()) {
      return handled;
    }
    mActionModeContainer = new SDIActionModeReleaseUtil.ActionModeReleaseRecyclerCursorContainer(mAdapter, getSelectedItems());
    return SDIActionModeReleaseUtil.updateMenuItems(getActivity(), mModel, mode, menu, mActionModeContainer) || handled;
  }

  @Override
  public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {

    if (mActionModeContainer == null || mActionModeContainer.getCheckedCount() == 0 || !isAdded()) {
      return false;
    }
    if (SDIActionModeReleaseUtil.handleActionItemClick(getActivity(), mModel, mode, item, mActionModeContainer, mListener)) {
      return true;
    }
    return super.onActionItemClicked(mode, item);
  }

  //
  // Fragment

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

    final View view = inflater.inflate(R.layout.music_artist_details_fragment, container, false);
    ButterKnife.inject(this, view);
    return view;
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {

    super.onActivityCreated(savedInstanceState);

    if (!(getActivity() instanceof FragmentListener)) {
      throw new IllegalArgumentException("no surrounding fragment listener");
    }
    mListener = (FragmentListener) getActivity();

    // the artist is named by the activity's extras
    mArtistId = getActivity().getIntent().getLongExtra(SDIMusicArtistDetailsActivity.EXTRA_ARTIST_ID, -1);
    mItemId = getActivity().getIntent().getLongExtra(SDIMusicArtistDetailsActivity.EXTRA_ITEM_ID, -1);
    mArtistName = getActivity().getIntent().getStringExtra(SDIMusicArtistDetailsActivity.EXTRA_ARTIST_NAME);
    mImageUrl = getActivity().getIntent().getStringExtra(SDIMusicArtistDetailsActivity.EXTRA_ARTIST_IMAGE);

    // list
    mLayoutManager = new LinearLayoutManager(getActivity());
    mRecyclerView.setLayoutManager(mLayoutManager);
    mAdapter = new SDIMusicArtistDetailsCursorRecyclerAdapter(getActivity(), null, this, mModel);
    mAdapter.setOnItemClickListener(new SDIMusicArtistDetailsCursorRecyclerAdapter.OnItemClickListener() {

      @Override
      public boolean onItemClick(final View view, final int position) {

        return SDIMusicArtistDetailsFragment.this.onItemClick(view, position);
      }

      @Override
      public boolean onItemLongClick(final View view, final int position) {

        return SDIMusicArtistDetailsFragment.this.onItemLongClick(view, position);
      }
    });
    mRecyclerView.setAdapter(mAdapter);

    // the header follows the list's scroll offset
    mScrollOffsetSubject = mListener.getSubject();
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

      final SDIMusicArtistDetailsFragment fragment = SDIMusicArtistDetailsFragment.this;


      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        super.onScrolled(recyclerView, dx, dy);


        View firstVisibleView;

        // Publish the top offset of the first child only when the first visible position is 0
        if (fragment.mLayoutManager.findFirstVisibleItemPosition() != 0) {
          return;
        }
        else {

          firstVisibleView = fragment.mLayoutManager.getChildAt(0);

          // Publishes the first child's top in pixels relative to the RecyclerView. It goes negative
          // as the list moves up, for example -40 after 40 px.
          fragment.mScrollOffsetSubject.onNext(firstVisibleView.getTop());
        }
      }
    });
    mScrollSubscription = mScrollOffsetSubject.subscribe(new Action1<Integer>() {

      final SDIMusicArtistDetailsFragment fragment = SDIMusicArtistDetailsFragment.this;


      @Override
      public void call(Integer offset) {

        // The offset is unboxed here, so a null emission would throw NullPointerException.
        fragment.onScrollOffsetChanged(offset.intValue());
      }
    });

    // header buttons
    mListener.getImageView().setOnClickListener(new View.OnClickListener() {

      final SDIMusicArtistDetailsFragment fragment = SDIMusicArtistDetailsFragment.this;


      @Override
      public void onClick(View v) {

        fragment.onViewClick();
      }
    });
    mListener.getActionButton().setOnClickListener(new View.OnClickListener() {

      final SDIMusicArtistDetailsFragment fragment = SDIMusicArtistDetailsFragment.this;


      @Override
      public void onClick(View v) {

        // Analytics is logged first. Then the cursor is read, turned into a track list and played, in
        // that order.
        SDIAnalyticsUtil.logArtistActionClick();

        fragment.playTrackList(fragment.createTrackList(fragment.getTrackCursor()), false);
      }
    });

    getLoaderManager().initLoader(0, null, this);
    new LoadArtistAsyncTask(this, getActivity(), mArtistId, mItemId).execute();
  }

  @Override
  public void onDestroyView() {

    if (mScrollSubscription != null) {
      mScrollSubscription.unsubscribe();
    }
    super.onDestroyView();
    ButterKnife.reset(this);
  }
}
