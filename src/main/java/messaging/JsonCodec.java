/*
 * A stateless singleton, used as a channel's codec reference.
 */
package messaging;

/** Names the JSON message codec of a channel; messages stay plain objects here. */
public final class JsonCodec {
    public static final JsonCodec INSTANCE = new JsonCodec();
}
