/*
 * Generic callback for a value of the given type that changes or is cleared.
 */
package com.brivitra.bedside.interfaces.listeners;

public interface ValueListener<Type> {

	public void onValueChanged(Type value);
	public void onClear();
	
}
