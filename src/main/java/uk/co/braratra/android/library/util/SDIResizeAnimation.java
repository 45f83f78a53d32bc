/*
 * Animates a view's layout width and height from start to end sizes, rewriting its layout params
 * on every frame and requesting a new layout.
 */
package uk.co.braratra.android.library.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class SDIResizeAnimation extends Animation
{

	private View view;
	private float endHeight;
	private float endWidth;
	private float startHeight;
	private float startWidth;

	public SDIResizeAnimation(final View view, final float startWidth, final float startHeight, final float endWidth, final float endHeight)
	{
		this.view = view;
		this.startWidth = startWidth;
		this.startHeight = startHeight;
		this.endWidth = endWidth;
		this.endHeight = endHeight;
	}

	@Override
	protected void applyTransformation(final float interpolatedTime, final Transformation transformation)
	{
		// The size is linear in interpolatedTime and truncated to int. From 100 to 300 at 0.25 it
		// gives 100 + 200 * 0.25 = 150. The view must already have layout params.
		final float height = this.startHeight + (this.endHeight - this.startHeight) * interpolatedTime;
		final float width = this.startWidth + (this.endWidth - this.startWidth) * interpolatedTime;
		final ViewGroup.LayoutParams p = this.view.getLayoutParams();
		p.height = (int) height;
		p.width = (int) width;
		this.view.requestLayout();
	}
}
