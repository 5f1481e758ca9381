/*
 * An empty class carried by PlayerSnapshot and MediaListener.onStateChanged.
 */
package media;

public final class MediaState {
}
