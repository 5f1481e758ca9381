/*
 * Told whether a key event was handled.
 */
package media;

public interface KeyResponseHandler {
    void onResponse(boolean handled);
}
