package uk.co.braratra.android.library.ui.fragment;

final class UpdateListSelectionRunnable implements Runnable
{
    final private int position;

    private UpdateListSelectionRunnable(SDIShopReleaseFragment fragment, int position)
    {
        this.fragment = fragment;
        // The position is fixed at construction, and the fragment stays referenced for as long as
        // this runnable is held.
        this.position = position;
    }

    @Override
    public void run()
    {
    }

    final private SDIShopReleaseFragment fragment;
}
