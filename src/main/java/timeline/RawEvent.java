/*
 * An unprocessed event: a time, a name, and details that EventDetails.combine can join.
 */
package timeline;

public final class RawEvent {
    public final long time;
    public final String name;
    public final String details;

    public RawEvent(long time, String name, String details) {
        this.time = time;
        this.name = name;
        this.details = details;
    }
}
