package com.brivitra.bedside.interfaces.listeners;

public interface IntValueListener {

	/**
	 * Single callback that receives one int value.
	 */
	public void onIntValue(int value);
	
}
