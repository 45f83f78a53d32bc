package uk.co.braratra.android.library.ui.fragment;

import com.commonsware.cwac.tlv.TouchListView;

class SDIMusicPlayQueueFragment$2 implements TouchListView.DropListener {
  final /* synthetic */ SDIMusicPlayQueueFragment this$0;

  SDIMusicPlayQueueFragment$2(SDIMusicPlayQueueFragment this$0) {
    this.this$0 = this$0;
  }

  public void drop(int current, int target) {
    // Action mode ends only when a row actually moved. A drop in place still refreshes the list
    // and is still forwarded.
    if(current != target)
    {
      this$0.finishActionMode();
    }
    SDIMusicPlayQueueFragment.getPlayQueueAdapter(this$0).notifyDataSetChanged();
    this$0.mPlayerServiceLauncher.moveQueueItem(current, target);
  }
}
