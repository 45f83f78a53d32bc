/*
 * Forms the JSON envelope shared by every Gear2 message: the command, an optional message id and a
 * status. When JSON is read as this type, Jackson uses the existing "command" property to pick the
 * registered subclass. Because visible is true, it still fills mCommand. Outgoing subclasses pass
 * their command to a constructor, and replies also pass the id of the request they answer.
 * Subclasses that carry data override getDetails to return their own details object.
 */
package uk.co.braratra.android.library.service.remoteservice.command.gear2;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import uk.co.braratra.android.library.service.remoteservice.command.RemoteMessage;

/**
 * A message to or from the Gear2 watch, sent as JSON. Its "command" names the kind of message; a
 * received message is read as the class of its command (or as this class for an unknown one).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "command", visible = true,
        defaultImpl = Gear2Message.class)
@JsonSubTypes({
        // Each name must equal a command string below exactly. Commands that are not listed,
        // including the phone-side ones, read as a plain Gear2Message whose getDetails returns
        // null.
        @JsonSubTypes.Type(value = Gear2StartPlayerRecv.class, name = Gear2Message.START_PLAYER),
        @JsonSubTypes.Type(value = Gear2PausePlayerRecv.class, name = Gear2Message.PAUSE_PLAYER),
        @JsonSubTypes.Type(value = Gear2NavigateToNextTrackTrackRecv.class, name = Gear2Message.NAVIGATE_TO_NEXT_TRACK),
        @JsonSubTypes.Type(value = Gear2NavigateToPreviousTrackTrackRecv.class, name = Gear2Message.NAVIGATE_TO_PREVIOUS_TRACK),
        @JsonSubTypes.Type(value = Gear2NavigateToNextPreviousOrRestartTrackRecv.class, name = Gear2Message.NAVIGATE_TO_PREVIOUS_OR_RESTART_TRACK),
        @JsonSubTypes.Type(value = Gear2NavigateToTrackRecv.class, name = Gear2Message.NAVIGATE_TO_TRACK),
        @JsonSubTypes.Type(value = Gear2PlayerStateRecv.class, name = Gear2Message.PLAYER_STATE),
        @JsonSubTypes.Type(value = Gear2CurrentPlayQueueStateRecv.class, name = Gear2Message.CURRENT_PLAY_QUEUE_STATE),
        @JsonSubTypes.Type(value = Gear2AlbumImageRecv.class, name = Gear2Message.ALBUM_IMAGE),
        @JsonSubTypes.Type(value = Gear2AvailableStorageSpaceRecv.class, name = Gear2Message.AVAILABLE_STORAGE_SPACE),
        @JsonSubTypes.Type(value = Gear2ReceiveIncomingTrackRecv.class, name = Gear2Message.RECEIVE_INCOMING_TRACK)
})
public class Gear2Message implements RemoteMessage {

    // commands the watch sends
    public static final String START_PLAYER = "start_player";
    public static final String PAUSE_PLAYER = "pause_player";
    public static final String NAVIGATE_TO_NEXT_TRACK = "navigate_to_next_track";
    public static final String NAVIGATE_TO_PREVIOUS_TRACK = "navigate_to_previous_track";
    public static final String NAVIGATE_TO_PREVIOUS_OR_RESTART_TRACK = "navigate_to_previous_or_restart_track";
    public static final String NAVIGATE_TO_TRACK = "navigate_to_track";
    // PLAYER_STATE and CURRENT_PLAY_QUEUE_STATE serve both directions: Recv classes are mapped to
    // them for reading, and Send classes pass them to the constructor.
    public static final String PLAYER_STATE = "player_state";
    public static final String CURRENT_PLAY_QUEUE_STATE = "current_play_queue_state";
    public static final String ALBUM_IMAGE = "album_image";
    public static final String AVAILABLE_STORAGE_SPACE = "available_storage_space";
    public static final String RECEIVE_INCOMING_TRACK = "receive_incoming_track";

    // commands the phone sends
    public static final String ALBUM_IMAGE_SENT = "album_image_sent";
    public static final String PLAYLIST = "playlist";
    public static final String INCOMING_TRACK_RECEIVED = "incoming_track_received";

    // Read from the JSON as well as used to choose the subclass, so a received message knows its
    // command. It is null only for a message built with the no-argument constructor and never read
    // from JSON.
    @JsonProperty("command")
    private String mCommand;

    // Boxed, so a message without an id reads as null and carries no number.
    @JsonProperty("message_id")
    private Integer mMessageId;

    // Boxed and null until setStatus is called, so a message can have no status at all.
    @JsonProperty("status")
    private Integer mStatus;

    /**
     * A received message gets its command from its JSON.
     */
    public Gear2Message() {
    }

    // Used by messages the phone starts itself, so the message id stays null.
    public Gear2Message(final String command) {
        mCommand = command;
    }

    /**
     * An answer carries the id of the message it answers.
     */
    public Gear2Message(final String command, final Integer messageId) {
        mCommand = command;
        mMessageId = messageId;
    }

    /**
     * A message without details answers null.
     */
    @Override
    public <T extends Details> T getDetails() {
        // Returning null needs no cast for any T. Subclasses narrow the return type and suppress
        // the unchecked warning that this causes.
        return null;
    }

    @Override
    public Integer getMessageId() {
        return mMessageId;
    }

    @Override
    public String getCommand() {
        return mCommand;
    }

    public Integer getStatus() {
        return mStatus;
    }

    /**
     * 200 or none means success; any other value is an error code.
     */
    public void setStatus(final int status) {
        mStatus = status;
    }

    @Override
    public String toString() {
        // Prints only the envelope fields, never the details; unset fields print as "null".
        return "{command: " + mCommand + ", message_id: " + mMessageId + ", status: " + mStatus + "}";
    }
}
