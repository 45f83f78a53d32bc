package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import nz.co.jsalibrary.android.database.JSASQLiteDatabaseCursorLoader;

/**
 * Base for cursor loaders whose query depends on a sort order and on include-all and owned-only
 * flags. Subclasses supply the selection and its arguments.
 */
public abstract class SDIMusicMainListFragment$MusicMainCursorLoader extends JSASQLiteDatabaseCursorLoader.CloneableCursorLoader {

  private boolean includeAll;
  private boolean filterOwned;
  private int sortOrder;

  protected SDIMusicMainListFragment$MusicMainCursorLoader(Context context, SQLiteDatabase database, String selection, String[] selectionArgs, int sortOrder, boolean includeAll, boolean filterOwned) {

    super(context, selection, selectionArgs, database);

    this.filterOwned = filterOwned;
    this.includeAll = includeAll;
    this.sortOrder = sortOrder;
  }

  /**
   * Pushes the current getSelection and getSelectionArgs results into the loader. Setters store
   * their field first, so those hooks see the new value.
   */
  private void reloadQuery() {

    // Reload the query
    setSelection(getSelection());
    setSelectionArgs(getSelectionArgs());
  }

  protected int getSortOrder() {

    return sortOrder;
  }

  protected boolean isIncludeAll() {

    return includeAll;
  }

  protected boolean isFilterOwned() {

    return filterOwned;
  }

  protected abstract String getSelection();

  protected abstract String[] getSelectionArgs();

  /**
   * An unchanged value returns early and skips the reload.
   */
  protected void setSortOrder(int sortOrder) {

    // Don't continue if setting to current value
    if (sortOrder == this.sortOrder) {

      return;
    }

    // Store sort order
    this.sortOrder = sortOrder;

    // Reload the query
    reloadQuery();
  }

  protected void setIncludeAll(boolean includeAll) {

    // Don't continue if setting to current value
    if (includeAll == this.includeAll) {

      return;
    }

    // Store including all
    this.includeAll = includeAll;

    // Reload the query
    reloadQuery();
  }

  protected void setFilterOwned(boolean filterOwned) {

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
