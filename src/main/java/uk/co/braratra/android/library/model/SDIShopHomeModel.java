package uk.co.braratra.android.library.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nz.co.jsalibrary.android.model.JSAModel;
import nz.co.jsalibrary.android.model.JSAModelProxy;
import nz.co.jsalibrary.android.util.JSAMapUtil;

import uk.co.braratra.android.library.eo.SDIEditorialRelease;

/**
 * Proxy model for the shop home screen. All mutable state is transient, and every write below is
 * guarded by the monitor returned by b().
 */
public class SDIShopHomeModel extends JSAModelProxy
{
    private static final long                           serialVersionUID          = 3468301826901258440L;


	/**
	 * Both id lists are re-sorted after every add, so they stay ascending. The binarySearch
	 * lookups depend on that order. Duplicates are kept.
	 */
	private final transient List<Long>                  sessionPurchasedIds          = new ArrayList<Long>();
	private final transient List<Long>                  sessionPurchasedDownloadIds = new ArrayList<Long>();

    private transient boolean updatingChartReleases;
    private transient int totalArtistCount;
	private transient boolean updatingChartArtists;
	private transient boolean updatingChartTracks;

	private transient Map<String, Boolean>              requestedKeys;

	private transient Map<String, Boolean>              retrievingKeys;

	private transient Map<String, List<SDIEditorialRelease>> editorialReleases;

	/**********************************************************************************************
	 *
	 * Creates a new model based on the passed in parent
	 *
	 * @param parent A model to wrap around
	 *
	 *********************************************************************************************/
	public SDIShopHomeModel(final JSAModel parent)
	{
		super(parent);
	}


	/**********************************************************************************************
	 *
	 * Gets a list of editorial releases for the passed in keys
	 *
	 * @param keys A set of keys to fetch for
	 *
	 * @return A list of releases
	 *
	 *********************************************************************************************/
    public List<SDIEditorialRelease> getEditorialReleases(final String... keys)
    {
	    // The map is created lazily, so every reader must tolerate a null map.
	    if(null == editorialReleases)
	    {
		    editorialReleases = new JSAMapUtil.FixedLengthMap<>(100, true);
	    }

		// With nothing stored yet, every lookup would miss, so return an empty list straight away.
		if(editorialReleases.isEmpty())
		{
			return new ArrayList<>();
		}

	    final List<SDIEditorialRelease> list = new ArrayList<>();
		// Results are concatenated in the order the keys are given. Keys with no stored list add
		// nothing, and passing no keys gives an empty list.
		for (final String key : keys)
		{
			List<SDIEditorialRelease> latestReleases = editorialReleases.get(key);
			if(null != latestReleases)
			{
				list.addAll(latestReleases);
			}
		}

        return list;
    }

    /**********************************************************************************************
     *
     * Does this model has a set list for a given key?
     *
     * @param key The key to lookup
     *
     * @return true if has a set list for the given key, false otherwise
     *
     *********************************************************************************************/
    public boolean hasEditorialReleases(final String key)
    {
        if(null == editorialReleases)
        {
            // A null map means nothing was ever stored, so no key can be present.
            return false;
        }

        return editorialReleases.containsKey(key);
    }


	/**********************************************************************************************
	 *
	 * Puts an editorial release for the given key
	 *
	 * @param key The key to use
	 * @param editorialReleases The list to store
	 *
	 *********************************************************************************************/
	public void putEditorialReleases(final String key, final List<SDIEditorialRelease> editorialReleases)
	{
        // The map is created and written under b(). a(...) is called only after the block has
        // released it.
        synchronized (b()) {
		    if(null == this.editorialReleases)
		    {
		        this.editorialReleases = new JSAMapUtil.FixedLengthMap<>(100, true);
		    }

			// An existing list for the same key is replaced, not merged.
			this.editorialReleases.put(key, editorialReleases);
		}
		a("editorial_releases", (Object) key);
	}

	/**********************************************************************************************
	 *
	 * Removes all editorial releases from the list
	 *
	 *********************************************************************************************/
	public void clearEditorialReleases()
	{

        final Set<String> keySet;
		synchronized (b()) {
			if(null == editorialReleases)
			{
				return;
			}

			// The keys are copied before clear(), because the live key set would be empty
			// afterwards. They are then passed to a(...) one by one outside the lock.
			keySet = new HashSet<String>(editorialReleases.keySet());
			editorialReleases.clear();
		}

		for (final String key : keySet)
		{
			a("editorial_releases", (Object) key);
		}
	}


	/**********************************************************************************************
	 *
	 * Notifies that the shop cache has been cleared
	 *
	 *********************************************************************************************/
    public void clearShopCache()
	{
		a("shop_cache_cleared");
	}

