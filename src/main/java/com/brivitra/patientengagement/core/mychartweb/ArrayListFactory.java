/*
 * Copies an array into a new list and returns it wrapped as unmodifiable; an empty array gives an
 * empty list.
 */
package com.brivitra.patientengagement.core.mychartweb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ArrayListFactory
{
    public static List toUnmodifiableList(Object[] elements)
    {
        List arraylist = new ArrayList(elements.length);

        for(int j = 0; j < elements.length; ++j)
        {
            Object element = elements[j];
            // Any null element throws here, so no list is returned.
            Objects.requireNonNull(element);
            arraylist.add(element);
        }

        return Collections.unmodifiableList(arraylist);
    }
}
