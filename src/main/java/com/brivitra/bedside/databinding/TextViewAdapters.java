package com.brivitra.bedside.databinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.ListenerUtil;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.widgets.VoiceEditTextView;

public class TextViewAdapters {

	/**
	 * Sets the text for the given text view with an ID and the current linked context
	 * @param view Text view to change
	 * @param id ID to set to
	 */
    public static void setTextForId(TextView view, int id) {
    	// Resolves the text against the application-wide linked context as it is at call time.
    	setTextForIdWithContext(view, id, BedsideApplication.instance.getLinkedContext());
    }
    
    /**
     * Sets the text for the given text view with an ID and a linked context
     * @param view Text view to change
     * @param id ID to set to
     * @param context Linked context used to resolve the text
     */
    public static void setTextForIdWithContext(TextView view, int id, LinkedContext context) {
        view.setText(StringUtils.formatResource(id, context));
    }
    
    /**
     * Installs one combined watcher on the inner edit text of a VoiceEditTextView and forwards to
     * whichever callbacks are non-null. Each call builds a new watcher, even when the callbacks
     * are unchanged.
     */
    public static void bindTextWatcher(VoiceEditTextView view,
                                          final TextViewBindingAdapter.BeforeTextChanged beforeTextChangedListener,
                                          final TextViewBindingAdapter.OnTextChanged onTextChangedListener,
                                          final TextViewBindingAdapter.AfterTextChanged afterTextChangedListener,
                                          final InverseBindingListener oAttrChanged) {
        TextWatcher newValue = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                          int after) {
                if (beforeTextChangedListener != null) {
                    beforeTextChangedListener.beforeTextChanged(charSequence, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (onTextChangedListener != null) {
                    onTextChangedListener.onTextChanged(charSequence, start, before, count);
                }
                // By this point the text has already changed, so the inverse binding reads the new
                // value before afterTextChanged runs.
                if (oAttrChanged != null) {
                    oAttrChanged.onChange();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (afterTextChangedListener != null) {
                    afterTextChangedListener.afterTextChanged(editable);
                }
            }
        };
        // Replace the previously tracked watcher on the inner edit text
        TextWatcher oldValue = ListenerUtil.trackListener(view, newValue, R.id.textWatcher);
        // Null on the first bind. Without this removal, each rebind would stack another watcher,
        // and every callback would fire once per earlier bind.
        if (oldValue != null) {
            view.getEditText().removeTextChangedListener(oldValue);
        }
        view.getEditText().addTextChangedListener(newValue);
    }
    
}
