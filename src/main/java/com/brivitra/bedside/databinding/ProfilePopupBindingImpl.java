/*
 * Binds a PersonalizationsList and a PersonalizationButtonListener to the profile popup. The save
 * button is enabled from the list's isReadyToSave(), and its taps go to the listener's
 * onTapSaveButton. Setters and the list's property notifications only set bits in dirtyFlags and
 * request a rebind. executeBindings then copies and clears those bits under the lock and updates
 * only the views they cover.
 */
package com.brivitra.bedside.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.bedside.R;
import com.brivitra.bedside.data.settings.PersonalizationsList;
import com.brivitra.bedside.generated.callback.OnClickListener;
import com.brivitra.bedside.interfaces.listeners.PersonalizationButtonListener;

public class ProfilePopupBindingImpl extends ProfilePopupBinding implements OnClickListener.ClickHandler {

	private static final ViewDataBinding.IncludedLayouts includedLayouts;
	private static final SparseIntArray viewIds;

	static {
		includedLayouts = null;
		viewIds = new SparseIntArray();
		// Maps the recycler's view id to slot 2 of the bindings array, which the constructor casts
		// to RecyclerView; the container and save button fill slots 0 and 1.
		viewIds.put(R.id.settingsPopupRecycler, 2);
	}

	/**
	 * Bit 0x1 means the list was replaced or wholly changed, 0x2 the listener was set, 0x4 list
	 * property id 14 changed, and 0x8 a full rebind. It starts at -1 until the constructor's
	 * invalidateAll narrows it to 0x8.
	 */
	private long dirtyFlags = -1;
	private final RelativeLayout container;
	private final Button saveButton;
	private final View.OnClickListener saveClickListener;

	public ProfilePopupBindingImpl(DataBindingComponent bindingComponent,
			View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts,
				viewIds));
	}

	private ProfilePopupBindingImpl(DataBindingComponent bindingComponent, View root,
			Object[] bindings) {
		super(bindingComponent, root, 1, (RecyclerView) bindings[2]);
		this.container = (RelativeLayout) bindings[0];
		this.container.setTag(null);
		this.saveButton = (Button) bindings[1];
		this.saveButton.setTag(null);
		setRootTag(root);
		this.saveClickListener = new OnClickListener(this, 1);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			dirtyFlags = 0x8L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean onFieldChange(int p_localFieldId, Object p_value,
			int p_fieldId) {
		switch (p_localFieldId) {
		case 0: {
			return onPersonalizationsChanged((PersonalizationsList) p_value, p_fieldId);
		}
		}
		return false;
	}

	private boolean onPersonalizationsChanged(PersonalizationsList Personalizations, int p_fieldId) {
		// Id 0 means the whole list changed. A true result asks for a rebind, while any other id
		// returns false and changes nothing.
		if (p_fieldId == 0) {
			synchronized (this) {
				dirtyFlags |= 0x1L;
			}
			return true;
		} else if (p_fieldId == 14) {
			synchronized (this) {
				dirtyFlags |= 0x4L;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean setVariable(int p_variableId, Object p_value) {
		boolean variableSet = true;
		if (26 == p_variableId) {
			setPersonalizations((PersonalizationsList) p_value);
		}
		else if (23 == p_variableId) {
			setListener((PersonalizationButtonListener) p_value);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setPersonalizations(PersonalizationsList p_personalizations) {
		// Moves observation from the previous list to this one in slot 0, so only the current
		// list's notifications reach onFieldChange.
		updateRegistration(0, p_personalizations);
		this.personalizations = p_personalizations;
		synchronized (this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(26);
		super.requestRebind();
	}

	@Override
	public void setListener(PersonalizationButtonListener p_listener) {
		this.listener = p_listener;
		synchronized (this) {
			dirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(23);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		PersonalizationsList personalizations = this.personalizations;
				boolean personalizationsIsReadyToSave = false;
				// Mask 0xd covers the list, property 14 and full-rebind bits, and leaves out the
				// listener bit because taps read the listener at click time. Example: setListener
				// alone leaves 0x2; 0x2 & 0xd is 0, so the button is untouched. A null list leaves
				// the button disabled.
				if ((dirtyFlags & 0xdL) != 0) {
					if (personalizations != null) {
						personalizationsIsReadyToSave = personalizations.isReadyToSave();
					}
				}
		if ((dirtyFlags & 0xdL) != 0) {
					this.saveButton.setEnabled(personalizationsIsReadyToSave);
			}
		if ((dirtyFlags & 0x8L) != 0) {
					// Attached only on a full rebind, because the click listener object is created
					// once in the constructor and never replaced.
					this.saveButton.setOnClickListener(this.saveClickListener);
			}
	}
	// Listener Stub Implementations
	@Override
	public final void handleClick(int mSourceId , View callbackArg_0) {
		// localize variables for thread safety
		PersonalizationButtonListener listener = this.listener;
		if (listener != null) {
			listener.onTapSaveButton(callbackArg_0);
		}
	}
}
