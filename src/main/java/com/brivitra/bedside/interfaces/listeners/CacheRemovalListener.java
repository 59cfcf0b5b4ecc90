/*
 * Notified when an item leaves a cache, with the removed item and the reason for its removal.
 */
package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.enums.CacheItemRemovedReasonEnum;
import com.brivitra.bedside.interfaces.types.ValueProvider;

public interface CacheRemovalListener {

	public void onCacheItemRemoved(ValueProvider item, CacheItemRemovedReasonEnum removalReason);
	
}
