package uk.co.braratra.android.library.ui;

import java.io.Serializable;
import java.util.ArrayList;

import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolder;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolderState;

/**
 * Serializable, so the states and selected index are stored as one object. serialVersionUID must
 * stay fixed for stored copies to read back.
 */
final class StorageFolderDialogPacket implements Serializable
{
  private static final long serialVersionUID = 3650379400952889916L;
  private ArrayList<SDIStorageFolderState<SDIStorageFolder>> mStates;
  private int mSelectedIndex;
}
