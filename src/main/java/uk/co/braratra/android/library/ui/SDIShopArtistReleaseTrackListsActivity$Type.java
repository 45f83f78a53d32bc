package uk.co.braratra.android.library.ui;

/**
 * Declaration order fixes each constant's ordinal.
 */
enum Type {
    Tracks,
    Albums,
    Singles
}
