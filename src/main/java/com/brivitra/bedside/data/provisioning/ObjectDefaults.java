package com.brivitra.bedside.data.provisioning;

import java.util.Objects;

/** Helper for falling back to a default value when an object is null.
 */
public final class ObjectDefaults
{

    /** Returns the first non-null argument. If both are null, a
     * <code>NullPointerException</code> is thrown.
     *
     * @param value first argument
     * @param defaultValue second argument
     * @return value if not null, defaultValue if non-null
     */
    public static Object firstNonNull(final Object value, final Object defaultValue)
    {
        // The result is typed Object, so callers must cast.
        if (value != null)
        {
            return value;
        }

        // When both are null, this throws with the message "defaultObj" instead of returning null.
        return Objects.requireNonNull(defaultValue, "defaultObj");
    }
}
