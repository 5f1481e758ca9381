// Stand-in for Flutter's Dart executor and binary messenger. It records the entrypoints it would
// run and every message the app sends to Dart, and lets the host part (start example, tests)
// deliver a method call as Dart would, the app's handler answering through a ChannelResult.
package engine;

import entry.Entrypoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import messaging.CallHandler;
import messaging.MessageReply;
import messaging.MethodInvocation;
import messaging.Messenger;

import platform.channels.ChannelResult;

public final class EngineMessenger implements Messenger {
    public final List<Entrypoint> entrypoints = new ArrayList<>();
    public final Map<String, CallHandler> handlers = new HashMap<>();
    public final List<MethodInvocation> sent = new ArrayList<>();

    /**
     * The arguments are dropped and no Dart runs, whereas Flutter's DartExecutor starts the
     * entrypoint in the Dart VM.
     */
    public void runEntrypoint(Entrypoint entrypoint, List<String> arguments) {
        entrypoints.add(entrypoint);
    }

    @Override
    public void send(String channel, Object message, MessageReply reply) {
        // The channel and reply are ignored, so a reply is never called back, unlike Flutter's
        // messenger, which calls it with Dart's answer. A message that is not a MethodInvocation
        // throws ClassCastException.
        sent.add((MethodInvocation) message);
    }

    @Override
    public void setMessageHandler(String channel, CallHandler handler) {
        handlers.put(channel, handler);
    }

    /** Delivers a call from Dart to the channel's handler; its answer goes to reply. */
    public void deliver(String channel, String method, Object arguments, MessageReply reply) {
        // A channel with no handler throws NullPointerException here, while Flutter's messenger
        // answers a message on an unhandled channel with an empty reply.
        handlers.get(channel).onMethodCall(new MethodInvocation(method, arguments), new ChannelResult(reply));
    }
}
