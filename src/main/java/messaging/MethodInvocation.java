/*
 * Pairs a method name with its untyped arguments. argument checks the type before it reads, so a
 * list or scalar argument gives null for every key instead of failing a cast.
 */
package messaging;

import java.util.Map;

/** A method call on a channel: its name and its arguments, a map or null. */
public final class MethodInvocation {
    public final String method;
    public final Object arguments;

    public MethodInvocation(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument under key; null when absent or when the arguments are no map. */
    public Object argument(String key) {
        return arguments instanceof Map ? ((Map<?, ?>) arguments).get(key) : null;
    }
}
