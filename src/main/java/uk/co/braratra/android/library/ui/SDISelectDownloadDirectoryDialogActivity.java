package uk.co.braratra.android.library.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.app.AlertDialog;
import android.text.format.Formatter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.widget.adapter.JSAListAdapterProxy;
import nz.co.jsalibrary.android.widget.dialog.JSAAlertDialogFragment;
import nz.co.jsalibrary.android.widget.dialog.JSADialog;
import nz.co.jsarx.android.observable.JRXBackgroundJobObservable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.application.launcher.SDIApplicationJobLauncher;
import uk.co.braratra.android.library.eo.database.job.SDIMoveCompleteDownloadTracksJob;
import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolder;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolderState;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;

/**
 * A dialog (over a transparent activity) listing the storage folders downloads can go to: the
 * device's primary storage, the secondary (SD card) one, and the custom download folder in use.
 * Folders not mounted or not writable are greyed out. Choosing another folder moves the completed
 * downloads there and makes it the download folder.
 */
public class SDISelectDownloadDirectoryDialogActivity extends SDIBaseActivity implements JSADialog.DialogFragmentEventListener {

	private static final String DIALOG_TAG = "select_download_directory";
	private static final int REQUEST_SELECT_FOLDER = 1;
	private static final String STATE_MOVE_TARGET = "move_target";

	/**
	 * The folder types always offered (besides the custom folder in use).
	 */
	private static final SDIDbeStorageFolder.FolderType[] FOLDER_TYPES = {
			SDIDbeStorageFolder.FolderType.ROOT_PRIMARY_EXTERNAL,
			SDIDbeStorageFolder.FolderType.USER_FILES_SECONDARY_EXTERNAL
	};

	@Inject
	SDIApplicationJobLauncher mApplicationJobLauncher;
	@Inject
	SDIApplicationModel mModel;

	/**
	 * The move under way, shared with the activity recreated while it runs; null when none runs.
	 */
	private static Observable<SDIMoveCompleteDownloadTracksJob.Result> sMoveObservable;
	private Subscription mMoveSubscription;
	private SDIStorageFolderState<SDIStorageFolder> mMoveTarget;

	public static void show(@NonNull final Activity activity) {
		activity.startActivity(new Intent(activity, SDISelectDownloadDirectoryDialogActivity.class));
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.select_download_directory_dialog_activity;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the dialog fragment comes back by itself; a move under way is followed again.
		if (savedInstanceState == null) {
			showFolderDialog();
		} else if (savedInstanceState.containsKey(STATE_MOVE_TARGET)) {
			@SuppressWarnings("unchecked")
			final ArrayList<SDIStorageFolderState<SDIStorageFolder>> target = (ArrayList<SDIStorageFolderState<SDIStorageFolder>>) savedInstanceState.getSerializable(STATE_MOVE_TARGET);
			moveDownloadsTo(target.get(0));
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mMoveSubscription != null && !mMoveSubscription.isUnsubscribed()) {
			final ArrayList<SDIStorageFolderState<SDIStorageFolder>> target = new ArrayList<>();
			target.add(mMoveTarget);
			outState.putSerializable(STATE_MOVE_TARGET, target);
		}
	}

	@Override
	protected void onDestroy() {
		// A finishing activity still takes the move's result; a recreated one follows it instead.
		if (mMoveSubscription != null && !isFinishing()) {
			mMoveSubscription.unsubscribe();
		}
		super.onDestroy();
	}

