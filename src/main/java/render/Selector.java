/*
 * An empty interface with no methods.
 */
package render;

public interface Selector {
}
