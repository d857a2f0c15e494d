// Stand-in for the Baidu AR SDK's cast helper (map.baidu.ar.utils.TypeUtils).
package map.baidu.ar.utils;

/**
 * Casts without throwing.
 */
public class TypeUtils {
    /** @return the object as the type, or null when it is not one */
    public static <T> T safeCast(Object object, Class<T> type) {
        return type.isInstance(object) ? type.cast(object) : null;
    }
}
