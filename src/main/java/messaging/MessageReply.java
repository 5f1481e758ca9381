/*
 * Takes the raw reply that ChannelResult builds for success, error and not implemented.
 */
package messaging;

/** Receives the answer to a message on a channel. */
public interface MessageReply {
    void handleKeyEventReply(Object reply);
}
