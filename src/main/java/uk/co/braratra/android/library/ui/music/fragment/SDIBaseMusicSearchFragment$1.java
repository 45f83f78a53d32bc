package uk.co.braratra.android.library.ui.music.fragment;

import rx.Subscriber;

/**
 * Receives search results one type at a time. Both completion and error clear the loading state
 * and refresh the empty view.
 */
class SDIBaseMusicSearchFragment$1 extends Subscriber<SDIBaseMusicSearchFragment.CursorResult> {

	final SDIBaseMusicSearchFragment fragment;

	SDIBaseMusicSearchFragment$1(SDIBaseMusicSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onError(Throwable throwable) {
		// Errors are only logged, and the screen still leaves the loading state.
		throwable.printStackTrace();

		fragment.setLoading(false);
		fragment.refreshEmptyState();
	}

	@Override
	public void onNext(SDIBaseMusicSearchFragment.CursorResult result) {
		// A null result is skipped, and so is any type not matched below.
		if (result == null) {
			return;
		}

		switch (result.getType()) {
			case RELEASE:
				fragment.showReleaseResults(result.getCursor());
				break;
			case ARTIST:
				fragment.showArtistResults(result.getCursor());
				break;
			case TRACK:
				fragment.showTrackResults(result.getCursor());
				break;
		}
	}

	@Override
	public void onCompleted() {
		fragment.setLoading(false);
		fragment.refreshEmptyState();
	}
}
