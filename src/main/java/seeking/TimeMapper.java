/*
 * Converts a time value to a sample index.
 */
package seeking;

public interface TimeMapper {
    long timeToSample(long timeUs);
}
