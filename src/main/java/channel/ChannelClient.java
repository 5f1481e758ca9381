/*
 * Binds a channel name to a Messenger: incoming calls go to the handler registered under that
 * name, and outgoing calls wrap the method and its arguments in a MethodInvocation.
 */
package channel;

import messaging.CallHandler;
import messaging.MethodInvocation;
import messaging.MethodResult;
import messaging.Messenger;

/** A named method channel between the app and the Dart side. */
public final class ChannelClient {
    public final Messenger messenger;
    public final String name;

    public ChannelClient(Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(CallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    /** Calls a Dart method; a given result gets the answer as success. */
    public void invokeMethod(String method, Object arguments, MethodResult result) {
        // A null result sends with no reply, so the Dart side's answer is dropped.
        messenger.send(name, new MethodInvocation(method, arguments), result == null ? null : result::success);
    }
}
