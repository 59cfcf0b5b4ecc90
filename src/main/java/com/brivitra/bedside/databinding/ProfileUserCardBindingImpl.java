/*
 * Binds a UserPersonalization and a PersonalizationButtonListener to the profile user card in both
 * directions. executeBindings pushes the personalization's name, photo, nickname, switch states
 * and section visibilities into the views, and four InverseBindingListener fields write switch and
 * nickname edits back into it. The personalization is observed in field slot 0, and each known
 * property id it notifies maps to its own dirtyFlags bit, so executeBindings touches only the
 * views that depend on that property. Four tap targets share one handler, handleClick, which tells
 * them apart by source id and forwards them to the listener with the current personalization.
 */
package com.brivitra.bedside.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.brivitra.bedside.R;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.data.settings.UserPersonalization;
import com.brivitra.bedside.generated.callback.OnClickListener;
import com.brivitra.bedside.interfaces.listeners.PersonalizationButtonListener;
import com.brivitra.bedside.widgets.StorableImageImageView;
import com.brivitra.bedside.widgets.VoiceEditTextView;

public class ProfileUserCardBindingImpl extends ProfileUserCardBinding implements OnClickListener.ClickHandler {

	private static final ViewDataBinding.IncludedLayouts includedLayouts;
	private static final SparseIntArray viewIds;

	static {
		includedLayouts = null;
		viewIds = null;
	}

	/**
	 * Bit 0x1 means the personalization was replaced or wholly changed, and 0x2 the listener was
	 * set. Bits 0x4 through 0x100 stand for single properties with ids 42, 28, 4, 43, 19, 1 and 18
	 * in that order, and 0x200 is a full rebind. It starts at -1 until the constructor's
	 * invalidateAll sets it to 0x200.
	 */
	private long dirtyFlags = -1;
	private final CardView card;
	private final TextView nameText;
	private final ImageButton pinEditButton;
	private final ImageButton pinDeleteButton;
	private final Switch firstSwitch;
	private final LinearLayout linkedUserLayout;
	private final Switch secondSwitch;
	private final Switch thirdSwitch;
	private final LinearLayout settingsLayout;
	private final ImageButton toolTipsButton;
	private final LinearLayout photoContainer;
	private final FrameLayout avatarFrame;
	private final TextView photoLabel;
	private final FrameLayout voiceFrame;
	private final VoiceEditTextView voiceEditText;
	private final LinearLayout linkLayout;
	private final TextView summaryText;
	private final View.OnClickListener pinEditClickListener;
	private final View.OnClickListener toolTipsClickListener;
	private final View.OnClickListener pinDeleteClickListener;
	private final View.OnClickListener photoClickListener;

	/**
	 * Copies the third switch's checked state into setLockSetting when the user toggles it. With
	 * no personalization the toggle is not stored, and the next rebind resets the switch to
	 * unchecked.
	 */
	private InverseBindingListener thirdSwitchListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			boolean callbackArg_0 = thirdSwitch.isChecked();
			// localize variables for thread safety
			UserPersonalization personalization = ProfileUserCardBindingImpl.this.personalization;

			boolean personalizationJavaLangObjectNull = false;

