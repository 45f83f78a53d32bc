package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;

/**
 * Tab manager for fragments
 */
public class SDITabManager implements TabHost.OnTabChangeListener {

    /**
     * Member Data
     */
    private HashMap<String, TabInfo> tabsByTag;
    private FragmentActivity activity;
    private int containerId;
    TabInfo currentTab;

    /**
     * Tab info class to hold the fragment class, arguments and instance of a tab
     */
    static final class TabInfo {
        private String tag;
        private Class<?> tabClass;
        private Bundle arguments;
        private Fragment fragment;
    }

    /**
     * Dummy tab factory class
     */
    static class DummyTabFactory implements TabHost.TabContentFactory {
        /**
         * Gives TabHost a zero-size placeholder view. The real tab content is a fragment placed in
         * containerId.
         */
        private Context context;

        public View createTabContent(String tag) {
            View v = new View(context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    /**
     * Detach fragments on tab changed
     *
     * @param tabId
     */
    public void onTabChanged(String tabId) {

        // Get the info of the selected tab
        TabInfo tabInfo = tabsByTag.get(tabId);

        // If the tabs differ
        if (currentTab != tabInfo) {
            // Get fragment transactions
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

            // If we came from a tab
            if (currentTab != null && currentTab.fragment != null) {
                // Detaching keeps the fragment in the manager for reuse but tears down its view.
                fragmentTransaction.detach(currentTab.fragment);
            }

            // If we have a tab info
            if (tabInfo != null) {

                // If we dont have a known fragment
                if (tabInfo.fragment == null) {
                    // Each tab's fragment is created on first selection, then added under the
                    // tab's tag.
                    tabInfo.fragment = Fragment.instantiate(activity, tabInfo.tabClass.getName(), tabInfo.arguments);
                    fragmentTransaction.add(containerId, tabInfo.fragment, tabInfo.tag);
                } else {
                    fragmentTransaction.attach(tabInfo.fragment);
                }
            }
            // An unknown tab id leaves tabInfo null. The old tab is then detached and no fragment
            // is shown.
            currentTab = tabInfo;
            fragmentTransaction.commit();
            // Runs the commit now instead of later, so the new tab's fragment is attached before
            // this method returns.
            activity.getSupportFragmentManager().executePendingTransactions();
        }
    }

}
