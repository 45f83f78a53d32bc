package uk.co.braratra.android.library.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.commonsware.cwac.tlv.TouchListView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsalibrary.android.event.JSAOnEventListener;
import nz.co.jsalibrary.android.event.events.JSAPropertyChangeEvent;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.ui.core.SDIActionModeBaseListFragment;
import uk.co.braratra.android.library.ui.helper.SDIPlayQueueAdapter;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDIShopReleaseTrackListAdapter;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;

/**
 * The play queue: the queued items in play order, the current one marked. A row plays its item,
 * a row dragged by its handle moves it in the queue, and selected rows can be removed.
 */
public class SDIMusicPlayQueueFragment extends SDIActionModeBaseListFragment implements JSAOnEventListener<JSAPropertyChangeEvent> {

  /**
   * Callback for play queue fragment events. It carries no data.
   */
  public interface FragmentListener
  {
    void onFragmentEvent();
  }

  // injected
  @Inject SDIApplicationModel mModel;
  @Inject SDIRuntimeConfig mRuntimeConfig;
  @Inject SDIDownloadQueue mDownloadQueue;
  @Inject SDIPlayerServiceLauncher mPlayerServiceLauncher;

  // internal
  SDIPlayQueueAdapter mAdapter;
  private final List<SDIPlayableItem> mItems = new ArrayList<>();
  private FragmentListener mListener;

  /**
   * A row's download button: the item's track is queued for download.
   */
  void handleDownloadButtonClick(@NonNull final SDIDownloadButton button, @NonNull final SDIPlayQueueAdapter adapter, final int position) {

    button.setState(SDIDownloadButton.State.QUEUED);
    mDownloadQueue.add(adapter.getItem(position).getTrackDatabaseId());
  }

  /**
   * Shows the player model's queue; an emptied queue is reported to the host.
   */
  private void updateQueue() {

    mItems.clear();
    mItems.addAll(mModel.getPlayerModel().getPlayQueue());
    mAdapter.notifyDataSetChanged();
    if (mItems.isEmpty() && mListener != null) {
      mListener.onFragmentEvent();
    }
  }

  //
  // JSAOnEventListener

  @Override
  public void onEvent(final JSAPropertyChangeEvent event) {

    if (event.equals("current_play_queue")) {
      updateQueue();
    } else if (event.equals("current_track_item") || event.equals("player_state")) {
      mAdapter.notifyDataSetChanged();
    }
  }

  //
  // list and action mode

  @Override
  protected BaseAdapter getAdapter() {

    return mAdapter;
  }

  @Override
  protected int[] getMenuResIds() {

    return new int[] { R.menu.play_queue_action_mode_menu };
  }

  /**
   * A row not consumed by the selection plays its item.
   */
  @Override
  protected boolean toggleItemSelection(final android.widget.ListView listView, final View view, final int position, final long id) {

    if (super.toggleItemSelection(listView, view, position, id)) {
      return true;
    }
    mPlayerServiceLauncher.playAtIndex(position, true, true);
    return true;
  }

  @Override
  public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {

    if (item.getItemId() == R.id.remove_from_queue_item) {
      // removed from the end first, so the earlier indexes stay valid
      final SparseBooleanArray checked = getListView().getCheckedItemPositions();
      for (int i = checked.size() - 1; i >= 0; i--) {
        if (checked.valueAt(i)) {
          mPlayerServiceLauncher.removeQueueItem(checked.keyAt(i));
        }
      }
      finishActionMode();
      return true;
    }
    return super.onActionItemClicked(mode, item);
  }

  //
  // Fragment

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

    return inflater.inflate(R.layout.music_playqueue_fragment, container, false);
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {

    mAdapter = new SDIPlayQueueAdapter(getActivity(), mModel, mItems);
    mAdapter.setDownloadButtonClickListener(new SDIShopReleaseTrackListAdapter.OnDownloadButtonAdapterClickListener<SDIPlayQueueAdapter>() {
      final SDIMusicPlayQueueFragment fragment = SDIMusicPlayQueueFragment.this;


      @Override
      public void onDownloadButtonClick(@NonNull SDIDownloadButton button, @NonNull SDIPlayQueueAdapter sc, int position)
      {
        fragment.handleDownloadButtonClick(button, sc, position);
      }
    });
    setListAdapter(mAdapter);

    super.onActivityCreated(savedInstanceState);

    if (getActivity() instanceof FragmentListener) {
      mListener = (FragmentListener) getActivity();
    }

    ((TouchListView) getListView()).setDropListener(new TouchListView.DropListener() {
      final SDIMusicPlayQueueFragment fragment = SDIMusicPlayQueueFragment.this;


      public void drop(int current, int target) {
        // Action mode ends only when a row actually moved. A drop in place still refreshes the list
        // and is still forwarded.
        if(current != target)
        {
          fragment.finishActionMode();
        }
        fragment.mAdapter.notifyDataSetChanged();
        fragment.mPlayerServiceLauncher.moveQueueItem(current, target);
      }
    });
  }

  @Override
  public void onStart() {

    super.onStart();
    mModel.addListener(this);
    updateQueue();
  }

  @Override
  public void onStop() {

    mModel.removeListener(this);
    super.onStop();
  }
}
