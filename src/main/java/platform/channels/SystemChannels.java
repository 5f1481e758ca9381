package platform.channels;

public final class SystemChannels {
    public final MessageChannel systemChannel;

    /**
     * Messenger type decides the channel: the engine messenger gets the system channel.
     */
    public SystemChannels(engine.EngineMessenger messenger) {
        this.systemChannel = new MessageChannel(messenger, "flutter/system", messaging.JsonCodec.INSTANCE, null);
    }

    /**
     * Plain messenger gets the key event channel.
     */
    public SystemChannels(messaging.Messenger messenger) {
        this.systemChannel = new MessageChannel(messenger, "flutter/keyevent", messaging.JsonCodec.INSTANCE, null);
    }
}
