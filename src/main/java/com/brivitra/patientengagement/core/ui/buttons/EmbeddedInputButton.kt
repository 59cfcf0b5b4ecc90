/*
 * Draws an icon-only button whose fill, icon tint and spinner tint come from a tone, a priority
 * and an IPETheme, and which can show a loading spinner or a disabled look. Changes flow through
 * property setters: tone, priority and theme run applyTone, which resolves toneColor and iconColor
 * from the theme, and the setters of those two run applyIconTint, which picks the fill for the
 * priority and tints the rounded ShapeDrawable, the icon and the spinner. The disabled flag
 * overrides this path: applyTone stops early and applyIconTint hands over to applyDisabledState,
 * which paints fixed disabled colors and recomputes the tone on re-enable. Text, orientation and
 * icon-placement members of ButtonContract return fixed values and only log when assigned. The
 * init block builds the background drawable and finds the views before any color setter runs,
 * since those setters paint them.
 */
package com.brivitra.patientengagement.core.ui.buttons

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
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
 * [EmbeddedInputButton] is a button UI component that displays icons with various configurations.
 *
 * Default Properties:
 * [ButtonPriority.PRIMARY], [ButtonTone.POSITIVE], [ButtonOrientation.VERTICAL],
 * [Resources.R.dimen.wp_shortcut_button_icon_size] for [iconSize], 4 dp corner radii,
 * white background, and the appropriate MyChart color for [toneColor].
 * @see ButtonContract
 */
class EmbeddedInputButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ButtonContract {
    /**
     * Handed to each CoreButtonUtils.logMessage call made by the setters below that ignore
     * unsupported values.
     */
    override var logStatementLock: Boolean = false

    /**
     * Always reads VERTICAL; assigning any value only logs and changes nothing.
     */
    override var buttonOrientation: ButtonOrientation
        get() = ButtonOrientation.VERTICAL
        set(value) {
            CoreButtonUtils.logMessage(logStatementLock, "ButtonType EMBEDDED_INPUT does not support ButtonOrientation")
        }
    /**
     * One radius is copied into all eight slots that RoundRectShape reads as x/y pairs for the
     * four corners, so setting 12f gives cornerRadii of eight 12f values; the outline built in
     * init also reads this field.
     */
    override var cornerRadius: Float = 0f
        set(value) {
            field = value
            cornerRadii = floatArrayOf(value, value, value, value, value, value, value, value)
            invalidate()
        }
    /**
     * The initializer runs before init finds iconView, so no setter runs here; init assigns the
     * value again to push it onto the icon's layout params.
     */
    override var iconSize: Int = resources.getDimensionPixelSize(R.dimen.wp_shortcut_button_icon_size)
        set(value) {
            field = value
            applyIconSize(value)
        }
    override var iconView: ImageLoaderImageView
    override val textIsEllipsized = false
    override val textIsMultiline = false
    override var buttonText: String
        get() = ""
        set(value) {
            CoreButtonUtils.logMessage(logStatementLock , "ButtonType EMBEDDED_INPUT does not support buttonText.")
        }
    override var buttonTextSize: Float
        get() = 0f
        set(value) {
            CoreButtonUtils.logMessage(logStatementLock , "ButtonType EMBEDDED_INPUT does not support buttonTextSize.")
        }
    /**
     * Each read builds a new TextView that is never added to this layout; assignments only log.
     */
    override var buttonTextView: TextView
        get() = TextView(context)
        set(value) {
            CoreButtonUtils.logMessage(logStatementLock , "ButtonType EMBEDDED_INPUT does not support buttonTextView.")
        }
    override var buttonTone: ButtonTone = ButtonTone.POSITIVE
        set(value) {
            field = value
            applyTone()
        }
    /**
     * TERTIARY is still stored before the early return, so later recomputations see it:
     * applyIconTint then leaves backgroundColor as it was, and applyDisabledState makes it
     * transparent on re-enable.
     */
    override var buttonPriority: ButtonPriority = ButtonPriority.PRIMARY
        set(value) {
            field = value
            if (value == ButtonPriority.TERTIARY) {
                CoreButtonUtils.logMessage(logStatementLock,"ButtonType EMBEDDED_INPUT does not support TERTIARY priority.")
                return
            }
            applyTone()
        }

    override var putIconAfterText: Boolean
        get() = false
        set(value) {
            CoreButtonUtils.logMessage(logStatementLock , "ButtonType EMBEDDED_INPUT does not support putIconAfterText.")
        }
    override var textColor: Int
        get() = Color.WHITE
        set(value) {
            CoreButtonUtils.logMessage(logStatementLock , "ButtonType EMBEDDED_INPUT does not support textColor.")
        }

