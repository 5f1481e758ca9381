/*
 * An ArrayList of routes built as a copy of the given collection, so later changes to the source
 * do not reach it.
 */
package collect;

import dispatch.Route;

import java.util.ArrayList;
import java.util.Collection;

/** The discovered routes that a tracker holds. */
public final class Lists extends ArrayList<Route> {
    public Lists(Collection<Route> routes) {
        super(routes);
    }

    public static Lists copyOf(Collection<Route> routes) {
        return new Lists(routes);
    }
}