			personalizationJavaLangObjectNull = (personalization) != (null);
			if (personalizationJavaLangObjectNull) {
				personalization.setLockSetting(((callbackArg_0)));
			}
		}
	};
	private InverseBindingListener secondSwitchListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			boolean callbackArg_0 = secondSwitch.isChecked();
			// localize variables for thread safety
			UserPersonalization personalization = ProfileUserCardBindingImpl.this.personalization;

			boolean personalizationJavaLangObjectNull = false;

			personalizationJavaLangObjectNull = (personalization) != (null);
			if (personalizationJavaLangObjectNull) {
				// the switch shows the inverse of the stored value
				personalization.setTvEnabled(!callbackArg_0);
			}
		}
	};
	/**
	 * Writes the first switch's state to setDisplaySetting.
	 * CompoundButtonBindingAdapter.setChecked skips equal values, so the write-back and the
	 * following rebind do not keep toggling each other.
	 */
	private InverseBindingListener firstSwitchListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			boolean callbackArg_0 = firstSwitch.isChecked();
			// localize variables for thread safety
			UserPersonalization personalization = ProfileUserCardBindingImpl.this.personalization;

			boolean personalizationJavaLangObjectNull = false;

			personalizationJavaLangObjectNull = (personalization) != (null);
			if (personalizationJavaLangObjectNull) {
				personalization.setDisplaySetting(((callbackArg_0)));
			}
		}
	};
		/**
		 * Copies the voice field's text into setNickname; it is attached through
		 * TextViewAdapters.bindTextWatcher on a full rebind.
		 */
		private InverseBindingListener textChangeListener = new InverseBindingListener() {
			@Override
			public void onChange() {
				java.lang.String voiceEditTextText = voiceEditText.getText();
				// localize variables for thread safety
				UserPersonalization personalization = ProfileUserCardBindingImpl.this.personalization;

				boolean personalizationJavaLangObjectNull = false;

				personalizationJavaLangObjectNull = (personalization) != (null);
				if (personalizationJavaLangObjectNull) {
					personalization.setNickname(((voiceEditTextText)));
				}
			}
		};
	public ProfileUserCardBindingImpl(DataBindingComponent bindingComponent,
			View root) {
		// There are 18 slots: slot 4 is the photo handed to the base class, and slot 0 is the card
		// root.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, includedLayouts,
				viewIds));
	}

	private ProfileUserCardBindingImpl(DataBindingComponent bindingComponent, View root,
			Object[] bindings) {
		// One observed field slot, used for the personalization.
		super(bindingComponent, root, 1, (StorableImageImageView) bindings[4]);
		// setTag(null) clears the binding tag on each mapped view once the view is stored in a
		// field.
		this.photo.setTag(null);
		this.card = (CardView) bindings[0];
		this.card.setTag(null);
		this.nameText = (TextView) bindings[1];
		this.nameText.setTag(null);
		this.pinEditButton = (ImageButton) bindings[10];
		this.pinEditButton.setTag(null);
		this.pinDeleteButton = (ImageButton) bindings[11];
		this.pinDeleteButton.setTag(null);
		this.firstSwitch = (Switch) bindings[12];
		this.firstSwitch.setTag(null);
		this.linkedUserLayout = (LinearLayout) bindings[13];
		this.linkedUserLayout.setTag(null);
		this.secondSwitch = (Switch) bindings[14];
		this.secondSwitch.setTag(null);
		this.thirdSwitch = (Switch) bindings[15];
		this.thirdSwitch.setTag(null);
		this.settingsLayout = (LinearLayout) bindings[16];
		this.settingsLayout.setTag(null);
		this.toolTipsButton = (ImageButton) bindings[17];
		this.toolTipsButton.setTag(null);
		this.photoContainer = (LinearLayout) bindings[2];
		this.photoContainer.setTag(null);
		this.avatarFrame = (FrameLayout) bindings[3];
		this.avatarFrame.setTag(null);
		this.photoLabel = (TextView) bindings[5];
		this.photoLabel.setTag(null);
		this.voiceFrame = (FrameLayout) bindings[6];
		this.voiceFrame.setTag(null);
		this.voiceEditText = (VoiceEditTextView) bindings[7];
		this.voiceEditText.setTag(null);
		this.linkLayout = (LinearLayout) bindings[8];
		this.linkLayout.setTag(null);
		this.summaryText = (TextView) bindings[9];
		this.summaryText.setTag(null);
		setRootTag(root);
		// Source ids 1 to 4 select the branch in handleClick: 1 is the photo, 2 PIN edit, 3 PIN
		// delete and 4 tool tips.
		this.pinEditClickListener = new OnClickListener(this, 2);
		this.toolTipsClickListener = new OnClickListener(this, 4);
		this.pinDeleteClickListener = new OnClickListener(this, 3);
		this.photoClickListener = new OnClickListener(this, 1);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Bit 0x200 is in every view mask in executeBindings, so a full rebind refreshes every
			// view and attaches all listeners.
			dirtyFlags = 0x200L;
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
			return onPersonalizationChanged((UserPersonalization) p_value, p_fieldId);
		}
		}
		return false;
	}

	/**
	 * Maps a property id notified by the personalization to a single dirty bit. Id 0 means the
	 * whole object changed, and an unlisted id returns false, so no rebind is requested.
	 */
	private boolean onPersonalizationChanged(UserPersonalization Personalization, int p_fieldId) {
		if (p_fieldId == 0) {
			synchronized (this) {
				dirtyFlags |= 0x1L;
			}
			return true;
		} else if (p_fieldId == 42) {
			synchronized (this) {
				dirtyFlags |= 0x4L;
			}
			return true;
		}
		else if (p_fieldId == 28) {
			synchronized (this) {
				dirtyFlags |= 0x8L;
			}
			return true;
		}
		else if (p_fieldId == 4) {
			synchronized (this) {
				dirtyFlags |= 0x10L;
			}
			return true;
		}
		else if (p_fieldId == 43) {
			synchronized (this) {
				dirtyFlags |= 0x20L;
			}
			return true;
		}
		else if (p_fieldId == 19) {
			synchronized (this) {
				dirtyFlags |= 0x40L;
			}
			return true;
		}
		else if (p_fieldId == 1) {
			synchronized (this) {
				dirtyFlags |= 0x80L;
			}
			return true;
		}
		else if (p_fieldId == 18) {
			synchronized (this) {
				dirtyFlags |= 0x100L;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean setVariable(int p_variableId, Object p_value) {
		boolean variableSet = true;
		// Any id other than 26 or 23 is refused with false, leaving both fields unchanged.
		if (26 == p_variableId) {
			setPersonalization((UserPersonalization) p_value);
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
	public void setPersonalization(UserPersonalization p_personalization) {
		// Re-registers slot 0 on the new object, so notifications from a replaced personalization
		// stop arriving.
		updateRegistration(0, p_personalization);
		this.personalization = p_personalization;
		synchronized (this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(26);
		super.requestRebind();
	}

	@Override
	public void setListener(PersonalizationButtonListener p_listener) {
		// No view mask includes bit 0x2. handleClick reads the listener at tap time, so a new
		// listener takes effect without any view update.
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
		// Read once, so a single pass binds one personalization even if the setter runs meanwhile.
		UserPersonalization personalization = this.personalization;
		boolean secondSwitchChecked = false;
		boolean personalizationLockSetting = false;
		java.lang.String photoButtonText = null;
		java.lang.String linkedUserFullName = null;
		int linkedUserLayoutVisibility = 0;
		int pinDeleteVisibility = 0;
		int settingsVisibility = 0;
		int voiceFrameVisibility = 0;
		boolean personalizationDisplaySetting = false;
		int voiceEditTextVisibility = 0;
		int personalizationColorInt = 0;
		boolean linkedUserCanChangePhoto = false;
		int linkLayoutVisibility = 0;
		int photoLabelVisibility = 0;
		java.lang.String personalizationNickname = null;
		// 0x3fd is every bit except the listener bit 0x2, so setting only the listener skips all
		// reads of the personalization.
		if ((dirtyFlags & 0x3fdL) != 0) {
				// Each block re-reads its getter when its own property bit, 0x1 or 0x200 is set.
				// Example: a notification for id 28 sets 0x8; 0x209 & 0x8 is nonzero, so
				// getNickname runs and reaches voiceEditText and summaryText, while the 0x201-only
				// work (name, photo tint) is skipped.
				if ((dirtyFlags & 0x281L) != 0) {
					if (personalization != null) {
						personalizationLockSetting = personalization.isLockSettingEnabled();
					}
				}
				// The PIN delete button is visible (0) only when isDirty() returns true, and gone
				// (8) otherwise; a null personalization hides it.
				if ((dirtyFlags & 0x211L) != 0) {
					boolean personalizationHasPin = false;
					if (personalization != null) {
						personalizationHasPin = personalization.isDirty();
					}
					if ((dirtyFlags & 0x211L) != 0) {
						dirtyFlags |= personalizationHasPin ? 0x200000L : 0x100000L;
					}
					pinDeleteVisibility = personalizationHasPin ? 0 : 8;
				}
				// The voice frame follows hasNickname() and is refreshed on property id 42.
				if ((dirtyFlags & 0x205L) != 0) {
					boolean personalizationShowNickname = false;
					if (personalization != null) {
						personalizationShowNickname = personalization.hasNickname();
					}
					if ((dirtyFlags & 0x205L) != 0) {
						dirtyFlags |= personalizationShowNickname ? 0x800000L : 0x400000L;
					}
					voiceFrameVisibility = personalizationShowNickname ? 0 : 8;
				}
				if ((dirtyFlags & 0x221L) != 0) {
					if (personalization != null) {
						personalizationDisplaySetting = personalization.isDisplaySettingEnabled();
					}
				}
				// Reached only on a whole-object change or a full rebind, since no single property
				// bit is in 0x201. Changes behind isPhotoEditable, getDefaultIconRes,
				// isTvSettingsAvailable or getUser therefore show only after setPersonalization or
				// a whole-object notification.
				if ((dirtyFlags & 0x201L) != 0) {
					boolean personalizationHasPhoto = false;
					boolean personalizationShowLinkedUserSettings = false;
					LinkedUser linkedUser = null;
					if (personalization != null) {
						personalizationHasPhoto = personalization.isPhotoEditable();
						personalizationColorInt = personalization.getDefaultIconRes();
						personalizationShowLinkedUserSettings = personalization.isTvSettingsAvailable();
						linkedUser = personalization.getUser();
					}
					if ((dirtyFlags & 0x201L) != 0) {
						dirtyFlags |= personalizationHasPhoto ? 0x8000L : 0x4000L;
					}
					if ((dirtyFlags & 0x201L) != 0) {
						dirtyFlags |= personalizationShowLinkedUserSettings ? 0x2000L : 0x1000L;
					}
					// Picks the edit-photo label when isPhotoEditable() is true and the add-photo
					// label otherwise, which includes a null personalization.
					photoButtonText = photoLabel.getResources().getString(personalizationHasPhoto ? R.string.profile_editPhoto : R.string.profile_addPhoto);
					linkedUserLayoutVisibility = personalizationShowLinkedUserSettings ? 0 : 8;
					boolean linkedUserCanChangeNickname = false;
					// With no linked user, the name is null, the editable nickname is hidden, the
					// read-only link layout shows, and the photo label is hidden.
					if (linkedUser != null) {
						linkedUserFullName = linkedUser.getFullName();
						linkedUserCanChangeNickname = linkedUser.canSetNickname();
						linkedUserCanChangePhoto = linkedUser.canSetPhoto();
					}
					if ((dirtyFlags & 0x201L) != 0) {
						dirtyFlags |= linkedUserCanChangeNickname ? 0xa0000L : 0x50000L;
					}
					if ((dirtyFlags & 0x201L) != 0) {
						dirtyFlags |= linkedUserCanChangePhoto ? 0x2000000L : 0x1000000L;
					}
					// the editable nickname replaces the read-only one
					linkLayoutVisibility = linkedUserCanChangeNickname ? 8 : 0;
					voiceEditTextVisibility = linkedUserCanChangeNickname ? 0 : 8;
					photoLabelVisibility = linkedUserCanChangePhoto ? 0 : 8;
				}
				// settingsLayout shows only when isBedsideSettingsEnabled() is true, and is
				// refreshed on property id 18 or a whole-object change.
				if ((dirtyFlags & 0x301L) != 0) {
					boolean personalizationShowSettings = false;
					if (personalization != null) {
						personalizationShowSettings = personalization.isBedsideSettingsEnabled();
					}
					if ((dirtyFlags & 0x301L) != 0) {
						dirtyFlags |= personalizationShowSettings ? 0x800L : 0x400L;
					}
					settingsVisibility = personalizationShowSettings ? 0 : 8;
				}
				if ((dirtyFlags & 0x209L) != 0) {
					if (personalization != null) {
						personalizationNickname = personalization.getNickname();
					}
				}
				if ((dirtyFlags & 0x241L) != 0) {
					boolean personalizationTvEnabled = false;
					if (personalization != null) {
						personalizationTvEnabled = personalization.isTvEnabled();
					}
					// With a null personalization, isTvEnabled counts as false, so the second
					// switch ends up checked.
					secondSwitchChecked = !personalizationTvEnabled;
				}
		}
		// Views fed from getUser(), isPhotoEditable(), getDefaultIconRes() and
		// isTvSettingsAvailable() are set together under 0x201; the getDefaultIconRes() value
		// tints both the photo and its frame.
		if ((dirtyFlags & 0x201L) != 0) {
					ViewAdapters.setBackgroundTint(this.photo, personalizationColorInt);
					TextViewBindingAdapter.setText(this.nameText, linkedUserFullName);
					this.linkedUserLayout.setVisibility(linkedUserLayoutVisibility);
					// Passes canSetPhoto() as the clickable flag, so the container is clickable
					// only when the linked user may set a photo.
					ViewBindingAdapter.setOnClick(this.photoContainer, this.photoClickListener, linkedUserCanChangePhoto);
					ViewAdapters.setBackgroundTint(this.avatarFrame, personalizationColorInt);
					TextViewBindingAdapter.setText(this.photoLabel, photoButtonText);
					this.photoLabel.setVisibility(photoLabelVisibility);
					this.voiceEditText.setVisibility(voiceEditTextVisibility);
					this.linkLayout.setVisibility(linkLayoutVisibility);
			}
		// Listeners are attached only on a full rebind, because these listener objects are created
		// once and never replaced.
		if ((dirtyFlags & 0x200L) != 0) {
					this.pinEditButton.setOnClickListener(this.pinEditClickListener);
					this.pinDeleteButton.setOnClickListener(this.pinDeleteClickListener);
					CompoundButtonBindingAdapter.setListeners(this.firstSwitch, null, this.firstSwitchListener);
					CompoundButtonBindingAdapter.setListeners(this.secondSwitch, null, this.secondSwitchListener);
					CompoundButtonBindingAdapter.setListeners(this.thirdSwitch, null, this.thirdSwitchListener);
					this.toolTipsButton.setOnClickListener(this.toolTipsClickListener);
					TextViewAdapters.bindTextWatcher(this.voiceEditText, null, null, null, this.textChangeListener);
			}
		// Each remaining block applies one property's result under the same mask used to compute
		// it above.
		if ((dirtyFlags & 0x211L) != 0) {
					this.pinDeleteButton.setVisibility(pinDeleteVisibility);
			}
		if ((dirtyFlags & 0x221L) != 0) {
					CompoundButtonBindingAdapter.setChecked(this.firstSwitch, personalizationDisplaySetting);
			}
		if ((dirtyFlags & 0x241L) != 0) {
					CompoundButtonBindingAdapter.setChecked(this.secondSwitch, secondSwitchChecked);
			}
		if ((dirtyFlags & 0x281L) != 0) {
					CompoundButtonBindingAdapter.setChecked(this.thirdSwitch, personalizationLockSetting);
			}
		if ((dirtyFlags & 0x301L) != 0) {
					this.settingsLayout.setVisibility(settingsVisibility);
			}
		if ((dirtyFlags & 0x205L) != 0) {
					this.voiceFrame.setVisibility(voiceFrameVisibility);
			}
		// The same nickname fills both the editable field and the read-only summary, so whichever
		// one is visible shows it.
		if ((dirtyFlags & 0x209L) != 0) {
					this.voiceEditText.setText(personalizationNickname);
					TextViewBindingAdapter.setText(this.summaryText, personalizationNickname);
			}
	}

	// Listener Stub Implementations
	@Override
	public final void handleClick(int mSourceId , View callbackArg_0) {
		// localize variables for thread safety
		UserPersonalization personalization = this.personalization;
		// Both fields are read when the tap happens, so the listener receives the personalization
		// current at that moment; with a null listener the tap is dropped.
		PersonalizationButtonListener listener = this.listener;

		boolean listenerJavaLangObjectNull = false;

		switch(mSourceId) {
				case 4: {
						listenerJavaLangObjectNull = (listener) != (null);
						if (listenerJavaLangObjectNull) {
							listener.onTapToolTipsButton(callbackArg_0, personalization);
						}
						break;
					}
				case 3: {
						listenerJavaLangObjectNull = (listener) != (null);
						if (listenerJavaLangObjectNull) {
							listener.onTapPINDeleteButton(callbackArg_0, personalization);
						}
						break;
					}
				case 2: {
						listenerJavaLangObjectNull = (listener) != (null);
						if (listenerJavaLangObjectNull) {
							listener.onTapPINEditButton(callbackArg_0, personalization);
						}
						break;
					}
				case 1: {
						listenerJavaLangObjectNull = (listener) != (null);
						if (listenerJavaLangObjectNull) {
							listener.onTapPhotoButton(callbackArg_0, personalization);
						}
						break;
					}
		}
	}
}
