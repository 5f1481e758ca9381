/*
 * Receives one value and returns nothing, as ResultCallback does when it forwards a result.
 */
package functions;

public interface Sink {
    void accept(Object value);
}
