/*
 * Draws a themed link-style button: a LinearLayout that inflates a layout holding a text view and
 * an icon, and adds a ProgressBar beside that content. Colors flow from the theme setter into
 * toneColor, which writes textColor and iconColor, and each of those repaints through applyColors;
 * linkThemeColor, taken from the theme's Link font style, overrides both color getters whenever it
 * exists. The disabled and loading flags both feed isEnabled and are repainted by
 * updateEnabledState and updateLoadingState. A touch listener swaps between pressed and released
 * styles and calls performClick when a touch is released inside the bounds; priority and corner
 * settings only log.
 */
package com.brivitra.patientengagement.core.ui.buttons

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat

import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IComponentBaseAPI
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView

open class LinkButton(context: Context, attrs: AttributeSet?, defStyleAttr: Int, layoutResource: Int) : LinearLayout(context, attrs, defStyleAttr), ButtonContract {

    /**
     * @param context used to inflate presentation.
     */
    constructor(context: Context): this(context, null, 0, R.layout.wp_core_link_button)

    /**
     * Assigned from the inflated layout in init; it holds the text and icon and is hidden while
     * loading so the progress bar shows alone.
     */
    var containingLinearLayout: LinearLayout
    override var logStatementLock = false
    /**
     * The getter prefers linkThemeColor, so a stored value only shows when the theme has no Link
     * font style; the setter repaints through applyColors.
     */
    override var iconColor: Int? = null
        get() = linkThemeColor ?: field
        set(value) { field = value; applyColors() }
    /**
     * The default of -1 is the ARGB int 0xFFFFFFFF, opaque white, and it is used when no theme
     * color resolves.
     */
    override var textColor: Int = -1
        get() = linkThemeColor ?: field
        set(value) { field = value; applyColors() }
    /**
     * Writes both textColor and iconColor, so one assignment repaints twice through their setters.
     */
    override var toneColor: Int = -1
        set(value) { field = value; textColor = value; iconColor = value }
    /**
     * The initializer writes the backing field directly and skips this setter, so toneColor is
     * first set in init; the setter ignores null, so a theme can never be cleared.
     */
    override var theme: IPETheme? = ContextProvider.getCurrentTheme()
        set(value) {
            if (value == null) return
            field = value
            toneColor = value.resolveColor(context, IPETheme.BrandedColor.LINK_COLOR)
        }
    override var buttonTone: ButtonTone = ButtonTone.NEUTRAL
    private var disabled = false
    private var loading = false
    override var buttonOrientation: ButtonOrientation = ButtonOrientation.HORIZONTAL
        set(value) {
            field = value
            // Layout is recomputed from the current icon drawable, so setting the orientation
            // before the icon has a drawable lays it out as if there were no icon.
            CoreButtonUtils.configureOrientation(containingLinearLayout,
                this.buttonOrientation,
                buttonTextView,
                iconView.drawable != null,
                putIconAfterText,
                resources.getDimensionPixelSize(R.dimen.wp_general_padding_half))
        }
    override var putIconAfterText: Boolean = false
        set(value) {
            field = value
            // Reorders the icon and text in the containing layout using the current orientation
            // and half the general padding.
            CoreButtonUtils.layoutIconAndText(
                iconView,
                containingLinearLayout,
                this.buttonOrientation,
                buttonTextView,
                putIconAfterText,
                resources.getDimensionPixelSize(R.dimen.wp_general_padding_half))
        }
    override lateinit var iconView: ImageLoaderImageView
    override lateinit var buttonTextView: TextView
    /**
     * Created here and added to this view in init, after containingLinearLayout, so it sits beside
     * the content and never inside it.
     */
    private val progressBar = ProgressBar(context)

