/*
 * Binds the main list fragment's seven view fields with ButterKnife. inject finds each view in
 * source by id through finder and casts it to the field's type, failing if any view is missing.
 * reset nulls the same seven fields, so the two methods must list the same fields. The recycler id
 * here differs from the one the artist-details fragment uses, so each fragment expects its own
 * layout.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.custom.SDISwipeRefreshLayout;
import uk.co.braratra.android.library.ui.widget.SDISimpleSectionTitleIndicator;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public class SDIMusicMainListFragment$$ViewInjector {
  public static void inject(Finder finder, final SDIMusicMainListFragment target, Object source) {
    View view;
    // The description string names the target field, so a failed lookup reports which field had no
    // matching view.
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.fast_scroller, "field 'mFastScroller'");
    target.mFastScroller = (VerticalRecyclerViewFastScroller) view;
    view = finder.findRequiredView(source, R.id.fast_scroller_section_title_indicator, "field 'mSectionTitleIndicator'");
    target.mSectionTitleIndicator = (SDISimpleSectionTitleIndicator) view;
    view = finder.findRequiredView(source, R.id.ptr_layout, "field 'mSwipeRefreshLayout'");
    // Casting through Object lets this compile whatever type SDISwipeRefreshLayout declares. At
    // runtime it still throws ClassCastException if the found view is not one.
    target.mSwipeRefreshLayout = (SDISwipeRefreshLayout) (Object) view;
    // This lookup uses a raw numeric id rather than an R.id constant, yet it is still required, so
    // the layout must contain a view with that id.
    view = finder.findRequiredView(source, 16908292, "field 'mEmptyLayout'");
    target.mEmptyLayout = view;
    view = finder.findRequiredView(source, R.id.error_textview, "field 'mErrorTextView'");
    target.mErrorTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.retry_button, "field 'mRetryButton'");
    target.mRetryButton = (Button) view;
  }

  public static void reset(SDIMusicMainListFragment target) {
    target.mRecyclerView = null;
    target.mFastScroller = null;
    target.mSectionTitleIndicator = null;
    target.mSwipeRefreshLayout = null;
    target.mEmptyLayout = null;
    target.mErrorTextView = null;
    target.mRetryButton = null;
  }
}
