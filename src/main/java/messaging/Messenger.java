/*
 * Sends messages by channel name and registers one call handler for each channel name.
 */
package messaging;

/** Carries messages between the app and the Dart side, one call handler per channel. */
public interface Messenger {
    void send(String channel, Object message, MessageReply reply);

    void setMessageHandler(String channel, CallHandler handler);
}
