package com.brivitra.patientengagement.core.ui.buttons

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.session.IPETheme

/**
 * A customizable button.  Its appearance is defined by its type, tone, priority and orientation.
 * With [ButtonTone.CUSTOM], the color overrides of this class are applied to the button.
 */
class CoreButton : FrameLayout {

    /**
     * The different types of CoreButton available.  Each type is backed by its own button implementation.
     */
    enum class ButtonType {
        /**
         * A traditional button.
         */
        STANDARD,

        /**
         * A raised standard button.  It supports neither TERTIARY priority nor VERTICAL orientation.
         */
        FLOATING,

        /**
         * A text link button, announced as a link.
         */
        LINK,

        /**
         * A shortcut button.
         */
        SHORTCUT,

        /**
         * An action strip button.
         */
        ACTION_STRIP,

        /**
         * A square shortcut button, which can be given a [RecyclerView].
         */
        SQUARE_SHORTCUT,

        /**
         * A button embedded in an input.
         */
        EMBEDDED_INPUT
    }

    /**
     * The type of a button.  Defaults to [ButtonType.STANDARD]; changing it rebuilds the button.
     */
    var type = ButtonType.STANDARD
        set(value) {
            if (field == ButtonType.FLOATING && value != ButtonType.FLOATING) {
                elevation = 0f
            }
            field = value
            rebuildButton()
        }

    /**
     * The theme to apply to this button.  Null values are ignored.
     */
    var themeOverride: IPETheme? = null
        set(value) {
            // Null is ignored, so once a theme override is set it cannot be cleared.
            value?.let {
                field = it
                applyTheme()
            }
        }

    /**
     * The tone color of this button.  If the button tone is [ButtonTone.CUSTOM], this value determines the color of the button.
     */
    var toneColorOverride: Int? = null
        set(value) {
            // Takes effect only while tone is CUSTOM; setting null leaves the color already on the
            // inner button.
            field = value
            applyColorOverrides()
        }

    /**
     * The color used for button text when the button tone is [ButtonTone.CUSTOM].
     */
    var textColorOverride: Int? = null
        set(value) {
            field = value
            applyColorOverrides()
        }

    /**
     * The color used for button icons when the button tone is [ButtonTone.CUSTOM].
     */
    var iconColorOverride: Int? = null
        set(value) {
            field = value
            applyColorOverrides()
        }

    /**
     * The corner radius of the button.  Null values are ignored.
     */
    var cornerRadiusOverride: Float? = null
        set(value) {
            value?.let {
                field = it
                applyCornerRadius()
            }
        }

    /**
     * The corner radii of the button.  Null values are ignored.
     */
    var cornerRadiiOverride: FloatArray? = null
        set(value) {
            value?.let {
                field = value
                button.cornerRadii = value
            }
        }

    /**
     * An override for setting ControlType.  This customization only defines the a11y contentDescription, not any button functionality.
     */
    var controlTypeOverride: ControlType? = null
        set(value) {
            field = value
            updateContentDescription()
        }

    /**
     * Set once a size is given explicitly, so rebuildButton carries it over to the next inner
     * button.
     */
    private var iconSizeOverridden: Boolean = false
    private var textSizeOverridden: Boolean = false
    private var button: ButtonContract

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    @SuppressLint("ResourceType")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // This placeholder keeps button initialized while the attribute setters run; rebuildButton
        // replaces it at the end of the constructor.
        button = StandardButton(this.context)

