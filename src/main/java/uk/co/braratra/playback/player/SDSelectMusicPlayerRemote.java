/*
 * Presents several player remotes as one, forwarding every playback and queue call to whichever
 * remote the current index picks. Listeners added through it are kept in local sets as well as
 * registered on the selected remote, so a switch can unregister them from the old remote and its
 * queue, register them on the new ones, and then notify them of the new state. One lock object
 * guards index changes and the listener sets, while the forwarding of play, pause, seek and the
 * reads does not take it. Switching is done by selectRemote, either directly or through the future
 * returned by select.
 */
package uk.co.braratra.playback.player;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import uk.co.braratra.playback.SDMusicItem;
import uk.co.braratra.playback.SDMusicItemDataProvider;
import uk.co.braratra.playback.SDMusicPlaybackDriver;
import uk.co.braratra.playback.SDMusicPlayerReader;
import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.SDMusicQueue;
import uk.co.braratra.playback.SDMusicQueueReader;
import uk.co.braratra.playback.SDMusicQueueRemote;
import uk.co.braratra.playback.SDMusicSource;
import uk.co.braratra.playback.future.SDFuture;
import uk.co.braratra.playback.future.SDRunnableFuture;

/**
 * Remote is the element type of the list, so selectRemote and Selection hand back remotes typed as
 * the caller's concrete class rather than the plain interface.
 */
