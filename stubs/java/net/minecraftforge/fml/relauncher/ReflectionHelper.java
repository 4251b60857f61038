// Stand-in for the loader's reflection helper (headless; not the real code).
package net.minecraftforge.fml.relauncher;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Unlike the loader's helper, this stub offers only getPrivateValue by field name, with no setter,
 * index overload or method lookup.
 */
public class ReflectionHelper {
    private ReflectionHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T, E> T getPrivateValue(Class<? super E> classToAccess, E instance, String... fieldNames) {
        for (String name : fieldNames) {
            Field field;
            try {
                field = classToAccess.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                continue;
            }
            try {
                field.setAccessible(true);
                return (T) field.get(instance);
            } catch (ReflectiveOperationException | RuntimeException e) {
                throw new UnableToAccessFieldException(name, e);
            }
        }
        throw new UnableToFindFieldException(classToAccess.getName() + " has none of " + Arrays.toString(fieldNames));
    }

    public static class UnableToFindFieldException extends RuntimeException {
        public UnableToFindFieldException(String message) {
            super(message);
        }
    }

    public static class UnableToAccessFieldException extends RuntimeException {
        public UnableToAccessFieldException(String field, Throwable cause) {
            super("Cannot read field " + field, cause);
        }
    }
}
