/*
 * Turns touches on a RecyclerView into item click and long-press callbacks. The constructor builds
 * a GestureDetector: its single-tap handler only signals that a tap finished, and its long-press
 * handler calls onItemLongClick itself. onInterceptTouchEvent passes events to that detector and,
 * when it reports a tap over a child, calls onItemClick with that child's adapter position and
 * consumes the event.
 */
package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SDIRecyclerItemClickListener implements android.support.v7.widget.RecyclerView.OnItemTouchListener
{
	// ======================================================================
	// Members
	// ======================================================================

	OnItemClickListener itemClickListener;
	GestureDetector gestureDetector;

	// ======================================================================
	// Interfaces
	// ======================================================================

	public interface OnItemClickListener
	{

		// ======================================================================
		// Methods
		// ======================================================================

		boolean onItemClick(View view, int childAdapterPosition);

		/**
		 * This class never reads the boolean results of either callback.
		 */
		boolean onItemLongClick(View view, int childAdapterPosition);
	}

	// ======================================================================
	// Constructors
	// ======================================================================

	public SDIRecyclerItemClickListener(final Context context, final RecyclerView recyclerView, final OnItemClickListener listener)
	{
		itemClickListener = listener;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			// ======================================================================
			// Overridden Methods
			// ======================================================================

			public boolean onSingleTapUp(MotionEvent motionEvent)
			{
				// Returning true makes gestureDetector.onTouchEvent return true when a tap's
				// finger lifts, which onInterceptTouchEvent treats as the click.
				return true;
			}

			public void onLongPress(MotionEvent motionEvent)
			{
				// Long presses arrive from the detector rather than from onInterceptTouchEvent's
				// result, so the child is looked up again from the press's coordinates.
				View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
				if(child != null && itemClickListener != null)
				{
					itemClickListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
				}
			}
		});
	}

	// ======================================================================
	// Methods
	// ======================================================================

	@Override
	public boolean onInterceptTouchEvent(final RecyclerView recyclerView, final MotionEvent motionEvent)
	{
		View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
		// Because && short-circuits, the detector only sees events over a child while a listener
		// is set.
		if (childView != null && itemClickListener != null && gestureDetector.onTouchEvent(motionEvent))
		{
			itemClickListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
			// Intercepting sends the rest of the gesture to the empty onTouchEvent.
			return true;
		}
		// Returning false leaves scrolling and the children's own handling untouched.
		return false;
	}

	@Override
	public void onTouchEvent(final RecyclerView recyclerView, final MotionEvent motionEvent)
	{
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept)
	{

	}
}
