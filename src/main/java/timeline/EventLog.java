/*
 * Holds events, a minimum time set one above Long.MIN_VALUE and a listener; emit passes an event
 * straight to the listener, which must be set first.
 */
package timeline;

import functions.Sink;

import java.util.ArrayList;
import java.util.List;

/** Every event in order; those from minTime on also go to the listener that its owner sets. */
public final class EventLog {
    public final List<TimedEvent> events = new ArrayList<>();
    public long minTime = -9223372036854775807L;
    public Sink listener;

    public void emit(TimedEvent event) {
        listener.accept(event);
    }
}