        if (attrs != null) {
            // textSize and text are appended to the styleable array, so their indices are looked
            // up with indexOf rather than through generated R.styleable constants.
            val styleableAttributes = R.styleable.CoreButton.toMutableList()
                .apply {
                    add(android.R.attr.textSize)
                    add(android.R.attr.text)
                }
                .toIntArray()

            val typedArray = context.obtainStyledAttributes(attrs, styleableAttributes)

            // Type is read before tone, priority and orientation so that the FLOATING checks on
            // priority and orientation already apply to the values read after it.
            typedArray.getInt(R.styleable.CoreButton_buttonType, -1)
                .takeIf { it != -1 }
                ?.run {
                    // XML enum values map to entries by ordinal, so reordering ButtonType entries
                    // changes which type an existing layout gets; an out-of-range value throws.
                    this@CoreButton.type = ButtonType.values()[this]
                }

            typedArray.getInt(R.styleable.CoreButton_buttonTone, -1)
                .takeIf { it != -1 }
                ?.run {
                    this@CoreButton.tone = ButtonTone.values()[this]
                }

            typedArray.getInt(R.styleable.CoreButton_buttonPriority, -1)
                .takeIf { it != -1 }
                ?.run {
                    this@CoreButton.priority = ButtonPriority.values()[this]
                }

            typedArray.getString(styleableAttributes.indexOf(android.R.attr.text))
                ?.let {
                    this.text = it.toString()
                }

            typedArray.getInt(R.styleable.CoreButton_buttonOrientation, -1)
                .takeIf { it != -1 }
                ?.run {
                    this@CoreButton.orientation = ButtonOrientation.values()[this]
                }

            // The default of false is applied even when the attribute is absent.
            this@CoreButton.putIconAfterText = typedArray.getBoolean(R.styleable.CoreButton_putIconAfterText, false)

            // src is read from the raw attribute set in the Android namespace; 0 means no resource
            // was given.
            attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0)
                .takeIf { it != 0 }
                ?.run {
                    this@CoreButton.setIcon(this)
                }

            // Overrides are stored as resource IDs in XML and resolved to color ints here; 0 means
            // absent.
            val toneColorOverride = typedArray.getResourceId(R.styleable.CoreButton_toneColorOverride, 0)
            val textColorOverride = typedArray.getResourceId(R.styleable.CoreButton_textColorOverride, 0)
            val iconColorOverride = typedArray.getResourceId(R.styleable.CoreButton_iconColorOverride, 0)

            if (toneColorOverride != 0) {
                this.toneColorOverride = ContextCompat.getColor(context, toneColorOverride)
            }
            if (textColorOverride != 0) {
                this.textColorOverride = ContextCompat.getColor(context, textColorOverride)
            }
            if (iconColorOverride != 0) {
                this.iconColorOverride = ContextCompat.getColor(context, iconColorOverride)
            }

            // -1 marks an absent attribute, because 0 is a valid radius.
            val cornerRadius = -1
            typedArray.getDimensionPixelSize(R.styleable.CoreButton_cornerRadiusOverride, cornerRadius)
                .takeIf { it >= 0 }
                ?.let {
                    this.cornerRadiusOverride = it.toFloat()
                }

            // A zero size counts as unset; only positive sizes mark the icon size as overridden.
            typedArray.getDimensionPixelSize(R.styleable.CoreButton_iconSize, 0)
                .takeIf { it > 0 }
                ?.let {
                    this.iconSizeOverridden = true
                    setIconSize(it)
                }

            // Like the icon size, a zero text size is ignored.
            typedArray.getDimensionPixelSize(styleableAttributes.indexOf(android.R.attr.textSize), 0)
                .takeIf { it > 0 }
                ?.let {
                    this.textSizeOverridden = true
                    setTextSize(it.toFloat())
                }

            typedArray.getInt(R.styleable.CoreButton_controlTypeOverride, -1)
                .takeIf { it != -1 }
                ?.let {
                    this.controlTypeOverride = ControlType.values()[it]
                }

