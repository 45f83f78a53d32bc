package uk.co.braratra.android.library.ui;

import android.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;

import nz.co.jsalibrary.android.widget.adapter.JSAListAdapterProxy;
import nz.co.jsalibrary.android.widget.dialog.JSAAlertDialogFragment;

/**
 * Custom version of an alert dialog fragment to enable list items within the list
 * dialog to be disabled
 */
public final class SDISelectDownloadDirectoryDialogActivity$CustomAlertDialogFragment extends JSAAlertDialogFragment
{
  /**
   * enabledValues needs one entry per list row. isEnabled indexes it by position, so a shorter
   * array throws.
   */
  public static JSAAlertDialogFragment create(JSAAlertDialogFragment.Builder builder, boolean[] enabledValues)
  {
    // Create a fragment from the base method
    JSAAlertDialogFragment baseFragment = JSAAlertDialogFragment.newInstance(builder);
    
    // Replace with our custom fragment class
    SDISelectDownloadDirectoryDialogActivity$CustomAlertDialogFragment dialogFragment = new SDISelectDownloadDirectoryDialogActivity$CustomAlertDialogFragment();
    // The builder's arguments are reused so the base class builds the same dialog. The flags are
    // added to them, so they survive fragment recreation.
    dialogFragment.setArguments(baseFragment.getArguments());
    dialogFragment.getArguments().putBooleanArray("enabled_values", enabledValues);
    return dialogFragment;
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
    
    final AlertDialog dialog = getAlertDialog();
    if(dialog != null)
    {
      final ListView listView = dialog.getListView();
      if(listView != null)
      {
        ListAdapter adapter = listView.getAdapter();
        // onStart can run more than once. The proxy check stops the adapter from being wrapped
        // again.
        if(adapter != null && !(adapter instanceof JSAListAdapterProxy))
        {
          // Replacing the adapter can clear the checked row, so its position is saved and restored
          // afterwards.
          int checkedItemPosition = listView.getCheckedItemPosition();
          listView.setAdapter(new JSAListAdapterProxy(dialog.getListView().getAdapter())
          {
            @Override
            public boolean areAllItemsEnabled()
            {
              // Returning false makes the list ask isEnabled for each row.
              return false;
            }
            
            @Override
            public boolean isEnabled(int position)
            {
              return getArguments().getBooleanArray("enabled_values")[position];
            }
          });
          
          if(checkedItemPosition != -1)
          {
            listView.setItemChecked(checkedItemPosition, true);
          }
        }
      }
    }
  }
}
