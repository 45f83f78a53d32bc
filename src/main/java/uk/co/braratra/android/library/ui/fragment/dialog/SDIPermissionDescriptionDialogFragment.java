/*
 * Shows a permission explanation as an AlertDialog whose title and message come from the arguments
 * saved by newInstance, and reports the button pressed to the hosting activity. onCreateDialog
 * sets the listener field from the activity before it builds any button, so both click handlers
 * can rely on it. If the activity does not implement DialogListener, onCreateDialog throws
 * IllegalStateException instead of showing the dialog.
 */
package uk.co.braratra.android.library.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import uk.co.braratra.android.R;

public class SDIPermissionDescriptionDialogFragment extends DialogFragment {
    private DialogListener listener;

    /**
     * Name and description go into the arguments bundle rather than fields, so they are still
     * there when the framework recreates the fragment and calls onCreateDialog again.
     */
    public static SDIPermissionDescriptionDialogFragment newInstance(String name, String description) {
        SDIPermissionDescriptionDialogFragment fragment = new SDIPermissionDescriptionDialogFragment();
        Bundle args = new Bundle();
        args.putString("NAME", name);
        args.putString("DESCRIPTION", description);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getActivity() instanceof DialogListener) {
            listener = (DialogListener) getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getArguments().getString("NAME"));
            builder.setMessage(getArguments().getString("DESCRIPTION"));
            builder.setPositiveButton(R.string.request_permission, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    listener.onPositiveClick();
                }
            });
            // The cancel button uses the platform's built-in cancel label, while the positive
            // button uses the library's request_permission string.
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    listener.onNegativeClick();
                }
            });

            return builder.create();
        }
        else {
            // Thrown when the host cannot receive the button callbacks.
            throw new IllegalStateException("Activity not a DialogListener");
        }
    }

    /**
     * Implemented by the hosting activity: onPositiveClick follows the request-permission button
     * and onNegativeClick follows the cancel button.
     */
    public interface DialogListener {
        public void onPositiveClick();
        public void onNegativeClick();
    }
}
