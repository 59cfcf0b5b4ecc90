package com.brivitra.bedside.binding.views.entry;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.listeners.ConfirmListener;
import com.brivitra.bedside.interfaces.listeners.ValueListener;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.utilities.BindingUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.widgets.VoiceEditTextView;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * A text entry view whose text, appearance and listeners can be bound to a view model.
 */
public class BindableTextEntryView extends VoiceEditTextView implements BindingTarget, TextWatcher {
    private Bindings bindings = null;
    private ConfirmListener onQuestionAnswerSeenListener = null;
    private ValueListener<String> responseUpdateListener = null;

    public BindableTextEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The bindings are parsed from the same XML attributes this view was inflated with, and
        // getBindings returns this instance.
        bindings = new Bindings(context, attrs);

        // OR-ing keeps any IME options already set on the inner edit text and adds the Done action
        // to them.
        editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public void applyBinding(int bindingIndex, Object viewModel, Object data) {
        // Do nothing
    }

    @Override
    public void bindResourceList(ArrayList<?> dataSource, BindableResource itemTemplate, BindableResource emptyList, Object viewModel) {
        // Do nothing
    }

    @Override
    public void bindClickHandler(Method method, Object source, Object viewModel) {
        // A setter-bound method is wired as a click handler on this view, and a getter-bound
        // method (below) as a long-click handler.
        BindingUtils.bindClickHandler(this, method, source, viewModel);
    }

    @Override
    public void bindLongClickHandler(Method method, Object source, Object viewModel) {
        BindingUtils.bindLongClickHandler(this, method, source, viewModel);
    }

    /**
     * Gets the bindings for this view, as defined in the XML layout.
     *
     * @return the bindings of this view.
     */
    @Override
    public Bindings getBindings() {
        return bindings;
    }

    @Override
    public void setBoundAlpha(float alpha) {
        setAlpha(alpha);
    }

    @Override
    public void setBoundBackground(BindableBackground bindableBackground) {
        BindingUtils.applyBackground(this, bindableBackground);
    }

    @Override
    public void setBoundChecked(boolean isChecked) {
        // Implement this if this view is to support isChecked
    }

    @Override
    public void setBoundImage(BindableImage bindableImage) {
        // Do nothing
    }

    @Override
    public void setBoundTag(Object tag) {
        setTag(tag);
    }

    @Override
    public void setBoundText(Object text) {
        // Spannable text is always set, and it gets LinkMovementMethod so that links inside it
        // respond to taps.
        if(text instanceof SpannableString) {
            editText.setText((SpannableString)text);
            editText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else {
            // Any other non-null value must be a String, or this cast throws ClassCastException. A
            // null passes the cast and is set, since equals(null) is false.
            String value = (String)text;
            String currentText = editText.getText().toString();
            // Text that already matches is not set again, so the text watchers do not fire and the
            // same value is not sent back to the view model.
            if(!(currentText.equals(value))) {
                editText.setText(value);
            }
        }
    }

    @Override
    public void setBoundTextColor(BindableColor color) {
        BindingUtils.applyTextColor(editText, color);
    }

    @Override
    public void setBoundVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Blank text, as judged by StringUtils.isBlank, goes to onClear instead of onValueChanged.
        if(responseUpdateListener != null) {
            String textString = text.toString();
            if (!StringUtils.isBlank(textString)) {
                responseUpdateListener.onValueChanged(textString);
            }
            else {
                responseUpdateListener.onClear();
            }
        }
        // This watcher is registered only while a non-null response listener is set, so the seen
        // listener cannot fire without one.
        if(onQuestionAnswerSeenListener != null) {
            onQuestionAnswerSeenListener.onAnswerSeen();
        }
    }

    /**
     *  The listener is called when the user is modifying the text field, this means the user has seen the
     *  bound text, and therefore has "seen" the question.
     *
     * @param questionAnswerSeenListener the listener object for "seen" events.
     */
    @KeepForBindingOrReflection
    public void setOnQuestionAnswerSeenListener(ConfirmListener questionAnswerSeenListener) {
        this.onQuestionAnswerSeenListener = questionAnswerSeenListener;
    }

    /**
     * Set a listener on every response letter update.
     *
     * @param responseUpdateListener the listener to call on every update.
     */
    @KeepForBindingOrReflection
    public void setOnResponseUpdateListener(ValueListener<String> responseUpdateListener) {
        // A null listener also unregisters this watcher, which stops the seen listener from firing
        // too.
        if(responseUpdateListener != null) {
            this.responseUpdateListener = responseUpdateListener;
            editText.removeTextChangedListener(this);
            editText.addTextChangedListener(this);
        }
        else {
            this.responseUpdateListener = null;
            editText.removeTextChangedListener(this);
        }
    }
}
