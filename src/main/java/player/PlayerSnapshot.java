/*
 * Holds one MediaState in a final field.
 */
package player;

import media.MediaState;

public final class PlayerSnapshot {
    public final MediaState mediaState;

    public PlayerSnapshot(MediaState mediaState) {
        this.mediaState = mediaState;
    }
}
