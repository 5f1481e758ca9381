/*
 * An event's time and its display text, both immutable.
 */
package timeline;

public final class TimedEvent {
    public final long time;
    public final String text;

    public TimedEvent(long time, String text) {
        this.time = time;
        this.text = text;
    }
}
