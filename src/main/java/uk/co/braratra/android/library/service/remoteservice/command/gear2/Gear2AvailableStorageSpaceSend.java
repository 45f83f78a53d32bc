package uk.co.braratra.android.library.service.remoteservice.command.gear2;

import uk.co.braratra.android.library.service.remoteservice.command.AvailableStorageSpaceSend;

/**
 * Extension of the available storage space for the Gear2
 */
public class Gear2AvailableStorageSpaceSend extends Gear2Message implements AvailableStorageSpaceSend {

    public Gear2AvailableStorageSpaceSend() {
        // Fixed name for this send; the receive classes here pass none.
        super("send_available_storage_space");
    }
}
