package com.brivitra.bedside.binding.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.brivitra.bedside.R;
import com.brivitra.bedside.SessionManager;
import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.utilities.BindingUtils;
import com.brivitra.bedside.utilities.StringUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * EditText for bound text that selects all on focus and, while focused, announces the characters
 * remaining to accessibility services after typing pauses.
 */
@SuppressLint("AppCompatCustomView")
public class BindableEditTextView extends EditText implements BindingTarget
{
	private boolean userChangeEnabled = true;
	/**
	 * Used for the remaining-character count when no LengthFilter is set. The constructor
	 * overwrites it with the filter's max, for example one set by android:maxLength.
	 */
	private int maxLength = 20;
	private Timer announceTimer;
	
	// Required for binding
	private final Bindings bindings;
	
	public BindableEditTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		bindings = new Bindings(context, attrs);
		
		setSelectAllOnFocus(true);
		
		// Checks the max length (needed for Talkback announcement)
		for(InputFilter filter : getFilters())
		{
			if(filter instanceof InputFilter.LengthFilter)
			{
				// If several LengthFilters are present, the last one in the array wins.
				maxLength = ((InputFilter.LengthFilter)filter).getMax();
			}
		}
	}
	
	/**
	 * With clearId true, the view gets NO_ID, so findViewById cannot find it and its state is not
	 * saved by ID.
	 */
	public BindableEditTextView(Context context, AttributeSet attrs, boolean clearId)
	{
		this(context, attrs);
		
		// Clears the ID when requested
		if (clearId)
			setId(View.NO_ID);
	}
	
	@Override
	public Bindings getBindings()
	{
		return bindings;
	}
	
	@Override
	public void setBoundBackground(BindableBackground bindableBackground)
	{
		BindingUtils.applyBackground(this, bindableBackground);
	}
	
	@Override
	public void setBoundTextColor(BindableColor bindableColor)
	{
		BindingUtils.applyTextColor(this, bindableColor);
	}
	
	@Override
	public void setBoundImage(BindableImage bindableImage)
	{
		// No-op
	}
	
	@Override
	public void setBoundAlpha(float alpha)
	{
		setAlpha(alpha);
	}
	
	@Override
	public void setBoundTag(Object value)
	{
		setTag(value);
	}
	
	@Override
	public void setBoundText(Object value)
	{
		// Only SpannableString and String are handled; any other type throws on the cast. Spans
		// get LinkMovementMethod so that their links respond to taps.
		if (value instanceof SpannableString)
		{
			// Disable user change listener and update the bound text
			userChangeEnabled = false;
			setText(((SpannableString) value));
			setMovementMethod(LinkMovementMethod.getInstance());
			userChangeEnabled = true;
		}
		else
		{
			// Disable user change listener and update the bound text
			userChangeEnabled = false;
			setText(((String) value));
			userChangeEnabled = true;
		}
	}
	
	@Override
	public void bindResourceList(ArrayList<?> list, BindableResource itemResource, BindableResource itemSelectedResource,
			Object listChangedEvent)
	{
		// No-op
	}
	
	@Override
	public void bindClickHandler(Method handler, Object eventObject, Object command)
	{
		BindingUtils.bindClickHandler(this, handler, eventObject, command);
	}
	
	@Override
	public void bindLongClickHandler(Method handler, Object eventObject, Object command)
	{
		BindingUtils.bindLongClickHandler(this, handler, eventObject, command);
	}
	
	@Override
	public void applyBinding(int index, Object listChangedEvent, Object command)
	{
		// No-op
	}
	
	@Override
	public void setBoundVisibility(int visibility)
	{
		setVisibility(visibility);
	}
	
	@Override
	public void setBoundChecked(boolean checked)
	{
		// No-op
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		InputConnection connection = super.onCreateInputConnection(outAttrs);
		// Removes the no-enter-action flag from the editor options
		int IME_FLAG_NO_ENTER_ACTION = 0x40000000;
		int imeOptions = outAttrs.imeOptions;
		if ((imeOptions & IME_FLAG_NO_ENTER_ACTION) != 0)
		{
			outAttrs.imeOptions = imeOptions & ~IME_FLAG_NO_ENTER_ACTION;
		}
		return connection;
	}
	
	@Override
	protected void onTextChanged(final CharSequence text, int start, int before, int lengthAfter)
	{
		// Resets the idle timer if the text changed due to user input, not via binding
		if (userChangeEnabled)
		{
			// Start idle timer
			SessionManager.startIdleTimer();
		}
		
		// If this EditText is focused
		if (hasFocus())
		{
			// Removes the previous scheduled announcement timer
			if (announceTimer != null)
				announceTimer.cancel();
			
			// Creates the timer
			announceTimer = new Timer();
			
			// Gets the number of characters remaining
			final int charCountRemaining = maxLength - text.length();
			
			// Gets the announcement text
			final String announcement = StringUtils.formatQuantity(R.plurals.input_char_limit_remaining_AX_Announcement,
					charCountRemaining, String.valueOf(charCountRemaining));
			
			announceTimer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					// The timer runs on its own thread; the announcement is made on the UI thread
					post(new Runnable()
					{
						@Override
						public void run()
						{
							announceForAccessibility(announcement);
						}
					});
				}
			}, 2000);
		}
		
		super.onTextChanged(text, start, before, lengthAfter);
	}
}
