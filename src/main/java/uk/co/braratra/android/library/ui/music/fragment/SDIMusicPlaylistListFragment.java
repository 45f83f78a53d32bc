package uk.co.braratra.android.library.ui.music.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.widget.dialog.JSATextDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDIPlaylistHelper;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.datahub.SDIDatabaseHub;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.eo.SDIPlaylistTrack;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.application.launcher.SDIApplicationJobLauncher;
import uk.co.braratra.android.library.eo.database.job.playlist.launcher.SDIDatabasePlaylistJobLauncher;
import uk.co.braratra.android.library.eo.service.util.SDIServiceJobUtil;
import uk.co.braratra.android.library.playlist.SDIPlayableDataPlaylistTrack;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.ui.SDISnackable;
import uk.co.braratra.android.library.ui.custom.SDISwipeRefreshLayout;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.ui.helper.SDIPlaylistsAdapter;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;
import uk.co.braratra.android.library.util.SDIUiUtil;

/**
 * The user's playlists (favourites and top tracks first). A playlist opens through the listener;
 * its context menu plays, queues, renames, deletes it or sends it to a Gear watch.
 */
public class SDIMusicPlaylistListFragment extends SDIBaseDaggerFragment
		implements LoaderManager.LoaderCallbacks<List<SDIPlaylist>>, AdapterView.OnItemClickListener, SDIPlaylistHelper.PlaylistDialogListener, SDISnackable {

	/**
  * Receives the id and name of the playlist the user picked.
  */
	public interface FragmentListener {
		void onItemSelected(long playlistId, String playlistName);
	}

	/**
  * Deletes one playlist off the UI thread, then has the playlist loader act on the fragment.
  */
	static class DeletePlaylistAsyncTask extends AsyncTask<Void, Void, Boolean> {
		private final long playlistId;
		private final SDIDatabasePlaylistJobLauncher jobLauncher;
		final SDIMusicPlaylistListFragment fragment;

		private DeletePlaylistAsyncTask(SDIMusicPlaylistListFragment fragment, long playlistId, SDIDatabasePlaylistJobLauncher jobLauncher) {
			this.fragment = fragment;
			this.playlistId = playlistId;
			this.jobLauncher = jobLauncher;
		}

		protected Boolean doInBackground(Void... params) {
			// Names the worker thread so it can be told apart from other background threads.
			Thread.currentThread().setName("SDIMusicPlaylistListFragment DeletePlaylistAsyncTask");
			return Boolean.valueOf(this.jobLauncher.deletePlaylist(this.playlistId));
		}

		protected void onPostExecute(Boolean deleted) {
			super.onPostExecute(deleted);
			if (deleted.booleanValue()) {
				SDIUiTrackUtil.showPositiveSnackbar(this.fragment.getActivity(), this.fragment.getSnackbarContainer(), this.fragment.getString(R.string.playlist_deleted));
			}

			// This runs whether or not the delete succeeded. Only the snackbar depends on the result.
			this.fragment.mPlaylistLoader.onContentChanged();
		}
	}

	/**
  * Reads the selected playlist's track ids off the UI thread and hands them to the player service.
  */
	static class PlayPlaylistTrackAsyncTask extends AsyncTask<Void, Void, Void> {
		private final Context appContext;
		private final long playlistId;
		final SDIMusicPlaylistListFragment fragment;

		private PlayPlaylistTrackAsyncTask(SDIMusicPlaylistListFragment fragment, Context context) {
			this.fragment = fragment;
			this.playlistId = fragment.mSelectedPlaylist.getId();
			// Keeps the application context rather than the activity, so the task does not hold on to
			// the activity while it runs.
			this.appContext = context.getApplicationContext();
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Void doInBackground(Void... params) {
			Thread.currentThread().setName("SDIMusicPlaylistListFragment PlayPlaylistTrackAsyncTask");
			// The selected playlist id is taken when the task is created, so a later selection does
			// not change which playlist plays.
			List<Long> trackIds = SDIPlaylistTrack.getTrackIds(this.fragment.mDbHelper.getReadableDatabase(), this.playlistId);
			SDIPlayerServiceUtil.QueueParams queueParams = new SDIPlayerServiceUtil.QueueParams(0, true, true);
			// An empty playlist starts no playback.
			if (trackIds.size() == 0) {
				return null;
			} else {
				this.fragment.mPlayerServiceLauncher.playTracks(JSAArrayUtil.toLongArray(trackIds), queueParams);
				return null;
			}
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	/**
  * An {@link AsyncTaskLoader} that loads a list of playlists off the UI thread
  * and converts them to {@link SDIPlaylist}s.
  */
	public static class PlaylistListLoader extends AsyncTaskLoader<List<SDIPlaylist>> {
     /**
      * Keeps a copy of the {@link Activity} from the fragment
      * (used for creating the built-in playlists).
      */
     private Activity activity;

     /**
      * Keeps a reference to the {@link SDIApplicationModel}.
      */
     private final SDIApplicationModel model;

     /**
      * Keeps a reference to an {@link SDIDbHelper}.
      */
     private final SDIDbHelper dbHelper;

     /**
      * Constructor.
      *
      * @param activity           The {@link Activity} hosting the {@link SDIMusicPlaylistListFragment}.
      * @param dbHelper           A {@link SDIDbHelper} instance.
      * @param model         An {@link SDIApplicationModel} instance.
      */
     public PlaylistListLoader(Activity activity, SDIDbHelper dbHelper,
                               SDIApplicationModel model) {
         super(activity);
         this.activity = activity;
         this.dbHelper = dbHelper;
         this.model = model;
     }

     /**
      * Builds the list in a fixed order: favourites, then top tracks, then the stored playlists.
      * For example, three stored playlists give five entries.
      */
     public List<SDIPlaylist> loadPlaylists() {
         List<SDIPlaylist> mPlaylists = new ArrayList<SDIPlaylist>();

         SQLiteDatabase db = this.dbHelper.getReadableDatabase();

         SDIPlaylist favouritePlaylist = SDIPlaylist.createFavouritesPlaylist(activity);
         // The favourites count comes from the application model, not from the database opened
         // above.
         favouritePlaylist.setTrackCount(model.getFavouritesCount());

         SDIPlaylist topHundredPlaylist = SDIPlaylist.createTopTracksPlaylist(activity);
         Cursor topTracksCursor = SDITrack.queryTopTracks(db, 50);
         try {
             topHundredPlaylist.setTrackCount(topTracksCursor.getCount());
         } finally {
             topTracksCursor.close();
         }

         ArrayList<SDIPlaylist> playlists = SDIPlaylist.getPlaylists(db);

         mPlaylists.add(favouritePlaylist);
         mPlaylists.add(topHundredPlaylist);

         // A null result from getPlaylists still yields the two built-in entries.
         if(playlists != null) {
             mPlaylists.addAll(playlists);
         }

         return mPlaylists;
     }

     /**
      * This is the loader's work step; it only delegates to loadPlaylists.
      */
     public List<SDIPlaylist> loadInBackground() {
         return loadPlaylists();
     }

     public void deliverPlaylists(List<SDIPlaylist> SDIPlaylists) {
         super.deliverResult(SDIPlaylists);
     }

     /**
      * Results go through deliverPlaylists before the superclass handles them.
      */
     @Override
     public void deliverResult(List<SDIPlaylist> data) {
         deliverPlaylists(data);
     }

     @Override
     protected void onStartLoading() {
         super.onStartLoading();

         forceLoad();
     }
	}

	/**
  * Reports the base task's transfer result: a toast on success, a dialog on failure.
  */
	static class SendPlaylistToGearAsyncTask extends SDIServiceJobUtil.SendPlaylistToGearAsyncTask {
		final SDIMusicPlaylistListFragment fragment;

		private SendPlaylistToGearAsyncTask(SDIMusicPlaylistListFragment fragment, Context context, long playlistId) {
			super(context, playlistId);
			this.fragment = fragment;
		}

		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if (success.booleanValue()) {
				// The Toast duration argument 1 is Toast.LENGTH_LONG.
				Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.gear_playlist_transfer_success), 1).show();
			} else {
				// Two R classes are used here: the title comes from the app's R, the message from the
				// library's R.
				JSATextDialog.DialogFragment.newInstance(this.fragment.getString(uk.co.braratra.android.R.string.sorry), this.fragment.getString(R.string.gear_playlist_transfer_failed)).show(this.fragment.getFragmentManager(), "playlistDialog");
			}

		}
	}

	/**
  * An {@link AsyncTask} that saves a renamed playlist to the database on a non-UI thread.
  * After completion, the listener (if any) is notified.
  */
	static class UpdatePlaylistAsyncTask extends AsyncTask<Void, Void, Void> {
		private final AppCompatActivity activity;
		private final SDIPlaylist playlist;
		private final SDIPlaylistHelper.PlaylistDialogListener listener;
		private final SDIDbHelper dbHelper;
		private final SDIDatabasePlaylistJobLauncher jobLauncher;

		UpdatePlaylistAsyncTask(AppCompatActivity activity, SDIDbHelper dbHelper, SDIDatabasePlaylistJobLauncher jobLauncher, SDIPlaylist playlist, SDIPlaylistHelper.PlaylistDialogListener listener) {
			this.activity = activity;
			this.playlist = playlist;
			this.listener = listener;
			this.dbHelper = dbHelper;
			this.jobLauncher = jobLauncher;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Saves the playlist, stamps its update time and broadcasts, all on the worker thread.
		 * Receivers can hear the broadcast before onPostExecute runs.
		 */
		protected Void doInBackground(Void... params) {
			Thread.currentThread().setName("SDIMusicPlaylistListFragment UpdatePlaylistAsyncTask");
			this.playlist.update(this.dbHelper.getWritableDatabase());
			// The update time is recorded only after the database write returns, and it is keyed by
			// playlist id.
			SDIApplication.getApplicationModel().setPlaylistUpdateTime(this.playlist.getId(), Calendar.getInstance());
			// Receivers must register for this exact action text.
			JSABroadcastSender.sendBroadcast(this.activity, "playlist_renamed_by_user_in_database");
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The listener is optional; when it is null, no one is notified.
			if (this.listener != null) {
				this.listener.onPlaylistUpdated();
			}

		}
	}

	/**
	 * Asks for a new name for the selected playlist and saves it off the UI thread.
	 */
	public static class RenamePlaylistDialogFragment extends DialogFragment {

		@Inject SDIDbHelper mDbHelper;
		@Inject SDIDatabasePlaylistJobLauncher mDatabasePlaylistJobLauncher;

		public static RenamePlaylistDialogFragment newInstance(final long playlistId, final String playlistName, final String callerTag) {
			final RenamePlaylistDialogFragment fragment = new RenamePlaylistDialogFragment();
			final Bundle args = new Bundle();
			args.putLong("extra_playlist_id", playlistId);
			args.putString("extra_playlist_name", playlistName);
			args.putString("extra_caller_tag", callerTag);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onAttach(final Context context) {
			super.onAttach(context);
			JDHInjectUtil.inject(context, this);
		}

		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState) {
			final View view = LayoutInflater.from(getActivity()).inflate(R.layout.rename_playlist_dialog, null);
			final EditText nameInput = (EditText) view.findViewById(R.id.playlist_name_edittext);
			final TextView messageView = (TextView) view.findViewById(R.id.status_textview);
			nameInput.setText(getArguments().getString("extra_playlist_name"));
			final SDIPlaylist playlist = SDIPlaylist.getById(getArguments().getLong("extra_playlist_id"));

			final SDIPlaylistHelper.NonDismissingDialog dialog = new SDIPlaylistHelper.NonDismissingDialog(getActivity());
			dialog.setTitle(R.string.rename_playlist);
			dialog.setView(view);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.rename), new RenameClickListener(this, messageView, nameInput, playlist));
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
				final RenamePlaylistDialogFragment dialogFragment = RenamePlaylistDialogFragment.this;

			/**
			 * The cast requires a NonDismissingDialog; any other dialog type throws ClassCastException.
			 */
			public void onClick(DialogInterface dialog, int which) {
				((SDIPlaylistHelper.NonDismissingDialog)this.dialogFragment.getDialog()).dismissDialog();
			}
			});
			return dialog;
		}

		/**
   * Checks the new name, then saves the rename off the UI thread. Invalid input only sets the
   * message text.
   */
		static class RenameClickListener implements DialogInterface.OnClickListener {
			final RenamePlaylistDialogFragment dialogFragment;
			final EditText nameInput;
			final TextView messageView;
			final SDIPlaylist playlist;

			RenameClickListener(RenamePlaylistDialogFragment dialogFragment, TextView messageView, EditText nameInput, SDIPlaylist playlist) {
				this.dialogFragment = dialogFragment;
				this.messageView = messageView;
				this.nameInput = nameInput;
				this.playlist = playlist;
			}

			public void onClick(DialogInterface dialog, int which) {
				// Clears any earlier message first, so an old error does not stay next to a valid name.
				this.messageView.setText((CharSequence)null);
				// Surrounding spaces are trimmed before the checks, so "  Mix " is saved as "Mix", and a
				// name made only of spaces counts as empty.
				String name = this.nameInput.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					this.messageView.setText(R.string.playlist_requires_a_name);
				} else if (SDIPlaylist.findByName(name) != null) {
					this.messageView.setText(R.string.playlist_already_exists_with_this_name);
				} else {
					((SDIPlaylistHelper.NonDismissingDialog)this.dialogFragment.getDialog()).dismissDialog();
					// The caller fragment is found by the tag passed in the arguments, in the fragment
					// manager the dialog was shown in (the caller's own). If no fragment has that tag, the
					// listener is null and no one is notified.
					Fragment callerFragment = this.dialogFragment.getFragmentManager().findFragmentByTag(this.dialogFragment.getArguments().getString("extra_caller_tag"));
					// The name changes in memory here; the background task writes it to the database.
					this.playlist.setName(name);
					SDIAnalyticsUtil.trackPlaylistRenamed();
					SDIPlaylistHelper.PlaylistDialogListener listener = callerFragment instanceof SDIPlaylistHelper.PlaylistDialogListener ? (SDIPlaylistHelper.PlaylistDialogListener)callerFragment : null;
					(new UpdatePlaylistAsyncTask((AppCompatActivity)this.dialogFragment.getActivity(), this.dialogFragment.mDbHelper, this.dialogFragment.mDatabasePlaylistJobLauncher, this.playlist, listener)).execute(new Void[0]);
				}
			}
		}
	}

	// injected
	@Inject SDIApplicationModel mModel;
	@Inject SDIDownloadQueue mDownloadQueue;
	@Inject SDIApplicationJobLauncher mJobLauncher;
	@Inject SDIDbHelper mDbHelper;
	@Inject SDIDataHub mDataHub;
	@Inject SDIAnalyticsUtil.AnalyticsTracker mAnalyticsTracker;
	@Inject SDIPlayerServiceLauncher mPlayerServiceLauncher;
	@Inject SDIDatabasePlaylistJobLauncher mDatabasePlaylistJobLauncher;

	// views
	@InjectView(android.R.id.list) ListView mListView;
	@InjectView(R.id.ptr_layout) SDISwipeRefreshLayout mSwipeRefreshLayout;
	@InjectView(R.id.root_fragment_layout) ViewGroup mRootFragmentLayout;

	// internal
	private FragmentListener mListener;
	private SDIPlaylistsAdapter mAdapter;
	PlaylistListLoader mPlaylistLoader;
	SDIPlaylist mSelectedPlaylist;

	void queueTrack(final SDIPlayableDataPlaylistTrack track) {
		mPlayerServiceLauncher.addToQueue(track);
	}

	private void reloadPlaylists() {
		if (mPlaylistLoader != null) {
			mPlaylistLoader.onContentChanged();
		}
	}

	@Override
	public View getSnackbarContainer() {
		return mRootFragmentLayout;
	}

	//
	// PlaylistDialogListener

	@Override
	public void onPlaylistUpdated() {
		reloadPlaylists();
	}

	@Override
	public void onTracksAdded() {
		reloadPlaylists();
	}

	//
	// LoaderCallbacks

	@Override
	public Loader<List<SDIPlaylist>> onCreateLoader(final int id, final Bundle args) {
		mPlaylistLoader = new PlaylistListLoader(getActivity(), mDbHelper, mModel);
		return mPlaylistLoader;
	}

	@Override
	public void onLoadFinished(final Loader<List<SDIPlaylist>> loader, final List<SDIPlaylist> playlists) {
		mSwipeRefreshLayout.setRefreshing(false);
		mAdapter.setItems(playlists);
	}

	@Override
	public void onLoaderReset(final Loader<List<SDIPlaylist>> loader) {
		mAdapter.setItems(new ArrayList<SDIPlaylist>());
	}

	//
	// list

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final SDIPlaylist playlist = mAdapter.getItem(position);
		if (mListener != null) {
			mListener.onItemSelected(playlist.getId(), playlist.getName());
		}
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.playlist_context_menu, menu);
		mSelectedPlaylist = mAdapter.getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
		menu.setHeaderTitle(mSelectedPlaylist.getName());
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		if (mSelectedPlaylist == null) {
			return super.onContextItemSelected(item);
		}
		final int itemId = item.getItemId();
		if (itemId == R.id.play_item) {
			new PlayPlaylistTrackAsyncTask(this, getActivity()).execute();
			return true;
		} else if (itemId == R.id.add_to_queue_item) {
			mDataHub.getPlaylistTracks(mSelectedPlaylist.getId())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<List<SDIPlayableDataPlaylistTrack>>() {
    	final SDIMusicPlaylistListFragment fragment = SDIMusicPlaylistListFragment.this;

    	@Override
    	public void onCompleted() {}

    	@Override
    	public void onError(Throwable e) {
    		// Only playlist database errors are shown to the user. Any other error is dropped without
    		// a message.
    		if (e instanceof SDIDatabaseHub.PlaylistDatabaseException) {
    			SDIUiTrackUtil.showSnackbar(this.fragment.getActivity(), this.fragment.getSnackbarContainer(), this.fragment.getString(R.string.unexpected_problem));
    		}
    	}

    	@Override
    	public void onNext(List<SDIPlayableDataPlaylistTrack> tracks) {
    		this.queueTracks(tracks);
    	}

    	public void queueTracks(List<SDIPlayableDataPlaylistTrack> tracks) {
    		// When the fragment is not added, nothing is queued and no snackbar is shown.
    		if (this.fragment.isAdded()) {
    			SDIUiTrackUtil.showPositiveSnackbar(this.fragment.getActivity(), this.fragment.getSnackbarContainer(), this.fragment.getString(R.string.queueing_songs));
    			Iterator<SDIPlayableDataPlaylistTrack> iterator = tracks.iterator();

    			while(iterator.hasNext()) {
    				SDIPlayableDataPlaylistTrack track = iterator.next();
    				// Unplayable tracks are skipped silently. An empty or all-unplayable list still
    				// shows the queueing snackbar.
    				if (track.isAvailable()) {
    					this.fragment.queueTrack(track);
    				}
    			}
    		}

    	}
					});
			return true;
		} else if (itemId == R.id.rename_item) {
			RenamePlaylistDialogFragment.newInstance(mSelectedPlaylist.getId(), mSelectedPlaylist.getName(), getTag()).show(getFragmentManager(), "rename_playlist");
			return true;
		} else if (itemId == R.id.delete_item) {
			new DeletePlaylistAsyncTask(this, mSelectedPlaylist.getId(), mDatabasePlaylistJobLauncher).execute();
			return true;
		} else if (itemId == R.id.send_to_gear_item) {
			new SendPlaylistToGearAsyncTask(this, getActivity(), mSelectedPlaylist.getId()).execute();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	//
	// Fragment

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.music_playlist_list_fragment, container, false);
		ButterKnife.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getActivity() instanceof FragmentListener) {
			mListener = (FragmentListener) getActivity();
		} else if (getParentFragment() instanceof FragmentListener) {
			mListener = (FragmentListener) getParentFragment();
		}

		mAdapter = new SDIPlaylistsAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		registerForContextMenu(mListView);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			final SDIMusicPlaylistListFragment fragment = SDIMusicPlaylistListFragment.this;

			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// This is rechecked on every scroll callback, so the check has to stay cheap.
				this.fragment.mSwipeRefreshLayout.setPullPermitted(SDIUiUtil.isListViewAtTop(this.fragment.mListView, true));
			}
		});
		mSwipeRefreshLayout.setOnRefreshListener(new SDISwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				reloadPlaylists();
			}
		});

		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
	}
}
