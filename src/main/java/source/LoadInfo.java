/*
 * An empty class with no fields or behavior.
 */
package source;

public final class LoadInfo {
}
