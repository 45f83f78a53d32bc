/*
 * Decides whether an artist, release or track can be played, and whether a playable item matches a
 * request. Each canPlay method branches on the domain code: code 1 reduces to a storage-folder
 * availability check, and any other code goes to the matching isXPlayable rule. Those rules
 * combine cache state, storage-folder readiness, streaming and download preferences, and
 * connectivity. The FromApp variants read preferences and folder state from SDIApplication, while
 * the other variants take them as arguments. The class has no fields; every method is static.
 */
package uk.co.braratra.android.library.util;

import android.content.Context;
import android.support.annotation.NonNull;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDIPreviewPlayableItem;

public class SDIPlayableUtil {
    /**
     * Streaming and download flags come from SDIApplication's preferences model. The application
     * model is passed as the folder-state portal, so it must implement SDIStorageFolderStatePortal
     * or the cast throws ClassCastException.
     */
    public static boolean canPlayArtistFromApp(final Context context,
                                               final int domainCode,
                                               final SDIArtist.CacheState cacheState) {
        final SDIApplicationModel applicationModel = SDIApplication.getApplicationModel();
        // For domain code 1 the cache state and preferences play no part: the result depends only
        // on whether the storage folder is available.
        if (domainCode == 1) {
            return isStorageOnlyPlayable((SDIStorageFolderStatePortal) applicationModel);
        }
        return isArtistPlayable(cacheState,
                SDIApplication.getPreferencesModel().isStreamingEnabled(),
                SDIApplication.getPreferencesModel().isDownloadEnabled(),
                (SDIStorageFolderStatePortal) applicationModel);
    }

    /**
     * Makes the same decision as canPlayArtistFromApp, but every input is supplied by the caller
     * instead of being read from the application's preferences and model.
     */
    public static boolean canPlayArtist(final int domainCode,
                                        final SDIArtist.CacheState cacheState,
                                        final boolean hasStreamingEnabled,
                                        final boolean hasDownloadsEnabled,
                                        final @NonNull SDIStorageFolderStatePortal folderStatePortal) {
        if (domainCode == 1) {
            return isStorageOnlyPlayable(folderStatePortal);
        } else {
            return isArtistPlayable(cacheState,
                    hasStreamingEnabled,
                    hasDownloadsEnabled,
                    folderStatePortal);
        }
    }

    /**
     * @return <code>true</code> if the release can be played, or <code>false</code> if it cannot.
     */
    public static boolean canPlayReleaseFromApp(final Context context,
                                                final int domainCode,
                                                final boolean isNative,
                                                final SDIRelease.CacheState cacheState) {
        // As with artists, the application model is cast to the folder-state portal. The domain-1
        // branch uses isStorageAvailable, which returns the same result as isStorageOnlyPlayable.
        final SDIApplicationModel applicationModel = SDIApplication.getApplicationModel();
        if (domainCode == 1) {
            return isStorageAvailable((SDIStorageFolderStatePortal) applicationModel);
        }
        return isReleasePlayable(isNative,
                cacheState,
                SDIApplication.getPreferencesModel().isStreamingEnabled(),
                SDIApplication.getPreferencesModel().isDownloadEnabled(),
                (SDIStorageFolderStatePortal) applicationModel);
    }

    public static boolean canPlayRelease(final int domainCode,
                                         final boolean isNative,
                                         final SDIRelease.CacheState cacheState,
                                         final boolean hasStreamingEnabled,
                                         final boolean hasDownloadsEnabled,
                                         final @NonNull SDIStorageFolderStatePortal folderStatePortal) {
        if (domainCode == 1) {
            return isStorageAvailable(folderStatePortal);
        } else {
            return isReleasePlayable(isNative,
                    cacheState,
                    hasStreamingEnabled,
                    hasDownloadsEnabled,
                    folderStatePortal);
        }
    }

    /**
     * For domain code 1 the track must be native and its storage folder available. Otherwise
     * isTrackPlayable decides, with both sub-release flags passed as false, so the sub-release
     * rule never rejects the track.
     */
    public static boolean canPlayTrack(final int domainCode,
                                       final boolean isFullTrackAllowed,
                                       final boolean isNative,
                                       final @NonNull SDITrack.CacheState cacheState,
                                       final boolean isSubscriptionEnabled,
                                       final boolean hasAccountLinked,
                                       final @NonNull SDIStorageFolderStatePortal folderStatePortal,
                                       final boolean hasDownloadsEnabled,
                                       final boolean hasStreamingEnabled) {
        if (domainCode == 1) {
            // A native track is playable while storage is available
            return isStorageAvailableIf(isNative, folderStatePortal);
        } else {
            return isTrackPlayable(isFullTrackAllowed,
                    isNative,
                    cacheState,
                    isSubscriptionEnabled,
                    hasAccountLinked,
                    folderStatePortal,
                    hasDownloadsEnabled,
                    hasStreamingEnabled,
                    false,
                    false);
        }
    }

