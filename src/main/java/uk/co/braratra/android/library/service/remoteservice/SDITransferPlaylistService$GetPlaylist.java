package uk.co.braratra.android.library.service.remoteservice;

import android.os.AsyncTask;

import uk.co.braratra.android.library.playlist.SDIDataPlaylist;

/**
* Async task for getting the playlist in order to send the tracks
*/
class GetPlaylist extends AsyncTask<Void, Void, SDIDataPlaylist>
{

	// !-- MEMBERS --! //

	final SDITransferPlaylistService service;
	/** The ID of the playlist */
	private final long playlistId;

	// !-- CONSTRUCTOR --! //

	/**
	 * Constructor
	 *
	 * @param service					The service
	 * @param playlistId				The ID of the playlist to retrieve
	 */
	private GetPlaylist(SDITransferPlaylistService service, long playlistId)
	{
		this.service = service;
		this.playlistId = playlistId;
	} // END constructor

	/**
	 * Runs off the main thread; returns null when the portal has no playlist for the id.
	 */
	@Override
	protected SDIDataPlaylist doInBackground(Void... voids)
	{
		SDIDataPlaylist playlist = service.mPlaylistPortal.getPlaylist(playlistId);

		if (playlist == null)
		{
			return null;
		}

		// Tracks are fetched by the loaded playlist's own id.
		return new SDIDataPlaylist(playlist,
				service.mPlaylistPortal.getPlaylistTracks(playlist.getId(), true));
	} // END doInBackground

	/**
	 * Runs on the main thread. sendTracks is called even when the playlist is null.
	 */
	@Override
	protected void onPostExecute(SDIDataPlaylist playlist)
	{
		super.onPostExecute(playlist);

		service.setPlaylist(playlist);
		service.sendTracks();
	} // END onPostExecute
}
