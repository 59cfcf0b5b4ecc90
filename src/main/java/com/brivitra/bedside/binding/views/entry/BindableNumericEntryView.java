/*
 * An EditText for numeric answers that limits what can be typed and reports values to a response
 * listener. With '.' as the decimal separator it relies on a signed-decimal DigitsKeyListener.
 * Otherwise a custom filter allows digits, one separator and a leading minus, and a length filter
 * applies. Each text change goes through NumericTextWatcher to formatAndNotify, which either
 * rewrites the text to the configured precision or reports the value or a clear. The watcher is
 * attached only while a listener is set, and losing focus fires the answer-seen listener.
 */
package com.brivitra.bedside.binding.views.entry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brivitra.bedside.R;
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
import com.brivitra.bedside.utilities.NumericUtils;
import com.brivitra.bedside.utilities.StringUtils;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;

@SuppressLint("AppCompatCustomView")
public class BindableNumericEntryView extends EditText implements BindingTarget {

	/**
	 * A value of -1 means unlimited. The limit is applied only in the non-'.' branch of the
	 * constructor.
	 */
	private int maxLength;
	/**
	 * One shared watcher instance, so the remove-then-add in setOnResponseUpdateListener never
	 * registers it twice.
	 */
	private NumericTextWatcher textWatcher = new NumericTextWatcher();
	public BindableNumericEntryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bindings = new Bindings(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BindableNumericEntryView);
		maxLength = a.getInteger(R.styleable.BindableNumericEntryView_maxLength, -1);
		a.recycle();

		setImeOptions(this.getImeOptions() | EditorInfo.IME_ACTION_DONE);

