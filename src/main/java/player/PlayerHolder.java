/*
 * Holds one player snapshot in a final field.
 */
package player;

public final class PlayerHolder {
    public final PlayerSnapshot player;

    public PlayerHolder(PlayerSnapshot player) {
        this.player = player;
    }
}
