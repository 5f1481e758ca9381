/*
 * Joins a name and its details: ("stop", "") gives "stop", and ("stop", "late") gives "stop:
 * late".
 */
package platform.channels;

public final class EventDetails {
    /** The event name alone when there are no details, else "name: details". */
    public static String combine(String name, String details) {
        return details == null || details.isEmpty() ? name : name + ": " + details;
    }
}