    /**
     * Differs from canPlayTrack only in forwarding the caller's sub-release flags. A sub-release
     * track is refused unless isSubReleaseTrackAvailable is true or the track is cached in a ready
     * folder.
     */
    public static boolean canPlayTrackExtended(final int domainCode,
                                               final boolean isFullTrackAllowed,
                                               final boolean isNative,
                                               final @NonNull SDITrack.CacheState cacheState,
                                               final boolean isSubscriptionEnabled,
                                               final boolean hasAccountLinked,
                                               final @NonNull SDIStorageFolderStatePortal folderStatePortal,
                                               final boolean hasDownloadsEnabled,
                                               final boolean hasStreamingEnabled,
                                               final boolean isSubReleaseTrackAvailable,
                                               final boolean isSubReleaseTrack) {
        if (domainCode == 1) {
            // A native track is playable while storage is available
            return isStorageAvailableIf(isNative, folderStatePortal);
        } else {
            return isTrackPlayable(isFullTrackAllowed,
                    isNative,
                    cacheState,
                    isSubscriptionEnabled,
                    hasAccountLinked,
                    folderStatePortal,
                    hasDownloadsEnabled,
                    hasStreamingEnabled,
                    isSubReleaseTrackAvailable,
                    isSubReleaseTrack);
        }
    }

    /**
     * @param cacheState The {@link uk.co.braratra.android.library.eo.SDIArtist.CacheState}.
     *
     * @return <code>true</code> if the artist can be played, <code>false</code> otherwise
     */
    public static boolean isArtistPlayable(final @NonNull SDIArtist.CacheState cacheState,
                                           final boolean hasStreamingEnabled,
                                           final boolean hasDownloadEnabled,
                                           final @NonNull SDIStorageFolderStatePortal folderStatePortal) {
        // The @NonNull annotation is not checked at run time; this explicit test turns a null
        // cache state into IllegalArgumentException.
        if (cacheState == null) {
            throw new IllegalArgumentException();
        }

        // Further checks apply only when the folder is not ready or isNoneCached() is true;
        // otherwise the method returns true at once. Example: with the folder ready and
        // isNoneCached() false, the result is true even with streaming disabled and no connection.
        if (!folderStatePortal.isStorageFolderReady() || cacheState.isNoneCached()) {
            if (!hasStreamingEnabled) {
                return false;
            }

            // Check that we're online
            boolean isOnline = SDIApplication.getApplicationModel().isOnline();

            // Without downloads enabled we need to be online
            boolean fail = (!hasDownloadEnabled && !isOnline);

            // If we've bailed, bail out
            if (fail) {
                // Reached only when downloads are disabled and the device is offline. With
                // streaming on, either enabled downloads or being online is enough; for example,
                // streaming on, downloads off and online gives true.
                return false;
            }
        }

        return true;
    }

    /**
     * @param cacheState The {@link uk.co.braratra.android.library.eo.SDITrack.CacheState}.
     *
     * @return <code>true</code> if the track is cached, <code>false</code> otherwise
     */
    public static boolean isTrackCached(final @NonNull SDITrack.CacheState cacheState) {
        if (cacheState == null) {
            throw new IllegalArgumentException();
        }

        return cacheState.isCached();
    }

    /**
     * @return <code>true</code> if the storage folder is available, <code>false</code> otherwise
     */
    public static boolean isStorageAvailable(final @NonNull SDIStorageFolderStatePortal folderStatePortal) {
        // isStorageAvailable and isStorageOnlyPlayable both return the portal's
        // isStorageFolderAvailable result. That is a different call from the isStorageFolderReady
        // used by the cache-based rules.
        return folderStatePortal.isStorageFolderAvailable();
    }

    /**
     * @return <code>true</code> if the playable item matches the given domain, id and preview state,
     * <code>false</code> otherwise
     */
    public static boolean matchesPlayableItem(final @NonNull SDIPlayableItem playableItem,
                                              final int domainCode,
                                              final long entityUUID,
                                              final boolean isPreview) {
        // Checks run in this order and each mismatch returns false at once: source type against
        // domain code, then the -1 id, then track id, then preview kind.
        if (playableItem.getSourceType() != domainCode) {
            return false;
        }

        // Don't match null playable item match requests
        if (entityUUID == -1) {
            // An entityUUID of -1 never matches, even when the item's source track id is also -1,
            // because this test comes before the id comparison.
            return false;
        }

        if (playableItem.getSourceTrackId() != entityUUID) {
            return false;
        }

        // Domain-1 items match on source type and id alone; the preview flag is not consulted.
        if (domainCode == 1) {
            return true;
        }

        // Preview items only match preview requests, and full items only full requests
        if ((playableItem instanceof SDIPreviewPlayableItem) != isPreview) {
            // Outside domain 1, an SDIPreviewPlayableItem matches only when isPreview is true, and
            // any other item only when it is false. For example, a preview item requested with
            // isPreview false fails here.
            return false;
        }

        return true;
    }

