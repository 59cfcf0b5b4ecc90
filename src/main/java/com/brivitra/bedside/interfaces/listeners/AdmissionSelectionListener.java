package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.data.provisioning.LinkedAdmission;

public interface AdmissionSelectionListener {

	/**
	 * dayOfVisit arrives as a string alongside the admission; its format is set by the caller.
	 */
	public void onAdmissionSelected(LinkedAdmission admission, String dayOfVisit);
	
}
