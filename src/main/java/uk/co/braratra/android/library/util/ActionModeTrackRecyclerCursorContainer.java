package uk.co.braratra.android.library.util;

import android.database.Cursor;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;

import nz.co.jsalibrary.android.widget.adapter.JSACustomCursorRecyclerAdapter;

/**
 * Implementation of {@link ActionModeTrackContainer} backed by a cursor recycler adapter and a
 * separate array of checked items.
 */
public class ActionModeTrackRecyclerCursorContainer implements ActionModeTrackContainer {

   private final JSACustomCursorRecyclerAdapter adapter;
   /**
    * Checked state lives in this array, not in the adapter. The caller's array is kept as given,
    * so its changes show through here.
    */
   private final SparseBooleanArray checkedItems;

   public ActionModeTrackRecyclerCursorContainer(final JSACustomCursorRecyclerAdapter adapter,
                                                 final SparseBooleanArray checkedItems) {
      this.adapter = adapter;
      this.checkedItems = checkedItems;
   }

   @Override
   public int getCount() {
      return adapter.L_();
   }

   @Nullable
   @Override
   public ActionModeTrack getTrack(final int position) {

      // if no data just return null
      if (getCount() == 0) {
         return null;
      }

      // return suitable track object implementation
      final Cursor cursor = adapter.b();
      // Moves the adapter's cursor and builds the track straight after, while the cursor sits on
      // the requested row. Tracks from this container always get true for showing downloads.
      cursor.moveToPosition(position);
      return new CursorActionModeTrack(cursor, true);

   }

   @Override
   public int getCheckedCount() {
      // Counts every key in the array, including any stored as false.
      return checkedItems.size();
   }

   @Override
   public SparseBooleanArray getCheckedItems() {
      return checkedItems;
   }
}
