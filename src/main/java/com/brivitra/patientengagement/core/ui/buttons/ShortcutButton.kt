/*
 * Builds a round shortcut button from an inflated layout: a circle frame holding the icon and a
 * progress spinner, placed beside a text label inside a linear container. Each public property
 * setter stores its value and then reapplies layout or colours through the private apply methods.
 * applyToneColors resolves tone, text and icon colours from the theme, and applyColors tints the
 * circle, text, icon and spinner with them. A disabled state overrides all of these colours. A
 * touch listener on the circle tints it and raises its elevation on press, restores both on
 * release and forwards clicks, while the constructor sets sizes before the first colour pass.
 */
package com.brivitra.patientengagement.core.ui.buttons

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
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
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView
import com.brivitra.patientengagement.core.utilities.UiUtil

/**
 * A button view that combines an icon inside a circular background with a text label.
 *
 * The ShortcutButton supports horizontal/vertical orientation, tones (positive, negative, neutral, custom),
 * primary and secondary priority, and a loading state. A touch only counts when it lands directly on the
 * circle and not on the padding that extends beyond the circle.
 *
 * ShortcutButton extends [FrameLayout] and implements [ButtonContract]; the tertiary priority and
 * corner radius settings are not supported and only log a warning.
 */
class ShortcutButton : FrameLayout, ButtonContract {
    /**
     * Passed to every CoreButtonUtils.logMessage call that warns about an unsupported setting.
     */
    override var logStatementLock: Boolean = false

    override var buttonTextView: TextView
    override var iconView: ImageLoaderImageView

    /**
     * A null value leaves the icon drawable's tint untouched in applyColors, and the spinner then
     * takes textColor instead.
     */
    override var iconColor: Int? = null
        set(value) {
            field = value
            applyColors()
        }

    /**
     * Rebuilds the container's child order on each assignment; the orientation setup is not rerun.
     */
    override var putIconAfterText = false
        set(value) {
            field = value
            arrangeChildren()
        }

    // Size of the textview and button overall (text size stays the same.)
    override var iconSize: Int
        get() = iconView.layoutParams.width
        set(size) {
            applyIconSize(size)
        }
    /**
     * Reconfigures the container and then resizes the text so that it matches the new axis.
     */
    override var buttonOrientation = ButtonOrientation.VERTICAL
        set(value) {
            field = value
            applyOrientation()
        }
    override var buttonTone: ButtonTone = ButtonTone.POSITIVE
        set(value) {
            field = value
            applyToneColors()
        }
    // Only primary/secondary is supported for this button.
    override var buttonPriority = ButtonPriority.PRIMARY
        set(value) {
            field = value
            if (value == ButtonPriority.TERTIARY) {
                CoreButtonUtils.logMessage(logStatementLock, "ButtonType SHORTCUT does not support TERTIARY priority.")
                return
            }
            applyToneColors()
        }

    /**
     * Before the first layout pass the TextView has no layout, so this reports false; otherwise
     * only the last line's ellipsis count is checked.
     */
    override val textIsEllipsized: Boolean
        get() {
            if (buttonTextView.layout == null) {
                return false
            }
            return buttonTextView.layout.getEllipsisCount(buttonTextView.lineCount - 1) > 0
        }
    override val textIsMultiline: Boolean
        get() = buttonTextView.lineCount > 1
    override var buttonText: String
        get() = buttonTextView.text.toString()
        set(value) {
            buttonTextView.text = value
        }
    override var buttonTextSize: Float
        get() = buttonTextView.textSize
        set(value) {
            // The value is in pixels, matching the raw pixel size that the getter returns, so
            // reading and writing back keeps the size unchanged.
            buttonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
        }
    override var isDisabled = false
        set(value) {
            field = value
            applyEnabledState()
        }
    override var isLoading: Boolean = false
        set(value) {
            field = value
            applyLoadingState()
        }
    /**
     * The initializer assigns the backing field directly and does not run the setter; a later
     * assignment re-resolves every tone colour.
     */
    override var theme: IPETheme? = ContextProvider.getCurrentTheme()
        set(value) {
            field = value
            applyToneColors()
        }
    /**
     * toneColor, textColor and iconColor each rerun applyColors when assigned, so one
     * applyToneColors pass repaints several times.
     */
    override var toneColor = Color.WHITE
        set(value) {
            field = value
            applyColors()
        }
    override var textColor = Color.WHITE
        set(value) {
            field = value
            applyColors()
        }

