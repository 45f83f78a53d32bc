package uk.co.braratra.android.library.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSADeviceUtil;

import rx.Observer;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.datahub.SDIDatabaseHub;
import uk.co.braratra.android.library.download.SDIDownloader;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.application.launcher.SDIApplicationJobLauncher;
import uk.co.braratra.android.library.eo.application.util.SDIUiApplicationJobUtil;
import uk.co.braratra.android.library.eo.database.job.SDIDeleteTracksJob;
import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.filesystem.job.SDIClearCacheTracksJob;
import uk.co.braratra.android.library.eo.filesystem.util.SDIFileSystemJobUtil;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadTrackJob;
import uk.co.braratra.android.library.imageloader.SDIImageLoader;
import uk.co.braratra.android.library.lastfm.SDILastFmHelper;
import uk.co.braratra.android.library.model.SDIStreamModel;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.ui.SDIAboutPreferenceActivity;
import uk.co.braratra.android.library.ui.SDIFilePickerActivity;
import uk.co.braratra.android.library.ui.SDISelectDownloadDirectoryDialogActivity;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIUiShopUtil;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;
import uk.co.braratra.commons.module.core.SCMServerConfig;

/**
 * The settings screen: country, sync and local music, downloads (network, format, quality,
 * folder), streaming and its cache, the shop cache, push notifications, last.fm, the account and
 * the about and help pages. Each setting is written to its model, and the screen is drawn again
 * from the models.
 */
public class SDIPreferenceFragment extends PreferenceFragment {

    /**
     * The intent extra naming the preference the screen opens scrolled to.
     */
    public static final String EXTRA_SCROLL_TO_PREFERENCE = "scroll_to_preference";

    private static final int REQUEST_DOWNLOAD_DIRECTORY = 108;
    /**
     * The file picker's result code for a chosen folder.
     */
    private static final int RESULT_DIRECTORY_SELECTED = -17;

    private static final String KEY_COUNTRY = "pref_country";
    private static final String KEY_SYNC = "pref_sync";
    private static final String KEY_ADD_LOCAL_MUSIC = "pref_add_local_music";
    private static final String KEY_MOBILE_DATA_DOWNLOADS = "pref_mobile_data_downloads";
    private static final String KEY_DOWNLOAD_FORMAT = "pref_download_format";
    private static final String KEY_DOWNLOAD_FLAC = "pref_download_flac";
    private static final String KEY_DOWNLOAD_QUALITY = "pref_download_quality";
    private static final String KEY_DOWNLOAD_DIRECTORY = "pref_download_directory";
    private static final String KEY_UPGRADE_STREAM_TRACKS = "pref_upgrade_stream_tracks";
    private static final String KEY_DELETE_CLOUD_TRACKS = "pref_delete_cloud_tracks";
    private static final String KEY_STREAMING_FORMAT = "pref_streaming_format";
    private static final String KEY_AD_HOC_STREAMING = "pref_ad_hoc_streaming";
    private static final String KEY_CACHE_TRACKS = "pref_cache_tracks";
    private static final String KEY_CLEAR_STREAM_CACHE = "pref_clear_stream_cache";
    private static final String KEY_SHORT_CLIPS = "pref_short_clips";
    private static final String KEY_RADIO = "pref_radio";
    private static final String KEY_CLEAR_SHOP_CACHE = "pref_clear_shop_cache";
    private static final String KEY_PUSH_NOTIFICATIONS = "pref_push_notifications";
    private static final String KEY_LASTFM = "pref_lastfm";
    private static final String KEY_SCROBBLING = "pref_scrobbling";
    private static final String KEY_SIGN_OUT = "pref_sign_out";
    private static final String KEY_ABOUT = "pref_about";
    private static final String KEY_HELP = "pref_help";

    /**
     * A single callback with no arguments and no result: the host shows the country selection.
     */
    public interface FragmentListener {
        void onFragmentAction();
    }

    /**
     * Clears the image cache, request queue data and shop tables on a worker thread behind a progress
     * dialog. On success it also clears the database hub's shop data, resets the runtime config and
     * finishes the activity.
     */
    static class ClearShopCacheAsyncTask extends AsyncTask<Void, Void, Boolean> {
        final SDIPreferenceFragment fragment;

        ClearShopCacheAsyncTask(SDIPreferenceFragment sDIPreferenceFragment) {
            this.fragment = sDIPreferenceFragment;
        }

        @Override
        protected void onPreExecute() {
            String deletingString = this.fragment.getResources().getString(R.string.deleting_please_wait);
            this.fragment.mProgressDialog = ProgressDialog.show(this.fragment.getActivity(), "", deletingString, true);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return clearCaches(params);
        }

