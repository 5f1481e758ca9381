/*
 * An empty class with no fields or behavior.
 */
package render;

public final class Selection {
}