@SuppressWarnings({"JavaDoc", "unchecked", "SuspiciousMethodCalls", "unused", "WeakerAccess"})
public class SDSelectMusicPlayerRemote<
        Remote extends SDMusicPlayerRemote<Source, Item, Provider, Driver, Except>,
        Source extends SDMusicSource<? extends Item, ? extends Provider>,
        Item extends SDMusicItem<? extends Provider>,
        Provider extends SDMusicItemDataProvider,
        Driver extends SDMusicPlaybackDriver<? super Item, ? super Provider, ? super Except>,
        Except extends Exception
        > implements SDMusicPlayerRemote<Source, Item, Provider, Driver, Except> {
    // A single queue remote that lives as long as this object and resolves the selected remote's
    // queue on every call, so a caller holding on to getQueue() keeps following switches. Edits
    // and snapshots are forwarded without the lock; only listener registration is recorded and
    // locked.
    private final class InnerQueueRemote
            implements SDMusicQueueRemote<Source, Item, Provider> {
        @NonNull
        @Override
        public SDFuture<Void, SDMusicQueue.QueueModificationException> clearSources
                () {
            return SDSelectMusicPlayerRemote.this.getSelectedQueueRemote().clearSources();
        }

        @NonNull
        @Override
        public SDFuture<Void, SDMusicQueue.QueueModificationException> shuffle
                () {
            return SDSelectMusicPlayerRemote.this.getSelectedQueueRemote().shuffle();
        }

        @NonNull
        @Override
        public SDFuture<Void, SDMusicQueue.QueueModificationException> removeShuffle
                () {
            return SDSelectMusicPlayerRemote.this.getSelectedQueueRemote().removeShuffle();
        }

        @NonNull
        @Override
        public SDFuture<Void, SDMusicQueue.QueueModificationException> setSource(
                @NonNull Source source
        ) {
            return SDSelectMusicPlayerRemote.this.getSelectedQueueRemote().setSource(source);
        }

        @NonNull
        @Override
        public SDFuture<Void, SDMusicQueue.QueueModificationException> addSource(
                @NonNull Source source
        ) {
            return SDSelectMusicPlayerRemote.this.getSelectedQueueRemote().addSource(source);
        }

        @NonNull
        @Override
        public SDFuture<Void, SDMusicQueue.QueueModificationException> addSource(
                @NonNull Source source,
                @IntRange(from = 0) int offset
        ) {
            return SDSelectMusicPlayerRemote.this.getSelectedQueueRemote().addSource(source, offset);
        }

        @NonNull
        @Override
        public SDFuture<Void, SDMusicQueue.QueueModificationException> hideItem(
                @NonNull Item item,
                @IntRange(from = 0) int offset
        ) {
            return SDSelectMusicPlayerRemote.this.getSelectedQueueRemote().hideItem(item, offset);
        }

        @NonNull
        @Override
        public SDFuture<Void, SDMusicQueue.QueueModificationException> moveItem(
                @NonNull Item item,
                @IntRange(from = 0) int from,
                @IntRange(from = 0) int to
        ) {
            return SDSelectMusicPlayerRemote.this.getSelectedQueueRemote().moveItem(item, from, to);
        }

        @NonNull
        @Override
        public SDFuture<Void, SDMusicQueue.QueueModificationException> removeSource(
                @NonNull Source source
        ) {
            return SDSelectMusicPlayerRemote.this.getSelectedQueueRemote().removeSource(source);
        }

        @NonNull
        @Override
        public SDFuture<Void, SDMusicQueue.QueueModificationException> setSelectedIndex(
                @IntRange(from = 0) int offset
        ) {
            return SDSelectMusicPlayerRemote.this.getSelectedQueueRemote().setSelectedIndex(offset);
        }

        @NonNull
        @Override
        public SDFuture<Void, SDMusicQueue.QueueModificationException> offsetSelectedIndex(
                int offset,
                boolean wrap
        ) {
            return SDSelectMusicPlayerRemote.this.getSelectedQueueRemote().offsetSelectedIndex(offset, wrap);
        }

        @NonNull
        @Override
        public Snapshot<Source, Item, Provider> getSnapshot() {
            // The snapshot is whatever the currently selected queue returns; one taken before a
            // switch describes the old remote's queue.
            return SDSelectMusicPlayerRemote.this.getSelectedQueueRemote().getSnapshot();
        }

        @Override
        public void addChangeListener(
                @NonNull SDMusicQueueReader.OnMusicQueueChangeListener onMusicQueueChangeListener
        ) {
            // The listener is recorded so that transferListeners can move it to the next queue;
            // holding the lock stops the index from changing between recording and registering.
            synchronized (lock) {
                SDSelectMusicPlayerRemote.this.queueChangeListeners.add(onMusicQueueChangeListener);
                SDSelectMusicPlayerRemote.this.getSelectedQueueRemote().addChangeListener(onMusicQueueChangeListener);
            }
        }

        @Override
        public boolean removeChangeListener(
                @NonNull SDMusicQueueReader.OnMusicQueueChangeListener onMusicQueueChangeListener
        ) {
            synchronized (lock) {
                // Dropped from the local set even if the selected queue did not have it; the
                // return value comes only from the selected queue.
                SDSelectMusicPlayerRemote.this.queueChangeListeners.remove(onMusicQueueChangeListener);
                return SDSelectMusicPlayerRemote.this.getSelectedQueueRemote().removeChangeListener(onMusicQueueChangeListener);
            }
        }

        private InnerQueueRemote() {
        }
    }

    // Result of a switch: the remote selected before it and the one selected after. When the index
    // did not change, both fields hold the same remote.
    public static final class Selection<
            Remote extends SDMusicPlayerRemote<Source, Item, Provider, Driver, Except>,
            Source extends SDMusicSource<? extends Item, ? extends Provider>,
            Item extends SDMusicItem<? extends Provider>,
            Provider extends SDMusicItemDataProvider,
            Driver extends SDMusicPlaybackDriver<? super Item, ? super Provider, ? super Except>,
            Except extends Exception>
    {
        @NonNull
        private final Remote previous;
        @NonNull
        private final Remote next;

        private Selection(
                @NonNull Remote previous,
                @NonNull Remote next
        ) {
            this.previous = previous;
            this.next = next;
        }
    }

    // The list reference is kept as passed in, not copied, so later changes to the list change
    // which remote an index picks. With an empty list every forwarded call throws
    // IndexOutOfBoundsException from List.get.
    @NonNull
    private List<Remote> remotes;
    // Written only in selectRemote, while lock is held.
    private int selectedIndex;
    // Guards selectedIndex changes and all three listener sets; transferListeners enters it again
    // while selectRemote already holds it, which works because Java monitors are reentrant.
    @NonNull
    private Object lock;
    // The three sets record what has been registered, so a switch knows what to move; being
    // HashSets, adding the same listener twice leaves one entry here.
    @NonNull
    private Set<SDMusicPlayerReader.MusicPlayerListener> musicPlayerListeners;
    @NonNull
    private Set<SDMusicPlayerReader.PlaybackListener<? super Provider>> playbackListeners;
    @NonNull
    private Set<SDMusicQueueReader.OnMusicQueueChangeListener> queueChangeListeners;
    @NonNull
    private InnerQueueRemote queueRemote;

    /**
     * Starts with the first remote selected.
     */
    public SDSelectMusicPlayerRemote(@NonNull List<Remote> remotes) {
        this.remotes = remotes;
        this.lock = new Object();
        this.musicPlayerListeners = new HashSet<>();
        this.playbackListeners = new HashSet<>();
        this.queueChangeListeners = new HashSet<>();
        this.queueRemote = new InnerQueueRemote();
    }

    /**
     * Returns a future that performs a remote switch when it is run, on the thread that runs it.
     * Its result is the Selection produced by selectRemote(index).
     */
    @NonNull
    public SDRunnableFuture<Selection<Remote, Source, Item, Provider, Driver, Except>, Exception> select(final int index) {
        // index is captured now but used only when the future runs, so the switch goes to
        // whichever remote sits at that index in the list at run time.
        return new SDRunnableFuture<>(new SDRunnableFuture.Executor<Selection<Remote, Source, Item, Provider, Driver, Except>, Exception>() {
            @Nullable
            @Override
            public Selection<Remote, Source, Item, Provider, Driver, Except> call() throws Exception {
                return select();
            }

            // call() delegates here, and this forwards to selectRemote, which returns a Selection
            // unless it throws.
            @Nullable
            public Selection<Remote, Source, Item, Provider, Driver, Except> select() throws Exception {
                return selectRemote(index);
            }
        });
    }

    /**
     * Switches to the remote at the given index and moves all registered listeners to it.
     */
    @NonNull
    /* package */ Selection<Remote, Source, Item, Provider, Driver, Except> selectRemote(
            int index
    ) {
        synchronized (lock) {
            // Selecting the current index again changes nothing: no listener is moved or notified,
            // and the Selection holds the current remote on both sides.
            if (index == selectedIndex) {
                return new Selection<>(getSelectedRemote(), getSelectedRemote());
            }

            Remote oldRemote;
            SDMusicQueueRemote<Source, Item, Provider> oldQueueRemote;
            Remote newRemote;
            SDMusicQueueRemote<Source, Item, Provider> newQueueRemote;

            // The old remote and queue must be read before selectedIndex changes, because both
            // getters look up remotes by the current index.
            oldRemote = getSelectedRemote();
            oldQueueRemote = getSelectedQueueRemote();

            // There is no range check here; an index outside 0 to remotes.size()-1 makes the
            // following getSelectedRemote throw IndexOutOfBoundsException.
            selectedIndex = index;

            newRemote = getSelectedRemote();
            newQueueRemote = getSelectedQueueRemote();

            // Example: with three remotes and index 0 selected, selectRemote(2) moves every
            // listener from remote 0 and its queue to remote 2 and its queue, notifies them, and
            // returns Selection(remote 0, remote 2).
            transferListeners(oldRemote, oldQueueRemote, newRemote, newQueueRemote);

            return new Selection<>(oldRemote, newRemote);
        }
    }

    @Override
    public int getPosition() {
        // Reads from whichever remote is selected at this moment; the forwarding methods do not
        // take the lock.
        return getSelectedRemote().getPosition();
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicPlayerRemote.PlayerModificationException> seekTo(
            @IntRange(from = 0) long position
    ) {
        return getSelectedRemote().seekTo(position);
    }

    @Override
    public void addMusicPlayerListener(
            @NonNull SDMusicPlayerReader.MusicPlayerListener listener
    ) {
        synchronized (lock) {
            // Recording and registering happen under one lock hold, so a switch cannot run between
            // them and leave the listener on a remote the switch has already left.
            musicPlayerListeners.add(listener);
            getSelectedRemote().addMusicPlayerListener(listener);
        }
    }

    @Override
    public void addPlaybackListener(
            @NonNull SDMusicPlayerReader.PlaybackListener<? super Provider> listener
    ) {
        synchronized (lock) {
            playbackListeners.add(listener);
            getSelectedRemote().addPlaybackListener(listener);
        }
    }

    /**
     * Moves the listeners from the old remote and queue to the new ones, then notifies them of the new state.
     */
    protected void transferListeners(
            @NonNull Remote oldRemote, @NonNull SDMusicQueueRemote<Source, Item, Provider> oldQueue,
            @NonNull Remote newRemote, @NonNull SDMusicQueueRemote<Source, Item, Provider> newQueue) {
        // Copies taken under the lock let the notifications below iterate without the live sets;
        // selectRemote still holds lock while they run.
        Set<SDMusicPlayerReader.MusicPlayerListener> musicPlayerListenersCopy;
        Set<SDMusicQueueReader.OnMusicQueueChangeListener> queueChangeListenersCopy;

        // When called from selectRemote the lock is already held and this block enters it again.
        synchronized (lock) {
            musicPlayerListenersCopy = new HashSet<>(musicPlayerListeners);
            queueChangeListenersCopy = new HashSet<>(queueChangeListeners);

            // Each listener is removed from the old remote before it is added to the new one, so
            // it is not left registered on both.
            for (SDMusicPlayerReader.MusicPlayerListener musicPlayerListener : musicPlayerListenersCopy) {
                oldRemote.removeMusicPlayerListener(musicPlayerListener);
                newRemote.addMusicPlayerListener(musicPlayerListener);
            }

            // Playback listeners are moved like the others but, unlike music player and queue
            // listeners, get no notification afterwards.
            for (SDMusicPlayerReader.PlaybackListener playbackListener : playbackListeners) {
                oldRemote.removePlaybackListener(playbackListener);
                newRemote.addPlaybackListener(playbackListener);
            }

            // The queues here are the ones selectRemote read before and after changing the index,
            // not the forwarding InnerQueueRemote.
            for (SDMusicQueueReader.OnMusicQueueChangeListener queueChangeListener : queueChangeListeners) {
                oldQueue.removeChangeListener(queueChangeListener);
                newQueue.addChangeListener(queueChangeListener);
            }
        }

        // Each music player listener is given the new remote's current position and volume so it
        // reflects the player it is now attached to; queue listeners are only told that the queue
        // changed.
        for (SDMusicPlayerReader.MusicPlayerListener musicPlayerListener : musicPlayerListenersCopy) {
            musicPlayerListener.onPositionChanged(newRemote.getPosition());
            musicPlayerListener.onVolumeChanged(newRemote.getVolume());
        }
        for (SDMusicQueueReader.OnMusicQueueChangeListener queueChangeListener : queueChangeListenersCopy) {
            queueChangeListener.onQueueChanged();
        }
    }

    @Override
    @NonNull
    public SDMusicQueueRemote<Source, Item, Provider> getQueue() {
        // Always the same InnerQueueRemote and never the selected remote's own queue, so listeners
        // added through it are tracked and moved on a switch.
        return queueRemote;
    }

    @Override
    public boolean removeMusicPlayerListener(
            @NonNull SDMusicPlayerReader.MusicPlayerListener listener
    ) {
        synchronized (lock) {
            // Removed from the local set whatever the result; the return value reports only
            // whether the selected remote had the listener.
            musicPlayerListeners.remove(listener);
            return getSelectedRemote().removeMusicPlayerListener(listener);
        }
    }

    @Override
    public boolean removePlaybackListener(
            @NonNull SDMusicPlayerReader.PlaybackListener<? super Provider> listener
    ) {
        synchronized (lock) {
            playbackListeners.remove(listener);
            return getSelectedRemote().removePlaybackListener(listener);
        }
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicPlayerRemote.PlayerModificationException> play() {
        // Acts only on the selected remote; a switch itself neither pauses the old remote nor
        // starts the new one.
        return getSelectedRemote().play();
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicPlayerRemote.PlayerModificationException> pause() {
        return getSelectedRemote().pause();
    }

    @Override
    public float getVolume() {
        return getSelectedRemote().getVolume();
    }

    @NonNull
    protected Remote getSelectedRemote() {
        // List.get throws IndexOutOfBoundsException when selectedIndex is outside the list, for
        // example when the list is empty.
        return remotes.get(selectedIndex);
    }

    @NonNull
    protected SDMusicQueueRemote<Source, Item, Provider> getSelectedQueueRemote() {
        // The queue is fetched from the selected remote on every call rather than cached, so it
        // follows index changes.
        return remotes.get(selectedIndex).getQueue();
    }
}