    /**
     * Assumes the inflated icon view already has layout params; width and height are kept equal,
     * so the icon stays square.
     */
    override var iconSize: Int
        get() = iconView.layoutParams.width
        set(value) {
            iconView.layoutParams.width = value
            iconView.layoutParams.height = value
            iconView.requestLayout()
        }
    override var buttonTextSize: Float
        get() = buttonTextView.textSize
        set(value) {
            // When the theme has a Link font style, its size in sp wins and the passed value is
            // ignored; the getter still reports pixels.
            val fontStyle = if (theme == null) null else theme!!.getFontStyle(FontRamp.Link)
            if (fontStyle != null) buttonTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontStyle.getFontSize()) else buttonTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, value)
        }

    init {
        inflate(context, layoutResource, this)

        containingLinearLayout = findViewById(R.id.containing_linear_layout)
        buttonTextView = findViewById(R.id.button_text_view)
        iconView = findViewById(R.id.icon_view)

        // Falls back to the application component's theme; assigning through the setter also
        // resolves toneColor.
        if (theme == null) {
            val componentBaseAPI =
                ComponentAPIProvider.getInstance()
                    .getComponent(ComponentAPIKey.Application, IComponentBaseAPI::class.java)
            componentBaseAPI?.peTheme?.let { theme = it }
        }

        CoreButtonUtils.hideLoadingIndicator(progressBar)
        addView(progressBar)

        iconView.visibility = GONE
        iconSize = resources.getDimensionPixelSize(R.dimen.wp_link_button_image_size)
        buttonTextSize = resources.getDimension(R.dimen.wp_link_button_text_size)
        // Sets the colors even when the theme did not change, because the initializer skipped the
        // theme setter.
        toneColor = theme?.resolveColor(context, IPETheme.BrandedColor.LINK_COLOR) ?: -1

        setupTouchListener()
    }

    private fun applyColors() {
        // While disabled, updateEnabledState owns the colors, and clearing the flag repaints
        // through applyColors.
        if (isDisabled) return
        // Layout previews in the editor get a fixed color instead of the theme color.
        if (isInEditMode) buttonTextView.setTextColor(Color.parseColor("#00a1db")) else buttonTextView.setTextColor(
            textColor)
        val drawable = iconView.drawable
        iconColor?.let { if (drawable != null) DrawableCompat.setTint(drawable, it) }
        // The spinner takes the icon color, or the text color when there is none.
        progressBar.indeterminateDrawable.setTint(iconColor ?: textColor)
    }

    private fun isTouchInside(view: View, event: MotionEvent): Boolean {
        // Works in the view's own coordinates with edges included; for a width of 200, an x of 200
        // is inside and an x of 200.5 is outside.
        return !(event.x < 0F || event.y < 0F || event.x > view.measuredWidth || event.y > view.measuredHeight)
    }

    private fun updateEnabledState() {
        isEnabled = !isDisabled && !isLoading
        if (isDisabled) {
            val color = ContextCompat.getColor(context, R.color.wp_DisabledButtonTextColor)
            buttonTextView.setTextColor(color)
            val drawable = iconView.drawable
            if (drawable != null) DrawableCompat.setTint(drawable, color)
            progressBar.indeterminateDrawable.setTint(color)
            return
        }
        applyColors()
    }

    private fun updateLoadingState() {
        // Content is hidden and the spinner shown in its place; isEnabled is recomputed the same
        // way as in updateEnabledState.
        containingLinearLayout.visibility = if (isLoading) GONE else VISIBLE
        isEnabled = !isLoading && !isDisabled
        if (isLoading) {
            // The spinner is sized to the content before it is shown, so the button keeps its
            // footprint.
            CoreButtonUtils.sizeIndicatorToView(progressBar, containingLinearLayout)
            invalidate()
        }
        progressBar.visibility = if (isLoading) VISIBLE else GONE
    }

    private fun setupTouchListener() {
        val button = this
        // The listener returns whether the touch is inside, so a press that starts outside is not
        // consumed and this view gets no more events for that gesture.
        setOnTouchListener { view: View?, motionEvent: MotionEvent? ->
            when (motionEvent?.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!button.isTouchInside(view!!, motionEvent)) return@setOnTouchListener button.isTouchInside(
                        view, motionEvent)
                    button.applyPressedStyle()
                    invalidate()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    button.applyReleasedStyle()
                    // Only ACTION_UP inside the bounds clicks; a cancel or a release outside just
                    // restores the released style.
                    if (view != null && button.isTouchInside(view, motionEvent) && motionEvent.action != MotionEvent.ACTION_CANCEL) {
                        view.performClick()
                    }
                    invalidate()
                }
            }
            button.isTouchInside(view!!, motionEvent!!)
        }
    }

    /**
     * A flag indicating the button is in a loading state.
     */
    override var isLoading: Boolean
        get() = loading
        /**
         * Sets a flag indicating the button is in a loading state. When set to true, the button's
         * content will be hidden and a progress icon will be displayed. The button is disabled
         * while in a loading state.
         *
         * @param value Whether to show the button in a loading state.
         */
        set(value) {
            loading = value
            updateLoadingState()
        }

    /**
     * Shows the icon when it has a drawable, optionally tints it, and updates the spacing
     * between icon and text.
     */
    override fun updateIconTint(shouldTintIcon: Boolean) {
        // Without a drawable the icon is hidden and padding is left as it was; with one, the icon
        // is shown before any tint.
        iconView.let { if (it.drawable == null) {
            it.visibility = GONE
            return
        } else it.visibility = VISIBLE }
        if (shouldTintIcon) {
            applyColors()
        }
        CoreButtonUtils.applyTextPadding(
            this.buttonOrientation,
            buttonTextView,
            putIconAfterText,
            resources.getDimensionPixelSize(R.dimen.wp_general_padding_half))
    }

    /**
     * Whether the button has to ellipsize
     */
    override val textIsEllipsized: Boolean
        get() {
            // Before the first layout there is nothing to measure, so the result is false; only
            // the last line is checked for an ellipsis.
            val layout = buttonTextView.layout ?: return false
            val lines = buttonTextView.lineCount
            val ellipsisCount = layout.getEllipsisCount(lines - 1)
            return ellipsisCount > 0
        }

    /**
     * Whether the button has multiple lines of text.
     */
    override val textIsMultiline: Boolean
        get() = buttonTextView.lineCount > 1

    override var buttonText: String
        get() = buttonTextView.text.toString()
        set(value) {
            buttonTextView.text = value
        }


    /**
     * Link buttons always report TERTIARY; writes are only logged, depending on logStatementLock.
     */
    override var buttonPriority: ButtonPriority
        get() = ButtonPriority.TERTIARY
        set(value) {
            CoreButtonUtils.logMessage(logStatementLock,
                "ButtonType LINK does not support changing priority.")
        }
    /**
     * Always zero, and writes are only logged.
     */
    override var cornerRadius: Float
        get() = 0F
        set(value) {
            CoreButtonUtils.logMessage(logStatementLock,
                "ButtonType LINK does not support setting corner radius.")
        }
    /**
     * Returns a new empty array on each read; writes are only logged.
     */
    override var cornerRadii: FloatArray
        get() = FloatArray(0)
        set(value) {
            CoreButtonUtils.logMessage(logStatementLock,
                "ButtonType LINK does not support setting corner radii.")
        }

    /**
     * The disabled state of the button.
     * If this is true, clicking the button will not be successful.
     */
    override var isDisabled: Boolean
        get() = this.disabled
        set(disabled) {
            // Repaints right away, either in the disabled gray or in the normal colors.
            this.disabled = disabled
            updateEnabledState()
        }

    /**
     * Update button state to appear pressed
     */
    open fun applyPressedStyle() {
        // Blends 20% toward black: red 0xFFFF0000 becomes 0xFFCC0000. With no icon color, white
        // blended the same way gives 0xFFCCCCCC.
        var textColor = ColorUtils.blendARGB(this.textColor, Color.BLACK, 0.2f) // 20% darker
        var iconColor = iconColor?.let { ColorUtils.blendARGB(it, Color.BLACK, 0.2f) } // 20%
        // darker
            ?: ColorUtils.blendARGB(Color.WHITE, Color.BLACK, 0.2f) // 20%
        // darker than white
        buttonTextView.setTextColor(textColor)
        val drawable = iconView.drawable
        if (drawable != null) DrawableCompat.setTint(drawable, iconColor)
        // The underline only shows while pressed; applyReleasedStyle clears that same flag bit.
        buttonTextView.paintFlags = buttonTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    /**
     * Update button state to appear released
     */
    open fun applyReleasedStyle() {
        buttonTextView.setTextColor(textColor)
        // iconColor goes through its getter each time, so the theme's Link color is used again
        // when it exists.
        if (iconColor != null) {
            val drawable = iconView.drawable
            if (drawable != null) DrawableCompat.setTint(drawable, iconColor!!)
        } else {
            val drawable = iconView.drawable
            // A null tint list removes any earlier tint, including the pressed-state one.
            if (drawable != null) DrawableCompat.setTintList(drawable, null)
        }
        buttonTextView.paintFlags = buttonTextView.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
    }

    /**
     * Computed on each read from the current theme; it is null when there is no theme or no Link
     * font style.
     */
    val linkThemeColor: Int?
        get() {
            val fontStyle = if (theme == null) null else theme!!.getFontStyle(FontRamp.Link)
            return if (fontStyle != null) fontStyle.getFontColor(false) else null
        }

}
