/*
 * Callback that receives an activity's result once it arrives.
 */
package com.brivitra.bedside.interfaces.listeners;

import androidx.activity.result.ActivityResult;

public interface ActivityResultListener {

	public void onResultReceived(ActivityResult activityResult);
	
}