	private void showFolderDialog() {
		final Integer folderId = mModel.getPreferencesModel().getDownloadFolderId();

		// The offered folders: the fixed types, and the custom folder only when it is the one in use.
		final ArrayList<SDIStorageFolderState<SDIStorageFolder>> states = JSAArrayUtil.filter(mModel.getStorageFolderStates(), new JSAArrayUtil.FilterFunction<SDIStorageFolderState<SDIStorageFolder>>() {
			@Override
			public boolean accept(final SDIStorageFolderState<SDIStorageFolder> state) {
				final SDIDbeStorageFolder.FolderType folderType = state.getStorageFolder().getFolderType();
				if (JSAArrayUtil.contains(FOLDER_TYPES, folderType)) {
					return true;
				}
				return folderType == SDIDbeStorageFolder.FolderType.CUSTOM_DOWNLOAD_EXTERNAL && folderId != null && folderId.equals(state.getStorageFolder().getId());
			}
		});

		// The checked row is the folder in use: the one with the id, else the primary storage.
		final SDIStorageFolderState<SDIStorageFolder> current = JSAArrayUtil.find(states, new JSAArrayUtil.FindFunction<SDIStorageFolderState<SDIStorageFolder>>() {
			@Override
			public boolean matches(final SDIStorageFolderState<SDIStorageFolder> state) {
				if (folderId != null) {
					return folderId.equals(state.getStorageFolder().getId());
				}
				return state.getStorageFolder().getFolderType() == SDIDbeStorageFolder.FolderType.ROOT_PRIMARY_EXTERNAL;
			}
		});
		final int selectedIndex = current != null ? states.indexOf(current) : -1;

		final List<CharSequence> labels = JSAArrayUtil.map(states, new JSAArrayUtil.MapFunction<SDIStorageFolderState<SDIStorageFolder>, CharSequence>() {
			@Override
			public CharSequence map(final SDIStorageFolderState<SDIStorageFolder> state) {
				return getStorageFolderLabel(SDISelectDownloadDirectoryDialogActivity.this, state);
			}
		});
		// A folder is usable only when it is both mounted and writable.
		final List<Boolean> enabled = JSAArrayUtil.map(states, new JSAArrayUtil.MapFunction<SDIStorageFolderState<SDIStorageFolder>, Boolean>() {
			@Override
			public Boolean map(final SDIStorageFolderState<SDIStorageFolder> state) {
				return state.isMounted() && state.isWritable();
			}
		});
		final boolean[] enabledValues = new boolean[enabled.size()];
		for (int i = 0; i < enabledValues.length; i++) {
			enabledValues[i] = enabled.get(i);
		}

		final JSAAlertDialogFragment.Builder builder = new JSAAlertDialogFragment.Builder(this)
				.setTitle(R.string.select_download_directory)
				.setSingleChoiceItems(labels.toArray(new CharSequence[labels.size()]), selectedIndex)
				.setNegativeButton(android.R.string.cancel)
				.setRequestCode(REQUEST_SELECT_FOLDER)
				.setData(new StorageFolderDialogPacket(states, selectedIndex));
		CustomAlertDialogFragment.create(builder, enabledValues).show(this, DIALOG_TAG);
	}

	@Override
	public void handleDialogEvent(final int requestCode, final Serializable data, final JSADialog.DialogEvent event) {
		if (requestCode != REQUEST_SELECT_FOLDER) {
			return;
		}
		if (JSADialog.DialogEvent.ACTION_ITEM.equals(event.getAction()) && data instanceof StorageFolderDialogPacket) {
			final StorageFolderDialogPacket packet = (StorageFolderDialogPacket) data;
			final int which = event.getWhich();
			JSADialog.DialogFragment.dismiss(this, DIALOG_TAG);
			if (which >= 0 && which < packet.getStates().size() && which != packet.getSelectedIndex()) {
				sMoveObservable = null;
				moveDownloadsTo(packet.getStates().get(which));
				return;
			}
		}
		finish();
	}

