/*
 * Receives a request's acceptance or decline with its model, and actions raised from a request
 * popup with both the popup and the request model.
 */
package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.content.popups.RequestPopupFragment;
import com.brivitra.bedside.uimodels.requests.RequestUIModel;

public interface RequestListener  {

	public void onRequestAccepted(RequestUIModel request);
	public void onRequestDeclined(RequestUIModel request);

	public void onRequestPopupAction(RequestPopupFragment popup, RequestUIModel request);
	
}
