/*
 * A media route button that tints a route-enabled indicator with a themed colour and draws the
 * cast label centred below it. The three-argument constructor reads the ThemeableMediaRouteButton
 * styleable attributes, installs the tinted drawable, then creates labelPaint and widens and pads
 * the button so the label fits. onDraw paints the label after the base button draws itself.
 * setRemoteIndicatorDrawable records each drawable it is given so that getRemoteIndicator can
 * return it.
 */
package uk.co.braratra.android.library.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.app.MediaRouteButton;
import android.text.TextPaint;
import android.util.AttributeSet;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.util.SDIViewUtil;

public class ThemeableMediaRouteButton extends MediaRouteButton
{
	// the last drawable passed to setRemoteIndicatorDrawable
	private Drawable remoteIndicator;

	// the button's word, drawn under its indicator (the indicator's art is a placeholder)
	private final TextPaint labelPaint;

	public ThemeableMediaRouteButton(final Context context)
	{
		this(context, null);
	}

	public ThemeableMediaRouteButton(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, R.attr.mediaRouteButtonStyle);
	}

	public ThemeableMediaRouteButton(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);

		final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ThemeableMediaRouteButton, defStyle, 0);

		// Transparent marks an unset iconColor; with SRC_ATOP a fully transparent source leaves
		// the drawable unchanged, and the label falls back to white.
		final int iconColor = styledAttributes.getColor(R.styleable.ThemeableMediaRouteButton_iconColor, Color.TRANSPARENT);

		final Drawable routeEnabledDrawable = styledAttributes.getDrawable(R.styleable.ThemeableMediaRouteButton_routeEnabledDrawable);

		// Without a routeEnabledDrawable attribute the base button keeps its own indicator and
		// remoteIndicator stays null.
		if (routeEnabledDrawable != null)
		{
			routeEnabledDrawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
			setRemoteIndicatorDrawable(routeEnabledDrawable);
		}

		// The TypedArray is recycled only after every attribute has been read from it.
		styledAttributes.recycle();

		// room for the word under the indicator, in the indicator's colour
		labelPaint = SDIViewUtil.createLabelPaint(context, iconColor != Color.TRANSPARENT ? iconColor : Color.WHITE);
		// The minimum width is the label's measured width rounded up, so a label measuring 37.2 px
		// makes the button at least 38 px wide and the text is not clipped.
		setMinimumWidth((int) Math.ceil(labelPaint.measureText(context.getString(R.string.ui_base_cast))));
		// Bottom padding grows by one line of font spacing, which lifts the indicator and leaves a
		// text line free at the bottom for onDraw.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) Math.ceil(labelPaint.getFontSpacing()));
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		super.onDraw(canvas);
		// The baseline sits one descent above the bottom edge, so descenders end exactly at the
		// view's bottom, inside the padding added in the constructor.
		canvas.drawText(getContext().getString(R.string.ui_base_cast), getWidth() / 2f, getHeight() - labelPaint.descent(), labelPaint);
	}

	public Drawable getRemoteIndicator()
	{
		return remoteIndicator;
	}

	@Override
	public void setRemoteIndicatorDrawable(final Drawable drawable)
	{
		super.setRemoteIndicatorDrawable(drawable);
		// Stored after the base call, so getRemoteIndicator returns whatever drawable was last
		// passed in, including the tinted one from the constructor.
		this.remoteIndicator = drawable;
	}
}
