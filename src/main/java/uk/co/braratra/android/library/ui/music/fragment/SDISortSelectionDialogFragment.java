package uk.co.braratra.android.library.ui.music.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Lets the user pick the order of the your-music lists: A-Z (20) or recently downloaded (21).
 * The choice is saved in the preferences, then the listener (the target fragment, the parent
 * fragment or the activity) is told.
 */
public class SDISortSelectionDialogFragment extends DialogFragment
{
    /**
     * Notified when a sort order is picked in the sort selection dialog.
     */
    public interface FragmentListener
    {
        /**
         * Called after the matching sort order has been saved to preferences.
         */
        public abstract void onAZSortSelected();

        public abstract void onRecentSortSelected();
    }

    @Inject SDIApplicationModel mModel;

    @InjectView(R.id.sort_a_z_checkedtextview) CheckedTextView mAZButton;
    @InjectView(R.id.sort_recently_downloaded_checkedtextview) CheckedTextView mRecentlyDownloadedButton;

    private FragmentListener mListener;

    public static SDISortSelectionDialogFragment newInstance()
    {
        return new SDISortSelectionDialogFragment();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        JDHInjectUtil.inject(context, this);

        if (getTargetFragment() instanceof FragmentListener) {
            mListener = (FragmentListener) getTargetFragment();
        } else if (getParentFragment() instanceof FragmentListener) {
            mListener = (FragmentListener) getParentFragment();
        } else if (context instanceof FragmentListener) {
            mListener = (FragmentListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.sort_selection_dialog_fragment, null);
        ButterKnife.inject(this, view);

        // the current order is shown checked
        final int sortOrder = mModel.getYourMusicModel().getSortType();
        mAZButton.setChecked(sortOrder == 20);
        mRecentlyDownloadedButton.setChecked(sortOrder == 21);

        mAZButton.setOnClickListener(new View.OnClickListener()
        {
            final SDISortSelectionDialogFragment fragment = SDISortSelectionDialogFragment.this;

            @Override
            public void onClick(View view)
            {
                fragment.mAZButton.setChecked(!fragment.mAZButton.isChecked());
                // Stored before the listener is told, so a listener reading preferences sees 20.
                fragment.mModel.getYourMusicModel().setSortType(20);
                SDIAnalyticsUtil.trackSortOptionSelected(fragment.getString(R.string.a_z));
                SDIAnalyticsUtil.trackSortAZSelected();
                // Without a listener the choice is still saved and the dialog still closes.
                if (fragment.mListener != null) {
                    fragment.mListener.onAZSortSelected();
                }
                fragment.dismiss();
            }
        });
        mRecentlyDownloadedButton.setOnClickListener(new View.OnClickListener()
        {
            final SDISortSelectionDialogFragment fragment = SDISortSelectionDialogFragment.this;

            @Override
            public void onClick(View view)
            {
                fragment.mRecentlyDownloadedButton.setChecked(!fragment.mRecentlyDownloadedButton.isChecked());
                // Stored before the listener runs, so a listener reading preferences sees 21 rather than
                // the old order.
                fragment.mModel.getYourMusicModel().setSortType(21);
                SDIAnalyticsUtil.trackSortOptionSelected(fragment.getString(R.string.recently_purchased));
                SDIAnalyticsUtil.trackSortRecentSelected();
                // Without a listener the choice is still saved and the dialog still closes.
                if (fragment.mListener != null) {
                    fragment.mListener.onRecentSortSelected();
                }
                fragment.dismiss();
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sort_by)
                .setView(view)
                .create();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
