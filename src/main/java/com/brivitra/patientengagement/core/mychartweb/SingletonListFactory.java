/*
 * Wraps one object in an unmodifiable one-element list through ArrayListFactory, so a null
 * argument throws.
 */
package com.brivitra.patientengagement.core.mychartweb;

import java.util.List;

public final class SingletonListFactory
{
    public static List singletonList(Object o)
    {
        Object[] array = { o };
        return ArrayListFactory.toUnmodifiableList(array);
    }
}
