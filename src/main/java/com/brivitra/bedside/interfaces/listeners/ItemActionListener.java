package com.brivitra.bedside.interfaces.listeners;

public interface ItemActionListener {

	public void onSelectionCleared();
	/**
	 * item is untyped; implementations tell items apart by checking or casting it.
	 */
	public void onItemAction(Object item, int index);
	
}