    /**
     * @param cacheState The {@link SDIRelease.CacheState}.
     *
     * @return <code>true</code> if the release can be played, or <code>false</code> if it cannot.
     */
    public static boolean isReleasePlayable(final boolean isNative,
                                            final @NonNull SDIRelease.CacheState cacheState,
                                            final boolean hasStreamingEnabled,
                                            final boolean hasDownloadsEnabled,
                                            final @NonNull SDIStorageFolderStatePortal folderStatePortal) {
        if (cacheState == null) {
            throw new IllegalArgumentException();
        }

        // Non-native releases are never playable, whatever the cache state, folder or preferences.
        // The native branch applies the same streaming, download and online rule as
        // isArtistPlayable, triggered by isUncached rather than isNoneCached.
        if (isNative) {
            // Example: a native release with the folder ready and isUncached() false returns true
            // without any preference or connectivity check.
            if (!folderStatePortal.isStorageFolderReady() || cacheState.isUncached()) {
                if (!hasStreamingEnabled) {
                    return false;
                }

                // Check that we're online
                boolean isOnline = SDIApplication.getApplicationModel().isOnline();

                // Without downloads enabled we need to be online
                boolean fail = (!hasDownloadsEnabled && !isOnline);

                // If we've bailed, bail out
                if (fail) {
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * @return <code>true</code> if the track can be played, <code>false</code> if the track
     * is non-native or storage is not available
     */
    public static boolean isStorageAvailableIf(final boolean isNative,
                                               final @NonNull SDIStorageFolderStatePortal folderStatePortal) {
        // Returns true only when both conditions hold. A native track with an unavailable folder,
        // or a non-native track with an available folder, gives false.
        if (!isNative || !folderStatePortal.isStorageFolderAvailable()) {
            return false;
        }

        return true;
    }

    /**
     * @param cacheState The {@link SDITrack.CacheState}.
     *
     * @return <code>true</code> if the track can be played, or <code>false</code> if it cannot.
     */
    public static boolean isTrackPlayable(final boolean isFullTrackAllowed,
                                          final boolean isNative,
                                          final @NonNull SDITrack.CacheState cacheState,
                                          final boolean isSubscriptionEnabled,
                                          final boolean hasAccountLinked,
                                          final @NonNull SDIStorageFolderStatePortal folderStatePortal,
                                          final boolean hasDownloadsEnabled,
                                          final boolean hasStreamingEnabled,
                                          final boolean isSubReleaseTrackAvailable,
                                          final boolean isSubReleaseTrack) {
        // The first decisive check wins, so reordering them changes results. The
        // cached-in-ready-folder shortcut comes before the sub-release, streaming, network,
        // subscription and account rules and bypasses all of them.
        if (cacheState == null) {
            throw new IllegalArgumentException();
        }

        // Only full, native tracks can be played
        if (!isFullTrackAllowed || !isNative) {
            return false;
        }

        // A cached track in a ready storage folder can always be played
        if (folderStatePortal.isStorageFolderReady() && isTrackCached(cacheState)) {
            return true;
        }

        // If this track is a sub-release track, but sub-release tracks aren't available...
        if (isSubReleaseTrack && !isSubReleaseTrackAvailable) {
            return false;
        }

        // From here on the track is either uncached or its folder is not ready, so streaming must
        // be enabled for it to have any chance of playing.
        if (!hasStreamingEnabled) {
            return false;
        }

        // Without a connection the track has to be cached
        if (!SDIApplication.getDeviceState().isNetworkConnected() && !isTrackCached(cacheState)) {
            // Connectivity here comes from the device state's isNetworkConnected, not the
            // application model's isOnline used by the artist and release rules. Offline, only a
            // cached track passes, which happens when it is cached but its folder is not ready.
            return false;
        }

        if (!isSubscriptionEnabled) {
            return false;
        }

        // This is the final rule once streaming, connectivity and subscription have passed.
        // Example: a native, full, uncached track with streaming on, network connected,
        // subscription on, no account and downloads off gives false; turning downloads on gives
        // true.
        return hasAccountLinked || hasDownloadsEnabled;
    }

    /**
     * @return <code>true</code> if the storage folder is available, <code>false</code> otherwise
     */
    public static boolean isStorageOnlyPlayable(final @NonNull SDIStorageFolderStatePortal folderStatePortal) {
        // Returns the same result as isStorageAvailable. It is the check canPlayArtist and
        // canPlayArtistFromApp apply for domain code 1.
        return folderStatePortal.isStorageFolderAvailable();
    }
}
