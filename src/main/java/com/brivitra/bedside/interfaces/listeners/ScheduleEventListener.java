package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.uimodels.schedule.ScheduleEventUIModel;

public interface ScheduleEventListener {

	/**
	 * Deleted, updated and created events each arrive with the sender and the event model.
	 */
	public void onScheduleEventDeleted(Object sender, ScheduleEventUIModel model);
	public void onScheduleEventUpdated(Object sender, ScheduleEventUIModel model);
	public void onScheduleEventCreated(Object sender, ScheduleEventUIModel model);
	
}
