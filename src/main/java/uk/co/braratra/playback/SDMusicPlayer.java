package uk.co.braratra.playback;

import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import uk.co.braratra.playback.future.SDFuture;

/**
 * Adds volume and release to the remote contract. The driver bounds use super, so a driver built
 * for broader types still fits.
 */
public interface SDMusicPlayer<Source extends SDMusicSource<? extends Item, ? extends Provider>, Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider, Driver extends SDMusicPlaybackDriver<? super Item, ? super Provider, ? super Except>, Except extends Exception> extends SDMusicPlayerRemote<Source, Item, Provider, Driver, Except> {
  @NonNull
  SDFuture<Void, PlayerModificationException> setVolume(@FloatRange float volume);

  @NonNull
  SDFuture<Void, PlayerModificationException> release();

}
