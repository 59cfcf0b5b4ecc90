/*
 * Callback receiving each change in a form's saving status.
 */
package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.enums.FormSavingStatusTypeEnum;

public interface FormSavingListener {

	public void onFormSavingStatusChanged(FormSavingStatusTypeEnum status);
	
}
