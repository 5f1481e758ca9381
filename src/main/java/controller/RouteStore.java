/*
 * Exposes the store's current state as an untyped object.
 */
package controller;

public interface RouteStore {
    Object currentState();
}
