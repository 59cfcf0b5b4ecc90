package com.brivitra.bedside.data.provisioning;

import java.util.Objects;

/** Helper for falling back to a default value when an object is null.
 */
public final class ObjectDefaults
{

    /** Returns the first non-null argument. If both are null, a
     * <code>NullPointerException</code> is thrown.
     *
     * @param a first argument
     * @param b second argument
     * @return a if not null, b if non-null
     */
    public static Object firstNonNull(final Object a, final Object b)
    {
        // The result is typed Object, so callers must cast.
        if (a != null)
        {
            return a;
        }

        // When both are null, this throws with the message "defaultObj" instead of returning null.
        return Objects.requireNonNull(b, "defaultObj");
    }
}