	/**
	 * Moves the completed downloads into the folder; once they are there it becomes the download
	 * folder (the primary storage is the default, stored as no id).
	 */
	private void moveDownloadsTo(final SDIStorageFolderState<SDIStorageFolder> state) {
		final SDIStorageFolder folder = state.getStorageFolder();
		final Context context = getApplicationContext();
		mMoveTarget = state;
		if (sMoveObservable == null) {
			sMoveObservable = JRXBackgroundJobObservable.create(context, new SDIMoveCompleteDownloadTracksJob(), new JRXBackgroundJobObservable.BundleOnExecute(SDIMoveCompleteDownloadTracksJob.createArguments(folder.getId())))
					.subscribeOn(Schedulers.io())
					.cache();
		}
		mMoveSubscription = sMoveObservable
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<SDIMoveCompleteDownloadTracksJob.Result>() {
					@Override
					public void onCompleted() {
						sMoveObservable = null;
						finish();
					}

					@Override
					public void onError(final Throwable e) {
						sMoveObservable = null;
						Toast.makeText(context, R.string.download_directory_move_failed, Toast.LENGTH_LONG).show();
						finish();
					}

					@Override
					public void onNext(final SDIMoveCompleteDownloadTracksJob.Result result) {
						if (result != null && result.isSuccess()) {
							mModel.getPreferencesModel().setDownloadFolderId(folder.getFolderType() == SDIDbeStorageFolder.FolderType.ROOT_PRIMARY_EXTERNAL ? null : folder.getId());
							Toast.makeText(context, R.string.download_directory_changed, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, R.string.download_directory_move_failed, Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * A folder's row text: its kind (device storage, SD card, or the custom folder's path) and the
	 * free space, or that it is not available.
	 */
	public static CharSequence getStorageFolderLabel(@NonNull final Context context, @NonNull final SDIStorageFolderState<SDIStorageFolder> state) {
		final SDIStorageFolder folder = state.getStorageFolder();
		final String name;
		switch (folder.getFolderType()) {
			case ROOT_PRIMARY_EXTERNAL:
				name = context.getString(R.string.storage_folder_primary);
				break;
			case USER_FILES_SECONDARY_EXTERNAL:
				name = context.getString(R.string.storage_folder_secondary);
				break;
			default:
				name = folder.getPath();
				break;
		}
		if (!state.isMounted() || !state.isWritable()) {
			return context.getString(R.string.storage_folder_unavailable, name);
		}
		return context.getString(R.string.storage_folder_free, name, Formatter.formatShortFileSize(context, state.getFreeSizeBytes()));
	}

	/**
	 * The folder states the dialog lists and the row checked when it was shown (kept with the
	 * dialog, so the choice is read back against the same list).
	 */
	static final class StorageFolderDialogPacket implements Serializable {
		private static final long serialVersionUID = 3650379400952889916L;
		private final ArrayList<SDIStorageFolderState<SDIStorageFolder>> mStates;
		private final int mSelectedIndex;

		StorageFolderDialogPacket(final ArrayList<SDIStorageFolderState<SDIStorageFolder>> states, final int selectedIndex) {
			mStates = states;
			mSelectedIndex = selectedIndex;
		}

		ArrayList<SDIStorageFolderState<SDIStorageFolder>> getStates() {
			return mStates;
		}

		int getSelectedIndex() {
			return mSelectedIndex;
		}
	}

	/**
	 * Custom version of an alert dialog fragment to enable list items within the list dialog to be
	 * disabled.
	 */
	public static final class CustomAlertDialogFragment extends JSAAlertDialogFragment {

		/**
		 * enabledValues needs one entry per list row.
		 */
		public static JSAAlertDialogFragment create(final JSAAlertDialogFragment.Builder builder, final boolean[] enabledValues) {
			// Create a fragment from the base method, then use its arguments (and the flags) here, so
			// they survive fragment recreation.
			final JSAAlertDialogFragment baseFragment = JSAAlertDialogFragment.newInstance(builder);
			final CustomAlertDialogFragment dialogFragment = new CustomAlertDialogFragment();
			dialogFragment.setArguments(baseFragment.getArguments());
			dialogFragment.getArguments().putBooleanArray("enabled_values", enabledValues);
			return dialogFragment;
		}

		@Override
		public void onStart() {
			super.onStart();

			final AlertDialog dialog = getAlertDialog();
			if (dialog != null) {
				final ListView listView = dialog.getListView();
				if (listView != null) {
					final ListAdapter adapter = listView.getAdapter();
					// onStart can run more than once; the proxy check stops the adapter from being
					// wrapped again.
					if (adapter != null && !(adapter instanceof JSAListAdapterProxy)) {
						// Replacing the adapter can clear the checked row, so it is restored.
						final int checkedItemPosition = listView.getCheckedItemPosition();
						listView.setAdapter(new JSAListAdapterProxy(adapter) {
							@Override
							public boolean areAllItemsEnabled() {
								return false;
							}

							@Override
							public boolean isEnabled(final int position) {
								return getArguments().getBooleanArray("enabled_values")[position];
							}
						});
						if (checkedItemPosition != -1) {
							listView.setItemChecked(checkedItemPosition, true);
						}
					}
				}
			}
		}
	}
}
