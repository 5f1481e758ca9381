/*
 * A mutable point with coordinates, a marker and a load.
 */
package stats;

import media.Marker;

/** A point of the stats, its marker and its load. */
public final class Entry {
    public float x;
    public float y;
    public Marker marker;
    public Object load;
}