    override var toneColor: Int = Color.WHITE // serves as a backup color to know what color to switch to once disabled is false
        set(value) {
            field = value
            applyIconTint()
        }
    /**
     * RoundRectShape needs at least eight values, so a shorter array makes applyCornerRadii throw;
     * setting this field leaves cornerRadius and the outline unchanged.
     */
    override var cornerRadii: FloatArray = floatArrayOf()
        set(value) {
            field = value
            applyCornerRadii(value)
            invalidate()
        }
    /**
     * Starts from the current session theme without running the setter; init looks elsewhere when
     * this is null.
     */
    override var theme: IPETheme? = ContextProvider.getCurrentTheme()
        set(value) {
            field = value
            applyTone()
        }
    private var disabled = false
    private var loading = false
    /**
     * Last fill chosen for the current state; setPressed blends from it while pressed and restores
     * it on release.
     */
    private var backgroundColor = Color.WHITE
    /**
     * Null leaves the icon drawable untinted and tints the spinner white.
     */
    override var iconColor: Int? = null
        set(value) {
            field = value
            applyIconTint()
        }
    /**
     * Built in code rather than inflated; init hides it and adds it to backgroundView.
     */
    private var progressBar: ProgressBar = ProgressBar(context)
    private var backgroundView: FrameLayout
    private var backgroundDrawable: ShapeDrawable

    init {
        // The layout must contain wp_button_background and wp_button_icon for the lookups below.
        inflate(context, R.layout.wp_core_embedded_input_button, this)

        backgroundView = findViewById(R.id.wp_button_background)

        iconView = findViewById(R.id.wp_button_icon)

        // The drawable and background are set up before the theme lookup, because assigning theme
        // runs applyTone, which tints this drawable, the icon and the spinner.
        backgroundDrawable = ShapeDrawable()
        UiUtil.tintDrawable(backgroundDrawable, backgroundColor)
        backgroundView.background = backgroundDrawable

        // With no session theme, the peTheme of the MyChartRef base component is used if that
        // component exists; otherwise theme stays null.
        if (theme == null) {
            val baseComponent = ComponentAPIProvider.getInstance()
                    .getComponent(ComponentAPIKey.MyChartRef, IComponentBaseAPI::class.java)

            if (baseComponent != null) {
                theme = baseComponent.peTheme
            }
        }

        // The spinner starts hidden; applyLoadingState swaps it with the icon.
        CoreButtonUtils.hideLoadingIndicator(progressBar)
        backgroundView.addView(progressBar)

        // Reassigning runs the setter now that iconView exists.
        iconSize = resources.getDimensionPixelSize(R.dimen.wp_shortcut_button_icon_size)

        // The outline is a full-size rounded rectangle using the single cornerRadius value, not
        // cornerRadii.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        // The 4 dp corners go straight to the drawable, so cornerRadii stays empty and
        // cornerRadius stays 0f until a caller sets them, which leaves the outline a plain
        // rectangle.
        val radius = UiUtil.dpToPx(context, 4f)
        applyCornerRadii(floatArrayOf(radius,radius,radius,radius,radius,radius,radius,radius))
        // The default POSITIVE tone falls back to white when no theme was found.
        applyTone()
    }

    private fun applyCornerRadii(radii: FloatArray){
        val shape = RoundRectShape(radii, null, null)
        backgroundDrawable.shape = shape
    }

    /**
     * Sets the size of the icon to [size] using the provided integer value.
     * @param size an [Int] value that sets both sides of the square the icon sits inside.
     */
    private fun applyIconSize(size: Int) {
        // Edits the params the icon got from inflation in place; assigning them back makes the
        // view lay out again.
        val layoutParams = iconView.layoutParams
        layoutParams.width = size
        layoutParams.height = size
        iconView.layoutParams = layoutParams
    }

    /**
     * Applies tinting and BackgroundColor to correct Colors.
     */
    private fun applyIconTint() {
        // While disabled, the disabled colors win over any tone or icon color just set.
        if (disabled) {
            applyDisabledState()
            return
        }
        // PRIMARY fills with the tone color and the icon takes the theme's text color from
        // applyTone; SECONDARY fills white and the icon takes the tone color, so it stays visible
        // on white.
        when (buttonPriority) {
            ButtonPriority.PRIMARY -> backgroundColor = toneColor
            ButtonPriority.SECONDARY -> backgroundColor = Color.WHITE
            ButtonPriority.TERTIARY -> Unit
        }

        UiUtil.tintDrawable(backgroundDrawable, backgroundColor)
        // With iconColor null the icon keeps whatever tint it already has.
        if (iconView.drawable != null && iconColor != null) {
            val icon = iconView.drawable
            DrawableCompat.setTint(icon, iconColor!!)
        }

        progressBar.indeterminateDrawable.setTint(iconColor ?: Color.WHITE)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
    }

