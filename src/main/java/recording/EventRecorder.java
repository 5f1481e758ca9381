/*
 * Takes one raw timeline event to record.
 */
package recording;

public interface EventRecorder {
    void record(timeline.RawEvent event);
}
