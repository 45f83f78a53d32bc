/*
 * Binds twelve views found in a source object to the view fields of a SDIMusicPlaylistFragment,
 * and clears those fields again. inject asks the ButterKnife finder for each id in turn and casts
 * the result to the field's declared type. reset sets the same twelve fields to null, after which
 * the fragment holds no references to those views. inject needs the source's views to already
 * exist, and the fields only hold views between inject and reset.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;

public class SDIMusicPlaylistFragment$$ViewInjector {
  /**
   * findRequiredView fails with a message that includes the quoted field text when an id is absent
   * from source. Injection then stops at that view, and fields assigned before it keep their
   * values.
   */
  public static void inject(Finder finder, final SDIMusicPlaylistFragment target, Object source) {
    View view;
    // Only the toolbar id comes from the library's R. The other ids come from
    // uk.co.braratra.android.R, so changing either import resolves a different id.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    // Each cast throws ClassCastException if the view found under that id is not of the field's
    // type.
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, uk.co.braratra.android.R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'");
    target.mCollapsingToolbarLayout = (CollapsingToolbarLayout) view;
    view = finder.findRequiredView(source, uk.co.braratra.android.R.id.appbar, "field 'mAppBarLayout'");
    target.mAppBarLayout = (AppBarLayout) view;
    view = finder.findRequiredView(source, uk.co.braratra.android.R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, uk.co.braratra.android.R.id.main_content, "field 'mContentLayout'");
    target.mContentLayout = (ViewGroup) view;
    // The four album art fields are SDIVolleyNetworkImageView, so each matching layout view must
    // be that class or a subclass for the cast to succeed.
    view = finder.findRequiredView(source, uk.co.braratra.android.R.id.albumart_1, "field 'mAlbumArt1'");
    target.mAlbumArt1 = (SDIVolleyNetworkImageView) view;
    view = finder.findRequiredView(source, uk.co.braratra.android.R.id.albumart_2, "field 'mAlbumArt2'");
    target.mAlbumArt2 = (SDIVolleyNetworkImageView) view;
    view = finder.findRequiredView(source, uk.co.braratra.android.R.id.albumart_3, "field 'mAlbumArt3'");
    target.mAlbumArt3 = (SDIVolleyNetworkImageView) view;
    view = finder.findRequiredView(source, uk.co.braratra.android.R.id.albumart_4, "field 'mAlbumArt4'");
    target.mAlbumArt4 = (SDIVolleyNetworkImageView) view;
    view = finder.findRequiredView(source, uk.co.braratra.android.R.id.download_all_button, "field 'mDownloadAllImageView'");
    target.mDownloadAllImageView = (ImageView) view;
    view = finder.findRequiredView(source, uk.co.braratra.android.R.id.edit_button, "field 'mEditImageView'");
    target.mEditImageView = (ImageView) view;
    view = finder.findRequiredView(source, uk.co.braratra.android.R.id.fab, "field 'mShuffleFab'");
    target.mShuffleFab = (FloatingActionButton) view;
  }

  /**
   * Clears every field that inject sets, in the same order. A field added to inject needs a
   * matching null here, or the fragment keeps that view after reset.
   */
  public static void reset(SDIMusicPlaylistFragment target) {
    target.mToolbar = null;
    target.mCollapsingToolbarLayout = null;
    target.mAppBarLayout = null;
    target.mRecyclerView = null;
    target.mContentLayout = null;
    target.mAlbumArt1 = null;
    target.mAlbumArt2 = null;
    target.mAlbumArt3 = null;
    target.mAlbumArt4 = null;
    target.mDownloadAllImageView = null;
    target.mEditImageView = null;
    target.mShuffleFab = null;
  }
}
