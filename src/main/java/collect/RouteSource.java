/*
 * Builds and returns a list of routes on each call.
 */
package collect;

import dispatch.Route;

import java.util.List;

public interface RouteSource {
    List<Route> build();
}
