/*
 * Keeps the route list and three route slots, all set from outside, plus the state it is bound to.
 */
package tracking;

import config.RouteConfig;

import dispatch.Route;

import java.util.ArrayList;
import java.util.List;

/** The discovered routes, the first one, the one aimed at and the current one, bound to a store's state. */
public final class RouteTracker {
    public List<Route> items = new ArrayList<>();
    public Route start;
    public Route target;
    public Route route;
    public RouteConfig config;
    public Object state;

    public void bind(Object state) {
        this.state = state;
    }

    /** The item whose id the config names, else start. */
    public static Route findCurrent(Object context, List<Route> items, Route start, RouteConfig config) {
        if (config != null) {
            for (Route item : items) {
                // The first item with the configured id wins; a config that names no item, or no
                // config at all, falls back to start, which may be null.
                if (item.id.equals(config.routeId)) return item;
            }
        }
        return start;
    }
}
