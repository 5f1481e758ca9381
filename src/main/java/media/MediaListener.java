/*
 * Receives each kind of media change through its own callback: state, info, output, status and
 * list.
 */
package media;

public interface MediaListener {
    void onStateChanged(MediaState state);

    void onInfoChanged(MediaInfo info);

    void onOutputChanged(output.OutputData output);

    void onStatusChanged(MediaStatus status);

    void onListChanged(java.util.List list);
}
