package uk.co.braratra.android.library.ui.fragment;

/**
 * Callbacks the host supplies for progress display and the purchase outcome.
 */
interface FragmentListener {
    void hideProgress();

    void showProgressWithResource(String title, int messageResId, boolean cancelable);

    void showProgress(String title, String message, boolean cancelable);

    void onPurchaseFinished(boolean success);

    void onPurchaseAborted();
}
