/*
 * Holds the id that RouteTracker.findCurrent matches against route ids.
 */
package config;

/** Names the route to prefer. */
public final class RouteConfig {
    public final String routeId;

    public RouteConfig(String routeId) {
        this.routeId = routeId;
    }
}
