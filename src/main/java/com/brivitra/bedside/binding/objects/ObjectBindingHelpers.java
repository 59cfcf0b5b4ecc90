/*
 * Declares an empty final class that holds no helper methods or fields.
 */
package com.brivitra.bedside.binding.objects;

public final class ObjectBindingHelpers {
}