    /**
     * The description lives on the circle, which is the clickable part, so accessibility services
     * read it from there.
     */
    @SuppressLint("GetContentDescriptionOverride")
    override fun getContentDescription(): CharSequence = circleLayout.contentDescription

    override fun setContentDescription(contentDescription: CharSequence?) {
        if (::circleLayout.isInitialized) circleLayout.contentDescription = contentDescription
        else super.setContentDescription(contentDescription)
    }

    override fun updateIconTint(shouldTintIcon: Boolean) {
        if (shouldTintIcon) {
            applyColors()
        }
    }

    /**
     * The current fill of the circle; the touch handler blends from it on press and restores it on
     * release.
     */
    private var circleColor = Color.WHITE
    private var circleBackground: Drawable?
    private lateinit var circleLayout: FrameLayout
    private val progressBar: ProgressBar = ProgressBar(context)
    private var containerLayout: LinearLayout
    private val halfPadding = resources.getDimensionPixelSize(R.dimen.wp_general_padding_half)
    private val padding = resources.getDimensionPixelSize(R.dimen.wp_general_padding)
    private val elevation: Float = resources.getDimension(R.dimen.wp_shortcut_button_elevation)

    // Elevation for when the button is pressed
    private val pressedElevation = 3.0f

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    ) {
        // Inflation must come first, since every findViewById and the child views used by the
        // apply methods depend on it.
        View.inflate(context, R.layout.wp_core_shortcut_button, this)

        // Look up the child views from the inflated layout
        circleLayout = findViewById(R.id.wp_shortcut_circle)
        super.getContentDescription()?.let { circleLayout.contentDescription = it }
        iconView = findViewById(R.id.wp_shortcut_icon)
        buttonTextView = findViewById(R.id.wp_shortcut_text)
        containerLayout = findViewById(R.id.containing_linear_layout)

        // Put a circle background behind the image for this button type (only)
        circleBackground =
            ContextCompat.getDrawable(context, R.drawable.wp_core_circle_background)
        // circleColor is still white here; applyToneColors at the end of the constructor replaces
        // it.
        UiUtil.tintDrawable(circleBackground, circleColor)
        circleLayout.background = circleBackground

        // When the current theme is null, the theme is taken from a component API instead;
        // assigning it runs the setter and triggers a colour pass.
        if (theme == null) {
            ComponentAPIProvider.getInstance().getComponent(ComponentAPIKey.MyChartRef,
                IComponentBaseAPI::class.java)?.let {
                theme = it.getPETheme()
            }
        }

        // The spinner is hidden before it joins the circle, so it shares the circle's bounds with
        // the icon.
        CoreButtonUtils.hideLoadingIndicator(progressBar)
        circleLayout.addView(progressBar)

        // Assigning iconSize sizes the icon, the circle and the text together through
        // applyIconSize.
        iconSize = resources.getDimensionPixelSize(R.dimen.wp_shortcut_button_icon_size)
        buttonTextSize = resources.getDimension(R.dimen.wp_shortcut_button_text_size)
        applyToneColors()
        setupTouchListener()
    }


    private fun applyOrientation() {
        CoreButtonUtils.configureOrientation(containerLayout, buttonOrientation, buttonTextView, iconView.drawable != null, putIconAfterText, halfPadding)
        applyTextLayoutSize()
    }

    private fun applyIconSize(iconSize: Int) {
        iconView.layoutParams.width = iconSize
        iconView.layoutParams.height = iconSize
        iconView.requestLayout()
        // The circle is the icon plus one padding per side pair; for example, a 40 px icon with a
        // 16 px padding gives a 56 px square circle.
        circleLayout.layoutParams.width = padding + iconSize
        circleLayout.layoutParams.height = iconSize + padding
        applyTextLayoutSize()
    }

    /**
     * Applies the circle, text, icon and progress colors based on the current priority and colors.
     */
    private fun applyColors() {
        // While disabled, the disabled colors stay in place.
        if (isDisabled) {
            applyEnabledState()
            return
        }
        when (buttonPriority) {
            ButtonPriority.PRIMARY -> circleColor = toneColor
            ButtonPriority.SECONDARY -> circleColor = Color.WHITE
            // tertiary should not be here
            ButtonPriority.TERTIARY -> Unit
        }
        UiUtil.tintDrawable(circleBackground, circleColor)

        // set default tint color
        buttonTextView.setTextColor(textColor)
        // The tint is applied only when both an icon drawable and iconColor exist, so a null
        // iconColor keeps the drawable's existing tint.
        iconView.drawable?.let {
            if (iconColor != null) {
                DrawableCompat.setTint(iconView.drawable!!, iconColor!!)
            }
        }
        // The spinner follows the icon colour when one is set, and otherwise falls back to the
        // text colour.
        progressBar.indeterminateDrawable.setTint(iconColor ?: textColor)
    }

    private fun arrangeChildren() {
        // Removing all children and re-adding them is how the icon-before-text order is switched;
        // the padding is then reapplied for the new order.
        containerLayout.removeAllViews()
        if (putIconAfterText) {
            containerLayout.addView(buttonTextView)
            containerLayout.addView(circleLayout)
        } else {
            containerLayout.addView(circleLayout)
            containerLayout.addView(buttonTextView)
        }
        CoreButtonUtils.applyTextPadding(buttonOrientation, buttonTextView, putIconAfterText, halfPadding)
        invalidate()
    }

    private fun applyToneColors() {
        // While disabled, tone colours are not resolved, so the disabled palette from
        // applyEnabledState stays visible.
        if (isDisabled) return

        // Each branch assigns toneColor and textColor through their setters and yields the icon
        // colour: primary takes the theme's text colour, and other priorities reuse the tone
        // colour.
        iconColor = when (buttonTone) {
            ButtonTone.POSITIVE -> {
                // With a null theme, the NEUTRAL tone and the NEGATIVE and NEUTRAL PRIMARY text colours
                // throw on !!. POSITIVE and NEGATIVE fall back to white for their tone colour.
                toneColor = theme?.resolveColor(context, IPETheme.BrandedColor.POSITIVE_BUTTON_COLOR) ?: Color.WHITE
                textColor = Color.BLACK
                when (buttonPriority) {
                    ButtonPriority.PRIMARY -> theme?.resolveColor(context, IPETheme.BrandedColor.POSITIVE_BUTTON_TEXT_COLOR)
                    else -> toneColor
                }
            }
            ButtonTone.NEGATIVE -> {
                toneColor = theme?.resolveColor(context, IPETheme.BrandedColor.NEGATIVE_BUTTON_COLOR) ?: Color.WHITE
                textColor = Color.BLACK
                when (buttonPriority) {
                    ButtonPriority.PRIMARY -> theme?.resolveColor(context, IPETheme.BrandedColor.NEGATIVE_BUTTON_TEXT_COLOR)!!
                    else -> toneColor
                }
            }
            ButtonTone.NEUTRAL -> {
                toneColor = theme?.resolveColor(context, IPETheme.BrandedColor.NEUTRAL_BUTTON_COLOR)!!
                textColor = Color.BLACK
                when (buttonPriority) {
                    ButtonPriority.PRIMARY -> theme?.resolveColor(context, IPETheme.BrandedColor.NEUTRAL_BUTTON_TEXT_COLOR)!!
                    else -> toneColor
                }
            }
            // Clear any icon color set - with a custom tone, they determine their styling independent of DS defaults
            ButtonTone.CUSTOM -> {
                // With no tint list, applyColors then finds iconColor null and does not tint the
                // icon at all.
                iconView.drawable?.setTintList(null)
                null
            }
        }

        applyColors()
    }

    private fun applyEnabledState() {
        // The circle takes clicks only when the button is neither disabled nor loading, while the
        // outer view is disabled only by loading.
        circleLayout.isEnabled = !isDisabled && !isLoading
        isEnabled = !isLoading

        if (isDisabled) {
            val colorDisabled:Int = ContextCompat.getColor(context, R.color.wp_DisabledButtonTextColor)
            circleColor = ContextCompat.getColor(context, R.color.wp_DisabledButtonColor)
            UiUtil.tintDrawable(circleBackground, circleColor)
            buttonTextView.setTextColor(colorDisabled)
            iconView.drawable?.let {
                DrawableCompat.setTint(it, colorDisabled)
            }
            progressBar.indeterminateDrawable.setTint(colorDisabled)
        } else {
            // Re-enabling sets the base fill and then resolves the tone colours again, which
            // overwrites circleColor for primary and secondary through applyColors.
            circleColor = when (buttonPriority) {
                ButtonPriority.PRIMARY -> toneColor
                ButtonPriority.SECONDARY -> Color.WHITE
                ButtonPriority.TERTIARY -> Color.TRANSPARENT
            }
            applyToneColors()
        }
    }

    private fun applyLoadingState() {
        circleLayout.isEnabled = !isLoading && !isDisabled
        isEnabled = !isLoading
        // The icon and spinner swap visibility, so only one of them fills the circle at a time.
        iconView.visibility = if (isLoading) View.GONE else View.VISIBLE
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        invalidate()
    }

    private fun applyTextLayoutSize() {
        // The text gets 1.2 times the icon size along the stacking axis; for example, a 40 px icon
        // yields 48 px, used as the width when vertical and as the height when horizontal.
        val size = (iconSize * 1.2).toInt()
        buttonTextView.layoutParams.width =
            if (buttonOrientation == ButtonOrientation.VERTICAL) size else LayoutParams.WRAP_CONTENT
        buttonTextView.layoutParams.height =
            if (buttonOrientation == ButtonOrientation.HORIZONTAL) size else LayoutParams.WRAP_CONTENT
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        // Only the circle listens for touches, so presses on the label or the outer padding are
        // ignored.
        circleLayout.setOnTouchListener { touchedView, event -> handleTouch(this, touchedView, event) }
    }

    override var cornerRadius: Float
        get() = 0f
        set(radius) {
            CoreButtonUtils.logMessage(
                logStatementLock, "ButtonType SHORTCUT does not support setting corner radius."
            )
        }
    override var cornerRadii: FloatArray
        get() = floatArrayOf()
        set(cornerRadii) {
            CoreButtonUtils.logMessage(
                logStatementLock, "ButtonType SHORTCUT does not support setting corner radii."
            )
        }
    /**
     * Clicks are routed to the circle, so a listener fires only for taps inside it.
     */
    override fun setOnClickListener(l: OnClickListener?) = circleLayout.setOnClickListener(l)

    companion object {
        @SuppressLint("ClickableViewAccessibility")
        private fun handleTouch(view: ShortcutButton, holder: View?, event: MotionEvent): Boolean {
            val rect = Rect(
                view.circleLayout.left, view.circleLayout.top, view.circleLayout.right, view.circleLayout.bottom
            )
            // rect.set overwrites every field of rect with the circle's own bounds, in the same
            // local coordinates as the touch event.
            rect.set(0, 0, view.circleLayout.width, view.circleLayout.height)
            // The event coordinates are truncated to whole pixels before the bounds test.
            val isClicked = rect.contains(
                event.x.toInt(), event.y.toInt()
            )

            if (event.action == MotionEvent.ACTION_DOWN) {
                // if in circle
                if (isClicked) {
                    // The pressed look blends the fill 10% toward white; for example, pure black
                    // becomes about 26 on each channel.
                    val circleColor = ColorUtils.blendARGB(view.circleColor, Color.WHITE, .1f)
                    UiUtil.tintDrawable(view.circleBackground, circleColor)
                    view.circleLayout.elevation = view.pressedElevation
                    view.buttonTextView.paintFlags = view.buttonTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    view.invalidate()
                }
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                // The release styling runs on both up and cancel, but a click is performed only on
                // an up that ends inside the circle.
                holder?.let {
                    UiUtil.tintDrawable(view.circleBackground, view.circleColor)
                    view.circleLayout.elevation = view.elevation
                    view.buttonTextView.paintFlags = view.buttonTextView.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
                    if (isClicked && event.action == MotionEvent.ACTION_UP) {
                        it.performClick()
                        view.callOnClick()
                    }
                }
                view.invalidate()
            }
            // Returning false for touches outside the circle leaves the event unconsumed by this
            // listener.
            return isClicked
        }
    }
}
