/*
 * Turns the three MethodResult answers into a single reply call: success passes the value, error a
 * three-element list, and not implemented null.
 */
package platform.channels;

import java.util.Arrays;

import messaging.MessageReply;
import messaging.MethodResult;

/** Answers one incoming method call through the reply of its message. */
public final class ChannelResult implements MethodResult {
    public final MessageReply reply;

    public ChannelResult(MessageReply reply) {
        this.reply = reply;
    }

    @Override
    public void success(Object result) {
        reply.handleKeyEventReply(result);
    }

    /** Sends the error envelope [code, message, details]. */
    @Override
    public void error(String code, String message, Object details) {
        // For code "E", message "m" and null details, the reply is the list ["E", "m", null].
        reply.handleKeyEventReply(Arrays.asList(code, message, details));
    }

    @Override
    public void notImplemented() {
        reply.handleKeyEventReply(null);
    }
}
