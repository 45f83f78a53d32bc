package uk.co.braratra.android.library.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDITrackHelper;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolderState;

/**
 * Track row decisions (what a tap on a track row does), the messages for unplayable tracks, and
 * media types.
 */
public class SDITrackUtil
{
	/**
	 * The possible outcomes when a track row is tapped.
	 */
	public enum TrackRowClickAction
	{
		TOAST_TRACK_NOT_RELEASED,
		TOAST_TRACK_UNPLAYABLE,
		TOAST_AND_DOWNLOAD_NON_AUDIO,
		TOAST_AND_DOWNLOAD_AUDIO,
		NAVIGATE_TO_NON_AUDIO,
		NAVIGATE_TO_PLAYER,
		PLAY_TRACK,
		SHOW_NO_REMAINING_DOWNLOADS_DIALOG
	}

	// region Row click

	/**
	 * Decides what a tap on a track row does.
	 *
	 * @param context          a context
	 * @param isReleased       whether the track's release date has passed
	 * @param isAudio          whether the track is audio (non-audio files are opened, not played)
	 * @param isStreamable     whether the track can be streamed
	 * @param isPlayable       whether the track can be played now
	 * @param cacheState       the track's cache state
	 * @param isPlaying        whether the track is the player's current track
	 * @param isOutOfDownloads whether the track has no download licences left
	 * @return the action
	 */
	@NonNull
	public static TrackRowClickAction getTrackRowClickAction(final Context context,
	                                                         final boolean isReleased,
	                                                         final boolean isAudio,
	                                                         final boolean isStreamable,
	                                                         final boolean isPlayable,
	                                                         @NonNull final SDITrack.CacheState cacheState,
	                                                         final boolean isPlaying,
	                                                         final boolean isOutOfDownloads)
	{
		return getTrackRowClickAction(context, isReleased, isAudio, isStreamable, isPlayable, isPlaying, cacheState.isCached(), isOutOfDownloads);
	}

	/**
	 * Decides what a tap on a track row does.
	 *
	 * @param context          a context
	 * @param isReleased       whether the track's release date has passed
	 * @param isAudio          whether the track is audio (non-audio files are opened, not played)
	 * @param isStreamable     whether the track can be streamed
	 * @param isPlayable       whether the track can be played now
	 * @param isPlaying        whether the track is the player's current track
	 * @param isCached         whether the track's file is on the device
	 * @param isOutOfDownloads whether the track has no download licences left
	 * @return the action
	 */
	@NonNull
	public static TrackRowClickAction getTrackRowClickAction(final Context context,
	                                                         final boolean isReleased,
	                                                         final boolean isAudio,
	                                                         final boolean isStreamable,
	                                                         final boolean isPlayable,
	                                                         final boolean isPlaying,
	                                                         final boolean isCached,
	                                                         final boolean isOutOfDownloads)
	{
		if(!isReleased)
		{
			return TrackRowClickAction.TOAST_TRACK_NOT_RELEASED;
		}

		// non-audio files (booklets, videos) are opened once on the device, else downloaded
		if(!isAudio)
		{
			if(isCached)
			{
				return TrackRowClickAction.NAVIGATE_TO_NON_AUDIO;
			}
			if(isOutOfDownloads)
			{
				return TrackRowClickAction.SHOW_NO_REMAINING_DOWNLOADS_DIALOG;
			}
			return TrackRowClickAction.TOAST_AND_DOWNLOAD_NON_AUDIO;
		}

		if(isPlaying)
		{
			return TrackRowClickAction.NAVIGATE_TO_PLAYER;
		}

		if(isPlayable)
		{
			return TrackRowClickAction.PLAY_TRACK;
		}

		// an audio track that can be neither streamed nor played from the device has to be
		// downloaded first
		if(!isCached && !isStreamable)
		{
			if(isOutOfDownloads)
			{
				return TrackRowClickAction.SHOW_NO_REMAINING_DOWNLOADS_DIALOG;
			}
			return TrackRowClickAction.TOAST_AND_DOWNLOAD_AUDIO;
		}

		return TrackRowClickAction.TOAST_TRACK_UNPLAYABLE;
	}

