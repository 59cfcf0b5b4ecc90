package com.brivitra.patientengagement.core.extensions

import java.util.AbstractSequentialList

/**
 * Keeps only the first element in a list and removes the rest.
 */
internal fun <T: Any?> AbstractSequentialList<T>.keepOnlyFirst() {
    // An empty list, or one whose first element is null, is left unchanged.
    val firstElement = firstOrNull() ?: return
    clear()
    add(firstElement)
}
