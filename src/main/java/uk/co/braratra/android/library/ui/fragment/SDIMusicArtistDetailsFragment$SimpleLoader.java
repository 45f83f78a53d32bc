package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import nz.co.jsalibrary.android.database.JSASQLiteDatabaseCursorLoader;

class SDIMusicArtistDetailsFragment$SimpleLoader extends JSASQLiteDatabaseCursorLoader.CloneableCursorLoader {

  private boolean includeAll;
  private boolean filterOwned;
  private int sortOrder;

  private long artistId;

  private SDIMusicArtistDetailsFragment$SimpleLoader(Context context, SQLiteDatabase database, long artistId, int sortOrder, boolean includeAll, boolean filterOwned) {

    // The selection depends on sortOrder, includeAll and filterOwned. The arguments depend only on
    // artistId.
    super(context, SDIMusicArtistDetailsFragment.createSelection(sortOrder, includeAll, filterOwned), SDIMusicArtistDetailsFragment.createSelectionArgs(artistId), database);

    this.filterOwned = filterOwned;
    this.includeAll = includeAll;
    this.sortOrder = sortOrder;

    this.artistId = artistId;
  }

  private long getArtistId() {

    return artistId;
  }

  private int getSortOrder() {

    return sortOrder;
  }

  private boolean isIncludeAll() {

    return includeAll;
  }

  private boolean isFilterOwned() {

    return filterOwned;
  }

  /**
   * Rebuilds both selection and arguments from the current fields, so every setter must store its
   * value before calling this.
   */
  private void reloadQuery() {

    setSelection(SDIMusicArtistDetailsFragment.createSelection(sortOrder, includeAll, filterOwned));
    setSelectionArgs(SDIMusicArtistDetailsFragment.createSelectionArgs(artistId));
  }

  /**
   * Setters skip the rebuild when the value is unchanged, so repeated calls with the same value
   * leave the query untouched.
   */
  private void setSortOrder(int sortOrder) {

    // Don't continue if setting to current value
    if (sortOrder == this.sortOrder) {

      return;
    }

    // Store sort order
    this.sortOrder = sortOrder;

    // Reload the query
    reloadQuery();
  }

  private void setArtistId(long artistId) {

    // Don't continue if setting to current value
    if (artistId == this.artistId) {

      return;
    }

    // Store artist ID
    this.artistId = artistId;

    // Reload the query
    reloadQuery();
  }

  private void setIncludeAll(boolean includeAll) {

    // Don't continue if setting to current value
    if (includeAll == this.includeAll) {

      return;
    }

    // Store including all
    this.includeAll = includeAll;

    // Reload the query
    reloadQuery();
  }

  private void setFilterOwned(boolean filterOwned) {

    // Don't continue if setting to current value
    if (filterOwned == this.filterOwned) {

      return;
    }

    // Store filtering owned
    this.filterOwned = filterOwned;

    // Reload the query
    reloadQuery();
  }
}
