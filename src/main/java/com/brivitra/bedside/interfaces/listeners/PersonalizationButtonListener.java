/*
 * Receives taps on the PIN delete, PIN edit, photo, tooltips and save buttons, each with the
 * tapped view; every tap except save also carries the Personalization model.
 */
package com.brivitra.bedside.interfaces.listeners;

import android.view.View;

import com.brivitra.bedside.data.settings.Personalization;

public interface PersonalizationButtonListener {

    void onTapPINDeleteButton(View view, Personalization personalization);

    void onTapPINEditButton(View view, Personalization personalization);

    void onTapPhotoButton(View view, Personalization personalization);

    void onTapSaveButton(View view);

    void onTapToolTipsButton(View view, Personalization personalization);
}
