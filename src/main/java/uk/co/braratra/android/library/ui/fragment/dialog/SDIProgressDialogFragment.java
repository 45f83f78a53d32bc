/*
 * Shows a progress bar and a message in a MaterialDialog whose custom layout is bound by
 * ButterKnife in onCreateDialog and unbound in onDestroyView. The fragment keeps its instance
 * across configuration changes and rereads the message from its arguments each time it rebuilds
 * the dialog. setProgressVisible and setProgressMessage need the bound fields, so they only work
 * between those two callbacks. An activity implementing FragmentListener learns of dismissal
 * through onProgressDismissed.
 */
package uk.co.braratra.android.library.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;

import uk.co.braratra.android.R;

public class SDIProgressDialogFragment extends DialogFragment {
    public static final String TAG = SDIProgressDialogFragment.class.getName();

    @InjectView(R.id.dialog_progress_layout)
    LinearLayout mDialogLayout;
    @InjectView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @InjectView(R.id.progress_message)
    TextView mProgressMessage;

    private FragmentListener listener;

    public static SDIProgressDialogFragment newInstance(String message) {
        SDIProgressDialogFragment fragment = new SDIProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("extra_message", message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hiding the bar would shrink a wrap-content layout, so its current height is read first and
     * pinned as a fixed height; for example, a 200-pixel layout stays 200 pixels tall after the
     * bar goes. Showing the bar restores WRAP_CONTENT before making it visible again.
     */
    public void setProgressVisible(boolean visible) {
        if (visible == false) {
            int originalHeight = mDialogLayout.getHeight();
            mProgressBar.setVisibility(View.GONE);
            mDialogLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, originalHeight));
        }
        else {
            mDialogLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void setProgressMessage(String message) {
        mProgressMessage.setText(message);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setRetainInstance(true);
        // The listener stays null for other activities, and the dismissal callback is then
        // skipped.
        if (activity instanceof FragmentListener) {
            listener = (FragmentListener) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_progress_layout, null, false);
        ButterKnife.inject(this, view);
        String message = getArguments().getString("extra_message");
        mProgressMessage.setText(message);

        return new MaterialDialog.Builder(getActivity())
                .customView(view, false).build();
    }

    @Override
    public void onDestroyView() {
        // With no dismiss message, the retained fragment's dialog does not report a dismissal when
        // its window is torn down during a configuration change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();

        ButterKnife.reset(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // isAdded keeps the callback from reaching an activity the fragment is no longer attached
        // to.
        if (listener != null && isAdded()) {
            listener.onProgressDismissed();
        }
    }

    public interface FragmentListener {
        void onProgressDismissed();
    }
}
