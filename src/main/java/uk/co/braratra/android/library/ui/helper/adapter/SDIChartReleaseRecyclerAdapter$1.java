package uk.co.braratra.android.library.ui.helper.adapter;

import android.view.View;

import uk.co.braratra.android.library.eo.SDIChartRelease;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Click handler for one chart release row. It logs the click under "Top albums" before notifying
 * the listener.
 */
class SDIChartReleaseRecyclerAdapter$1 implements View.OnClickListener {
    SDIChartReleaseRecyclerAdapter$1(SDIChartReleaseRecyclerAdapter adapter, SDIChartRelease release) {
        this.adapter = adapter;
        this.release = release;
    }

    final SDIChartReleaseRecyclerAdapter adapter;
    final SDIChartRelease release;

    @Override public void onClick(final View v) {
        SDIAnalyticsUtil.logReleaseClick("Top albums");
        // The listener is read from the adapter at click time, not at bind time.
        SDIChartReleaseRecyclerAdapter.getListener(adapter).onReleaseSelected(release);
    }
}
