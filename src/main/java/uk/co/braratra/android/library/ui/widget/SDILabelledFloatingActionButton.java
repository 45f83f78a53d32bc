package uk.co.braratra.android.library.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.design.widget.FloatingActionButton;
import android.text.TextPaint;
import android.util.AttributeSet;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.util.SDIViewUtil;

/**
 * A floating action button whose image is a placeholder: it draws its word (its content
 * description) across its middle, so the word shows and hides with the button.
 */
public class SDILabelledFloatingActionButton extends FloatingActionButton {

	private final TextPaint mLabelPaint;

	public SDILabelledFloatingActionButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mLabelPaint = SDIViewUtil.createLabelPaint(context, getResources().getColor(R.color.ui_screens_text_primary));
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (getContentDescription() != null) {
			canvas.drawText(getContentDescription().toString(), getWidth() / 2f, (getHeight() - mLabelPaint.ascent() - mLabelPaint.descent()) / 2f, mLabelPaint);
		}
	}
}
