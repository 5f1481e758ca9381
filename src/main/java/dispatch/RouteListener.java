package dispatch;

/** The caller's listener that a dispatcher hands a route to. */
public interface RouteListener {
}
