package com.brivitra.bedside.interfaces.types;

/**
 * A marker interface.
 */
public interface EmptyMarker {
}
