package uk.co.braratra.android.library.ui.fragment;

/**
 * Callback for play queue fragment events. It carries no data.
 */
public interface SDIMusicPlayQueueFragment$FragmentListener
{
  void onFragmentEvent();
}
