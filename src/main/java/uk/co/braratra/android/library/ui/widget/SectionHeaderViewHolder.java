/*
 * Holds a list row's title text view and view-all button, looked up once when the holder is built
 * so that binding code can reuse them through the getters.
 */
package uk.co.braratra.android.library.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import uk.co.braratra.android.R;

/**
 * A section heading row of a list: its title and an action button.
 */
public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

	private final TextView mTitleView;
	private final Button mButton;

	public SectionHeaderViewHolder(final View itemView) {
		super(itemView);
		// findViewById returns null when an id is absent from the row, so either getter can then
		// return null.
		mTitleView = (TextView) itemView.findViewById(R.id.section_title_textview);
		mButton = (Button) itemView.findViewById(R.id.view_all_button);
	}

	public TextView getTitleView() {
		return mTitleView;
	}

	public Button getButton() {
		return mButton;
	}
}
