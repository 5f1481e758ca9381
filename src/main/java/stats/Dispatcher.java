/*
 * An empty interface with no methods.
 */
package stats;

public interface Dispatcher {
}
