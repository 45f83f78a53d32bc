package uk.co.braratra.android.library.ui.helper;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gesture callbacks for SDIRecyclerItemClickListener; recyclerView and recyclerItemClickListener
 * must both be set before any event arrives.
 */
class SDIRecyclerItemClickListener$1 extends SimpleOnGestureListener
{
	// ======================================================================
	// Members
	// ======================================================================

	RecyclerView recyclerView;

	SDIRecyclerItemClickListener recyclerItemClickListener;

	// ======================================================================
	// Overridden Methods
	// ======================================================================

	public boolean onSingleTapUp(MotionEvent motionEvent)
	{
		// Returning true makes the detector report the tap-up, which the intercept method treats
		// as a click.
		return true;
	}

	public void onLongPress(MotionEvent motionEvent)
	{
		// The child is found again at the press position; a press over empty space or with no
		// listener does nothing.
		View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
		if(child != null && recyclerItemClickListener.itemClickListener != null)
		{
			recyclerItemClickListener.itemClickListener.onItemLongClick(child, recyclerView.f(child));
		}
	}
}
