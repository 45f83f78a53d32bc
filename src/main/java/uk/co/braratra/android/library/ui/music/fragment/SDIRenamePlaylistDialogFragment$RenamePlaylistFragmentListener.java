package uk.co.braratra.android.library.ui.music.fragment;

/**
 * Notified by the rename dialog once the playlist has been renamed.
 */
public interface SDIRenamePlaylistDialogFragment$RenamePlaylistFragmentListener
{
    /**
     * Receives the name taken from the playlist returned by the rename.
     */
    public abstract void onPlaylistRenamed(String playlistName);
}
