package uk.co.braratra.android.library.ui.fragment.dialog;

/**
 * Common view of the track, release and artist selections. count() returns how many ids each one
 * holds.
 */
interface Config {
    int count();
}
