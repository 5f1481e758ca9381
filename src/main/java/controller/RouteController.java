/*
 * Wraps a RouteTracker and its context into one State object, built once in the constructor and
 * never replaced.
 */
package controller;

import tracking.RouteTracker;

public final class RouteController {
    public final State state;

    public RouteController(RouteTracker tracker, Object context) {
        // State's constructor is package-private, so only this class builds it.
        this.state = new State(tracker, context);
    }

    /** The tracker that discovery fills, and the context, which is also the route store. */
    public static final class State {
        public final RouteTracker tracker;
        public final Object context;

        State(RouteTracker tracker, Object context) {
            this.tracker = tracker;
            this.context = context;
        }
    }
}
