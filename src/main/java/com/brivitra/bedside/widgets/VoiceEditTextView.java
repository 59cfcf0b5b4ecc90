package com.brivitra.bedside.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.speech.RecognizerIntent;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.CapabilitiesManager;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.views.BindableEditTextView;
import com.brivitra.bedside.interfaces.listeners.ActivityResultListener;
import com.brivitra.bedside.interfaces.listeners.SimpleClearListener;
import com.brivitra.bedside.interfaces.types.BedsideActivityAware;
import com.brivitra.bedside.interfaces.types.ViewSizeConstants;
import com.brivitra.bedside.utilities.IntentUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A Labeled Edit Text View that uses voice recognition
 */
public class VoiceEditTextView extends LinearLayout implements View.OnClickListener,
    ActivityResultListener, View.OnFocusChangeListener, ViewSizeConstants, BedsideActivityAware
{
    private static final int micButtonHeight = ViewUtils.dpToPx(32);
    private static int micButtonWidth = ViewUtils.dpToPx(32);

    protected TextView labelView;
    protected BindableEditTextView editText;
    protected Button micButton;

    private SimpleClearListener voiceListener;
    private BedsideActivity activity;

    /**
     * Creates a new Labeled Edit Text View.
     *
     * @param context The context the view is running in
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public VoiceEditTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Focusable so this container can take focus and hand it on in onFocusChange.
        setFocusableInTouchMode(true);
        this.setOnFocusChangeListener(this);


        // initViews must run first; the next two calls use labelView, editText and micButton.
        initViews(context, attrs);
        applyLabelAttributes(context, attrs);
        configureMicButton(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs){
        setOrientation(LinearLayout.VERTICAL);

        // Initialize the label that will appear above the edit text
        labelView = new TextView(context);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelView.setLayoutParams(labelParams);
        labelView.setTextAppearance(getContext(), R.style.Text_Regular_20_DarkGray);
        labelView.setGravity(Gravity.TOP | Gravity.LEFT);
        // defaultPadding comes from ViewSizeConstants and separates the label from the field
        // below.
        labelView.setPadding(0, 0, 0, defaultPadding);

        addView(labelView);


        // Initialize the edit text
        RelativeLayout ltnControls = new RelativeLayout(context);
        ltnControls.setLayoutParams(new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ltnControls.setBackgroundResource(R.drawable.white_background);

        // The same XML attributes are passed to the inner edit text, so settings on this tag reach
        // it.
        editText = new BindableEditTextView(context, attrs, true);
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        editParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Keeps text from running under the mic button, which sits over the field's right edge.
        editParams.rightMargin = micButtonWidth;
        editText.setGravity(Gravity.TOP | Gravity.LEFT);
        editText.setPadding(0, 0, 0, 0);
        editText.setLayoutParams(editParams);
        // Removes the field's own background so the white container background shows through.
        editText.setBackgroundResource(0);
        // Appends to whatever filters the edit text already has.
        applyInputFilters();

        ltnControls.addView(editText);


        micButton = new Button(context);
        RelativeLayout.LayoutParams micButtonLayout = new RelativeLayout.LayoutParams(micButtonWidth, micButtonHeight);
        // Pinned to the top right, in the space left by the edit text's right margin.
        micButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        micButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        micButton.setLayoutParams(micButtonLayout);
        micButton.setBackgroundResource(R.drawable.microphone_small);

        ltnControls.addView(micButton);

        addView(ltnControls);
    }

    private void configureMicButton(Context context, AttributeSet attrs){
        // Check if voice capabilities are enabled
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VoiceEditTextView);
        boolean voiceEnabled = true;
        if (ta.hasValue(R.styleable.VoiceEditTextView_disableVoice)){
            // Voice is on unless disableVoice is explicitly true.
            voiceEnabled = !ta.getBoolean(R.styleable.VoiceEditTextView_disableVoice, false);
        }
        ta.recycle();

        // The mic needs both a resolvable speech intent and the attribute allowing it.
        boolean canUseIntent = CapabilitiesManager.isDefaultIntentResolvable() && voiceEnabled;
        if(canUseIntent)
        {
            micButton.setOnClickListener(this);
        }
        else
        {
            // Disable and hide microphone button
            micButton.setEnabled(false);
            micButton.setVisibility(GONE);

            // Make the edit text expand to fill the entire area
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Fresh params drop both the right margin and the CENTER_VERTICAL rule.
            editText.setLayoutParams(layoutParams);
        }
    }

    // this method goes through the filters set in the xml and adds the character filter
    private void applyInputFilters()
    {
        if(null == editText){ return; }
        InputFilter[] oldFilters = editText.getFilters();
        // Existing filters are kept and one slot added: with one filter the array grows to two and
        // the character filter takes index 1.
        InputFilter[] newFilters = Arrays.copyOf(oldFilters, oldFilters.length + 1);
        newFilters[oldFilters.length] = new CharacterSetInputFilter(getContext());

        editText.setFilters(newFilters);
    }

    /**
     * Opens an intent to use voice recognition when the microphone button is clicked
     */
    private void startVoiceInput()
    {
        // With no activity nothing launches and the listener is not told.
        if(getActivity() == null) return;

        if(voiceListener != null)
        {
            // The listener is told before launch, so it hears even if recognition is then
            // cancelled.
            voiceListener.onVoiceInputStarting();
        }

        Intent intent = IntentUtils.createSpeechRecognitionIntent();
        // Results come back to onResultReceived because this view is passed as the listener.
        getActivity().launchForResult(this, intent);
    }

    /**
     * Retrieves results and inserts them into the edit text at the cursor
     */
    @Override
    public void onResultReceived(ActivityResult activityResult)
    {
        Intent data = activityResult.getData();
        int resultCode = activityResult.getResultCode();

        // A cancelled or data-less result leaves the text untouched.
        if(resultCode == Activity.RESULT_OK && data != null)
        {
            //Get the voice recognition results
            ArrayList<String> speech = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            //If results were obtained, display in the text box
            if(speech.size() > 0)
            {
                // Set text at location of cursor
                int startSelection = Math.max(editText.getSelectionStart(), 0);
                // Without a cursor both ends are -1 and are raised to 0, inserting at the start.
                // Min and max order a reversed selection: start 7, end 3 replaces 3 to 7.
                int endSelection = Math.max(editText.getSelectionEnd(), 0);
                // Only the first recognition result is used; it replaces any selected text.
                editText.getText().replace(Math.min(startSelection, endSelection), Math.max(startSelection, endSelection),
                        speech.get(0), 0, speech.get(0).length());
            }
        }
    }

    /**
     * Gets the backing BedsideActivity.
     */
    public BedsideActivity getActivity()
    {
        // An activity set through setActivity wins over the context.
        if(activity != null) return activity;

        Context context = getContext();
        // A wrapping context is not unwrapped, so it yields null.
        if(context != null && context instanceof BedsideActivity)
        {
            return (BedsideActivity)context;
        }

        return null;
    }

    /**
     * Gets the BindableEditTextView of this VoiceEditTextView.
     */
    public BindableEditTextView getEditText()
    {
        return editText;
    }

    /**
     * Returns the input type of the edit text
     *
     * @return the input type
     */
    public int getInputType()
    {
        return editText.getInputType();
    }

    /**
     * Gets the text set in the edit text
     *
     * @return The text set in the edit text
     */
    public String getText()
    {
        return this.editText.getText().toString();
    }

    /**
     * Sets the label text and whether or not to display the label
     *
     * @param context the application context, through which it can access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public void applyLabelAttributes(Context context, AttributeSet attrs)
    {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ILabeledWidget);

        // Set the label of the new view
        if(ta.hasValue(R.styleable.ILabeledWidget_labelText))
        {
            labelView.setText(StringUtils.formatResourceForUser(ta.getResourceId(R.styleable.ILabeledWidget_labelText, 0)));
        }

        // Check if we need to show the label
        boolean show = ta.getBoolean(R.styleable.ILabeledWidget_showLabel, true);
        if(!show)
        {
            labelView.setVisibility(GONE);
        }

        ta.recycle();
    }

    /**
     * Runs the intent when the microphone is clicked
     *
     * @param view The view that was clicked
     */
    @Override
    public void onClick(View view)
    {
        // Only mic clicks start recognition.
        if(view == micButton){ startVoiceInput(); }
    }

    /**
     * Passes focus to the edit text, or to the next control if the edit text is disabled
     *
     * @param view     The view that changed focus
     * @param hasFocus whether the view changed to having focus or not
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if(hasFocus)
        {
            if(editText.isEnabled())
            {
                // Focus on the container is forwarded to the field.
                editText.requestFocus();
            }
            else
            {
                // Try to get the next control
                BedsideActivity owner = getActivity();
                View nextControl = owner == null ? null : owner.findViewById(this.getNextFocusDownId());
                // Moves on only if a view with the next-focus-down id is found.
                if(nextControl != null) nextControl.requestFocus();
            }
        }
    }

    /**
     * Sets the owning BedsideActivity.
     * @param activity The owning BedsideActivity
     */
    @Override
    public void setActivity(BedsideActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Sets the views state to enabled or disabled
     */
    @Override
    @KeepForBindingOrReflection
    public void setEnabled(boolean enabled)
    {
        // ViewGroup.setEnabled does not reach the field or mic button, so they are set here; a
        // hidden mic button stays disabled.
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        micButton.setEnabled(enabled && micButton.getVisibility() != GONE);
    }


    /**
     * Applies the inputType to the edit text
     *
     * @param type input type to set
     */
    public void setInputType(int type)
    {
        editText.setInputType(type);
    }

    /**
     * Applies a listener to the edit text field
     *
     * @param onEditorActionListener The listener to attach to the view
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener)
    {
        editText.setOnEditorActionListener(onEditorActionListener);
    }

    /**
     * Sets the text into the edit text
     *
     * @param text The text to set
     */
    public void setText(String text)
    {
        // Skipping equal text avoids resetting the cursor and firing text watchers for no change.
        if(!StringUtils.equalsNullSafe(getText(), text == null ? "" : text))
        {
            editText.setText(text);
        }
    }

    /**
     * Sets the listener that is notified when the view should be cleared because voice
     * activation is being triggered.
     * @param voiceListener The listener for when the user attempts to use 
     *                      voice recognition
     */
    public void setVoiceRecognitionListener(SimpleClearListener voiceListener)
    {
        // Single listener; setting another replaces it.
        this.voiceListener = voiceListener;
    }
}
