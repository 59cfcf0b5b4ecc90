package com.brivitra.bedside.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.interfaces.listeners.KeyPadInputListener;
import com.brivitra.bedside.utilities.ColorUtils;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;

import java.util.ArrayList;

/**
 * User control for entering pin codes via a 10 key keypad. The following digits are the only characters that can be
 * entered into the keypad.
 * <ul>
 * <li>1</li>
 * <li>2</li>
 * <li>3</li>
 * <li>4</li>
 * <li>5</li>
 * <li>6</li>
 * <li>7</li>
 * <li>8</li>
 * <li>9</li>
 * <li>0</li>
 * </ul>
 */
public class KeyPadView
		extends
		RelativeLayout
{
	/**
	 * The tag holds the key's text. Digit keys send their digit, and image keys send the delete or
	 * done label.
	 */
	private class OnKeyClickedListener
			implements
			View.OnClickListener
	{

		/**
		 * {@inheritDoc} Performs a key pressed action with the text tagged on the source view.
		 */
		@Override
		public void onClick(
				final View v)
		{
			String keyCode = (String) v.getTag();
			onKeyPressed(keyCode);
		}
	}

	/**
	 * The index equals the digit. setInputButtonStates walks this array to find keys by tag.
	 */
	private static String[] digits = { "0",
			"1",
			"2",
			"3",
			"4",
			"5",
			"6",
			"7",
			"8",
			"9" };

	/**
	 * At most 10 characters are accepted.
	 */
	private static int maxPinLength = 10;
	/**
	 * Done is enabled only once at least 4 characters are entered.
	 */
	private static int doneThreshold = 4;
	private TextView pinInput;
	private TableLayout keypadTable;
	private ArrayList<ArrayList<String>> keyRows;
	private KeyPadInputListener entryListener;

	/**
	 * Localized labels serve as both view tags and command keys. They must differ from each other
	 * and from every digit. As field initializers they are set before the constructor calls
	 * initKeys.
	 */
	private String deleteTag = StringUtils.formatResourceForUser(R.string.button_delete);
	private String doneTag = StringUtils.formatResourceForUser(R.string.button_done);

	/**
	 * Constructor.
	 */
	public KeyPadView(
			final Context context,
			final AttributeSet attrs)
	{
		super(
				context,
				attrs);

		initKeys();
	}

	private Button addTextKey(
			final LayoutInflater inflater,
			final String buttonText,
			final ViewGroup parent)
	{
		// Inflated without a parent, so layout_ attributes on the XML root are ignored and the row
		// supplies default params.
		Button retval = (Button) inflater.inflate(
				R.layout.utils_keypadbutton,
				null);
		retval.setTag(buttonText);
		retval.setText(buttonText);
		parent.addView(retval);
		retval.setOnClickListener(new OnKeyClickedListener());
		return retval;
	}

	private ImageButton addImageKey(
			final LayoutInflater inflater,
			final String buttonText,
			final ViewGroup parent)
	{
		ImageButton retval = (ImageButton) inflater.inflate(
				R.layout.utils_keypadimagebutton,
				null);

		retval.setTag(buttonText);

		// Any tag other than delete gets the done image.
		if (StringUtils.equalsNullSafe(
				buttonText,
				deleteTag)) {
			retval.setImageResource(R.drawable.button_keypad_delete);
		} else {
			retval.setImageResource(R.drawable.button_keypad_done);
		}

		parent.addView(retval);

		retval.setOnClickListener(new OnKeyClickedListener());

		return retval;
	}

	private TableRow addRow(
			final TableLayout table)
	{
		TableRow retval = new TableRow(getContext());
		retval.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		retval.setGravity(Gravity.CENTER);

		table.addView(retval);

		return retval;
	}

	/**
	 * Removes all of the views from the control and adds them using the pre-defined layout logic.
	 * 
	 * @param rows
	 */
	private void buildLayout(
			final ArrayList<ArrayList<String>> rows)
	{
		// reset the view
		removeAllViews();

		// input text
		pinInput = new TextView(BedsideApplication.instance);
		// This id is needed by the table's BELOW rule.
		pinInput.setId(R.id.pin_input);
		pinInput.setGravity(Gravity.CENTER);
		pinInput.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				ViewUtils.getDimensionPixels(R.dimen.keyPadView_inputTextSize));
		pinInput.setTextColor(ColorUtils.getColorValue(R.color.gray_700));
		pinInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pinInput.setBackground(ImageUtils.getDrawable(R.drawable.pin_textview_background));

		RelativeLayout.LayoutParams inputParams = new LayoutParams(
				ViewUtils.getDimensionPixels(R.dimen.keyPadView_inputBoxWidth),
				ViewUtils.getDimensionPixels(R.dimen.keyPadView_inputBoxHeight));
		inputParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Margins here are raw pixels, not dp.
		inputParams.setMargins(
				0,
				8,
				0,
				8);
		pinInput.setLayoutParams(inputParams);

		addView(pinInput);

		// keys
		keypadTable = new TableLayout(BedsideApplication.instance);
		LayoutParams tableParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tableParams.addRule(
				RelativeLayout.BELOW,
				R.id.pin_input);
		tableParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		keypadTable.setLayoutParams(tableParams);
		final LayoutInflater inflater = ViewUtils.getLayoutInflater(BedsideApplication.instance);

		TableRow currentRow;
		for (ArrayList<String> currentButtons : rows) {
			currentRow = addRow(keypadTable);

			for (String button : currentButtons) {
				if (StringUtils.equalsNullSafe(
						button,
						deleteTag) || StringUtils.equalsNullSafe(
						button,
						doneTag)) {
					addImageKey(
							inflater,
							button,
							currentRow);
				} else {
					addTextKey(
							inflater,
							button,
							currentRow);
				}
			}
		}

		addView(keypadTable);

		// set default states
		setInputButtonStates(true);
		// Starting state for an empty pin: digits enabled, done and delete disabled.
		setDoneButtonState(false);
		setDeleteButtonState(false);
	}

	/**
	 * Initializes the keys of the KeyPadView.
	 */
	private void initKeys()
	{
		// Rows are built once. Later rebuilds and reset reuse them.
		if (keyRows == null) {
			keyRows = new ArrayList<ArrayList<String>>();

			// row 1
			ArrayList<String> currentRow = new ArrayList<String>();
			currentRow.add(digits[1]);
			currentRow.add(digits[2]);
			currentRow.add(digits[3]);
			keyRows.add(currentRow);

			// row 2
			currentRow = new ArrayList<String>();
			currentRow.add(digits[4]);
			currentRow.add(digits[5]);
			currentRow.add(digits[6]);
			keyRows.add(currentRow);

			// row 3
			currentRow = new ArrayList<String>();
			currentRow.add(digits[7]);
			currentRow.add(digits[8]);
			currentRow.add(digits[9]);
			keyRows.add(currentRow);

			// row 4
			currentRow = new ArrayList<String>();
			// Phone-style bottom row: delete, zero, done.
			currentRow.add(deleteTag);
			currentRow.add(digits[0]);
			currentRow.add(doneTag);
			keyRows.add(currentRow);
		}

		buildLayout(keyRows);
	}

	/**
	 * Sets the state of the {@link #deleteTag} button enabled and disabled.
	 * 
	 * @param isEnabled
	 */
	private void setDeleteButtonState(
			final boolean isEnabled)
	{
		// Found by tag equality, so this depends on deleteTag matching the tag set in addImageKey.
		ImageButton key = (ImageButton) findViewWithTag(deleteTag);
		if (key != null) {
			if (isEnabled) {
				key.setColorFilter(
						getResources().getColor(
								R.color.red_700_custom,
								null),
						PorterDuff.Mode.SRC_ATOP);
			} else {
				key.setColorFilter(
						getResources().getColor(
								R.color.wp_DisabledButtonTextColor,
								null),
						PorterDuff.Mode.SRC_ATOP);
			}

			key.setEnabled(isEnabled);
		}
	}

	/**
	 * Gets the {@link #doneTag} Button and sets the enabled state
	 * 
	 * @param isEnabled
	 */
	private void setDoneButtonState(
			final boolean isEnabled)
	{
		ImageButton key = (ImageButton) findViewWithTag(doneTag);
		if (key != null) {

			if (isEnabled) {
				key.setColorFilter(
						getResources().getColor(
								R.color.cyan_900_custom,
								null),
						PorterDuff.Mode.SRC_ATOP);
			} else {
				key.setColorFilter(
						getResources().getColor(
								R.color.wp_DisabledButtonTextColor,
								null),
						PorterDuff.Mode.SRC_ATOP);
			}

			key.setEnabled(isEnabled);
		}
	}

	/**
	 * Sets the state of the content entry buttons enabled and disabled.
	 * 
	 * @param isEnabled
	 */
	private void setInputButtonStates(
			final boolean isEnabled)
	{
		for (String digit : digits) {
			Button key = (Button) findViewWithTag(digit);

			if (key != null) {
				if (isEnabled) {
					key.setTextColor(ColorUtils.getColorValue(R.color.gray_800));
				} else {
					key.setTextColor(ColorUtils.getColorValue(R.color.wp_DisabledButtonTextColor));
				}

				key.setEnabled(isEnabled);
			}
		}
	}

	/**
	 * Resets the KeyPadView control. Removes all views then adds back the initial state.
	 */
	public void reset()
	{
		// Creates a new empty pinInput, which clears the entered text and any valid-state
		// background.
		buildLayout(keyRows);
	}

	/**
	 * Called when a button is pressed. Determines if the {@link #doneTag} is pressed, if the input field is full, and
	 * if the {@link #deleteTag} button is pressed and appropriately appends or removes characters from the
	 * <code>pinInput</code> TextView control.<br />
	 * The listener's onKeyPadChange is called after the text is updated.
	 * 
	 * @param keyText
	 */
	public void onKeyPressed(
			final String keyText)
	{
		String currentPin = pinInput.getText().toString();

		// Done only submits. The text and the button states stay unchanged.
		if (StringUtils.equalsNullSafe(
				keyText,
				doneTag)) {
			if (entryListener != null) {
				entryListener.onKeyPadSubmit(
						this,
						currentPin);
			}

			return;
		}

		if (StringUtils.equalsNullSafe(
				keyText,
				deleteTag)
				&& !StringUtils.isBlank(currentPin)) {
			// Removes the last character.
			pinInput.setText(currentPin.substring(
					0,
					currentPin.length() - 1));

		} else if (pinInput.getText().length() < maxPinLength) {
			// Extra key presses at maxPinLength are dropped.
			pinInput.append(keyText);
		}

		// Called for every non-done key, even when the text did not change.
		if (entryListener != null) {
			entryListener.onKeyPadChange(
					this,
					pinInput.getText().toString());
		}

		int length = pinInput.getText().length();

		// set button states
		setDoneButtonState(length >= doneThreshold);
		setDeleteButtonState(length > 0);
		setInputButtonStates(length >= maxPinLength ? false : true);
	}

	/**
	 * If the Entry is valid, updates the background of the text view otherwise sets to default.
	 * 
	 * @param isValid
	 */
	public void setInputValid(
			final boolean isValid)
	{
		// Changes only the background. The text and the button states are left as they are.
		if (isValid) {
			pinInput.setBackgroundResource(R.drawable.pin_textview_background_matching);
		} else {
			pinInput.setBackgroundResource(R.drawable.pin_textview_background);
		}
	}

	/**
	 * Sets the entry listener for changes on the KeyPadView.
	 * 
	 * @param listener
	 */
	public void setOnKeyPadEntryListener(
			final KeyPadInputListener listener)
	{
		entryListener = listener;
	}
}
