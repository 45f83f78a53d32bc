/*
 * Runs a background update check on the IntentService worker thread. onHandleIntent holds a shared
 * partial wake lock and proceeds only on Wi-Fi or when the high-quality-downloads preference is
 * set. runUpdateCheck then prepares the HTTP client, preferences and current version name, and
 * calls checkForUpdate up to MAX_UPDATE_FETCH_RETRY times unless a downloaded update is already
 * flagged. checkForUpdate fetches a JSON version file and, when the listed version is newer,
 * downloads the package to external storage with downloadFile. Completion is reported to
 * SDIApplication, and the flags it writes make later runs skip the network.
 */
package uk.co.braratra.android.library.update;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.util.SDIPackageUtil;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.commons.module.core.SCMServerConfig;

/**
 * Check for application update service class
 */
public class SDICheckForUpdateService extends IntentService
{
    /**
     * Shared by every instance, created lazily under the class lock so all calls to getWakeLock
     * get the same lock.
     */
    private static PowerManager.WakeLock mWakeLock = null;
    /**
     * Caps how many times runUpdateCheck calls checkForUpdate in one run.
     */
    private int MAX_UPDATE_FETCH_RETRY = 2;
    /**
     * Reset by runUpdateCheck and raised by each checkForUpdate call, so the retry loop always
     * ends.
     */
    private int CurrentRetryCount = 0;
    /**
     * preferences, httpClient and currentVersion are only assigned in runUpdateCheck, which must
     * run before checkForUpdate reads them.
     */
    private SharedPreferences preferences = null;
    private HttpClient httpClient;
    private String currentVersion = "";

    public SDICheckForUpdateService()
    {
        // The name passed to IntentService names its worker thread.
        super("CheckForUpdateService");
        Log.i("SDI", "Checking for updates...");
    }

