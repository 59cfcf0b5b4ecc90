/*
 * Pushes a bound checked state into a toggle switch and, when an inverse listener is given,
 * reports every toggle to it, ignoring the toggled state value.
 */
package com.brivitra.bedside.databinding;

import androidx.databinding.InverseBindingListener;

import com.brivitra.bedside.interfaces.listeners.ProgressListener;
import com.brivitra.bedside.widgets.ToggleSwitch;

public class ToggleSwitchAdapters {

	public static void bindToggleSwitch(ToggleSwitch view, boolean checked, final InverseBindingListener listener) {
		view.setChecked(checked);
		
		if (listener != null) {
			view.setOnSwitchToggledListener(new ProgressListener() {
				@Override
				public void onSwitchToggled(int state) {
					listener.onChange();
				}
			});
		}
	}
}