	/**
	 * Tells the user why a track can't be played: the release isn't available, the storage
	 * holding the track is missing, streaming is off, or there is no network.
	 *
	 * @param context            a context
	 * @param cacheState         the track's cache state
	 * @param networkAvailable   whether a network can be used
	 * @param otherNetworkAvailable whether another network (or purchases over it) can be used
	 * @param storageFolderState the state of the folder holding the track; may be null
	 * @param streamingEnabled   whether streaming is enabled
	 * @param trackCount         the number of tracks in the list, which picks the message's plural form
	 * @param releaseAvailable   whether the track's release is available
	 */
	public static void showTrackUnplayableMessage(final Context context,
	                                              @NonNull final SDITrack.CacheState cacheState,
	                                              final boolean networkAvailable,
	                                              final boolean otherNetworkAvailable,
	                                              @Nullable final SDIStorageFolderState<?> storageFolderState,
	                                              final boolean streamingEnabled,
	                                              final int trackCount,
	                                              final boolean releaseAvailable)
	{
		final int messageId;
		if(!releaseAvailable)
		{
			messageId = R.plurals.util_track_not_available;
		}
		else if(cacheState.isCached() && (storageFolderState == null || !storageFolderState.isMounted() || !storageFolderState.isReadable()))
		{
			messageId = R.plurals.util_track_storage_unavailable;
		}
		else if(!streamingEnabled)
		{
			messageId = R.plurals.util_track_streaming_disabled;
		}
		else if(!networkAvailable && !otherNetworkAvailable)
		{
			messageId = R.plurals.util_track_no_network;
		}
		else
		{
			messageId = R.plurals.util_track_unplayable;
		}

		Toast.makeText(context, context.getResources().getQuantityString(messageId, trackCount), Toast.LENGTH_LONG).show();
	}

	/**
	 * Opens a non-audio track file (a booklet, a video) in an application that views its type.
	 */
	public static void openNonAudioFile(final Activity activity, final SDITrackHelper.TrackFile trackFile)
	{
		final File file = trackFile.getFilePath() != null ? new File(trackFile.getFilePath()) : null;
		if(file == null || !file.exists())
		{
			Toast.makeText(activity, R.string.util_file_not_found, Toast.LENGTH_LONG).show();
			return;
		}

		final String mediaType = !TextUtils.isEmpty(trackFile.getMediaType()) ? trackFile.getMediaType() : getMimeTypeForFile(file);
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mediaType);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try
		{
			activity.startActivity(intent);
		}
		catch(final ActivityNotFoundException e)
		{
			Toast.makeText(activity, R.string.util_no_application_for_file, Toast.LENGTH_LONG).show();
		}
	}

	// endregion

	// region Media types

	/**
	 * @param mediaType a track's media type (a MIME type), or null for a track that has none
	 * @return whether the player plays tracks of the type: audio, or a track without a type
	 */
	public static boolean isSupportedMediaType(@Nullable final String mediaType)
	{
		return TextUtils.isEmpty(mediaType) || mediaType.toLowerCase(Locale.US).startsWith("audio/");
	}

	/**
	 * @return the MIME type for the file's extension
	 */
	@NonNull
	public static String getMimeTypeForFile(@NonNull final File file)
	{
		final String name = file.getName();
		final int dot = name.lastIndexOf('.');
		return getMimeTypeForFileFormat(dot != -1 ? name.substring(dot + 1) : "");
	}

	/**
	 * @return the MIME type for the format's file format
	 */
	@NonNull
	public static String getMimeTypeForFormat(@NonNull final SDIFormat format)
	{
		return getMimeTypeForFileFormat(format.getFileFormat());
	}

	/**
	 * @param fileFormat a file format or extension, e.g. "MP3", "flac"
	 * @return its MIME type; application/octet-stream when the format is unknown
	 */
	@NonNull
	public static String getMimeTypeForFileFormat(@Nullable final String fileFormat)
	{
		final String format = fileFormat != null ? fileFormat.trim().toLowerCase(Locale.US) : "";
		switch(format)
		{
			case "mp3":
				return "audio/mpeg";
			case "m4a":
			case "aac":
			case "mp4":
				return "audio/mp4";
			case "flac":
				return "audio/flac";
			case "wav":
				return "audio/wav";
			case "ogg":
				return "audio/ogg";
			case "pdf":
				return "application/pdf";
			default:
				final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(format);
				return mimeType != null ? mimeType : "application/octet-stream";
		}
	}

	// endregion
}
