/*
 * A one-method source whose get returns an untyped Object value.
 */
package util;

public interface Provider {
    Object get();
}
