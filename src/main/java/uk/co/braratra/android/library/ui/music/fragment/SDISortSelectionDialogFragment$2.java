package uk.co.braratra.android.library.ui.music.fragment;

import android.view.View;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDISortSelectionDialogFragment$2
        implements View.OnClickListener
{
    final SDISortSelectionDialogFragment fragment;

    SDISortSelectionDialogFragment$2(SDISortSelectionDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.mRecentlyDownloadedButton.setChecked(!fragment.mRecentlyDownloadedButton.isChecked());
        // Stored before the listener runs, so a listener reading preferences sees 21 rather than
        // the old order.
        fragment.mModel.getPreferences().setSortOrder(21);
        SDIAnalyticsUtil.trackSortOptionSelected(fragment.getString(R.string.recently_purchased));
        SDIAnalyticsUtil.trackSortRecentSelected();
        // Without a listener the choice is still saved and the dialog still closes.
        if (SDISortSelectionDialogFragment.getListener(fragment) != null) {
            SDISortSelectionDialogFragment.getListener(fragment).onRecentSortSelected();
        }
        fragment.dismiss();
    }
}
