/*
 * Formats a constructor for messages from its class name and simple parameter names: a no-argument
 * constructor of a.B gives "a.B()", and a java.lang.String parameter shows as String.
 */
package reflection;

import java.lang.reflect.Constructor;

public final class ReflectionSupport {
    /** "pkg.Type(ParamType, ...)" for the constructor. */
    public static String describe(Constructor<?> constructor) {
        StringBuilder text = new StringBuilder(constructor.getDeclaringClass().getName()).append('(');
        Class<?>[] types = constructor.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            text.append(i > 0 ? ", " : "").append(types[i].getSimpleName());
        }
        return text.append(')').toString();
    }
}
