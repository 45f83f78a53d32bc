package uk.co.braratra.android.library.service.remoteservice.command;

/**
 * A notification to all connected remote controls, sent when the state of the play queue changes
 */
public interface OnCurrentPlayQueueStateChangeSend extends RemoteMessage {
}
