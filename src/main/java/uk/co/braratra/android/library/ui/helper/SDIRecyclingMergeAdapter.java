/*
 * A merge adapter that also passes list recycling events on to the sub-adapters that can receive
 * them. addAdapter records each added adapter that implements RecyclerListener. onMovedToScrapHeap
 * then forwards each scrapped view that has a tag to every recorded adapter, in the order they
 * were added.
 */
package uk.co.braratra.android.library.ui.helper;

import android.view.View;
import android.widget.AbsListView.RecyclerListener;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.widget.adapter.JSAMergeAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSAViewTypeIndexedAdapter;

public class SDIRecyclingMergeAdapter extends JSAMergeAdapter implements RecyclerListener
{
	// ======================================================================
	// Members
	// ======================================================================

	private List<RecyclerListener> recyclerListeners = new ArrayList<RecyclerListener>();

	// ======================================================================
	// Overridden Methods
	// ======================================================================

	@Override
	public void addAdapter(final int viewType, final JSAViewTypeIndexedAdapter adapter)
	{
		super.addAdapter(viewType, adapter);
		// Other adapters are still merged but get no recycling callbacks. An adapter added twice
		// is recorded twice and so is notified twice.
		if (adapter instanceof RecyclerListener)
		{
			recyclerListeners.add((RecyclerListener) adapter);
		}
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return true;
	}

	@Override
	public void onMovedToScrapHeap(final View view)
	{
		// Views without a tag are never forwarded.
		if (view.getTag() != null && !recyclerListeners.isEmpty())
		{
			for (RecyclerListener listener : recyclerListeners)
			{
				listener.onMovedToScrapHeap(view);
			}
		}
	}
}