		final char decimalSeparator = NumericUtils.getDecimalSeparator();
		if (decimalSeparator == '.') {
			this.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
			this.setKeyListener(DigitsKeyListener.getInstance(true, true));
		} else {
			// Using installed locale digit characters, we need to do some manual filtering to ensure
			//  only numbers are inserted appropriately.
			this.setFilters(new InputFilter[] {
					new InputFilter() {
						@Override
						public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
							boolean isDecimalSeparatorAlreadyMet = false;
							boolean isValid = true;
							StringBuilder result = new StringBuilder();

							// Looks for an existing separator only outside the replaced range
							// dstart..dend. Replacing a selection that contains the separator
							// therefore allows a new one.
							for(int i = 0; i < dstart; i++) {
								if(dest.charAt(i) == decimalSeparator) {
									isDecimalSeparatorAlreadyMet = true;
									break;
								}
							}

							if(!isDecimalSeparatorAlreadyMet){
								for(int i = dend; i < dest.length(); i++) {
									if(dest.charAt(i) == decimalSeparator) {
										isDecimalSeparatorAlreadyMet = true;
										break;
									}
								}
							}

							for (int i = start; i < end; i++){
								char c = source.charAt(i);

								// Only the first separator in the inserted text is accepted, and
								// only when the rest of the field has none.
								if (c == decimalSeparator && !isDecimalSeparatorAlreadyMet){
									result.append(c);
									isDecimalSeparatorAlreadyMet = true;
								} else if (Character.isDigit(c)) {
									result.append(c);
								} else if (c == '-' && i == dstart && dstart == 0) {
									result.append(c);
								} else {
									isValid = false;
								}
							}

							if (isValid) {
								return null;
							} else {
								if (source instanceof Spanned) {
									SpannableString sp = new SpannableString(result);
									// Keeps the spans from the source on the filtered text, so
									// spans attached by the keyboard are not lost.
									TextUtils.copySpansFrom((Spanned)source, start, result.length(), null, sp, 0);
									return sp;
								} else {
									return result;
								}
							}
						}
					}
					, new InputFilter.LengthFilter(maxLength < 0 ? Integer.MAX_VALUE : maxLength)
			});
		}
		this.setSingleLine();
	}

	/**
	 * Field initializers run before the constructor body, so this null is overwritten by the
	 * Bindings created in the constructor.
	 */
	private Bindings bindings = null;
	private Integer precision = null;
	private ConfirmListener answerSeenListener = null;
	private ValueListener<String> responseListener = null;

	/********************************
	 *        API Overrides
	 ********************************/

	@KeepForBindingOrReflection
	public void setOnQuestionAnswerSeenListener(ConfirmListener l) {
		this.answerSeenListener = l;
	}

	@KeepForBindingOrReflection
	public void setOnResponseUpdateListener(ValueListener<String> l) {
		// Removing before adding makes repeated calls leave exactly one watcher registered. A null
		// listener detaches it, so no reformatting or reporting happens.
		if (l != null) {
			this.responseListener = l;
			removeTextChangedListener(textWatcher);
			addTextChangedListener(textWatcher);
		} else {
			this.responseListener = null;
			removeTextChangedListener(textWatcher);
		}
	}

	@KeepForBindingOrReflection
	public void setPrecision(Integer precision) {
		this.precision = precision;
	}

	/********************************
	 *         MVVM Setters
	 ********************************/

	@Override
	public void bindResourceList(ArrayList<?> values, BindableResource r, BindableResource af, Object al) {
		//no-op
	}

	@Override
	public void applyBinding(int attr, Object binding, Object target) {
		//no-op
	}

	@Override
	public void bindClickHandler(Method mMethod, Object objectToInvoke, Object clickHandlerObj) {
		BindingUtils.bindClickHandler(this, mMethod, objectToInvoke, clickHandlerObj);
	}

	@Override
	public void bindLongClickHandler(Method mMethod, Object objectToInvoke, Object longClickHandlerObj) {
		BindingUtils.bindLongClickHandler(this, mMethod, objectToInvoke, longClickHandlerObj);
	}

	@Override
	public Bindings getBindings() {
		return this.bindings;
	}

	/********************************
	 *         MVVM Overrides
	 ********************************/

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Only losing focus counts as the answer having been seen, not gaining it.
        if (!focused) {
            if (answerSeenListener != null) answerSeenListener.onAnswerSeen();
        }
    }

	@Override
	public void setBoundTextColor(BindableColor color) {
		BindingUtils.applyTextColor(this, color);
	}

	@Override
	public void setBoundAlpha(float value) {
		super.setAlpha(value);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setBoundBackground(BindableBackground background){
		BindingUtils.applyBackground(this, background);
	}

	@Override
	public void setBoundImage(BindableImage image) {
		//no-op
	}

	@Override
	public void setBoundVisibility(int visibility) {
		this.setVisibility(visibility);
	}

	@Override
	public void setBoundTag(Object tag) {
		super.setTag(tag);
	}

	@Override
	public void setBoundText(Object text) {
		// Spannable text gets LinkMovementMethod so any link spans in it respond to taps.
		if (text instanceof SpannableString){
			SpannableString moddedText = (SpannableString) text;
			setText(moddedText);
			setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			String stringValue = (String) text;
			// Setting an identical string is skipped. This avoids a watcher round trip and a
			// cursor reset when the bound value echoes back what was just typed. A value that is
			// neither a SpannableString nor a String fails the cast.
			if(!this.getText().toString().equals(stringValue)) {
				this.setText(stringValue);
			}
		}
	}

	@Override
	public void setBoundChecked(boolean value) {
		//no operation
	}

	/********************************
	 *         TextWatcher Code
	 ********************************/

	private class NumericTextWatcher implements TextWatcher {


		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			notifyTextChanged(BindableNumericEntryView.this, s.toString());
		}
	}

	private static void notifyTextChanged(BindableNumericEntryView view, String s) {
		view.formatAndNotify(s);
	}

	private void formatAndNotify(String value) {
		if (responseListener != null) {
			try {
				double d = NumericUtils.parseDouble(value);
				String formatted = StringUtils.formatNumber(d, precision);
				// If formatting to the precision changes the number, the text is replaced and the
				// cursor moved to the end. That setText fires the watcher again with the formatted
				// text, whose value now matches, so the listener is notified on that second pass.
				if (d != NumericUtils.parseDouble(formatted)) {
					setText(formatted);
					setSelection(formatted.length());
				} else if (!StringUtils.isBlank(value)) {
					// The typed string, not the formatted one, is reported. Unparseable input
					// clears the answer.
					responseListener.onValueChanged(value);
				} else {
					responseListener.onClear();
				}
			} catch (ParseException e) {
				responseListener.onClear();
			}
		}
	}
}
