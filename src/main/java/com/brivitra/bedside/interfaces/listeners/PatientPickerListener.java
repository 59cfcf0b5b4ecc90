package com.brivitra.bedside.interfaces.listeners;

/**
 * The patient picker as the listener of its own bindings: the picker, its rows and its circles.
 */
public interface PatientPickerListener extends MarkerListenerO {

}
