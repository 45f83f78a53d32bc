// Stand-in for the helper library's nz.co.jsalibrary.android.widget.dialog.JSAProgressDialogFragment
// (the library is not served): a progress dialog (title, message, indeterminate or not) as a
// dialog fragment; cancelling it is reported as a JSADialog.DialogEvent.
package nz.co.jsalibrary.android.widget.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

public class JSAProgressDialogFragment extends JSADialog.DialogFragment {

    private static final String ARG_TITLE = "jsa_progress_dialog_title";
    private static final String ARG_MESSAGE = "jsa_progress_dialog_message";
    private static final String ARG_INDETERMINATE = "jsa_progress_dialog_indeterminate";

    public static JSAProgressDialogFragment newInstance(final String title, final String message, final boolean indeterminate) {
        final JSAProgressDialogFragment fragment = new JSAProgressDialogFragment();
        final Bundle arguments = fragment.arguments();
        arguments.putString(ARG_TITLE, title);
        arguments.putString(ARG_MESSAGE, message);
        arguments.putBoolean(ARG_INDETERMINATE, indeterminate);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle arguments = arguments();
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(arguments.getString(ARG_TITLE));
        dialog.setMessage(arguments.getString(ARG_MESSAGE));
        dialog.setIndeterminate(arguments.getBoolean(ARG_INDETERMINATE));
        return dialog;
    }
}
