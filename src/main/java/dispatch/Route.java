/*
 * A route identified only by its id string, which RouteTracker.findCurrent matches.
 */
package dispatch;

public final class Route {
    public final String id;

    public Route(String id) {
        this.id = id;
    }
}
