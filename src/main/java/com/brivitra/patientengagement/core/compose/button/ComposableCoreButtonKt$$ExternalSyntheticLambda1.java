/*
 * Packages the settings for one core button so they can be handed over as a single-argument
 * function. The constructor stores them, and invoke passes them, with the Context it receives, to
 * ComposableCoreButtonKt.createCoreButton and returns whatever that call produces.
 */
package com.brivitra.patientengagement.core.compose.button;

import android.content.Context;

import androidx.compose.ui.graphics.Color;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.buttons.ButtonPriority;
import com.brivitra.patientengagement.core.ui.buttons.ButtonTone;
import com.brivitra.patientengagement.core.ui.buttons.CoreButton;

import kotlin.jvm.functions.Function1;

public final class ComposableCoreButtonKt$$ExternalSyntheticLambda1 implements Function1 {
    public final CoreButton.ButtonType buttonType;
    public final Color color;
    public final boolean isEnabled;
    public final ButtonPriority priority;
    public final kotlin.jvm.functions.a onClick;
    public final String text;
    public final IPETheme theme;
    public final ButtonTone tone;

    /**
     * Parameters arrive in the same order that invoke later passes them to createCoreButton, with
     * the Context appended last.
     */
    public ComposableCoreButtonKt$$ExternalSyntheticLambda1(CoreButton.ButtonType buttonType, boolean isEnabled, String text, Color color, ButtonPriority priority, ButtonTone tone, IPETheme theme, kotlin.jvm.functions.a onClick) {
        this.buttonType = buttonType;
        this.isEnabled = isEnabled;
        this.text = text;
        this.color = color;
        this.priority = priority;
        this.tone = tone;
        this.theme = theme;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to Context, so invoking this with any other object type throws
        // ClassCastException.
        return ComposableCoreButtonKt.createCoreButton(this.buttonType, this.isEnabled, this.text, this.color, this.priority, this.tone, this.theme, this.onClick, (Context) obj);
    }
}
