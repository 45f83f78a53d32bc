/*
 * Adds starting and quitting the handler's own thread.
 */
package uk.co.braratra.playback.thread;

import android.support.annotation.NonNull;

public interface SDMessageThread extends SDMessageHandler {

    @NonNull
    SDMessageThread start();

    boolean quit();

}
