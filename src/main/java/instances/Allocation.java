/*
 * Creates an instance of a class through the JDK's Unsafe.allocateInstance, found by reflection,
 * so no constructor runs and every field keeps its default value. Any lookup or invocation failure
 * is thrown to the caller.
 */
package instances;

import java.lang.reflect.Field;

/** Makes objects without running a constructor; interfaces and abstract classes fail. */
public final class Allocation {
    public static final Allocation INSTANCE = new Allocation();

    public Object allocate(Class<?> type) throws Exception {
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        return unsafeClass.getMethod("allocateInstance", Class.class).invoke(theUnsafe.get(null), type);
    }
}
