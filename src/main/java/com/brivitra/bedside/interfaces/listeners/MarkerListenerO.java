package com.brivitra.bedside.interfaces.listeners;

/**
 * Declares no methods: a binding only stores the object it is given under this type.
 */
public interface MarkerListenerO {

}
