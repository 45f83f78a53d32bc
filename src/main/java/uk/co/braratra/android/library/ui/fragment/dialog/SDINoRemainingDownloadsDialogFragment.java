/*
 * Tells the user that a download can't be delivered because no download licenses remain, using a
 * MaterialDialog with a single OK button and no callback to the host.
 */
package uk.co.braratra.android.library.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import uk.co.braratra.android.R;

public class SDINoRemainingDownloadsDialogFragment extends DialogFragment {

    /**
     * Takes no arguments, since the message is fixed.
     */
    public static SDINoRemainingDownloadsDialogFragment newInstance() {

        final SDINoRemainingDownloadsDialogFragment fragment = new SDINoRemainingDownloadsDialogFragment();

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog( final Bundle savedInstance ) {

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.download_cant_be_delivered);
        builder.content(R.string.sorry_there_are_no_remaining_download_licenses);
        builder.positiveText(android.R.string.ok);
        builder.callback(new MaterialDialog.ButtonCallback() {

            @Override
            public void onPositive( final MaterialDialog dialog ) {

                super.onPositive(dialog);
                // Dismisses the whole DialogFragment rather than only the dialog, so the fragment
                // is removed from its manager too.
                dismiss();
            }
        });

        return builder.build();
    }
}
