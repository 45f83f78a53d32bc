// Stand-in for the helper library's nz.co.jsalibrary.android.media.JSAStatefulMediaPlayer (the
// library is not served): a MediaPlayer that keeps track of its state (the states of MediaPlayer's
// state diagram) and of its buffering, and tells listeners when either changes. The app only ever
// calls its members under their short names, which it keeps:
//   State: a() idle, b() initialized, c() preparing, d() prepared, e() started, f() paused,
//     g() stopped, h() playback completed, i() end (released), j() error;
//   player: b() the state, c() buffering, d() the buffered percentage (-1 before any), e() preparing,
//     f() prepared (a data source ready to play: prepared, started, paused or completed),
//     l() can pause, n() can seek, r() can start; a(OnStateChangeListener),
//     a(OnBufferingChangeListener) set the listeners;
//   subclass hooks: a(position, duration) after a seek completes, u() after a reset.
package nz.co.jsalibrary.android.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * Keeps a MediaPlayer's state and buffering in volatile fields and passes each change to the state
 * and buffering listeners. The constructor installs its own prepared, completion, error, info,
 * buffering-update and seek-complete listeners on the base player; the public setters only store
 * the caller's listener, which those wrappers call after updating the state. The overridden
 * data-source, prepare, start, pause, stop, reset and release calls set the new state only once
 * the base call returns, so a call that throws leaves the state as it was. Setting a state or
 * buffering flag equal to the current one notifies nobody.
 */
public abstract class JSAStatefulMediaPlayer extends MediaPlayer {

    private static final String TAG = "JSAStatefulMediaPlayer";

    /**
     * The states of MediaPlayer's state diagram.
     */
    public enum State {
        IDLE,
        INITIALIZED,
        PREPARING,
        PREPARED,
        STARTED,
        PAUSED,
        STOPPED,
        PLAYBACK_COMPLETED,
        END,
        ERROR;

        public boolean a() {
            return this == IDLE;
        }

        public boolean b() {
            return this == INITIALIZED;
        }

        public boolean c() {
            return this == PREPARING;
        }

        public boolean d() {
            return this == PREPARED;
        }

        public boolean e() {
            return this == STARTED;
        }

        public boolean f() {
            return this == PAUSED;
        }

        public boolean g() {
            return this == STOPPED;
        }

        public boolean h() {
            return this == PLAYBACK_COMPLETED;
        }

        public boolean i() {
            return this == END;
        }

        public boolean j() {
            return this == ERROR;
        }
    }

    /**
     * Told when the player's state changes.
     */
    public interface OnStateChangeListener {

        void a(JSAStatefulMediaPlayer mediaPlayer, State previousState, State currentState);
    }

    /**
     * Told when the player starts or stops buffering.
     */
    public interface OnBufferingChangeListener {

        void a(MediaPlayer mediaPlayer, boolean buffering);
    }

    private final boolean mLogStates;
    private volatile State mState = State.IDLE;
    private volatile boolean mBuffering;
    private volatile int mBufferPercent = -1;

    private OnStateChangeListener mOnStateChangeListener;
    private OnBufferingChangeListener mOnBufferingChangeListener;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;

