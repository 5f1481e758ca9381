/*
 * A shared Iterable that always hands out an empty iterator, so loops over it never run.
 */
package collections;

import java.util.Collections;
import java.util.Iterator;

/** An Iterable with no items. */
public final class EmptyItems implements Iterable<Object> {
    public static final EmptyItems INSTANCE = new EmptyItems();

    @Override
    public Iterator<Object> iterator() {
        return Collections.emptyIterator();
    }
}
