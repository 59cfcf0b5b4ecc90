/*
 * Receives a keypad's current keys on each change and again on submit, along with the keypad
 * itself.
 */
package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.widgets.KeyPadView;

public interface KeyPadInputListener {

	public void onKeyPadChange(KeyPadView keyPad, String keys);
	public void onKeyPadSubmit(KeyPadView keyPad, String keys);
	
}
