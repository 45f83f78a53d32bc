/*
 * Shows terms-of-use text, passed as HTML under the "extra_text" argument, in an alert dialog with
 * accept and decline buttons, and reports the user's choice to the hosting activity. onAttach
 * requires the activity to implement DialogListener and keeps it as the single listener.
 * onCreateDialog builds the dialog, and onStart, which runs once the dialog's views exist, makes
 * links in the message clickable. Cancelling the dialog is reported the same way as pressing
 * decline.
 */
package uk.co.braratra.android.library.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.widget.TextView;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;

import org.jetbrains.annotations.NotNull;

import uk.co.braratra.android.R;

public class SDITermsOfUseDialogFragment extends DialogFragment {

	private DialogListener listener;

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// Checking here makes a host that doesn't implement DialogListener fail as soon as the
		// fragment attaches, rather than at the first button press.
		if (!(activity instanceof DialogListener))
		{
			throw new IllegalStateException(activity.toString() + " must implement " + DialogListener.class.getSimpleName());
		}
		listener = (DialogListener) activity;
		JDHInjectUtil.inject(activity, this);
	}


	@Override
	public void onCancel(final DialogInterface dialog) {

		// Back or an outside touch cancels the dialog, so the host still gets an answer (decline)
		// instead of none.
		listener.onDecline();
	}

	@NotNull
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {

		// The argument must be set before the dialog is shown; Html.fromHtml turns the markup into
		// styled text for the message.
		final String terms = getArguments().getString("extra_text");

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setMessage(Html.fromHtml(terms)).setTitle(R.string.terms_of_use);

		builder.setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				listener.onDecline();
			}
		})
				.setOnKeyListener(new Dialog.OnKeyListener() {
					@Override
					public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {

						// swallow the search key
						if (keyCode == KeyEvent.KEYCODE_SEARCH)
						{
							return true;
						}
						return false;
					}
				})

				.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						listener.onAccept();
					}
				});

		return builder.create();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The message TextView only exists once the dialog is built and started, which is why this
		// is done here and not in onCreateDialog; LinkMovementMethod makes the HTML anchors
		// respond to taps.
		TextView messageText = (TextView) getDialog().findViewById(android.R.id.message);
		messageText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Callbacks the host activity must provide: onAccept comes from the positive button, and
	 * onDecline comes from the negative button or from a cancel.
	 */
	public interface DialogListener {

		public void onAccept();

		public void onDecline();
	}

}
