package com.brivitra.bedside.interfaces.listeners;

public interface ItemActionListener {

	public void onDismiss();
	/**
	 * sender is untyped; implementations tell sources apart by checking or casting it.
	 */
	public void onItemAction(Object sender, int index);
	
}
