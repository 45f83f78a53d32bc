package uk.co.braratra.android.library.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.util.SDIViewUtil;

/**
 * The download button of a track row. It shows the track's download state and reports clicks to
 * its listener while the track is not queued yet.
 */
public class SDIDownloadButton extends ImageButton implements View.OnClickListener {

	/**
	 * The download state the button shows.
	 */
	public enum State {
		IDLE,
		QUEUED,
		COMPLETE
	}

	/**
	 * Told when the button is clicked.
	 */
	public interface OnDownloadButtonClickListener {
		void onDownloadButtonClick(@NonNull SDIDownloadButton button);
	}

	private long mTrackId = -1;
	private State mState = State.IDLE;
	private boolean mDisplayTickOnCompletion;
	private OnDownloadButtonClickListener mListener;
	// the button's word (its content description), drawn under its image (the image is a placeholder)
	private final TextPaint mLabelPaint;

	public SDIDownloadButton(final Context context) {
		this(context, null);
	}

	public SDIDownloadButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		updateImage();
		mLabelPaint = SDIViewUtil.createLabelPaint(context, getResources().getColor(R.color.music_item_row_secondary));
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) Math.ceil(mLabelPaint.getFontSpacing()));
	}

	/**
	 * Binds the button to a track; a different track starts from the idle state.
	 */
	public void setTrackId(final long trackId) {
		if (trackId != mTrackId) {
			mTrackId = trackId;
			setState(State.IDLE);
		}
	}

	public long getTrackId() {
		return mTrackId;
	}

	public void setState(@NonNull final State state) {
		mState = state;
		updateImage();
	}

	public State getState() {
		return mState;
	}

	/**
	 * True while the track is queued or downloading (a click then usually cancels).
	 */
	public boolean isDownloading() {
		return mState == State.QUEUED;
	}

	/**
	 * Whether a completed download shows a tick; otherwise the download image stays.
	 */
	public void setDisplayTickOnCompletion(final boolean displayTickOnCompletion) {
		mDisplayTickOnCompletion = displayTickOnCompletion;
		updateImage();
	}

	public void setOnDownloadButtonClickListener(final OnDownloadButtonClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(final View view) {
		// A completed download is not asked for again; a queued one is passed on (the listener
		// cancels it).
		if (mState == State.COMPLETE || mListener == null) {
			return;
		}
		mListener.onDownloadButtonClick(this);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (getContentDescription() != null) {
			canvas.drawText(getContentDescription().toString(), getWidth() / 2f, getHeight() - mLabelPaint.descent(), mLabelPaint);
		}
	}

	private void updateImage() {
		switch (mState) {
			case QUEUED:
				setImageResource(R.drawable.ic_download_queued);
				break;
			case COMPLETE:
				setImageResource(mDisplayTickOnCompletion ? R.drawable.ic_download_complete : R.drawable.ic_action_download_grey);
				break;
			default:
				setImageResource(R.drawable.ic_action_download_grey);
				break;
		}
	}
}
