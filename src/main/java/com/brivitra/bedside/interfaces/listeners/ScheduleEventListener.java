package com.brivitra.bedside.interfaces.listeners;

import com.brivitra.bedside.uimodels.schedule.ScheduleEventUIModel;

public interface ScheduleEventListener {

	/**
	 * Click, long press and swipe each receive the sender and the event model acted on.
	 */
	public void onScheduleEventClick(Object sender, ScheduleEventUIModel model);
	public void onScheduleEventLongPress(Object sender, ScheduleEventUIModel model);
	public void onScheduleEventSwipe(Object sender, ScheduleEventUIModel model);
	
}
