/*
 * An empty class used as the marker type of a stats Entry.
 */
package media;

public final class Marker {
}