    /**
     * Pressing lightens the fill by blending 10% toward white: black 0xFF000000 becomes
     * 0xFF191919, since 255 × 0.1 = 25.5 truncates to 25, while a white fill stays white; release
     * repaints backgroundColor.
     */
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        if(pressed){
            val blendARGB = ColorUtils.blendARGB(
                backgroundColor,
                Color.WHITE,
                0.1f
            )
            UiUtil.tintDrawable(backgroundDrawable,blendARGB)
            invalidate()
        }else {
            UiUtil.tintDrawable(backgroundDrawable,backgroundColor)
            invalidate()
        }
    }

    /**
     * Sets the tone according to the button enum given
     */
    private fun applyTone() {
        // While disabled, tone, priority and theme changes are stored but no colors are
        // recomputed; re-enabling recomputes them.
        if (disabled) return

        // Each branch sets toneColor before iconColor because SECONDARY and TERTIARY copy it; both
        // setters call applyIconTint, so one applyTone repaints several times.
        when (buttonTone) {
            ButtonTone.POSITIVE -> {
                toneColor = theme?.resolveColor(context, IPETheme.BrandedColor.POSITIVE_BUTTON_COLOR) ?: Color.WHITE
                iconColor = when (buttonPriority) {
                    ButtonPriority.PRIMARY -> theme?.resolveColor(
                        context,
                        IPETheme.BrandedColor.POSITIVE_BUTTON_TEXT_COLOR
                    )
                    ButtonPriority.SECONDARY -> toneColor
                    ButtonPriority.TERTIARY -> toneColor
                }
            }
            ButtonTone.NEGATIVE -> {
                // POSITIVE and NEGATIVE fall back to white when the theme is missing; the PRIMARY
                // text color below still needs a theme.
                toneColor = theme?.resolveColor(context, IPETheme.BrandedColor.NEGATIVE_BUTTON_COLOR) ?: Color.WHITE
                iconColor = when (buttonPriority) {
                    ButtonPriority.PRIMARY -> theme?.resolveColor(
                        context,
                        IPETheme.BrandedColor.NEGATIVE_BUTTON_TEXT_COLOR
                    )
                    ButtonPriority.SECONDARY -> toneColor
                    ButtonPriority.TERTIARY -> toneColor
                }!!
            }
            // NEUTRAL reads its colors only from the theme, so it needs a non-null theme; the !!
            // operators throw NullPointerException otherwise.
            ButtonTone.NEUTRAL -> {
                toneColor = theme?.resolveColor(context, IPETheme.BrandedColor.NEUTRAL_BUTTON_COLOR)!!
                iconColor = when (buttonPriority) {
                    ButtonPriority.PRIMARY -> theme?.resolveColor(
                        context,
                        IPETheme.BrandedColor.NEUTRAL_BUTTON_TEXT_COLOR
                    )
                    ButtonPriority.SECONDARY -> toneColor
                    ButtonPriority.TERTIARY -> toneColor
                }!!
            }
            // CUSTOM keeps the current toneColor and removes the icon's tint so the drawable shows
            // its own colors.
            ButtonTone.CUSTOM -> {
                iconColor = null
                 iconView.drawable?.setTintList(null)
            }
        }

        applyIconTint()
    }

    override var isLoading: Boolean
        get() = loading
        set(loading) {
            this.loading = loading
            applyLoadingState()
        }

    /**
     * The button stays unclickable while disabled or loading; backgroundView follows only the
     * disabled flag here.
     */
    private fun applyDisabledState() {
        backgroundView.isEnabled = !disabled
        isEnabled = !disabled && !isLoading

        if (disabled) {
            val disabledColor = ContextCompat.getColor(context, R.color.wp_DisabledButtonTextColor)
            backgroundColor = ContextCompat.getColor(context, R.color.wp_DisabledButtonColor)
            UiUtil.tintDrawable(backgroundDrawable, backgroundColor)
            iconView.drawable?.let { DrawableCompat.setTint(it, disabledColor) }
            progressBar.indeterminateDrawable.setTint(disabledColor)
        } else {
            // On re-enable the fill is restored from the priority, with TERTIARY becoming
            // transparent, and applyTone then resolves colors again; applyIconTint keeps the
            // transparent fill because it skips TERTIARY.
            when (buttonPriority) {
                ButtonPriority.PRIMARY -> backgroundColor = toneColor
                ButtonPriority.SECONDARY -> backgroundColor = Color.WHITE
                ButtonPriority.TERTIARY -> backgroundColor = Color.TRANSPARENT
            }
            applyTone()
        }
    }

    /**
     * Loading blocks clicks on both views and shows the spinner in place of the icon, leaving
     * colors untouched.
     */
    private fun applyLoadingState() {
        backgroundView.isEnabled = !isLoading && !disabled
        isEnabled = !isLoading && !disabled
        iconView.visibility = if (isLoading) View.GONE else View.VISIBLE
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        invalidate()
    }

    override var isDisabled: Boolean
        get() = disabled
        set(disabled) {
            this.disabled = disabled
            applyDisabledState()
        }

    /**
     * False does nothing; true repaints fill, icon and spinner from the current colors without
     * resolving the theme again.
     */
    override fun updateIconTint(shouldTintIcon: Boolean) {
        if (shouldTintIcon) {
            applyIconTint()
        }
    }
}
