/*
 * Hands the route at an index to a listener.
 */
package dispatch;

public interface RouteDispatcher {
    void dispatch(int index, Route route, RouteListener listener);
}
