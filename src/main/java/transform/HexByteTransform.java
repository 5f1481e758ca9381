/*
 * Each byte maps to exactly two digits: 10 gives "0a", and -1 gives "ff", because a Byte is
 * formatted as unsigned in hex.
 */
package transform;

import functions.Mapper;

/** A byte as two lower-case hex digits. */
public final class HexByteTransform implements Mapper {
    public final int kind;

    public HexByteTransform(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        return String.format("%02x", (Byte) value);
    }
}
