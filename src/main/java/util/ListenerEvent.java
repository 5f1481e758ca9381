/*
 * A one-method event that delivers itself to a listener typed as Object.
 */
package util;

public interface ListenerEvent {
    void dispatch(Object listener);
}