            // The TypedArray must be recycled after the last read.
            typedArray.recycle()
        }
        // The wrapper is hidden from accessibility so that only the inner button, which holds the
        // combined description, is announced.
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        // This always runs, even when the type attribute already triggered a rebuild, so the final
        // inner button gets all parsed state.
        rebuildButton()
    }

    /**
     * Sets the [NestedScrollView] associated with the button.  Only supported on [CoreButton.ButtonType.FLOATING].
     */
    fun setScrollView(view: NestedScrollView) {
        // StandardButton also backs STANDARD, so the type is checked as well as the class.
        if (button is StandardButton && this.type == ButtonType.FLOATING) {
            (button as StandardButton).setScrollView(view)
        } else {
            Log.d("CoreButton", "setScrollView can only be set on ButtonType FLOATING")
        }
    }

    /**
     * Sets the [ScrollView] associated with the button.  Only supported on [CoreButton.ButtonType.FLOATING].
     */
    fun setScrollView(view: ScrollView) {
        if (button is StandardButton && this.type == ButtonType.FLOATING) {
            (button as StandardButton).setScrollView(view)
        } else {
            Log.d("CoreButton", "setScrollView can only be set on ButtonType FLOATING")
        }
    }

    /**
     * Sets the [RecyclerView] associated with the button.
     * Supported on [CoreButton.ButtonType.FLOATING] and [CoreButton.ButtonType.SQUARE_SHORTCUT].
     */
    fun setRecyclerView(view: RecyclerView?) {
        if (button is StandardButton && this.type == ButtonType.FLOATING) {
            (button as StandardButton).setRecyclerView(view)
        } else if (button is SquareShortcutButton) {
            (button as SquareShortcutButton).setRecyclerView(view)
        } else {
            Log.d("CoreButton", "setRecyclerView can only be set on ButtonType FLOATING")
        }
    }

    /**
     * The orientation of the button's icon and text.
     */
    var orientation: ButtonOrientation
        get() = button.buttonOrientation
        set(value) {
            setButtonOrientation(value)
        }

    /**
     * Sets the orientation of the button's icon and text.  [CoreButton.ButtonType.FLOATING] does not support VERTICAL.
     *
     * @param buttonOrientation The orientation desired.  The available presets are [ButtonOrientation].
     */
    private fun setButtonOrientation(buttonOrientation: ButtonOrientation) {
        if (buttonOrientation == ButtonOrientation.VERTICAL && type == ButtonType.FLOATING) {
            Log.d("CoreButton", "ButtonType FLOATING does not support VERTICAL orientation.")
            return
        }
        button.buttonOrientation = buttonOrientation
    }

    /**
     * Sets the text shown on the button, or empty text if null, and updates the content description.
     *
     * @param text Text to be displayed on the button.
     */
    private fun applyText(text: String?) {
        // Null text becomes an empty string on the inner button.
        button.buttonText = text ?: ""
        updateContentDescription()
    }

    /**
     * Sets the null-able icon to be shown on the button.
     * Starts the icon's animation if applicable.
     *
     * @param drawable Icon to be displayed on the button, or null.
     */
    fun setIcon(drawable: Drawable?) {
        // mutate keeps tinting from changing other users of the same drawable's shared state.
        button.iconView.setImage(drawable?.mutate())
        button.updateIconTint(true)
        startIconAnimation()
    }

    /**
     * Sets the icon to be shown on the button.
     * Starts the icon's animation if applicable.
     *
     * @param drawableResourceId Drawable resource to be displayed on the button.
     */
    fun setIcon(drawableResourceId: Int) {
        val drawable = ContextCompat.getDrawable(context, drawableResourceId)?.mutate()
        button.iconView.setImage(drawable)
        button.updateIconTint(true)
        startIconAnimation()
    }

    /**
     * Sets the text shown on the button.
     *
     * @param stringResId String resource ID to be displayed on the button.
     */
    fun setText(stringResId: Int) {
        text = context.getString(stringResId)
    }

    /**
     * The text shown on the button.
     */
    var text: String?
        get() = button.buttonText
        set(value) {
            applyText(value)
        }

    /**
     * The icon shown on the button.
     */
    val icon: Drawable?
        get() = button.iconView.drawable

    /**
     * The size of the icon in pixels.
     */
    fun setIconSize(iconSize: Int) {
        iconSizeOverridden = true
        button.iconSize = iconSize
    }

    /**
     * The size of the icon in pixels.
     */
    fun getIconSize() = button.iconSize

    /**
     * The priority of the button.
     */
    var priority: ButtonPriority
        get() = button.buttonPriority
        set(value) {
            applyPriority(value)
        }

    /**
     * Applies the priority of the button.  [CoreButton.ButtonType.FLOATING] does not support TERTIARY.
     */
    private fun applyPriority(priority: ButtonPriority) {
        if (type == ButtonType.FLOATING && priority == ButtonPriority.TERTIARY) {
            Log.d("CoreButton", "ButtonType FLOATING does not support TERTIARY priority.")
            return
        }
        button.buttonPriority = priority
        // Overrides are reapplied so CUSTOM colors are set after the priority.
        applyColorOverrides()
    }

    /**
     * If true, places an icon after the text if both are present.
     */
    var putIconAfterText: Boolean
        get() = button.putIconAfterText
        set(value) {
            button.putIconAfterText = value
        }

    /**
     * The alpha used in the button's text
     */
    fun setTextAlpha(textAlpha: Float) {
        button.buttonTextView.alpha = textAlpha
    }

    /**
     * The alpha used in the button's text
     */
    fun getTextAlpha(): Float {
        return button.buttonTextView.alpha
    }

    /**
     * The text size in pixels.
     */
    fun setTextSize(textSize: Float) {
        textSizeOverridden = true
        button.buttonTextSize = textSize
    }

    /**
     * The text size in pixels.
     */
    fun getTextSize(): Float {
        return button.buttonTextSize
    }

    /**
     * The visibility of the button's text view.
     */
    fun setTextViewVisibility(visibility: Int) {
        button.buttonTextView.visibility = visibility
    }

    /**
     * The visibility of the button's text view.
     */
    fun getTextViewVisibility(): Int {
        return button.buttonTextView.visibility
    }

    /**
     * The button tone determines whether a button uses POSITIVE, NEGATIVE, NEUTRAL, or CUSTOM colors.
     */
    var tone: ButtonTone
        get() = button.buttonTone
        set(value) {
            applyTone(value)
        }

    /**
     * Applies the tone of the button and then the color overrides.
     */
    private fun applyTone(buttonTone: ButtonTone) {
        // Tone is set first because applyColorOverrides checks it.
        button.buttonTone = buttonTone
        applyColorOverrides()
    }

    /**
     * Returns true if the shown text is ellipsized
     */
    fun isTextEllipsized(): Boolean {
        return button.textIsEllipsized
    }

    /**
     * Returns true if the set text wraps to multiple lines
     */
    fun isTextMultiline(): Boolean {
        return button.textIsMultiline
    }

    /**
     * Sets whether the button is disabled
     */
    fun setDisabled(isDisabled: Boolean) {
        button.isDisabled = isDisabled
        // Re-enabling can recompute the tone colors, which clears the CUSTOM overrides, so they
        // are applied again.
        applyColorOverrides()
    }

    /**
     * Adds a callback to be invoked when this view is clicked.
     *
     * @param onClickListener The callback that will run
     */
    override fun setOnClickListener(onClickListener: View.OnClickListener?) {
        (button as View).setOnClickListener(onClickListener)
    }

    /**
     * Used to have clicks pass through this view
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false means this wrapper never consumes touches; the inner button receives and
        // handles them.
        return false
    }

    /**
     * Sets the loading state of the button.
     */
    private fun setLoading(isLoading: Boolean) {
        button.isLoading = isLoading
    }

    /**
     * Forwards accessibility events to the inner button
     */
    override fun sendAccessibilityEvent(eventType: Int) {
        (button as View).sendAccessibilityEvent(eventType)
    }

    /**
     * Sets a value for the content description used for accessibility features
     */
    override fun setContentDescription(contentDescription: CharSequence?) {
        // The wrapper's own description is the source; the inner button gets it plus the control
        // type.
        super.setContentDescription(contentDescription)
        @Suppress("SENSELESS_COMPARISON")
        if (button != null) {
            updateContentDescription()
        }
    }

    /**
     * Sets the inner button's content description: this view's content description, or else the text, followed by the control type
     */
    private fun updateContentDescription() {
        // For example, text "Save" with no override on a STANDARD button gives "Save" directly
        // followed by the button control-type string.
        val description = contentDescription?.toString() ?: text
        val controlTypeDescription = when (controlTypeOverride) {
            ControlType.BUTTON -> resources.getString(R.string.wp_core_button_content_description)
            ControlType.LINK -> resources.getString(R.string.wp_core_link_content_description)
            else -> if (type == ButtonType.LINK) {
                resources.getString(R.string.wp_core_link_content_description)
            } else {
                resources.getString(R.string.wp_core_button_content_description)
            }
        }
        (button as View).contentDescription = "$description$controlTypeDescription"
    }

    /***
     * Applies the color overrides that are set, if the button tone is [ButtonTone.CUSTOM].
     */
    private fun applyColorOverrides() {
        if (tone == ButtonTone.CUSTOM) {
            toneColorOverride?.let {
                button.toneColor = it
            }
            textColorOverride?.let {
                button.textColor = it
            }
            iconColorOverride?.let {
                button.iconColor = it
            }
        }
    }

    /**
     * Rebuilds the button for the current type, adds the view and carries over the previous button's state.
     */
    private fun rebuildButton() {
        removeAllViews()
        // The old inner button is kept only as a source for setAll, after it has been detached by
        // removeAllViews.
        val previousButton = button
        button = when (type) {
            ButtonType.STANDARD -> StandardButton(context)
            ButtonType.FLOATING -> StandardButton(context).apply {
                // Elevation is set on the CoreButton wrapper, not on the inner button.
                this@CoreButton.elevation = this@CoreButton.context.resources.getDimension(R.dimen.wp_floating_button_elevation)
            }
            ButtonType.LINK -> LinkButton(context)
            ButtonType.SHORTCUT -> ShortcutButton(context)
            ButtonType.ACTION_STRIP -> ActionStripButton(context)
            ButtonType.SQUARE_SHORTCUT -> SquareShortcutButton(context).apply {
                // Clipping is turned off on the wrapper so the inner button can draw outside its
                // bounds.
                this@CoreButton.clipChildren = false
                this@CoreButton.clipToPadding = false
            }
            ButtonType.EMBEDDED_INPUT -> EmbeddedInputButton(context).apply {
                this@CoreButton.clipChildren = false
                this@CoreButton.clipToPadding = false
            }
        }

        // logStatementLock is true only while setAll copies state into the new button.
        addView(button as View)
        button.logStatementLock = true
        setAll(previousButton)
        button.logStatementLock = false
    }

    /**
     * Sets all configurable states, taking them from the previous button.
     */
    private fun setAll(previousButton: ButtonContract) {
        applyTheme()
        // The tone read here is still the new button's default; the tone setter below calls
        // applyColorOverrides again once the previous tone is copied.
        applyColorOverrides()
        applyCornerRadius()
        cornerRadiiOverride?.let {
            button.cornerRadii = it
        }
        // These are copied through the public setters, so a VERTICAL orientation or TERTIARY
        // priority from the previous type is rejected when the new type is FLOATING, and the new
        // button keeps its default.
        orientation = previousButton.buttonOrientation
        text = previousButton.buttonText
        setIcon(previousButton.iconView.drawable)
        tone = previousButton.buttonTone
        priority = previousButton.buttonPriority
        putIconAfterText = previousButton.putIconAfterText
        setLoading(previousButton.isLoading)
        // This copies the previous button's disabled state into the new button.
        setDisabled(previousButton.isDisabled)
        // Sizes carry over only if they were set explicitly; otherwise the new button keeps its
        // own default size.
        if (iconSizeOverridden) {
            setIconSize(previousButton.iconSize)
        }
        if (textSizeOverridden) {
            setTextSize(previousButton.buttonTextSize)
        }
    }

    /***
     * Applies the corner radius override, if set.
     */
    private fun applyCornerRadius() {
        cornerRadiusOverride?.let {
            button.cornerRadius = it
        }
    }

    /***
     * Applies the theme override, if set.
     */
    private fun applyTheme() {
        themeOverride?.let {
            button.theme = it
        }
    }

    /**
     * Starts the icon animation if applicable
     */
    private fun startIconAnimation() {
        // Only Animatable drawables animate, and one already running is not restarted.
        if (button.iconView.drawable is Animatable) {
            (button.iconView.drawable as Animatable).let { animatable ->
                if (!animatable.isRunning) {
                    animatable.start()
                }
            }
        }
    }
}
