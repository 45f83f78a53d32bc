package uk.co.braratra.android.library.ui.fragment;

/**
 * The different states of the play button.
 *
 */
enum PlayButtonState
{
    /**
     * There are only two states, so any non-playing state is DEFAULT.
     */
    DEFAULT,
    PLAYING
}
