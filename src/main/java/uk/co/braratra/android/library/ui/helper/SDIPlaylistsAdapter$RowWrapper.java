package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.widget.adapter.JSACustomRowWrapper;

import rx.Subscription;

import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;

/**
 * Row holder for one playlist: name, count, a four-slot art grid with one listener per slot, and
 * the Rx subscription that loads its tracks.
 */
class RowWrapper extends JSACustomRowWrapper {

    @InjectView
    TextView playlistNameTextView;

    @InjectView
    TextView playlistCountTextView;

    @InjectView
    SDIVolleyNetworkImageView mAlbumArt1;

    @InjectView
    SDIVolleyNetworkImageView mAlbumArt2;

    @InjectView
    SDIVolleyNetworkImageView mAlbumArt3;

    @InjectView
    SDIVolleyNetworkImageView mAlbumArt4;

    SDIPlaylistsAdapter.AlbumArtListener mAlbumArt1Listener;
    SDIPlaylistsAdapter.AlbumArtListener mAlbumArt2Listener;
    SDIPlaylistsAdapter.AlbumArtListener mAlbumArt3Listener;
    SDIPlaylistsAdapter.AlbumArtListener mAlbumArt4Listener;

    private Subscription mSub;

    /**
     * Each listener wraps its injected view, so inject must come first. Listeners are created once
     * per row and reused on every binding.
     */
    public RowWrapper(Context context, View view) {
        super(context, view);
        ButterKnife.inject(this, view);
        mAlbumArt1.setFadeIn(true);
        mAlbumArt1Listener = new SDIPlaylistsAdapter.AlbumArtListener(context, mAlbumArt1);
        mAlbumArt2.setFadeIn(true);
        mAlbumArt2Listener = new SDIPlaylistsAdapter.AlbumArtListener(context, mAlbumArt2);
        mAlbumArt3.setFadeIn(true);
        mAlbumArt3Listener = new SDIPlaylistsAdapter.AlbumArtListener(context, mAlbumArt3);
        mAlbumArt4.setFadeIn(true);
        mAlbumArt4Listener = new SDIPlaylistsAdapter.AlbumArtListener(context, mAlbumArt4);
    }

    public TextView getPlaylistCountTextView() {
        return playlistCountTextView;
    }

    public TextView getPlaylistNameTextView() {
        return playlistNameTextView;
    }

    /**
     * This only replaces the reference. Unsubscribe any earlier subscription first, or it keeps
     * running.
     */
    public void setSubscription(Subscription sub) {
        mSub = sub;
    }

    /**
     * Does nothing when there is no subscription. mSub is only cleared if it was still active, so
     * a finished subscription stays referenced until replaced.
     */
    public void unsubscribe() {
        if(mSub != null && !mSub.isUnsubscribed()) {
            mSub.unsubscribe();
            mSub = null;
        }
    }

}