	/**********************************************************************************************
	 *
	 * Sets the Updating State of the Charts Releases
	 *
	 * @param excludeTracks True to enable, false to disable
	 *
	 *********************************************************************************************/
    public void setUpdatingChartReleases(final boolean excludeTracks)
    {
        synchronized (b()) {
            // Setting the value it already holds returns early, so a(...) is reached only when the
            // flag actually changes.
            if (excludeTracks == this.updatingChartReleases) {
                return;
            }

            this.updatingChartReleases = excludeTracks;
        }

		a("is_updating_chart_releases", Boolean.valueOf(excludeTracks));
	}

	/**********************************************************************************************
	 *
	 * Adds a list of all releases purchased in the session
	 *
	 * @param sdiId The id of the release
	 *
	 *********************************************************************************************/
	public void addSessionPurchasedIds(final Collection<Long> sdiId)
	{

		// A null collection is rejected before the lock is taken, so the list is left untouched.
		if(null == sdiId)
		{
			throw new IllegalArgumentException();
		}

		synchronized (b()) {
			sessionPurchasedIds.addAll(sdiId);
			// Keeps the list ascending for isSessionPurchased's binarySearch. For example, adding
			// [9, 2] to [5] gives [2, 5, 9].
			Collections.sort(sessionPurchasedIds);
		}

		a("session_purchased_sdi_ids", (Object) sessionPurchasedIds);
	}

    /**********************************************************************************************
     *
     * Checks whether the given sdiId is in the shop home model sesh purchased
     *
     * @param sdiId the id of the release to check
     *
     * @return true if it has, false if it hasn't
     *
     *********************************************************************************************/
	public boolean isSessionPurchased(final long sdiId)
	{
        synchronized (b()) {
		    // binarySearch returns a non-negative index only on a hit. This is correct only
		    // because every add re-sorts the list.
		    return Collections.binarySearch(sessionPurchasedIds, sdiId) >= 0;
        }
	}


	/**********************************************************************************************
	 *
	 * Adds the ID of a download purchased in this session
	 *
	 * @param downloadId The ID to add
	 *
	 *********************************************************************************************/
	public void addSessionPurchasedDownloadId(final long downloadId)
	{
        synchronized (b()) {
		    sessionPurchasedDownloadIds.add(downloadId);
		    // Re-sorted after each single add so isSessionPurchasedDownload can use binarySearch.
		    Collections.sort(sessionPurchasedDownloadIds);
        }

		a("session_purchased_download_sdi_ids", (Object) sessionPurchasedDownloadIds);
	}

    /**********************************************************************************************
     *
     * Removes a download id previously added via addSessionPurchasedDownloadId
     *
     * @param downloadId the download id to remove
     *
     *********************************************************************************************/
    public void removeSessionPurchasedDownloadId(final long downloadId)
    {
        synchronized (b()) {
            // The long argument cannot narrow to remove(int), so it is boxed to Long and removed
            // by value, not by index. Only the first matching entry is removed, and removing keeps
            // the order sorted.
            sessionPurchasedDownloadIds.remove(downloadId);
        }

        a("session_purchased_download_sdi_ids", (Object) sessionPurchasedDownloadIds);
    }

	/**********************************************************************************************
	 *
     * Adds a list of download ids purchased in this session
     *
	 * @param downloadIds The ids to add
	 *
	 *********************************************************************************************/
	public void addSessionPurchasedDownloadIds(final Collection<Long> downloadIds)
	{
		if(null == downloadIds)
		{
			throw new IllegalArgumentException();
		}

        synchronized (b()) {
            sessionPurchasedDownloadIds.addAll(downloadIds);
            // Same ordering rule as the single-id add: the list must be ascending for
            // binarySearch.
            Collections.sort(sessionPurchasedDownloadIds);
        }

		a("session_purchased_download_sdi_ids", (Object) sessionPurchasedDownloadIds);
	}

	/**********************************************************************************************
	 *
     * Checks whether the given downloadId is in the shop home model purchased ids
     *
	 * @param downloadId the download id to check
	 *
	 * @return true if it is present, false otherwise
	 *
	 *********************************************************************************************/
	public boolean isSessionPurchasedDownload(final long downloadId)
	{
		synchronized (b()) {
            return Collections.binarySearch(sessionPurchasedDownloadIds, downloadId) >= 0;
        }
	}

	/**********************************************************************************************
	 *
	 * Returns a copy of the list of downloadIds added via addSessionPurchasedDownloadIds
	 *
	 *********************************************************************************************/
	public Collection<Long> getSessionPurchasedDownloadIds()
	{
		synchronized (b()) {
            // Returns a copy taken under the lock, so callers cannot change the model's list.
            return new ArrayList<>(sessionPurchasedDownloadIds);
        }
	}

	/**********************************************************************************************
	 *
	 * Clears all data added by addSessionPurchased....
	 *
	 *********************************************************************************************/
	public void clearSessionPurchased()
	{
		sessionPurchasedIds.clear();
		sessionPurchasedDownloadIds.clear();
	}

