/*
 * Creates an object with no arguments; its type is up to the implementation.
 */
package instances;

public interface InstanceFactory {
    Object createInstance();
}
