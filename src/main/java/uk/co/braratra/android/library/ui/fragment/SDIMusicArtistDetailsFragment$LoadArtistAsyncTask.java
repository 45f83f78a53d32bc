package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import nz.co.jsalibrary.android.background.JSABackgroundJob;

import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.server.job.SDIGetArtistDetailsJob;

class SDIMusicArtistDetailsFragment$LoadArtistAsyncTask extends AsyncTask<Void, Void, SDIArtist> {

  final SDIMusicArtistDetailsFragment fragment;

  private final Context mContext;
  private final Handler mHandler;

  private final long mArtistId;
  private final long mInitialArtistId;

  private SDIMusicArtistDetailsFragment$LoadArtistAsyncTask(SDIMusicArtistDetailsFragment fragment, Context context, long artistId, long initialArtistId) {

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
    artist = SDIArtist.load(fragment.mDbHelper.getWritableDatabase(), mArtistId);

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
        result = (SDIArtist) JSABackgroundJob.Helper.execute(new SDIGetArtistDetailsJob(), mContext, args, mHandler, null);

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
    SDIMusicArtistDetailsFragment.setArtist(fragment, artist);
    SDIMusicArtistDetailsFragment.onArtistLoaded(fragment);
  }
}