        protected Boolean clearCaches(Void... params) {
            // Names the worker thread after the task for thread dumps. AsyncTask reuses pool threads,
            // so the name outlives the task.
            Thread.currentThread().setName(getClass().getSimpleName());
            boolean result = false;
            // Any exception leaves the result false, but steps already done stay done. For example, a
            // failure in clearShopTables still leaves the image cache cleared.
            try {
                Context ctx = SDIApplication.getInstance().getApplicationContext();
                this.fragment.mImageLoader.clearCache(ctx);
                this.fragment.mRequestQueue.getCache().clear();
                SQLiteDatabase db = this.fragment.mDbHelper.getWritableDatabase();
                this.fragment.mDbHelper.clearShopTables(db, false);
                result = true;
            } catch (Exception e) {
            }
            return Boolean.valueOf(result);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onCachesCleared(result);
        }

        protected void onCachesCleared(Boolean aBoolean) {
            // The progress dialog is dismissed whether or not clearing succeeded.
            if (this.fragment.mProgressDialog != null) {
                this.fragment.mProgressDialog.dismiss();
            }
            if (aBoolean != null && aBoolean.booleanValue()) {
                // Runs only on success. Once the hub finishes, the runtime config is reset and the
                // hosting activity is finished, closing the settings screen.
                this.fragment.mDatabaseHub.clearShopData().subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Void>() {

                    @Override // rx.Observer
                    public void onCompleted() {
                        ClearShopCacheAsyncTask.this.fragment.mRuntimeConfig.reset(ClearShopCacheAsyncTask.this.fragment.getActivity());
                        ClearShopCacheAsyncTask.this.fragment.getActivity().finish();
                    }

                    @Override // rx.Observer
                    public void onError(Throwable e) {
                        if (ClearShopCacheAsyncTask.this.fragment.getView() != null) {
                            SDIUiTrackUtil.showSnackbar(ClearShopCacheAsyncTask.this.fragment.getActivity(), ClearShopCacheAsyncTask.this.fragment.getView(), ClearShopCacheAsyncTask.this.fragment.getString(R.string.unexpected_problem));
                        }
                    }

                    public void handleResult(Void aVoid) {
                    }

                    @Override // rx.Observer
                    public void onNext(Void value) {
                        handleResult(value);
                    }
                });
            } else if (this.fragment.getView() != null) {
                SDIUiTrackUtil.showSnackbar(this.fragment.getActivity(), this.fragment.getView(), this.fragment.getString(R.string.unexpected_problem));
            }
        }
    }

    /**
     * Clears the stream cache on a worker thread behind a non-cancellable progress dialog.
     */
    static class ClearStreamCacheAsyncTask extends AsyncTask<Void, Void, Boolean> {
        final SDIPreferenceFragment fragment;

        ClearStreamCacheAsyncTask(SDIPreferenceFragment sDIPreferenceFragment) {
            this.fragment = sDIPreferenceFragment;
        }

        @Override
        protected void onPreExecute() {
            String deletingString = this.fragment.getResources().getString(R.string.deleting_please_wait);
            this.fragment.mProgressDialog = ProgressDialog.show(this.fragment.getActivity(), "", deletingString, true);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The write database is opened here on the worker thread, since getWritableDatabase may do
            // disk work. Any exception leaves the result false.
            Thread.currentThread().setName(getClass().getSimpleName());
            boolean result = false;
            try {
                Context ctx = SDIApplication.getInstance().getApplicationContext();
                SQLiteDatabase db = this.fragment.mDbHelper.getWritableDatabase();
                SDIPreferenceFragment.clearStreamCache(ctx, this.fragment.mStreamService, this.fragment.mDbHelper, db, false);
                result = true;
            } catch (Exception e) {
            }
            return Boolean.valueOf(result);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The Boolean result is not read here: success and failure both just dismiss the dialog,
            // with no message.
            if (this.fragment.mProgressDialog != null) {
                this.fragment.mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Deletes all cloud tracks in a fixed order: cancel and wait for sync, stop the player, clear the
     * download queue, delete the tracks, clear the cloud library. The activity is then finished.
     */
    static class DeleteCloudTracksAsyncTask extends AsyncTask<Void, Void, Void> {
        final SDIPreferenceFragment fragment;
        /**
         * Captured at construction, so the dialog and jobs use this context rather than a later
         * getActivity().
         */
        private final Context context;

        DeleteCloudTracksAsyncTask(SDIPreferenceFragment sDIPreferenceFragment, Context context) {
            this.fragment = sDIPreferenceFragment;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            String deletingString = this.fragment.getResources().getString(R.string.deleting_please_wait);
            this.fragment.mProgressDialog = ProgressDialog.show(this.context, "", deletingString, true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return deleteCloudTracks(params);
        }

        protected Void deleteCloudTracks(Void... params) {
            Thread.currentThread().setName(getClass().getSimpleName());
            // Sync is cancelled, then polled every 500 ms until the model reports it stopped, so
            // deletion does not overlap a running sync. There is no timeout, and an interrupt only
            // continues the polling.
            SDIApplication.cancelLockerSync();
            // wait for a running sync to finish
            while (this.fragment.mModel.isSyncing()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
            // The player is stopped and the queue cleared before deletion, so no playing or queued
            // track is removed underneath them.
            this.fragment.mPlayerServiceLauncher.stopPlayer();
            SDIDatabaseJobLauncher.ClearDownloadQueueIntentService.clear(this.context);
            SQLiteDatabase db = this.fragment.mDbHelper.getWritableDatabase();
            Cursor trackIdCursor = SDITrack.queryTrackIds(db, 20, false, false);
            // The ids are copied into a list so the cursor can be closed before the deletion job runs.
            List<Long> trackIdList = new ArrayList<>(trackIdCursor.getCount());
            try {
                // On an empty cursor isAfterLast is already true, so no ids are collected and an empty
                // array is passed on.
                trackIdCursor.moveToFirst();
                while (!trackIdCursor.isAfterLast()) {
                    trackIdList.add(Long.valueOf(trackIdCursor.getLong(0)));
                    trackIdCursor.moveToNext();
                }
            } finally {
                trackIdCursor.close();
            }
            SDIDeleteTracksJob.deleteTracks(this.context, db, JSAArrayUtil.toLongArray(trackIdList));
            // The cloud library is cleared only after the tracks themselves are deleted.
            this.fragment.clearCloudLibrary(db);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Errors while dismissing are swallowed, and finally finishes the activity in every case.
            try {
                if (this.fragment.mProgressDialog != null) {
                    this.fragment.mProgressDialog.dismiss();
                }
            } catch (Exception e) {
            } finally {
                this.fragment.getActivity().finish();
            }
        }
    }

    /**
     * Logs in with params[0] as username and params[1] as password. Zero means success; any other
     * result is passed to the login dialog as its message.
     */
    static class LastfmLoginAsyncTask extends AsyncTask<String, Void, Integer> {
        final SDIPreferenceFragment fragment;

        LastfmLoginAsyncTask(SDIPreferenceFragment sDIPreferenceFragment) {
            this.fragment = sDIPreferenceFragment;
        }

        @Override
        protected void onPreExecute() {
            this.fragment.mLoginProgressDialog = ProgressDialog.show(this.fragment.getActivity(), "", this.fragment.getResources().getString(R.string.logging_in_please_wait), true);
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            return loginToLastfm(params);
        }

        protected Integer loginToLastfm(String... params) {
            Thread.currentThread().setName(getClass().getSimpleName());
            // Needs at least two params; fewer throws ArrayIndexOutOfBoundsException.
            String username = params[0];
            String password = params[1];
            // Credentials are stored before authenticating and cleared again on failure, so none
            // remain after a failed attempt.
            this.fragment.mModel.setLastFmCredentials(username, password);
            return Integer.valueOf(SDILastFmHelper.authenticateUser(this.fragment.getActivity(), username, password));
        }

        @Override
        protected void onPostExecute(Integer result) {
            onLoginResult(result);
        }

        protected void onLoginResult(Integer result) {
            // The progress dialog was set in onPreExecute and is dismissed whatever the outcome.
            super.onPostExecute(result);
            this.fragment.mLoginProgressDialog.dismiss();
            if (result.intValue() != 0) {
                SDIAnalyticsUtil.trackLastfmEvent("Login failed");
                this.fragment.showLastfmLoginDialog(this.fragment.getActivity(), result.intValue());
                this.fragment.mModel.setLastFmCredentials(null, null);
            } else {
                SDIAnalyticsUtil.trackLastfmEvent("Login successful");
            }
            // The screen is refreshed after both success and failure.
            this.fragment.updatePreferences();
        }
    }

    @Inject SDIApplicationJobLauncher mApplicationJobLauncher;
    @Inject SDIApplicationModel mModel;
    @Inject SDIStreamService mStreamService;
    @Inject SDIDownloader mDownloader;
    @Inject SDIDbHelper mDbHelper;
    @Inject SDIImageLoader mImageLoader;
    @Inject RequestQueue mRequestQueue;
    @Inject SDIRuntimeConfig mRuntimeConfig;
    @Inject SDIPlayerServiceLauncher mPlayerServiceLauncher;
    @Inject SDIDatabaseHub mDatabaseHub;

    ProgressDialog mProgressDialog;
    ProgressDialog mLoginProgressDialog;
    /**
     * The last.fm user name last entered, offered again when the login dialog reopens.
     */
    String mLastfmUsername;
    private FragmentListener mListener;

    /**
     * Clears the stream cache: every stream cache track but those being streamed now.
     */
    static void clearStreamCache(final Context context, final SDIStreamService streamService, final SDIDbHelper dbHelper, final SQLiteDatabase db, final boolean emptyFolder) {
        final List<SDIStreamService.Streamable> streamables = streamService != null ? streamService.getStreamables() : new ArrayList<SDIStreamService.Streamable>();
        SDIClearCacheTracksJob.clearCacheTracks(context, db, dbHelper.getTypedDb(SDIDbeCacheTrack.class), SDIClearCacheTracksJob.toCacheTracks(streamables), emptyFolder);
    }

    /**
     * Forgets the locker's data: what is kept of it in memory, then the screens are told.
     */
    void clearCloudLibrary(final SQLiteDatabase db) {
        mModel.clearCachedData();
        mModel.clearDownloadData();
        mModel.notifyDataCleared();
    }

    SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    String getSyncMessage() {
        return getString(R.string.syncing_your_music);
    }

    String getHighQualityValue() {
        return getString(R.string.download_quality_high_value);
    }

    /**
     * The country chosen in the host's dialog, with the shop that serves it.
     */
    public void setCountry(final String countryCode, final String shopId) {
        mModel.getPreferencesModel().setCountryCode(countryCode);
        if (shopId != null) {
            mModel.getPreferencesModel().setShopId(shopId);
        }
        mModel.clearCachedData();
        updatePreferences();
    }

    //
    // the screen, from the models

    private void setChecked(final String key, final boolean checked) {
        final Preference preference = findPreference(key);
        if (preference instanceof CheckBoxPreference) {
            ((CheckBoxPreference) preference).setChecked(checked);
        }
    }

    private void setValue(final String key, final String value) {
        final Preference preference = findPreference(key);
        if (preference instanceof ListPreference) {
            ((ListPreference) preference).setValue(value);
            preference.setSummary(((ListPreference) preference).getEntry());
        }
    }

    void updatePreferences() {
        if (getPreferenceScreen() == null || !isAdded()) {
            return;
        }
        final String countryCode = mModel.getPreferencesModel().getCountryCode();
        final Preference country = findPreference(KEY_COUNTRY);
        if (country != null) {
            country.setSummary(countryCode != null ? countryCode : "");
        }

        setChecked(KEY_MOBILE_DATA_DOWNLOADS, !mModel.getDownloadModel().isWifiOnly());
        setValue(KEY_DOWNLOAD_FORMAT, mModel.getDownloadModel().getPreferredStandardDownloadFormat());
        setChecked(KEY_DOWNLOAD_FLAC, mModel.getDownloadModel().isDownloadFlacIfAvailable());
        setValue(KEY_DOWNLOAD_QUALITY, mModel.getDownloadModel().isHighQualityDownloads() ? getHighQualityValue() : getString(R.string.download_quality_standard_value));
        setChecked(KEY_UPGRADE_STREAM_TRACKS, mModel.getDownloadModel().isUpgradeStreamTracks());
        final Preference directory = findPreference(KEY_DOWNLOAD_DIRECTORY);
        if (directory != null) {
            directory.setSummary(SDIDownloadTrackJob.getDownloadFolder(getActivity()).getAbsolutePath());
        }

        final SDIStreamModel streamModel = mModel.getStreamModel();
        setValue(KEY_STREAMING_FORMAT, mModel.getPlayerModel().getStreamingFormat());
        setChecked(KEY_AD_HOC_STREAMING, !streamModel.isAdHocStreamingDisabled());
        setChecked(KEY_CACHE_TRACKS, streamModel.isCacheTracksEnabled());
        setChecked(KEY_SHORT_CLIPS, !mModel.getPlayerModel().isShortClipsDisabled());
        setChecked(KEY_RADIO, mModel.getPlayerModel().isMakeRadioStation());

        setChecked(KEY_PUSH_NOTIFICATIONS, mModel.getPreferencesModel().isPushEnabled());

        final boolean lastfmLoggedIn = isLoggedInToLastfm();
        setChecked(KEY_LASTFM, lastfmLoggedIn);
        final Preference lastfm = findPreference(KEY_LASTFM);
        if (lastfm != null) {
            lastfm.setSummary(lastfmLoggedIn && mModel.getLastFmUsername() != null ? mModel.getLastFmUsername() : "");
        }
        final Preference scrobbling = findPreference(KEY_SCROBBLING);
        if (scrobbling != null) {
            scrobbling.setEnabled(lastfmLoggedIn);
        }

        final Preference signOut = findPreference(KEY_SIGN_OUT);
        if (signOut != null) {
            final boolean loggedIn = mModel.getUser() != null && mModel.getUser().isLoggedIn();
            signOut.setEnabled(loggedIn);
            signOut.setSummary(loggedIn ? mModel.getUserName() : "");
        }
    }

    /**
     * Logged in means a non-empty last.fm session key in the model.
     */
    boolean isLoggedInToLastfm() {
        return !TextUtils.isEmpty(mModel.getLastFmSessionKey());
    }

    //
    // dialogs

    void showDeleteCloudTracksDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete_cloud_tracks)
                .setMessage(R.string.delete_cloud_tracks_confirmation)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

                    public void onClick(DialogInterface dialog, int which) {
                        SDIAnalyticsUtil.trackDeleteCloudTracksConfirmed();
                        // The task is created before the dialog is dismissed. It captures the activity now as the
                        // context for its progress dialog and jobs.
                        new DeleteCloudTracksAsyncTask(this.fragment, this.fragment.getActivity()).execute(new Void[0]);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only closes the dialog; no setting changes.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    void showClearStreamCacheDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.clear_stream_cache)
                .setMessage(R.string.clear_stream_cache_confirmation)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The confirmation is dismissed first, then the stream cache task shows a progress dialog
                        // while it runs.
                        new ClearStreamCacheAsyncTask(this.fragment).execute(new Void[0]);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only closes the dialog; no setting changes.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    void showClearShopCacheDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.clear_shop_cache)
                .setMessage(R.string.clear_shop_cache_confirmation)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

                    public void onClick(DialogInterface dialog, int which) {
                        SDIAnalyticsUtil.trackClearShopCacheConfirmed();
                        dialog.dismiss();
                        // The dialog is dismissed before the task starts, and the task's onPreExecute shows its
                        // own progress dialog.
                        new ClearShopCacheAsyncTask(this.fragment).execute(new Void[0]);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only closes the dialog; no setting changes.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    void showLastfmLogoutDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.lastfm)
                .setMessage(R.string.lastfm_logout_confirmation)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Clearing the session key logs out, and updatePreferences then redraws the toggle.
                        SDIAnalyticsUtil.trackLastfmEvent("Logout");
                        this.fragment.mModel.setLastFmSessionKey(null);
                        this.fragment.updatePreferences();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only closes the dialog; no setting changes.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The last.fm login: user name and password, with a message (a string resource, -1 for none).
     */
    void showLastfmLoginDialog(final Context context, final int messageResId) {
        final View view = View.inflate(context, R.layout.lastfm_login_dialog, null);
        final EditText usernameField = (EditText) view.findViewById(R.id.username_edittext);
        final EditText passwordField = (EditText) view.findViewById(R.id.password_edittext);
        final TextView messageTextView = (TextView) view.findViewById(R.id.message_textview);
        if (mLastfmUsername != null) {
            usernameField.setText(mLastfmUsername);
        }
        if (messageResId > 0) {
            messageTextView.setText(messageResId);
            messageTextView.setVisibility(View.VISIBLE);
        } else {
            messageTextView.setVisibility(View.GONE);
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.lastfm)
                .setView(view)
                .setPositiveButton(R.string.log_in, new DialogInterface.OnClickListener() {
                    final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

                    public void onClick(DialogInterface dialog, int which) {
                        // Empty or whitespace-only input becomes null; anything else keeps its untrimmed text. For
                        // example, "  " gives null and " bob " stays " bob ".
                        String username = TextUtils.isEmpty(usernameField.getText()) || TextUtils.getTrimmedLength(usernameField.getText()) <= 0 ? null : usernameField.getText().toString();
                        String password = TextUtils.isEmpty(passwordField.getText()) || TextUtils.getTrimmedLength(passwordField.getText()) <= 0 ? null : passwordField.getText().toString();
                        // The username is stored before validation, so it is kept even when the dialog reopens.
                        this.fragment.mLastfmUsername = username;
                        if (username == null || password == null) {
                            // If either field is missing, the dialog reopens with the invalid-credentials message
                            // and no login is attempted.
                            this.fragment.showLastfmLoginDialog(this.fragment.getActivity(), R.string.invalid_username_or_password_please_try_again);
                        } else {
                            this.fragment.loginToLastfm(username, password);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    /**
                     * Only closes the dialog; no setting changes.
                     */
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    void loginToLastfm(final String username, final String password) {
        new LastfmLoginAsyncTask(this).execute(username, password);
    }

    void showSignOutDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sign_out)
                .setMessage(R.string.sign_out_confirmation)
                .setPositiveButton(R.string.sign_out, new DialogInterface.OnClickListener() {
                    final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        this.fragment.signOut();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Signs the user out (the job forgets the account and its tokens); the screen is drawn again.
     */
    void signOut() {
        final String userName = mModel.getUserName();
        new SDIUiApplicationJobUtil.SignoutUserAsyncTask(getActivity(), mModel.getUserId(-1L), userName != null ? userName : "") {
            final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

            @Override
            protected void onPostExecute(final Boolean result) {
                super.onPostExecute(result);
                SDIAnalyticsUtil.trackSignOut(result);
                this.fragment.updatePreferences();
            }
        }.execute();
    }

    //
    // the preferences' listeners

    private void bindPreferences() {
        findPreference(KEY_COUNTRY).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                if (mListener != null) {
                    mListener.onFragmentAction();
                }
                return true;
            }
        });
        findPreference(KEY_MOBILE_DATA_DOWNLOADS).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The model gets the negation of the new checkbox value, while analytics gets the value
                // itself.
                boolean wifiOnly = ((Boolean) newValue).booleanValue();
                this.fragment.mModel.getDownloadModel().setWifiOnly(!wifiOnly);
                SDIAnalyticsUtil.trackWifiOnlyDownloadsChanged(wifiOnly);
                // Downloads are resumed after the model changes. True lets the preference persist the
                // value.
                this.fragment.mDownloader.resumeDownloads();
                this.fragment.updatePreferences();
                return true;
            }
        });
        findPreference(KEY_DOWNLOAD_FORMAT).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The list preference delivers its entry value as a String.
                String format = (String) newValue;
                this.fragment.mModel.getDownloadModel().setPreferredStandardDownloadFormat(format);
                SDIAnalyticsUtil.trackDownloadFormatChanged(format);
                // Downloads are resumed after the format change, then the screen is refreshed from the
                // model.
                this.fragment.mDownloader.resumeDownloads();
                this.fragment.updatePreferences();
                return true;
            }
        });
        findPreference(KEY_DOWNLOAD_FLAC).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean enableDownloadFlacIfAvailable = ((Boolean) newValue).booleanValue();
                // The model is updated first, so resuming downloads and refreshing the screen both see the
                // new FLAC setting. True persists the value.
                this.fragment.mModel.getDownloadModel().setDownloadFlacIfAvailable(enableDownloadFlacIfAvailable);
                SDIAnalyticsUtil.trackFlacDownloadsChanged(enableDownloadFlacIfAvailable);
                this.fragment.mDownloader.resumeDownloads();
                this.fragment.updatePreferences();
                return true;
            }
        });
        findPreference(KEY_DOWNLOAD_QUALITY).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Any value other than the high-quality entry turns high quality off.
                boolean enableHighQualityDownloads = newValue.equals(this.fragment.getHighQualityValue());
                // Writes through the application model singleton rather than the injected mModel.
                SDIApplication.getApplicationModel().getDownloadModel().setHighQualityDownloads(enableHighQualityDownloads);
                SDIAnalyticsUtil.trackHighQualityDownloadsChanged(enableHighQualityDownloads);
                this.fragment.updatePreferences();
                return true;
            }
        });
        findPreference(KEY_DOWNLOAD_DIRECTORY).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

            public boolean onPreferenceClick(Preference preference) {
                SDIAnalyticsUtil.trackDownloadDirectoryClicked();
                // The picker intent is built on every click but is used only below KitKat.
                Intent intent = new Intent(this.fragment.getActivity(), SDIFilePickerActivity.class);
                if (JSADeviceUtil.isKitKatOrLater()) {
                    // From KitKat on, a directory dialog activity is shown instead of the file picker.
                    SDISelectDownloadDirectoryDialogActivity.show(this.fragment.getActivity());
                } else {
                    // An absolute path always contains a separator. For example, "/sdcard/Music/Downloads"
                    // gives "/sdcard/Music", and "/Music" gives "".
                    String setting = SDIDownloadTrackJob.getDownloadFolder(this.fragment.getActivity()).getAbsolutePath();
                    // start the picker in the parent of the current download directory
                    intent.putExtra("EXTRA_SETTINGS_CURRENT_DIRECTORY", setting.substring(0, setting.lastIndexOf(File.separator)));
                    // Request code 108 identifies this picker's result in onActivityResult.
                    this.fragment.startActivityForResult(intent, REQUEST_DOWNLOAD_DIRECTORY);
                }
                return true;
            }
        });
        findPreference(KEY_DELETE_CLOUD_TRACKS).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

            public boolean onPreferenceClick(Preference preference) {
                // Deletion happens only after confirmation; this click just opens the dialog.
                this.fragment.showDeleteCloudTracksDialog();
                return true;
            }
        });
        findPreference(KEY_AD_HOC_STREAMING).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The checkbox means enabled while the model stores disabled, so the value is inverted.
                boolean enableStreamingInAdHocPlaylists = ((Boolean) newValue).booleanValue();
                SDIStreamModel streamModel = this.fragment.mModel.getStreamModel();
                streamModel.setAdHocStreamingDisabled(!enableStreamingInAdHocPlaylists);
                SDIAnalyticsUtil.trackAdHocStreamingChanged(enableStreamingInAdHocPlaylists);
                // No updatePreferences here, so no other preference is refreshed by this change. True
                // persists the value.
                return true;
            }
        });
        findPreference(KEY_CACHE_TRACKS).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean enableCacheTracks = ((Boolean) newValue).booleanValue();
                // The model is updated before the refresh so dependent preferences show the new state.
                this.fragment.mModel.getStreamModel().setCacheTracksEnabled(enableCacheTracks);
                this.fragment.updatePreferences();
                // Turning caching off also starts clearing tracks that are already cached. Turning it on
                // deletes nothing.
                if (!enableCacheTracks) {
                    SDIFileSystemJobUtil.ClearCacheTracksIntentService.start(this.fragment.getActivity(), false);
                }
                SDIAnalyticsUtil.trackCacheTracksChanged(enableCacheTracks);
                return true;
            }
        });
        findPreference(KEY_UPGRADE_STREAM_TRACKS).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean upgradeStreamTracks = ((Boolean) newValue).booleanValue();
                // Uses the application model singleton rather than the injected mModel.
                SDIApplication.getApplicationModel().getDownloadModel().setUpgradeStreamTracks(upgradeStreamTracks);
                // Downloads resume only when upgrading is switched on; switching it off starts nothing
                // here.
                if (upgradeStreamTracks) {
                    this.fragment.mDownloader.resumeDownloads();
                }
                SDIAnalyticsUtil.trackUpgradeStreamTracksChanged(upgradeStreamTracks);
                this.fragment.updatePreferences();
                return true;
            }
        });
        findPreference(KEY_CLEAR_STREAM_CACHE).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

            /**
             * This only opens the confirmation dialog; the cache is cleared on confirm. The click is
             * tracked whatever the answer.
             */
            public boolean onPreferenceClick(Preference preference) {
                this.fragment.showClearStreamCacheDialog();
                SDIAnalyticsUtil.trackClearStreamCacheClicked();
                return true;
            }
        });
        findPreference(KEY_PUSH_NOTIFICATIONS).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean shouldShowPushNotifications = ((Boolean) newValue).booleanValue();
                this.fragment.mModel.getPreferencesModel().setPushEnabled(shouldShowPushNotifications);
                SDIAnalyticsUtil.trackPushNotificationsChanged(shouldShowPushNotifications);
                // The tag update service starts on every change, whether enabling or disabling.
                SDIUiApplicationJobUtil.UpdatePushNotificationTagsIntentService.start(this.fragment.getActivity());
                this.fragment.updatePreferences();
                // False stops the preference from saving newValue itself. The settings model holds the
                // state, and updatePreferences redraws the screen from it.
                return false;
            }
        });
        findPreference(KEY_CLEAR_SHOP_CACHE).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

            /**
             * This only opens the confirmation dialog. Clearing and its analytics event happen on confirm.
             */
            public boolean onPreferenceClick(Preference preference) {
                this.fragment.showClearShopCacheDialog();
                return true;
            }
        });
        findPreference(KEY_LASTFM).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Logged in means a non-empty last.fm session key in the model.
                boolean isLoggedInToLastfm = this.fragment.isLoggedInToLastfm();
                if (isLoggedInToLastfm) {
                    this.fragment.showLastfmLogoutDialog();
                    // False keeps the toggle as it is. Its state changes only through the logout or login
                    // flow the dialog starts.
                    return false;
                }
                this.fragment.showLastfmLoginDialog(this.fragment.getActivity(), -1);
                return false;
            }
        });
        findPreference(KEY_SCROBBLING).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            /**
             * This only tracks the change. True lets the preference persist the value, and no model is
             * updated here.
             */
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SDIAnalyticsUtil.trackScrobblingChanged(((Boolean) newValue).booleanValue());
                return true;
            }
        });
        findPreference(KEY_SYNC).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

            public boolean onPreferenceClick(Preference preference) {
                SDIApplication.startLockerSync(true);
                // The view is null before it is created or after it is destroyed. The snackbar is then
                // skipped, but the sync still starts and the click is still tracked.
                if (this.fragment.getView() != null) {
                    SDIUiTrackUtil.showPositiveSnackbar(this.fragment.getActivity(), this.fragment.getView(), this.fragment.getSyncMessage());
                }
                SDIAnalyticsUtil.trackSyncClicked();
                return true;
            }
        });
        findPreference(KEY_ADD_LOCAL_MUSIC).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

            public boolean onPreferenceClick(Preference preference) {
                SDIAnalyticsUtil.trackAddLocalMusicClicked();
                // The local music prompt flag is cleared once the user starts the scan from here.
                this.fragment.mModel.getPreferencesModel().setShowLocalMusicPrompt(false);
                SDIApplication.scanLocalMusic(true);
                // Without a view no snackbar is shown, but the scan has already started. Both paths return
                // true.
                if (this.fragment.getView() != null) {
                    SDIUiTrackUtil.showPositiveSnackbar(this.fragment.getActivity(), this.fragment.getView(), this.fragment.getString(R.string.adding_local_music));
                    return true;
                }
                return true;
            }
        });
        findPreference(KEY_RADIO).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean makeRadioStation = ((Boolean) newValue).booleanValue();
                // The model is updated before updatePreferences so the refreshed screen reads the new
                // value. True lets the checkbox persist it.
                this.fragment.mModel.getPlayerModel().setMakeRadioStation(makeRadioStation);
                this.fragment.updatePreferences();
                SDIAnalyticsUtil.trackRadioChanged(makeRadioStation);
                return true;
            }
        });
        findPreference(KEY_SIGN_OUT).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

            public boolean onPreferenceClick(Preference preference) {
                // Sign-out happens only from the dialog; this click just opens it.
                this.fragment.showSignOutDialog();
                return true;
            }
        });
        findPreference(KEY_ABOUT).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

            public boolean onPreferenceClick(Preference preference) {
                SDIAnalyticsUtil.trackAboutClicked();
                // getActivity() and startActivity both need the fragment attached to a host activity.
                this.fragment.startActivity(new Intent(this.fragment.getActivity(), SDIAboutPreferenceActivity.class));
                return true;
            }
        });
        findPreference(KEY_HELP).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

            public boolean onPreferenceClick(Preference preference) {
                SDIAnalyticsUtil.trackHelpClicked();
                // The help URL depends on the shop the settings name.
                String shopId = this.fragment.mModel.getPreferencesModel().getShopId();
                // Uses the application context, so building the URL does not depend on the fragment's
                // activity.
                String helpUrl = SDIUiShopUtil.getHelpUrl(SDIApplication.getInstance().getApplicationContext(), shopId);
                // Opened by whichever app handles ACTION_VIEW for the parsed URL.
                this.fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SCMServerConfig.resolveUrl(helpUrl))));
                return true;
            }
        });
        findPreference(KEY_SHORT_CLIPS).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean enableShortClipsForCloudTracks = ((Boolean) newValue).booleanValue();
                // The checkbox means enabled while the model stores disabled, so the value is inverted on
                // the way in.
                this.fragment.mModel.getPlayerModel().setShortClipsDisabled(!enableShortClipsForCloudTracks);
                this.fragment.updatePreferences();
                return true;
            }
        });
        findPreference(KEY_STREAMING_FORMAT).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            final SDIPreferenceFragment fragment = SDIPreferenceFragment.this;

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The entry value is stored in the player model unchanged, and the screen is then
                // refreshed from the model.
                String streamingFormat = (String) newValue;
                this.fragment.mModel.getPlayerModel().setStreamingFormat(streamingFormat);
                this.fragment.updatePreferences();
                return true;
            }
        });
    }

    /**
     * Scrolls the list to the preference with the key (when the screen was opened for it).
     */
    private void scrollToPreference(final String key) {
        final View view = getView();
        if (view == null) {
            return;
        }
        final ListView listView = (ListView) view.findViewById(android.R.id.list);
        if (listView == null) {
            return;
        }
        final ListAdapter adapter = getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                listView.setSelection(i);
                return;
            }
        }
    }

    //
    // Fragment

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        JDHInjectUtil.inject(activity, this);
        mListener = activity instanceof FragmentListener ? (FragmentListener) activity : null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        bindPreferences();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Intent intent = getActivity().getIntent();
        if (savedInstanceState == null && intent != null && intent.hasExtra(EXTRA_SCROLL_TO_PREFERENCE)) {
            scrollToPreference(intent.getStringExtra(EXTRA_SCROLL_TO_PREFERENCE));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePreferences();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DOWNLOAD_DIRECTORY && resultCode == RESULT_DIRECTORY_SELECTED) {
            updatePreferences();
        }
    }
}
