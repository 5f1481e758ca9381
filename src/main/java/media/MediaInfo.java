/*
 * An empty class that MediaListener.onInfoChanged receives.
 */
package media;

public final class MediaInfo {
}
