package uk.co.braratra.android.library.ui.fragment;

import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;

/**
 * Interface providing an instance of {@link SDIShopHomeSectionedListFragment} the necessary navigation callbacks.
 */
interface FragmentListener {

    /**
     * Called when a fragment wants to navigate.
     * @param title the title.
     * @param json the json of the content.
     */
    public void onNavigate(String title, String json);

    /**
     * Called when a fragment wants to navigate.
     * @param title the title.
     * @param json the json of the content.
     * @param type the type of the content.
     */
    public void onNavigateWithTitle(String title, String json, String type);

    /**
     * Called when a Fragment wants to navigate to an {@link android.app.Activity}.
     * @param extras to pass to the next {@link android.app.Activity}.
     * @param title to pass to the next {@link android.app.Activity}.
     */
    public void onNavigateWithExtras(SDIShopReleaseActivity.ActivityExtras extras, String title);
}
