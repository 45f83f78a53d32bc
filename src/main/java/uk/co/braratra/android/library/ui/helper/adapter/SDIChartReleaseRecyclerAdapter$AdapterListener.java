package uk.co.braratra.android.library.ui.helper.adapter;

import uk.co.braratra.android.library.eo.SDIChartRelease;

/**
 * Implemented by the host to react when a chart release row is clicked.
 */
public interface SDIChartReleaseRecyclerAdapter$AdapterListener {
        /**
         * Method called when a release is clicked.
         * @param release the selected release.
         */
        public void onReleaseSelected(final SDIChartRelease release);
    }
