/*
 * Exposes the app's player to media browser clients such as Android Auto. It offers a browse tree
 * of playlists and the current play queue, mirrors the player model into a MediaSession, and turns
 * session commands into player launcher calls. Browsing and playing share one media id layout:
 * index, then prefix, then id. The build methods write it and the parse methods read it back.
 * Property events from the application model drive the session's playback state, metadata and
 * queue, while voice searches go through the data hub and end in a new queue or an error state.
 * onCreate must run before anything touches mediaSession, and onDestroy releases it and drops the
 * model listener.
 */
package uk.co.braratra.android.library.service.auto;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.MediaDescription;
import android.media.MediaMetadata;
import android.media.browse.MediaBrowser;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.service.media.MediaBrowserService;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.event.JSAOnEventListener;
import nz.co.jsalibrary.android.event.events.JSAPropertyChangeEvent;
import nz.co.jsalibrary.android.util.JSALogUtil;

import rx.functions.Action1;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.download.SDICoverHelper;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.model.SDIPlayerModel;
import uk.co.braratra.android.library.playlist.SDIPlayableDataPlaylistTrack;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * MediaBrowserService and MediaSession need API level 21, so the annotation marks the level this
 * class assumes.
 */
@TargetApi(21)
public class SDIMediaBrowserService extends MediaBrowserService implements JSAOnEventListener<JSAPropertyChangeEvent>
{
	// members
	private SDIPackageValidator packageValidator;
	/**
	 * Read in onCreate. Every artwork URL takes its cover size from it, so it stays 0 until
	 * onCreate has run.
	 */
	private int                 wallpaperMinimumWidth;
	/**
	 * Taken from the application singleton when the service object is constructed, and used for
	 * the titles of the two root browse nodes.
	 */
	private final Context appContext = SDIApplication.getInstance().getApplicationContext();
	/**
	 * Created in onCreate and released in onDestroy. Every method that sets the queue, metadata or
	 * state on it assumes onCreate has already run.
	 */
	private MediaSession mediaSession;
	/**
	 * Supplies the application model, player launcher and data hub that all the playback and
	 * browse logic here goes through.
	 */
	private SDIMediaBrowserServiceHelper helper = new SDIMediaBrowserServiceHelper();

