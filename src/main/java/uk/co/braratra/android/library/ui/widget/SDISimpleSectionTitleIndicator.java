/*
 * A String-typed section title indicator for the fast scroller library. Every constructor only
 * forwards its arguments to the library base class, and the one added behaviour is that setSection
 * shows the section as the title text.
 */
package uk.co.braratra.android.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;

/**
 * The fast scroller's bubble: it shows the title of the section being scrolled through.
 */
public class SDISimpleSectionTitleIndicator extends SectionTitleIndicator<String> {

	public SDISimpleSectionTitleIndicator(final Context context) {
		super(context);
	}

	public SDISimpleSectionTitleIndicator(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public SDISimpleSectionTitleIndicator(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setSection(final String section) {
		// The section string is passed on as given, so the caller decides its wording.
		setTitleText(section);
	}
}
