/*
 * Draws a themed card: each constructor resolves a card style and applies its radius, elevation,
 * optional shadow colors, fill and border, and onDraw then strokes that border as a rounded
 * rectangle over the card. The companion's resolveCardStyle chooses the style. It prefers the
 * site-wide override, then the current theme, then built-in defaults, and picks by the
 * interactable flag. Setting isInteractable reapplies the whole style. setBorderColor only
 * replaces the border paint and radius, so a later full restyle brings back the style's own border
 * color. onDraw reads cornerRadius and borderPaint, which only setBorder writes.
 */
package com.brivitra.patientengagement.core.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IComponentBaseAPI
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.theme.override.SiteWideThemeOverrideActivity
import com.brivitra.patientengagement.core.session.theme.styles.CardStyleDefinition
import com.brivitra.patientengagement.core.session.theme.styles.InteractiveCardStyle
import com.brivitra.patientengagement.core.session.theme.styles.RegularCardStyle
import com.brivitra.patientengagement.core.session.theme.styles.StyleProvider
import com.brivitra.patientengagement.core.utilities.UiUtil

/**
 * Simple [CardView] that comes with theming applied by default.
 */
open class MyChartCardView : CardView {
    /**
     * Corner radius in pixels for the drawn border; it stays 0 until setBorder runs, which every
     * constructor reaches through applyCardStyle.
     */
    private var cornerRadius: Float = 0f
    private var interactable: Boolean = false
    private val clipPath = Path()
    /**
     * Stroke paint read by onDraw; setBorder swaps in a new instance instead of changing this one.
     */
    private var borderPaint = Paint()

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        // Reading attributes first lets the XML isInteractable value decide which style
        // applyCardStyle resolves.
        readAttributes(attrs)
        applyCardStyle()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs)
        applyCardStyle()
    }

    constructor(context: Context) : super(context) {
        applyCardStyle()
    }

    // Public

    /**
     * Getter/Setter for adjusting whether this [MyChartCardView] is interactable.
     */
    var isInteractable: Boolean
        get() = interactable
        set(value) {
            interactable = value
            // Restyles the whole card, so a color passed earlier to setBorderColor is replaced by
            // the style's border color.
            applyCardStyle()
        }

    fun setBorderColor(borderColor: Int) {
        val cardStyle = resolveCardStyle(isInteractable)
        // Only the border changes; radius, elevation and fill keep the values from the last full
        // styling.
        styleCardWithColor(this, cardStyle, borderColor)
    }

    // Private
    private fun applyCardStyle() = styleCard(this, resolveCardStyle(isInteractable))

    private fun setBorder(borderColor: Int, radius: Float, strokeWidth: Float) {
        cornerRadius = radius
        borderPaint = Paint().apply {
            this.color = borderColor
            this.style = Paint.Style.STROKE
            this.strokeWidth = strokeWidth
        }
        // Requests a redraw so onDraw picks up the new radius and paint.
        invalidate()
    }

    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(
                attrs, R.styleable.MyChartCardView
            )
            // Goes through the setter, so the card is styled here and again by the constructor; a
            // missing attribute means false.
            isInteractable =
                ta.getBoolean(R.styleable.MyChartCardView_isInteractable, false)
            ta.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val borderRadius = cornerRadius
        // Eight values because addRoundRect takes an x and a y radius for each of the four
        // corners, all set to the same radius here.
        val roundRadius =
            floatArrayOf(
                borderRadius, borderRadius, borderRadius, borderRadius,
                borderRadius, borderRadius, borderRadius, borderRadius
            )
        // The path object is reused across draws, so it is cleared before the outline for the
        // current size is added.
        clipPath.reset()
        clipPath.addRoundRect(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            roundRadius,
            Path.Direction.CW
        )
        // Strokes the outline after super.onDraw, so the border lands on top of the card's own
        // drawing.
        canvas.drawPath(clipPath, borderPaint)
    }

    companion object {
        /**
         * Applies the radius, elevation, shadow, border and fill of [cardStyle] to [card].
         */
        private fun styleCard(card: MyChartCardView, cardStyle: CardStyleDefinition) {
            card.radius = UiUtil.dpToPx(card.context, cardStyle.getBorderRadius())
            // Elevation is taken from the style's border width, converted from dp like the radius.
            card.elevation = UiUtil.dpToPx(card.context, cardStyle.getBorderWidth())
            // Shadow colors change only when the style supplies one; otherwise the card keeps its
            // current shadow colors.
            cardStyle.getDropShadowColor()?.let { shadowColor ->
                card.outlineAmbientShadowColor = shadowColor
                card.outlineSpotShadowColor = shadowColor
            }
            styleCardWithColor(card, cardStyle)
            card.setCardBackgroundColor(cardStyle.getFillColor())
        }

        /**
         * Applies the border of [cardStyle] to [card], using [overrideColor] as the border color when given.
         */
        private fun styleCardWithColor(
            card: MyChartCardView,
            cardStyle: CardStyleDefinition,
            overrideColor: Int? = null
        ) {
            // Priority is the explicit color, then the style's border color, then 0:
            // setBorderColor's color always wins, and a style without a border color yields a
            // fully transparent stroke.
            val color = overrideColor ?: cardStyle.getBorderColor() ?: 0 // Fall back to transparent
            card.setBorder(
                color,
                UiUtil.dpToPx(card.context, cardStyle.getBorderRadius()),
                UiUtil.dpToPx(card.context, 1f)
            )
        }

        /**
         * Resolves the card style from the site-wide override, the current theme, or the default card styles,
         * picking the interactive or regular style by [isInteractable].
         */
        fun resolveCardStyle(isInteractable: Boolean): CardStyleDefinition {
            // The theme is looked up before the override check, falling back to the Application
            // component's peTheme when no current theme is set; both can be null.
            val theme = ContextProvider.getCurrentTheme()
                ?: ComponentAPIProvider.getInstance()
                    .getComponent(ComponentAPIKey.Application, IComponentBaseAPI::class.java)?.peTheme
            val siteWideOverride = SiteWideThemeOverrideActivity.isOverrideEnabled()
            return when {
                // An enabled site-wide override wins even when a theme exists.
                siteWideOverride -> {
                    val overrideSettings = SiteWideThemeOverrideActivity.loadSettings()
                    if (isInteractable) StyleProvider.createInteractiveCardStyle(overrideSettings)
                    else StyleProvider.createRegularCardStyle(overrideSettings)
                }

                theme != null && isInteractable -> theme.getInteractiveCardStyle()
                theme != null -> theme.getRegularCardStyle()

                // Default theme card styles if we couldn't resolve the theme.
                isInteractable -> InteractiveCardStyle()
                else -> RegularCardStyle()
            }
        }
    }
}
