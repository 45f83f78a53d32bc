package uk.co.braratra.android.library.ui.music.fragment;

import android.view.View;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDISortSelectionDialogFragment$1
        implements View.OnClickListener
{
    final SDISortSelectionDialogFragment fragment;

    SDISortSelectionDialogFragment$1(SDISortSelectionDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.mAZButton.setChecked(!fragment.mAZButton.isChecked());
        // Stored before the listener is told, so a listener reading preferences sees 20.
        fragment.mModel.getPreferences().setSortOrder(20);
        SDIAnalyticsUtil.trackSortOptionSelected(fragment.getString(R.string.a_z));
        SDIAnalyticsUtil.trackSortAZSelected();
        // Without a listener the choice is still saved and the dialog still closes.
        if (SDISortSelectionDialogFragment.getListener(fragment) != null) {
            SDISortSelectionDialogFragment.getListener(fragment).onAZSortSelected();
        }
        fragment.dismiss();
    }
}
