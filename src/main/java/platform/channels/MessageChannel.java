/*
 * An immutable group of the messenger, channel name and JSON codec that messages on one named
 * channel go through.
 */
package platform.channels;

import messaging.JsonCodec;
import messaging.Messenger;

/** A named message channel on a messenger with its codec. */
public final class MessageChannel {
    public final Messenger messenger;
    public final String name;
    public final JsonCodec codec;

    public MessageChannel(Messenger messenger, String name, JsonCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }
}
