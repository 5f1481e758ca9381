/*
 * An immutable pair of float offsets along x and y.
 */
package player;

public final class Delta {
    public final float dx;
    public final float dy;

    public Delta(float dx, float dy) {
        this.dx = dx;
        this.dy = dy;
    }
}
