/*
 * Sets up an AppCompat SearchView: it stays expanded with query refinement on and takes the
 * caller's listeners. It fills its parent's width, loses the padding and margins around its text
 * field, and hides the magnifier icon.
 */
package uk.co.braratra.android.library.util;

import android.os.Build;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import uk.co.braratra.android.library.R;

public class SDISearchUtil
{
	public static void styleSearchView(final SearchView searchView, final SearchView.OnQueryTextListener queryTextListener, final SearchView.OnSuggestionListener suggestionListener)
	{
		searchView.setIconified(false);
		searchView.setIconifiedByDefault(false);
		searchView.setQueryRefinementEnabled(true);
		searchView.setOnQueryTextListener(queryTextListener);
		searchView.setOnSuggestionListener(suggestionListener);

		// These ids come from the support library's SearchView layout. findViewById returns null
		// if a view is missing, and the calls below then fail.
		final View srcTextView = searchView.findViewById(R.id.search_src_text);
		srcTextView.setPadding(0, 0, 0, 0);

		// Stretch the search view to fill the available width
		{
			final ViewGroup.LayoutParams params = searchView.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			searchView.setLayoutParams(params);
		}

		// Allow the search edit frame to stretch the width of the view
		{
			final View container = searchView.findViewById(R.id.search_edit_frame);

			// The text field's own LinearLayout params are zeroed and then also assigned to the
			// edit frame, so both views hold one params object.
			final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) srcTextView.getLayoutParams();
			params.setMargins(0, 0, 0, 0);

			// setMarginStart and setMarginEnd exist only from API 17.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				params.setMarginStart(0);
				params.setMarginEnd(0);
			}

			container.setLayoutParams(params);
		}

		// With adjusted bounds, a zero maximum width and no drawable, the icon has nothing to
		// show.
		final ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_mag_icon);
		searchIcon.setAdjustViewBounds(true);
		searchIcon.setMaxWidth(0);
		searchIcon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		searchIcon.setImageDrawable(null);
	}
}
