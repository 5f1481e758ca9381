/*
 * An immutable pairing of a slot index with its route.
 */
package slots;

import dispatch.Route;

public final class SlotRecord {
    public final int index;
    public final Route route;

    public SlotRecord(int index, Route route) {
        this.index = index;
        this.route = route;
    }
}
