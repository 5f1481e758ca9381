package platform.channels;

public final class SystemChannels {
    public final MessageChannel systemChannel;

    /**
     * The engine messenger gets the system channel, "flutter/system".
     */
    public SystemChannels(engine.EngineMessenger messenger) {
        this.systemChannel = new MessageChannel(messenger, "flutter/system", messaging.JsonCodec.INSTANCE, null);
    }

    /**
     * A plain messenger gets the same system channel.
     */
    public SystemChannels(messaging.Messenger messenger) {
        this.systemChannel = new MessageChannel(messenger, "flutter/system", messaging.JsonCodec.INSTANCE, null);
    }
}