    /**
     * @param logStates Whether each change of state is logged.
     */
    public JSAStatefulMediaPlayer(final boolean logStates) {
        mLogStates = logStates;
        super.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mediaPlayer) {
                setState(State.PREPARED);
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mediaPlayer);
                }
            }
        });
        super.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mediaPlayer) {
                if (mState != State.ERROR) {
                    setState(State.PLAYBACK_COMPLETED);
                }
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mediaPlayer);
                }
            }
        });
        super.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
                setState(State.ERROR);
                setBuffering(false);
                return mOnErrorListener != null && mOnErrorListener.onError(mediaPlayer, what, extra);
            }
        });
        super.setOnInfoListener(new OnInfoListener() {
            @Override
            public boolean onInfo(final MediaPlayer mediaPlayer, final int what, final int extra) {
                if (what == MEDIA_INFO_BUFFERING_START) {
                    setBuffering(true);
                } else if (what == MEDIA_INFO_BUFFERING_END) {
                    setBuffering(false);
                }
                return mOnInfoListener != null && mOnInfoListener.onInfo(mediaPlayer, what, extra);
            }
        });
        super.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(final MediaPlayer mediaPlayer, final int percent) {
                mBufferPercent = percent;
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(mediaPlayer, percent);
                }
            }
        });
        super.setOnSeekCompleteListener(new OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(final MediaPlayer mediaPlayer) {
                a(getCurrentPosition(), getDuration());
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(mediaPlayer);
                }
            }
        });
    }

    /**
     * Called after a seek completes, with the position reached and the duration.
     */
    protected abstract void a(int position, int duration);

    /**
     * Called after the player has been reset.
     */
    protected abstract void u();

    // --------------------------------------------------------------------------------
    // State
    // --------------------------------------------------------------------------------

    public State b() {
        return mState;
    }

    public boolean c() {
        return mBuffering;
    }

    public int d() {
        return mBufferPercent;
    }

    public boolean e() {
        return mState == State.PREPARING;
    }

    public boolean f() {
        final State state = mState;
        return state == State.PREPARED || state == State.STARTED || state == State.PAUSED || state == State.PLAYBACK_COMPLETED;
    }

    public boolean l() {
        final State state = mState;
        return state == State.STARTED || state == State.PAUSED || state == State.PLAYBACK_COMPLETED;
    }

    public boolean n() {
        return f();
    }

    public boolean r() {
        return f();
    }

    public void a(final OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    public void a(final OnBufferingChangeListener listener) {
        mOnBufferingChangeListener = listener;
    }

    private void setState(final State state) {
        final State previous = mState;
        if (previous == state) {
            return;
        }
        mState = state;
        if (mLogStates) {
            Log.d(TAG, previous + " -> " + state);
        }
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.a(this, previous, state);
        }
    }

    private void setBuffering(final boolean buffering) {
        if (mBuffering == buffering) {
            return;
        }
        mBuffering = buffering;
        if (mOnBufferingChangeListener != null) {
            mOnBufferingChangeListener.a(this, buffering);
        }
    }

    // --------------------------------------------------------------------------------
    // MediaPlayer, with the state kept
    // --------------------------------------------------------------------------------

    @Override
    public void setDataSource(final String path) throws IOException {
        super.setDataSource(path);
        setState(State.INITIALIZED);
    }

    @Override
    public void setDataSource(final Context context, final Uri uri) throws IOException {
        super.setDataSource(context, uri);
        setState(State.INITIALIZED);
    }

    @Override
    public void setDataSource(final Context context, final Uri uri, final Map<String, String> headers) throws IOException {
        super.setDataSource(context, uri, headers);
        setState(State.INITIALIZED);
    }

    @Override
    public void setDataSource(final FileDescriptor fd) throws IOException {
        super.setDataSource(fd);
        setState(State.INITIALIZED);
    }

    @Override
    public void setDataSource(final FileDescriptor fd, final long offset, final long length) throws IOException {
        super.setDataSource(fd, offset, length);
        setState(State.INITIALIZED);
    }

    @Override
    public void prepare() throws IOException {
        setState(State.PREPARING);
        super.prepare();
        setState(State.PREPARED);
    }

    @Override
    public void prepareAsync() {
        setState(State.PREPARING);
        super.prepareAsync();
    }

    @Override
    public void start() {
        super.start();
        setState(State.STARTED);
    }

    @Override
    public void pause() {
        super.pause();
        setState(State.PAUSED);
    }

    @Override
    public void stop() {
        super.stop();
        setState(State.STOPPED);
        setBuffering(false);
    }

    @Override
    public void reset() {
        super.reset();
        mBufferPercent = -1;
        setBuffering(false);
        setState(State.IDLE);
        u();
    }

    @Override
    public void release() {
        super.release();
        setBuffering(false);
        setState(State.END);
    }

    // --------------------------------------------------------------------------------
    // Listeners (the player's own stay set; these are told after it)
    // --------------------------------------------------------------------------------

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }
}
