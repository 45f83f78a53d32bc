/*
 * Supplies a new message thread for a given name.
 */
package uk.co.braratra.playback.thread;

import android.support.annotation.NonNull;

public interface SDMessageThreadProvider {

    @NonNull
    public SDMessageThread createThread(@NonNull String name);

}
