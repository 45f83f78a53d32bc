package uk.co.braratra.android.library.ui.core;

import android.view.View;
import android.widget.AdapterView;

class SDIBaseNavigationDrawerFragment$1 implements AdapterView.OnItemClickListener {

		SDIBaseNavigationDrawerFragment$1(final SDIBaseNavigationDrawerFragment fragment)
		{
			this.fragment = fragment;
		}

		final SDIBaseNavigationDrawerFragment fragment;

		/**
		 * Null rows are ignored. The item is marked selected only when the callback accepts it,
		 * but the drawer closes either way.
		 */
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
		{
			// Every list item must be a NavDrawerItem, or this cast throws.
			final SDIBaseNavigationDrawerFragment$NavDrawerItem item = (SDIBaseNavigationDrawerFragment$NavDrawerItem) fragment.mListView.getItemAtPosition(position);

			if (item == null) {
				return;
			}

			if (fragment.mCallbacks.onNavDrawerItemSelected(item)) {

				fragment.selectItem(item);
			}

			fragment.closeDrawer();
		}
}