    /**
     * Returns the wake lock
     *
     * @param context Context
     * @return PowerManager.WakeLock Wake lock
     */
    private static PowerManager.WakeLock getWakeLock(Context context)
    {
        synchronized (SDICheckForUpdateService.class) {
            if (mWakeLock == null) {
                PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                mWakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "uk.co.braratra.android.library.update.SDICheckForUpdateService");
                // With reference counting, each acquire needs its own release before the lock is
                // actually freed.
                mWakeLock.setReferenceCounted(true);
            }
            return mWakeLock;
        }
    }

    /**
     * Builds the package download uri
     *
     * @param version Package version
     * @return String Package download uri
     */
    private String buildPackageUri(String version)
    {
        StringBuilder PackagePath = new StringBuilder();
        PackagePath.append(getString(R.string.netupdate_base_uri));
        PackagePath.append("/");
        PackagePath.append(getString(R.string.netupdate_partner_path));
        PackagePath.append("/");
        PackagePath.append(getString(R.string.netupdate_package_file_prefix));
        PackagePath.append(version);
        PackagePath.append(getString(R.string.netupdate_package_file_suffix));
        // E.g. version "2.1" is appended between the file prefix and suffix strings, and the whole
        // path then goes through SCMServerConfig.resolveUrl.
        return SCMServerConfig.resolveUrl(PackagePath.toString());
    }

    /**
     * Checks for a newer version of the application and downloads it from the update package url
     *
     * @return boolean Returns true if the version file was fetched successfully
     */
    private boolean checkForUpdate() {

        String version = null;
        boolean success = false;
        // A stored update-site preference overrides the built URL; buildVersionUri still runs
        // either way because the default argument is evaluated first.
        String url = preferences.getString("admin_pref_update_site", buildVersionUri());
        // An empty or missing URL skips the request but still counts as an attempt, and returns
        // false.
        if (url != null && url.length() != 0) {
            HttpGet request = SDIServerUtil.createGetRequest(url);

            try {
                HttpResponse response = httpClient.execute(request);

                int responseCode = response.getStatusLine().getStatusCode();
                // The body is read before the status is checked, so it is consumed on error
                // responses too.
                String content = EntityUtils.toString(response.getEntity(), "UTF-8");

                if (responseCode == 200) {

                    // the version file was fetched, so later failures still count as a completed check
                    success = true;

                    // A top-level JSON value that is not an object throws here; that lands in the
                    // catch with success already true.
                    Object json = new JSONTokener(content).nextValue();
                    version = ((JSONObject) json).getString("version");

                    // don't continue if version file not valid
                    if (version != null && version.length() != 0 && -1 != version.indexOf('.')) {
                        // currentVersion comes from the installed package, so only a version newer
                        // than the running one triggers a download.
                        if (SDIPackageUtil.isNewerVersion(currentVersion, version)) {

                            Log.i("SDI", "Update available...");

                            // download update here
                            if (Environment.getExternalStorageDirectory().canWrite()) {

                                File dir = new File(SDIAppUpdateHelper.getUpdateDirectory(this));
                                if (!dir.exists()) {
                                    // mkdir creates only the last directory level, the storage
                                    // folder under the external storage root.
                                    dir.mkdir();
                                }

                                int tries = 0;
                                boolean sucess = false;
                                // Up to two download attempts, each rebuilding the package URL and
                                // destination path.
                                while (tries < 2) {
                                    sucess = downloadFile(buildPackageUri(version), SDIAppUpdateHelper.getUpdateFilePath(this));
                                    if (sucess) {
                                        break;
                                    }
                                    tries++;
                                }

                                // Requires the file to exist as well as a successful download
                                // before raising the flag that makes runUpdateCheck skip future
                                // checks; the version name is kept in the private preferences.
                                if (sucess && new File(SDIAppUpdateHelper.getUpdateFilePath(this)).exists()) {
                                    Editor e = preferences.edit();
                                    e.putBoolean("admin_pref_update_available", true);
                                    e.commit();
                                    SDIApplication.getPrivateSharedPreferences().edit().putString("update_version_name", version).commit();
                                }
                                // The check counts as complete whether or not the download
                                // succeeded.
                                success = true;
                            }
                            else {

                                success = true;
                            }
                        }
                        else {

                            Log.i("SDI", "No update...");

                            success = true;
                        }
                    }
                    else {

                        success = true;
                    }
                }
                else {

                    System.out.println(url);
                    System.out.println("Problem: " + responseCode);
                    // Returning false on a non-200 status lets runUpdateCheck retry while attempts
                    // remain.
                    success = false;
                }
            }
            catch (Exception e) {

                // Failures thrown before the 200 branch set success leave it false, so the loop
                // may retry.
                e.printStackTrace();
            }
        }

        // Counted on every path, including the empty-URL case.
        ++CurrentRetryCount;

        return success;
    }

    /**
     * Downloads the file
     *
     * @param urlFrom Url to download from
     * @param pathTo  Download destination
     * @return boolean Returns true if the file download is successful
     */
    public static boolean downloadFile(String urlFrom, String pathTo)
    {
        boolean result = false;
        File f = new File(pathTo);
        // Removes any earlier file first, so a failed download never leaves stale content at
        // pathTo.
        if (f.exists()) {
            f.delete();
        }
        OutputStream fileWriter = null;
        InputStream bodyIn = null;
        try {

            URL urlFile = null;
            byte fileBuffer[] = null;
            urlFile = new URL(urlFrom);
            fileWriter = new BufferedOutputStream(new FileOutputStream(pathTo), 8192);
            URLConnection conn = null;
            conn = urlFile.openConnection();
            // Each blocking read waits at most 30 seconds before throwing, which ends in the catch
            // below.
            conn.setReadTimeout(30 * 1000);
            bodyIn = conn.getInputStream();
            fileBuffer = new byte[1024];
            int numRead;
            // Copies in 1 KB chunks through an 8 KB buffered file stream until read returns -1 at
            // end of stream.
            while ((numRead = bodyIn.read(fileBuffer)) != -1) {
                fileWriter.write(fileBuffer, 0, numRead);
            }
            fileWriter.flush();
            // Set only after the last chunk is flushed, so any exception leaves the result false.
            result = true;
        }
        catch (Exception e) {

            e.printStackTrace();
        }
        finally {
            // remove a partially downloaded file
            if (!result) {
                // Deletes the partial file on any failure, so the caller's exists() check sees
                // only complete downloads.
                f.delete();
            }
            try {
                if (bodyIn != null) {
                    bodyIn.close();
                }
                if (fileWriter != null) {
                    fileWriter.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Builds the version update uri
     *
     * @return String Version update uri
     */
    private String buildVersionUri()
    {
        StringBuilder PackagePath = new StringBuilder();
        PackagePath.append(getString(R.string.netupdate_base_uri));
        PackagePath.append("/");
        PackagePath.append(getString(R.string.netupdate_partner_path));
        PackagePath.append("/");
        PackagePath.append(getString(R.string.netupdate_version_file));
        return SCMServerConfig.resolveUrl(PackagePath.toString());
    }

    /**
     * Checks for a newer update version, retrying until the check completes or the retry limit is reached.
     */
    protected void runUpdateCheck(Intent i)
    {
        // Check if update available via prefs, else check for update
        boolean complete = false;
        httpClient = SDIServerUtil.createHttpClient();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        currentVersion = SDIPackageUtil.getVersionName(getApplicationContext());

        // A true flag means a package was already downloaded and is awaiting install, so no
        // network check is made.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("admin_pref_update_available", false)) {

            CurrentRetryCount = 0;
            // Stops at the first completed check or after MAX_UPDATE_FETCH_RETRY attempts, e.g.
            // two non-200 responses end the loop with complete false.
            while (!complete && CurrentRetryCount < MAX_UPDATE_FETCH_RETRY) {
                complete = checkForUpdate();
            }
        }
        else {

            // phone is ready for update
            complete = true;
            System.out.println("Already Downloaded Version - waiting For install");
        }

        // When every attempt fails, onUpdateCheckComplete is not called for this run.
        if (complete) {

            SDIApplication.onUpdateCheckComplete();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the lock if it is still held when the service is torn down, e.g. if
        // onHandleIntent threw before its own release.
        if (getWakeLock(getApplicationContext()).isHeld()) {
            getWakeLock(getApplicationContext()).release();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Acquires only when not already held, so the reference count stays at one per held
        // period.
        if (!getWakeLock(getApplicationContext()).isHeld()) {
            getWakeLock(getApplication()).acquire();
            Log.i("SDIUS", "Acquiring wakelock...");
        }

        boolean highQuality = SDIApplication.getPublicSharedPreferences().getBoolean("high_quality_downloads", false);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo WifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo may return null, for example on a device without Wi-Fi; the high-quality
        // preference lets the check run on any connection.
        if ((WifiInfo != null && WifiInfo.isConnected()) || highQuality) {

            runUpdateCheck(intent);
        }
        else {

            Log.i("SDIUS", "Wifi required for update...");
        }

        // Released here after each intent, so the device may sleep between queued intents.
        if (getWakeLock(getApplicationContext()).isHeld()) {
            getWakeLock(getApplicationContext()).release();
            Log.i("SDIUS", "Releasing wakelock...");
        }
    }
}
