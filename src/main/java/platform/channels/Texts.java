/*
 * Appends a value's string form to a text; a null value becomes "null".
 */
package platform.channels;

public final class Texts {
    public static String concat(String text, Object value) {
        return text + value;
    }
}