	/**
	 * Build metadata for a playlist track
	 * @param track Playlist track
	 * @param index Index of track in playlist
	 * @return Returns built metadata
	 */
	private MediaMetadata buildTrackMetadata(final SDIPlayableDataPlaylistTrack track, final int index)
	{
		// A null cover URL becomes an empty string before the size is applied, so the cover helper
		// always gets a string.
		final String artworkUrl = SDICoverHelper.getCoverUrl(track.getCoverUrl() != null ? track.getCoverUrl() : "", SDICoverHelper.getCoverSize(wallpaperMinimumWidth));
		// The id uses the playlist prefix followed by the track's database id. For example, index
		// 2 with database id 900 gives "2__PLAY_LIST__900", and parseTrackIndex reads the 2 back
		// from it.
		return new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_MEDIA_ID, createQueueMediaId(MBS_PLAY_LIST_PREFIX,
		    index, track)).putString(MediaMetadata.METADATA_KEY_ALBUM, track.getReleaseTitle())
		    .putString(MediaMetadata.METADATA_KEY_ARTIST, track.getArtistTitle()).putString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI,
			artworkUrl).putString(MediaMetadata.METADATA_KEY_TITLE, track.getTrackTitle()).build();
	}

	/**
	 * Builds a playable leaf for a playlist's contents. Its id carries both the track's position
	 * and the playlist id, e.g. index 4 in playlist 42 gives "4__PLAY_LIST__42", which
	 * onPlayFromMediaId splits back into both numbers.
	 */
	private MediaBrowser.MediaItem buildPlaylistTrackItem(final String mediaPrefix, final int index, final SDIPlayableDataPlaylistTrack track, final long playlistId)
	{
		final String artworkUrl = SDICoverHelper.getCoverUrl(track.getCoverUrl() != null ? track.getCoverUrl() : "", SDICoverHelper.getCoverSize(wallpaperMinimumWidth));
		final MediaDescription description = new MediaDescription.Builder().setDescription(track.getTrackTitle()).setTitle(track.getTrackTitle()).setSubtitle(track.getArtistTitle()).setIconUri(Uri.parse(artworkUrl)).setMediaId(createPlaylistMediaId(mediaPrefix, index, playlistId)).build();
		return new MediaBrowser.MediaItem(description, MediaBrowser.MediaItem.FLAG_PLAYABLE);
	}

	/**
	 * Builds a browsable node whose id is the prefix followed by the playlist id, e.g.
	 * "__PLAY_LIST__42". onLoadChildren recognises it by the leading prefix, and parsePlaylistId
	 * strips that prefix off.
	 */
	private MediaBrowser.MediaItem buildPlaylistItem(final SDIPlaylist playlist)
	{
		final MediaDescription description = new MediaDescription.Builder().setDescription(playlist.getName()).setTitle(playlist.getName()).setMediaId(MBS_PLAY_LIST_PREFIX + String.valueOf(playlist.getId())).build();
		return new MediaBrowser.MediaItem(description, MediaBrowser.MediaItem.FLAG_BROWSABLE);
	}

	private MediaSession.QueueItem buildQueueItem(final SDIPlayableItem track, final int index)
	{
		final MediaDescription description = new MediaDescription.Builder().setDescription(track.getTrackTitle()).setTitle(track.getTrackTitle()).setSubtitle(track.getArtistTitle()).setMediaId(createQueueMediaId(MBS_PLAY_QUEUE_PREFIX, index, track)).build();
		// The queue item id is the track's position, which onSkipToQueueItem passes straight to
		// playAtIndex.
		return new MediaSession.QueueItem(description, index);
	}

	private PlaybackState buildPlaybackState(final int state)
	{
		return buildPlaybackStateBuilder(state).build();
	}

	/**
	 * @param mediaPrefix Media id prefix
	 * @param index Index of the track
	 * @param playlistId Id of the playlist
	 * @return Media id of the form index + prefix + playlist id
	 */
	private String createPlaylistMediaId(final String mediaPrefix, final int index, final long playlistId)
	{
		// The index comes first so the parsers can take everything before the prefix as the index
		// and everything after it as the id.
		return String.valueOf(index) + mediaPrefix + String.valueOf(playlistId);
	}

	private String createQueueMediaId(final String mediaPrefix, final int index, final SDIPlayableItem track)
	{
		// Same layout as createPlaylistMediaId, but it ends in the track's database id. For
		// example, index 0, id 17 and the queue prefix give "0__PLAY_QUEUE__17".
		return String.valueOf(index) + mediaPrefix + String.valueOf(track.getTrackDatabaseId());
	}

	private void loadLibraryTracks()
	{
		// Called only when the player model reports the library as loaded. The whole library
		// becomes the new queue, or the session shows an error state if it is empty.
		helper.getDataHub().getAllTracks().subscribe(new Action1<List<SDIPlayableItem>>()
		{
			@Override public void call(final List<SDIPlayableItem> tracks)
			{
				playQueueOrShowMessage(tracks, getString(R.string.no_music_in_your_library));
			}
		});
	}

	private void handlePlayFromSearch(@Nullable String search, final Bundle extras)
	{
		// A null or empty query means "play something". It plays the library if that is loaded,
		// otherwise it continues from the current item or resumes a paused player.
		if (TextUtils.isEmpty(search))
		{

			final SDIPlayerModel m = helper.getApplicationModel().getPlayerModel();
			if (m.isLibraryLoaded())
			{ // load library
				loadLibraryTracks();
			}
			else
			{ // play track from the current queue
				if(m.getCurrentItem() != null)
				{
					// When there is a current item, the player moves on to the next track instead
					// of restarting the current one.
					helper.getPlayerLauncher().skipToNext(true, true, true);
				}
				else if (m.getPlayerState() == SDIPlayerServiceUtil.PlayerState.PAUSED || m.getPlayerState() == SDIPlayerServiceUtil.PlayerState.PREPARING_TO_PAUSE)
				{
					helper.getPlayerLauncher().setPlaying(true);
				}

			}

		}
		else
		{
			// a specific music search
			String focus = extras.getString(MediaStore.EXTRA_MEDIA_FOCUS);

			JSALogUtil.logMessage("onPlayFromSearch  query = " + search);
			JSALogUtil.logMessage("onPlayFromSearch  mediaFocus = " + focus);

			// With no focus hint, the query is treated as free text.
			if (focus == null)
			{
				playSearchQuery(search);
				return;
			}

			// The focus says which extra holds the spoken entity. Each case reads that extra, and
			// an unknown focus falls back to the free-text query.
			switch(focus)
			{
				case MediaStore.Audio.Artists.ENTRY_CONTENT_TYPE:
					playByArtist(extras.getString(MediaStore.EXTRA_MEDIA_ARTIST));
					return;
				case MediaStore.Audio.Albums.ENTRY_CONTENT_TYPE:
					playByAlbum(extras.getString(MediaStore.EXTRA_MEDIA_ALBUM));
					return;
				case MediaStore.Audio.Media.ENTRY_CONTENT_TYPE:
					playByTitle(extras.getString(MediaStore.EXTRA_MEDIA_TITLE));
					return;
				case MediaStore.Audio.Playlists.ENTRY_CONTENT_TYPE:
					playByPlaylist(extras.getString(MediaStore.EXTRA_MEDIA_PLAYLIST));
					return;
				default:
					playSearchQuery(search);
					return;
			}
		}
	}

	private void playQueueOrShowMessage(@Nullable List<SDIPlayableItem> tracks, @NonNull String message)
	{
		// A null or empty result puts the session into an error state with the given message and
		// leaves the queue as it was.
		if (tracks == null || tracks.size() == 0)
		{
			setErrorPlaybackState(message);
		}
		else
		{
			// create queue
			final List<MediaSession.QueueItem> items = new ArrayList<>();

			for (int i = 0; i < tracks.size(); i++)
			{
				items.add(buildQueueItem(tracks.get(i), i));
			}

			// The session queue is set before playback starts, so the item ids 0 to n-1 match the
			// positions in the list handed to the launcher.
			mediaSession.setQueue(items);

			helper.getPlayerLauncher().playQueue(tracks, new SDIPlayerServiceUtil.QueueParams(0, 0, true, true, true));
		}
	}

	/**
	 * Build metadata for a track in a queue
	 * @param track SDIPlayable track
	 * @param index Index of track in queue
	 * @return Returns built metadata
	 */
	private MediaMetadata buildQueueMetadata(final SDIPlayableItem track, final int index)
	{
		final String artworkUrl = SDICoverHelper.getCoverUrl(track.getCoverUrl() != null ? track.getCoverUrl() : "", SDICoverHelper.getCoverSize(wallpaperMinimumWidth));
		// Uses the queue prefix, the form onPlayFromMediaId treats as a track already in the
		// queue.
		return new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_MEDIA_ID, createQueueMediaId(MBS_PLAY_QUEUE_PREFIX,
		    index, track)).putString(MediaMetadata.METADATA_KEY_ALBUM, track.getReleaseTitle())
		    .putString(MediaMetadata.METADATA_KEY_ARTIST, track.getArtistTitle()).putString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI,
			artworkUrl).putString(MediaMetadata.METADATA_KEY_TITLE, track.getTrackTitle()).build();
	}

	private MediaBrowser.MediaItem buildQueueMediaItem(final String mediaPrefix, final int index, final SDIPlayableItem track)
	{
		final String artworkUrl = SDICoverHelper.getCoverUrl(track.getCoverUrl() != null ? track.getCoverUrl() : "", SDICoverHelper.getCoverSize(wallpaperMinimumWidth));
		// Uri.parse gets the cover URL built above, which may carry an empty base string when the
		// track has no cover.
		final MediaDescription description = new MediaDescription.Builder().setDescription(track.getTrackTitle()).setTitle(track.getTrackTitle()).setSubtitle(track.getArtistTitle()).setIconUri(Uri.parse(artworkUrl)).setMediaId(createQueueMediaId(mediaPrefix, index, track)).build();
		return new MediaBrowser.MediaItem(description, MediaBrowser.MediaItem.FLAG_PLAYABLE);
	}

	/**
	 * Build Playback State builder
	 * @return builder Builder object
	 */
	private PlaybackState.Builder buildPlaybackStateBuilder(final int state)
	{
		// Position comes from the player model and speed is fixed at 1.0. The allowed actions are
		// recomputed on every call, so each state update also refreshes which buttons clients
		// enable.
		JSALogUtil.logMessage("Updating session playback state");
		// build new state
		PlaybackState.Builder builder = new PlaybackState.Builder()
		    .setState(state, helper.getApplicationModel().getPlayerModel().getPlaybackPosition(), 1.0f)
		    .setActions(buildPlaybackActions());

		// add shuffle action
		int shuffleIcon = helper.getApplicationModel().getPlayerModel().isShuffling() ? R.drawable.ic_auto_control_shuffle_enabled : R.drawable.ic_auto_control_shuffle;
		String shuffleText = getString(R.string.shuffle);
		// The shuffle button is a custom action whose id onCustomAction matches. Its icon follows
		// the model's shuffle flag, so the shuffling event only needs a rebuilt state to show the
		// toggle.
		builder.addCustomAction(new PlaybackState.CustomAction.Builder(ACTION_TOGGLE_SHUFFLE, shuffleText, shuffleIcon).build());

		return builder;
	}

	private void updateSessionMetadata()
	{
		// With no current item there is nothing to describe, so the metadata already on the
		// session is left in place.
		if(helper.getApplicationModel().getPlayerModel().getCurrentItem() == null)
		{
			return;
		}

		JSALogUtil.logMessage("Updating session tracks");
		mediaSession.setMetadata(buildQueueMetadata(helper.getApplicationModel().getPlayerModel().getCurrentItem(), helper.getApplicationModel().getPlayerModel().getCurrentIndex()));
	}

	/**
	 * Build playback actions, enables/disables Next and Previous buttons
	 * @return long int Playback actions
	 */
	private long buildPlaybackActions()
	{
		// set player actions
		final int index = helper.getApplicationModel().getPlayerModel().getCurrentIndex();
		final List list = helper.getApplicationModel().getPlayerModel().getPlayQueue();
		final SDIPlayerServiceUtil.PlayerState state = helper.getApplicationModel().getPlayerModel().getPlayerState();

		// initial actions
		long actions = PlaybackState.ACTION_PLAY_FROM_MEDIA_ID | PlaybackState.ACTION_PLAY_FROM_SEARCH | PlaybackState.ACTION_PLAY;

		// With no queue, only play, play-from-id and play-from-search are offered, since pause and
		// the skips need queued tracks.
		if(list == null || list.isEmpty())
		{
			return actions;
		}

		// Pause is offered only in the PLAYING state, not while preparing or paused.
		if(state == SDIPlayerServiceUtil.PlayerState.PLAYING)
		{
			actions |= PlaybackState.ACTION_PAUSE;
		}

		// add rewind action
		if (index > 0)
		{
			actions |= PlaybackState.ACTION_SKIP_TO_PREVIOUS;
		}

		// add forward action
		if(index < list.size() - 1)
		{
			// Worked case for a 3-track queue: index 0 enables next only, index 1 enables both
			// skips, and index 2 enables previous only.
			actions |= PlaybackState.ACTION_SKIP_TO_NEXT;
		}

		return actions;
	}

	/**
	 * These prefixes are found inside ids with contains and indexOf. So neither prefix may contain
	 * the other, and the numbers around them must not contain prefix text.
	 */
	private static final String MBS_PLAY_QUEUE_PREFIX = "__PLAY_QUEUE__";
	private static final String MBS_PLAY_LIST_PREFIX  = "__PLAY_LIST__";
	/**
	 * Fixed ids of the browse tree. ROOT lists two browsable children, MBS_PLAYLISTS and
	 * MBS_PLAY_QUEUE.
	 */
	private static final String ROOT_ID               = "ROOT";
	private static final String MBS_ROOT_PLAYLISTS    = "MBS_PLAYLISTS";
	private static final String MBS_ROOT_PLAY_QUEUE   = "MBS_PLAY_QUEUE";
	/**
	 * Custom action id shared by buildPlaybackStateBuilder and onCustomAction.
	 */
	private static final String ACTION_TOGGLE_SHUFFLE = "ACTION_TOGGLE_SHUFFLE";

	/**
	 * A search that fails plays nothing.
	 */
	private static final Action1<Throwable> IGNORE_SEARCH_ERROR = new Action1<Throwable>()
	{
		@Override public void call(final Throwable error)
		{
		}
	};

	private boolean isQueueMediaId(final String mediaId)
	{
		// Matches the prefix anywhere in the id, because queue ids begin with the index digits.
		return mediaId.contains(MBS_PLAY_QUEUE_PREFIX);
	}

	private boolean isPlaylistMediaId(final String mediaId)
	{
		return mediaId.contains(MBS_PLAY_LIST_PREFIX);
	}

	private void playSearchQuery(String query)
	{
		// The results replace the queue. A failed search is swallowed, which leaves the CONNECTING
		// state that onPlayFromSearch set.
		helper.getDataHub().searchTracks(query).subscribe(new Action1<List<SDIPlayableItem>>()
		{
			@Override public void call(final List<SDIPlayableItem> tracks)
			{
				playQueueOrShowMessage(tracks, getString(R.string.sorry_your_search_returned_no_results));
			}
		}, IGNORE_SEARCH_ERROR);
	}

	private void playByArtist(String artistName)
	{
		helper.getDataHub().searchByArtist(artistName).subscribe(new Action1<List<SDIPlayableItem>>()
		{
			@Override public void call(final List<SDIPlayableItem> items)
			{
				playQueueOrShowMessage(items, getString(R.string.sorry_your_search_returned_no_results));
			}
		});
	}

	private void playByAlbum(String albumName)
	{
		helper.getDataHub().searchByAlbum(albumName).subscribe(new Action1<List<SDIPlayableItem>>()
		{
			@Override public void call(final List<SDIPlayableItem> items)
			{
				playQueueOrShowMessage(items, getString(R.string.sorry_your_search_returned_no_results));
			}
		});
	}

	private void playByTitle(String trackName)
	{
		// A title search reuses the general track search with the spoken title.
		helper.getDataHub().searchTracks(trackName).subscribe(new Action1<List<SDIPlayableItem>>()
		{
			@Override public void call(final List<SDIPlayableItem> items)
			{
				playQueueOrShowMessage(items, getString(R.string.sorry_your_search_returned_no_results));
			}
		}, IGNORE_SEARCH_ERROR);
	}

	private void playByPlaylist(String playlistName)
	{
		helper.getDataHub().searchByPlaylist(playlistName).subscribe(new Action1<List<SDIPlayableItem>>()
		{
			@Override public void call(List<SDIPlayableItem> items)
			{
				playQueueOrShowMessage(items, getString(R.string.sorry_your_search_returned_no_results));
			}
		});
	}


	private void setErrorPlaybackState(@NonNull String errorMessage)
	{
		// The error state keeps the usual action set, so clients can still offer play or search.
		// Position is unknown and speed is 0.
		PlaybackState.Builder builder = new PlaybackState.Builder().setActions(buildPlaybackActions()).setErrorMessage(errorMessage).setState(PlaybackState.STATE_ERROR, PlaybackState.PLAYBACK_POSITION_UNKNOWN, 0);

		mediaSession.setPlaybackState(builder.build());
	}

	/**
	 * Parse the track index from a media id
	 * @param mediaId Media Id of a track
	 * @return int Track index, 0 if the media id has no known prefix
	 */
	public int parseTrackIndex(final String mediaId)
	{
		// The default of 0 is also returned for ids with neither prefix, so such an id resolves to
		// the first position.
		int index = 0;

		if(isPlaylistMediaId(mediaId))
		{
			// Takes the text before the prefix, e.g. "3__PLAY_LIST__42" gives 3. Integer.valueOf
			// throws NumberFormatException if that text is not an integer.
			index = Integer.valueOf(mediaId.substring(0, mediaId.indexOf(MBS_PLAY_LIST_PREFIX)));
		}
		else if(isQueueMediaId(mediaId))
		{
			index = Integer.valueOf(mediaId.substring(0, mediaId.indexOf(MBS_PLAY_QUEUE_PREFIX)));
		}

		return index;
	}

	public long parsePlaylistIdFromMediaId(final String mediaId)
	{
		// Reads the digits after the prefix of a playlist track id, e.g. "3__PLAY_LIST__42" gives
		// 42.
		return Long.valueOf(mediaId.substring((mediaId.indexOf(MBS_PLAY_LIST_PREFIX) + MBS_PLAY_LIST_PREFIX.length())));
	}

	public long parsePlaylistId(final String mediaId)
	{
		// Expects a browse node id that starts with the prefix, e.g. "__PLAY_LIST__42" gives 42.
		// An index in front of the prefix would make the parse fail.
		return Long.valueOf(mediaId.substring((MBS_PLAY_LIST_PREFIX.length())));
	}
	@Override
	public void onCreate()
	{
		super.onCreate();
		packageValidator = new SDIPackageValidator(this);
		mediaSession = new MediaSession(this, "SDIMBS");
		// Publishing the token lets browser clients reach this session. The callback below then
		// receives their transport commands.
		setSessionToken(mediaSession.getSessionToken());
		mediaSession.setCallback(new MediaSessionCallback());
		// These flags ask the framework to route media buttons and transport controls to the
		// callback.
		mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);

		Bundle extras = new Bundle();
		SDICarHelper.setupSessionExtras(extras, true, true, true);
		mediaSession.setExtras(extras);
		// Read here because the service is a usable Context only once onCreate runs.
		wallpaperMinimumWidth = getWallpaperDesiredMinimumWidth();
		// Clients start from a paused state, with the action set that matches the model's current
		// queue.
		mediaSession.setPlaybackState(buildPlaybackState(PlaybackState.STATE_PAUSED));

		// get events from application model
		helper.getApplicationModel().addListener(this);

		// Everything above has to run before the service is usable. Analytics is recorded last.
		SDIAnalyticsUtil.trackMediaBrowserServiceCreated();

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mediaSession.release();
		// Removing the listener stops model events from reaching the released session.
		helper.getApplicationModel().removeListener(this);
	}

	@Override public void onEvent(JSAPropertyChangeEvent event)
	{
		if (event.equals("current_track_is_buffering"))
		{
			JSALogUtil.logMessage("Player event: " + event.getPropertyName());
			// Buffering is pushed straight to the session. A later player_state event replaces it
			// with the mapped state.
			mediaSession.setPlaybackState(buildPlaybackState(PlaybackState.STATE_BUFFERING));
		}

		if (event.equals("player_state") || event.equals("shuffling"))
		{
			JSALogUtil.logMessage("Player event: " + event.getPropertyName());

			// Mapping from player state to session state: PAUSED and PLAYBACK_COMPLETED become
			// PAUSED, PLAYING and PREPARING_TO_PLAY become PLAYING, and ERROR becomes ERROR. Any
			// other state leaves the session state unchanged, but the metadata is still refreshed.
			if (helper.getApplicationModel().getPlayerModel().getPlayerState() == SDIPlayerServiceUtil.PlayerState.PAUSED || helper.getApplicationModel().getPlayerModel().getPlayerState() == SDIPlayerServiceUtil.PlayerState.PLAYBACK_COMPLETED)
			{
				mediaSession.setPlaybackState(buildPlaybackState(PlaybackState.STATE_PAUSED));
			}
			else if (helper.getApplicationModel().getPlayerModel().getPlayerState() == SDIPlayerServiceUtil.PlayerState.PLAYING || helper.getApplicationModel().getPlayerModel().getPlayerState() == SDIPlayerServiceUtil.PlayerState.PREPARING_TO_PLAY)
			{
				mediaSession.setPlaybackState(buildPlaybackState(PlaybackState.STATE_PLAYING));
			}
			else if (helper.getApplicationModel().getPlayerModel().getPlayerState() == SDIPlayerServiceUtil.PlayerState.ERROR)
			{
				mediaSession.setPlaybackState(buildPlaybackState(PlaybackState.STATE_ERROR));
			}

			// A shuffling event also takes this path, so the rebuilt state carries the new shuffle
			// icon.
			updateSessionMetadata();
		}

		if (event.equals("next_track_item"))
		{
			JSALogUtil.logMessage("Player event: " + event.getPropertyName());
			updateSessionMetadata();
		}

		if (event.equals("previous_track_item"))
		{
			JSALogUtil.logMessage("Player event: " + event.getPropertyName());
			updateSessionMetadata();
		}

		if(event.equals("current_play_queue"))
		{
			JSALogUtil.logMessage("Player event: " + event.getPropertyName());
			// The whole session queue is rebuilt from the model, so each item id stays equal to
			// its queue position.
			final List<MediaSession.QueueItem> items = new ArrayList<>();
			final List<SDIPlayableItem> tracks = new ArrayList<>();

			tracks.addAll(helper.getApplicationModel().getPlayerModel().getPlayQueue());

			for(int i = 0; i < tracks.size(); i++)
			{
				items.add(buildQueueItem(tracks.get(i), i));
			}

			mediaSession.setQueue(items);
		}
	}

	@Override
	public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints)
	{
		JSALogUtil.logMessage("OnGetRoot: clientPackageName=" + clientPackageName + "; clientUid=" + clientUid + (rootHints == null ? "" : " ; rootHints=" + rootHints.toString()));
		// Returning null refuses the connection, so unapproved clients never see the browse tree.
		if (!packageValidator.isCallerAllowed(this, clientPackageName, clientUid))
		{
			JSALogUtil.logWarning("OnGetRoot: IGNORING request from untrusted package " + clientPackageName);
			return null;
		}

		return new BrowserRoot(ROOT_ID, null);
	}

	@Override
	public void onLoadChildren(final String parentId, final Result<List<MediaBrowser.MediaItem>> result)
	{
		JSALogUtil.logMessage("OnLoadChildren: parentId=" + parentId);

		final List<MediaBrowser.MediaItem> items = new ArrayList<>();

		// ROOT gives two fixed folders. MBS_PLAYLISTS lists playlists, MBS_PLAY_QUEUE lists the
		// current queue, and prefixed ids list one playlist's tracks.
		if (ROOT_ID.equals(parentId))
		{
			items.add(new MediaBrowser.MediaItem(new MediaDescription.Builder().setDescription(appContext.getString(R.string.playlists)).setTitle(appContext.getString(R.string.playlists)).setMediaId(MBS_ROOT_PLAYLISTS).build(), MediaBrowser.MediaItem.FLAG_BROWSABLE));
			items.add(new MediaBrowser.MediaItem(new MediaDescription.Builder().setDescription(appContext.getString(R.string.play_queue)).setTitle(appContext.getString(R.string.play_queue)).setMediaId(MBS_ROOT_PLAY_QUEUE).build(), MediaBrowser.MediaItem.FLAG_BROWSABLE));
			// add items to Android Auto
			result.sendResult(items);
		}
		else if (parentId.equals(MBS_ROOT_PLAYLISTS))
		{ // return playlist
			// detach lets the result be sent from the subscription callback after this method has
			// returned. Branches that answer synchronously call sendResult directly instead.
			result.detach();
			helper.getDataHub().getPlaylists().subscribe(new Action1<List<SDIPlaylist>>()
			{
				@Override public void call(List<SDIPlaylist> list)
				{
					for (SDIPlaylist t : list)
					{
						items.add(buildPlaylistItem(t));
					}
					result.sendResult(items);
				}
			});
		}
		else if (parentId.equals(MBS_ROOT_PLAY_QUEUE))
		{ // add items to play queue
			// Queue children are built synchronously from the model, each with a queue-prefixed id
			// that holds its position.
			final List<SDIPlayableItem> tracks = helper.getApplicationModel().getPlayerModel().getPlayQueue();
			for (int i = 0; i < tracks.size(); i++)
			{
				items.add(buildQueueMediaItem(MBS_PLAY_QUEUE_PREFIX, i, tracks.get(i)));
			}
			// add items to Android Auto
			result.sendResult(items);
		}
		else if(parentId.startsWith(MBS_PLAY_LIST_PREFIX))
		{
			// parentId here is a node id from buildPlaylistItem, e.g. "__PLAY_LIST__42", with no
			// index in front.
			final long playlistId = parsePlaylistId(parentId);
			// Tracks are listed in the order the data hub gives them. Each id's index is a position
			// in that order, so onPlayFromMediaId must reload them the same way.
			result.detach();
			helper.getDataHub().getPlaylistTracks(playlistId).subscribe(new Action1<List<SDIPlayableDataPlaylistTrack>>()
			{
				@Override
				public void call(List<SDIPlayableDataPlaylistTrack> tracks)
				{
					for (int i = 0; i < tracks.size(); i++)
					{
						final SDIPlayableDataPlaylistTrack t = tracks.get(i);
						items.add(buildPlaylistTrackItem(MBS_PLAY_LIST_PREFIX, i, t, playlistId));
					}
					result.sendResult(items);
				}
			});
		}
		else
		{
			result.detach();
		}
	}

	/**
	 * Handle Media Session callbacks, play music etc.
	 */
	private final class MediaSessionCallback extends MediaSession.Callback
	{
		@Override
		public void onCustomAction(String action, Bundle extras)
		{
			// Any other custom action string is ignored.
			if(action.equals(ACTION_TOGGLE_SHUFFLE))
			{ // toggle shuffle
				helper.getPlayerLauncher().toggleShuffle();
			}
		}

		@Override
		public void onFastForward()
		{
			// not supported
		}

		@Override
		public boolean onMediaButtonEvent(Intent mediaButtonIntent)
		{
			return super.onMediaButtonEvent(mediaButtonIntent);

		}

		@Override
		public void onPlayFromMediaId(final String mediaId, Bundle extras)
		{
			// queue track
			if(isQueueMediaId(mediaId))
			{
				final int index = parseTrackIndex(mediaId);
				helper.getPlayerLauncher().playAtIndex(index, true, true);

				// update media session data
				mediaSession.setMetadata(buildQueueMetadata(helper.getApplicationModel().getPlayerModel().getPlayQueue().get(index), index));
			}
			// playlist track
			else if(isPlaylistMediaId(mediaId))
			{
				// A playlist id gives both the playlist to load and the position to start from,
				// e.g. "4__PLAY_LIST__42" gives playlist 42 at index 4.
				final long playlistId = parsePlaylistIdFromMediaId(mediaId);
				final int trackIndex = parseTrackIndex(mediaId);
				// This reloads the playlist the same way as when browsing, so trackIndex
				// still points at the track that was picked.
				helper.getDataHub().getPlaylistTracks(playlistId).subscribe(new Action1<List<SDIPlayableDataPlaylistTrack>>()
				{
					@Override
					public void call(List<SDIPlayableDataPlaylistTrack> tracks)
					{
						helper.getPlayerLauncher().playQueue(tracks, new SDIPlayerServiceUtil.QueueParams(trackIndex, true, true));
						// The metadata takes the picked track from the freshly loaded list at that
						// same index.
						mediaSession.setMetadata(buildTrackMetadata(tracks.get(trackIndex), trackIndex));
					}
				});
			}
		}

		public void onPlayFromSearch(@Nullable final String query, final Bundle extras)
		{

			// CONNECTING is shown while the voice search state is fetched.
			mediaSession.setPlaybackState(buildPlaybackState(PlaybackState.STATE_CONNECTING));

			helper.getDataHub().getVoiceSearchState().subscribe(new Action1<SDIVoiceSearchState>()
			{
				@Override
				public void call(SDIVoiceSearchState voiceSearchState)
				{
					// The default label is written before SEARCHABLE, but a switch's case order
					// does not matter. Every state other than the two named ones gives the
					// empty-library message.
					switch (voiceSearchState)
					{
						case USER_NOT_LOGGED_IN:
							setErrorPlaybackState(getString(R.string.you_must_be_signed_in_to_play_music));
							break;
						default:
							setErrorPlaybackState(getString(R.string.no_music_in_your_library));
							break;
						case SEARCHABLE:
							handlePlayFromSearch(query, extras);
							break;
					}
				}
			});
		}

		@Override
		public void onPause()
		{
			// Pausing an already paused player does nothing. Pause is sent only from PLAYING or
			// PREPARING_TO_PLAY, and any other state is ignored.
			if(helper.getApplicationModel().getPlayerModel().getPlayerState() == SDIPlayerServiceUtil.PlayerState.PAUSED)
			{
				return;
			}
			else if(helper.getApplicationModel().getPlayerModel().getPlayerState() == SDIPlayerServiceUtil.PlayerState.PLAYING || helper.getApplicationModel().getPlayerModel().getPlayerState() == SDIPlayerServiceUtil.PlayerState.PREPARING_TO_PLAY)
			{
				helper.getPlayerLauncher().setPlaying(false);
			}

		}

		@Override
		public void onPlay()
		{
			helper.getPlayerLauncher().setPlaying(true);

			SDIAnalyticsUtil.trackMediaBrowserPlay();
		}

		@Override
		public void onRewind()
		{
			// not supported
		}

		@Override
		public void onSeekTo(long position)
		{
			// not supported
		}

		@Override
		public void onSkipToNext()
		{
			helper.getPlayerLauncher().skipToNext(true, true, true);
		}

		@Override
		public void onSkipToPrevious()
		{
			helper.getPlayerLauncher().skipToPrevious(true, true);
		}

		@Override
		public void onSkipToQueueItem(long id)
		{
			// Queue item ids are queue positions set in buildQueueItem, so the id is cast straight
			// to an index.
			helper.getPlayerLauncher().playAtIndex((int)id, true, true);
		}

		@Override
		public void onStop()
		{
			// Stop follows the same state checks as onPause and ends in the same setPlaying(false)
			// call.
			if(helper.getApplicationModel().getPlayerModel().getPlayerState() == SDIPlayerServiceUtil.PlayerState.PAUSED)
			{
				return;
			}
			else if(helper.getApplicationModel().getPlayerModel().getPlayerState() == SDIPlayerServiceUtil.PlayerState.PLAYING || helper.getApplicationModel().getPlayerModel().getPlayerState() == SDIPlayerServiceUtil.PlayerState.PREPARING_TO_PLAY)
			{
				helper.getPlayerLauncher().setPlaying(false);
			}


		}
	}
}