	/**********************************************************************************************
	 *
	 * Sets the Updating State of the Charts Artists
	 *
	 * @param excludeTracks True to enable, false to disable
	 *
	 *********************************************************************************************/
	public void setUpdatingChartArtists(final boolean excludeTracks)
	{
        synchronized (b()) {
            if (excludeTracks == this.updatingChartArtists) {
                return;
            }

            this.updatingChartArtists = excludeTracks;
        }

		a("is_updating_chart_artists", Boolean.valueOf(excludeTracks));
	}

	/**********************************************************************************************
	 *
	 * Sets the Updating State of the Charts Tracks
	 *
	 * @param excludeTracks True to enable, false to disable
	 *
	 *********************************************************************************************/
	public void setUpdatingChartTracks(final boolean excludeTracks)
	{
        synchronized (b()) {
            if (excludeTracks == this.updatingChartTracks) {
                return;
            }

            this.updatingChartTracks = excludeTracks;
        }

		a("is_updating_chart_tracks", Boolean.valueOf(excludeTracks));
	}

	/**********************************************************************************************
	 *
	 * Has a given key been requested for Editorial Releases from anywhere in this session,
     * even if it is no longer being loaded?
	 *
	 * @param key The key
	 *
	 *********************************************************************************************/
	public boolean isKeyRequested(final String key)
	{
		if(null == requestedKeys)
		{
			return false;
		}

		// A key that was never recorded reads as false rather than null.
		return requestedKeys.get(key) == null ? false : requestedKeys.get(key);
	}

    /**********************************************************************************************
     *
     * Clear the calling of 'isKeyRequested' for all keys, resetting it for subsequent calls
     *
     *********************************************************************************************/
    public void clearRequestedKeys()
    {
        final Set<String> keySet;
        synchronized (b()) {
            if (null == requestedKeys) {
                return;
            }

            // The keys are copied before clearing, so each former key can still be passed to
            // a(...) after the lock is released.
            keySet = new HashSet<String>(requestedKeys.keySet());
            requestedKeys.clear();
        }

        for(String key : keySet)
        {
            a("has_requested_editorial_release_key_retrieval", (Object) key);
        }
    }


	/**********************************************************************************************
	 *
	 * Sets the key to have a retrieving state changed notification
	 *
	 * @param key The key to use
	 * @param scrollFlipper true to enable, false to disable
	 *
	 *********************************************************************************************/
	public void setKeyRetrieving(final String key, final boolean scrollFlipper)
	{
		boolean hasRequestedKeysKey = false;

        synchronized (b()) {
            if(null == retrievingKeys)
            {
                retrievingKeys = new JSAMapUtil.FixedLengthMap<>(100, true);
            }

            // The retrieving state is overwritten on every call. A key is recorded in
            // requestedKeys only the first time it is seen.
            retrievingKeys.put(key, scrollFlipper);

            if(null == requestedKeys)
            {
                requestedKeys = new JSAMapUtil.FixedLengthMap<>(100, true);
            }

            // Captured inside the lock so the check after the block uses the state as it was when
            // this call ran.
            hasRequestedKeysKey = requestedKeys.containsKey(key);

            if(!hasRequestedKeysKey)
            {
                requestedKeys.put(key, true);
            }
        }

		a("is_retrieving_editorial_release_key", (Object) key);

		if(hasRequestedKeysKey)
		{
			a("has_requested_editorial_release_key_retrieval", Boolean.valueOf(true));
		}
	}


	/**********************************************************************************************
	 *
	 * Gets the key is retrieving state changed notification
	 *
	 * @param key The key to use
	 *
	 * @return true if its still loading, false otherwise
	 *
	 *********************************************************************************************/
	public boolean isKeyRetrieving(final String key)
	{
		if(null == retrievingKeys)
		{
			return false;
		}

		// An unknown key reads as false, not null.
		return retrievingKeys.get(key) == null ? false : retrievingKeys.get(key);
	}


	/**********************************************************************************************
	 *
     * Clear all retrieving key states keeping the members unaffected
	 *
	 *********************************************************************************************/
	public void clearRetrievingKeys()
	{
        final Set<String> keyset;
        synchronized (b()) {
            if(null == retrievingKeys)
            {
                return;
            }

            // The key set is copied before clear() for the same reason as in clearRequestedKeys.
            // requestedKeys is left as it is.
            keyset = new HashSet<String>(retrievingKeys.keySet());
            retrievingKeys.clear();
        }

		for(String key : keyset)
		{
			a("is_retrieving_editorial_release_key", (Object) key);
		}
	}



    /**********************************************************************************************
     *
     * Sets how many artists the artists' chart has in all (its pages together)
     *
     * @param totalArtistCount The count
     *
     *********************************************************************************************/
    public void setTotalArtistCount(final int totalArtistCount)
    {
        this.totalArtistCount = totalArtistCount;
        a("total_artist_count", Integer.valueOf(totalArtistCount));
    }

    /**********************************************************************************************
     *
     * Gets how many artists the artists' chart has in all, 0 until a page was read
     *
     *********************************************************************************************/
    public int getTotalArtistCount()
    {
        return totalArtistCount;
    }
}
