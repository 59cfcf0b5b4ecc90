package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.data.provisioning.LinkedAdmission;

public interface AdmissionSelectionListener {

	/**
	 * ticket is the token returned by the admission switch; implementations store it for the user.
	 */
	public void onAdmissionSelected(LinkedAdmission admission, String ticket);
	
}
