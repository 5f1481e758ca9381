/*
 * An empty class that MediaListener.onStatusChanged receives.
 */
package media;

public final class MediaStatus {
}
