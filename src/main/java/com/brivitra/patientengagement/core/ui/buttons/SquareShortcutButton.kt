/*
 * Renders a square shortcut button by inflating a layout that supplies a background view, an icon
 * and a text view, then tinting a rounded ShapeDrawable behind them. Tone, priority and theme
 * setters go through applyTonePalette, which resolves tone, text and icon colors and hands them to
 * applyColors. isDisabled and isLoading go through updateEnabledState and updateLoadingState,
 * which override or swap those visuals. Options the square shape does not support are accepted but
 * only reported through CoreButtonUtils.logMessage. When a RecyclerView is registered, touches are
 * copied to it so the list can scroll, and a touch that moved past the slop cancels the click.
 */
package com.brivitra.patientengagement.core.ui.buttons

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IComponentBaseAPI
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView
import com.brivitra.patientengagement.core.utilities.UiUtil

import java.lang.ref.WeakReference

import kotlin.math.abs
import kotlin.math.hypot

/**
 * A square button view for core modules
 */
class SquareShortcutButton : FrameLayout, ButtonContract {

    /**
     * Passed with each unsupported-option message to CoreButtonUtils.logMessage.
     */
    override var logStatementLock = false
    /**
     * The lateinit fields are assigned in initializeViews, which every constructor calls right
     * after inflating; any setter that reaches them earlier would throw.
     */
    private lateinit var backgroundView: FrameLayout
    private lateinit var containingLayout: LinearLayout
    /**
     * Shared by updateCornerShape, applyColors, updateEnabledState and setPressed, which replace
     * its shape or tint instead of creating a new drawable.
     */
    private lateinit var backgroundDrawable: ShapeDrawable
    /**
     * Drives the drawable's shape, and also the outline provider set in initializeViews, which
     * reads this field on each request.
     */
    override var cornerRadius: Float = 0f
        set(value) {
            field = value
            updateCornerShape(value)
            invalidate()
        }
    /**
     * Resting background color: setPressed blends it while pressed and restores it on release, so
     * it has to match the tint applied by the color methods.
     */
    private var backgroundColor: Int = Color.WHITE
    /**
     * Created during property initialization with the view's context, then hidden and added to
     * backgroundView by initializeViews.
     */
    private val progressBar = ProgressBar(context)
    private var iconTextSpacing: Int = 0
    private val restingElevation = resources.getDimension(R.dimen.wp_square_shortcut_button_elevation)
    /**
     * Elevation applied by setPressed while pressed; release restores restingElevation instead.
     */
    private var pressedElevation: Float = 0f
    /**
     * The initializer writes the backing field directly, so applyTonePalette does not run before
     * the views exist; later assignments, including the fallback in initializeViews, recolor the
     * button.
     */
    override var theme: IPETheme? = ContextProvider.getCurrentTheme()
        set(value) {
            field = value
            applyTonePalette()
        }

    /**
     * Set to 48dp in px by initializeViews; onTouchEvent compares the distance from the
     * ACTION_DOWN point against it.
     */
    private var touchSlop: Float = 0f
    private var touchDownX: Float = 0f
    private var touchDownY: Float = 0f
    private var touchMoved: Boolean = false
    /**
     * Held weakly so the button does not keep a detached RecyclerView alive; an empty reference
     * makes onTouchEvent fall back to plain FrameLayout handling.
     */
    private var recyclerViewRef: WeakReference<RecyclerView?> = WeakReference(null)
    /**
     * True while an event copy is being dispatched to the RecyclerView.
     */
    private var forwardingTouch: Boolean = false

    /**
     * Setting this also recomputes isEnabled, so a loading button stops taking clicks.
     */
    override var isLoading: Boolean = false
        set(value) {
            field = value
            updateLoadingState()
        }
    /**
     * Disabled colors win: applyColors and applyTonePalette check this flag before applying tone
     * colors.
     */
    override var isDisabled: Boolean = false
        set(value) {
            field = value
            updateEnabledState()
        }
    /**
     * Each of the three color setters repaints at once through applyColors, so applyTonePalette,
     * which assigns all three, repaints several times before its own final applyColors call.
     */
    override var toneColor: Int = Color.WHITE
        set(value) {
            field = value
            applyColors()
        }
    override var textColor: Int = Color.WHITE
        set(value) {
            field = value
            applyColors()
        }
    override var iconColor: Int? = null
        set(value) {
            field = value
            applyColors()
        }

    /**
     * All three constructors inflate the same layout into this view and then call initializeViews;
     * property initializers have already run by then.
     */
    constructor(context: Context) : super(context){
        View.inflate(context, R.layout.wp_core_square_shortcut_button, this)
        initializeViews()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        View.inflate(context, R.layout.wp_core_square_shortcut_button, this)
        initializeViews()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context,
        attrs, defStyleAttr
    ) {
        View.inflate(context, R.layout.wp_core_square_shortcut_button, this)
        initializeViews()
    }

    /**
     * Set up the button once the layout is inflated.
     */
    private fun initializeViews() {

        // Let children draw outside the view bounds.
        clipChildren = false
        clipToPadding = false

        // All four ids must exist in the inflated layout, since every later color and layout step
        // reads these fields.
        backgroundView = findViewById(R.id.wp_shortcut_background)
        iconView = findViewById(R.id.wp_shortcut_icon)
        buttonTextView = findViewById(R.id.wp_shortcut_text)
        containingLayout = findViewById(R.id.containing_linear_layout)

        // The drawable is created before the theme fallback below, because assigning theme runs
        // applyTonePalette, which tints this drawable and the views found above.
        backgroundDrawable = ShapeDrawable()
        UiUtil.tintDrawable(backgroundDrawable, backgroundColor)
        backgroundView.background = backgroundDrawable
        // When ContextProvider gave no theme at field initialization, the base component API's
        // theme is used if that component is registered; otherwise theme stays null.
        if (theme == null) {
            val baseAPI: IComponentBaseAPI? =
                ComponentAPIProvider.getInstance()
                    .getComponent(ComponentAPIKey.MyChartRef, IComponentBaseAPI::class.java)
            if (baseAPI != null) {
                theme = baseAPI.peTheme
            }
        }

        // The progress bar starts hidden and sits inside backgroundView, where it takes the icon's
        // place while loading.
        CoreButtonUtils.hideLoadingIndicator(progressBar)
        backgroundView.addView(progressBar)

        // Both assignments go through their setters, so the icon's layout params and the px text
        // size are applied now.
        iconSize = resources.getDimensionPixelSize(R.dimen.wp_shortcut_button_icon_size)
        buttonTextSize = resources.getDimension(R.dimen.wp_shortcut_button_text_size)

        // The outline reads the corner radius each time it is requested.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }

        // Touch slop of 48dp, in px.
        touchSlop = UiUtil.dpToPx(context, 48f).toFloat()

        // Initial corner shape of 8dp.
        updateCornerShape(UiUtil.dpToPx(context, 8f).toFloat())
        // Runs last so that all views and the drawable exist; it sets the first tint from the
        // default tone, priority and theme.
        applyTonePalette()
    }


    /**
     * Updates the corner radius.
     * @param radius The corner radius in px.
     */
    private fun updateCornerShape(radius: Float) {
        // RoundRectShape takes eight values, an x and y radius for each of the four corners, so a
        // radius of 12f gives circular 12px corners all round; the null arguments mean no inner
        // cutout.
        val shape = RoundRectShape(
            floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius),
            null,
            null
        )
        // The shape is swapped on the same drawable, so its current tint is kept; the cornerRadius
        // setter invalidates afterwards.
        backgroundDrawable.shape = shape
    }

    /**
     * Update icon size
     * @param iconSize icon dimensions in px
     */
    private fun applyIconSize(iconSize: Int){
        // Width and height take the same value, keeping the icon square; requestLayout is needed
        // because editing the layout params in place does not trigger a new measure.
        iconView.layoutParams.width = iconSize
        iconView.layoutParams.height = iconSize
        iconView.requestLayout()
    }

    /**
     * Apply the background, text, icon and progress bar colors.
     */
    private fun applyColors() {
        // While disabled, the disabled colors stay in place.
        if (isDisabled) {
            // Returning here means a color change made while disabled only updates the fields, and
            // updateEnabledState repaints the disabled colors over it.
            updateEnabledState()
            return
        }
        // For TERTIARY the background keeps its previous value, because the priority setter does
        // not call applyTonePalette for it.
        when(buttonPriority){
            ButtonPriority.PRIMARY -> backgroundColor = toneColor
            ButtonPriority.SECONDARY -> backgroundColor = Color.WHITE
            ButtonPriority.TERTIARY -> {/* Handled in the priority setter. */}
        }
        UiUtil.tintDrawable(backgroundDrawable, backgroundColor)
        buttonTextView.setTextColor(textColor)

        // The icon is tinted only when both a drawable and a color exist, so a CUSTOM tone, which
        // sets iconColor to null, leaves the icon as drawn.
        if(iconView.drawable != null && iconColor != null) {
            DrawableCompat.setTint(iconView.drawable!!, iconColor!!)
        }

        // The spinner follows the icon color, or the text color when there is none, so it matches
        // the icon it replaces.
        progressBar.indeterminateDrawable.setTint(iconColor ?: textColor)
    }

    /**
     * Lay out the icon and text for the current orientation and icon position.
     */
    private fun applyTextLayout() {
        // Padding rules live in CoreButtonUtils; invalidate then redraws with the new padding.
        CoreButtonUtils.applyTextPadding(buttonOrientation, buttonTextView, putIconAfterText, iconTextSpacing)
        invalidate()
    }

    /**
     * Apply the tone, priority, and brand color values.
     */
    private fun applyTonePalette() {
        // While disabled nothing is resolved; updateEnabledState calls this method again on
        // re-enabling, so tone changes are not lost.
        if(isDisabled) return

        // Example: POSITIVE with PRIMARY priority gives the positive button color as tone and
        // background, black text, and the positive button text color for the icon; with SECONDARY
        // the icon takes the tone color and the background turns white.
        when(buttonTone){
            ButtonTone.POSITIVE -> {
                // NEUTRAL needs a non-null theme here and for a PRIMARY icon color, while POSITIVE
                // and NEGATIVE fall back to white for their tone color.
                toneColor = this.theme?.resolveColor(context, IPETheme.BrandedColor.POSITIVE_BUTTON_COLOR)
                    ?: Color.WHITE
                textColor = Color.BLACK
                iconColor = (
                    if(buttonPriority == ButtonPriority.PRIMARY)
                        this.theme?.resolveColor(context, IPETheme.BrandedColor.POSITIVE_BUTTON_TEXT_COLOR)
                    else
                        toneColor
                )
            }
            ButtonTone.NEGATIVE -> {
                toneColor = this.theme?.resolveColor(context, IPETheme.BrandedColor.NEGATIVE_BUTTON_COLOR)
                    ?: Color.WHITE
                textColor = Color.BLACK
                iconColor = (
                    if (buttonPriority == ButtonPriority.PRIMARY)
                        this.theme?.resolveColor(
                            context,
                            IPETheme.BrandedColor.NEGATIVE_BUTTON_TEXT_COLOR
                        )!!
                    else
                        toneColor
                )
            }
            ButtonTone.NEUTRAL -> {
                toneColor = this.theme?.resolveColor(context, IPETheme.BrandedColor.NEUTRAL_BUTTON_COLOR)!!
                textColor = Color.BLACK
                iconColor = (
                    if (buttonPriority == ButtonPriority.PRIMARY)
                        this.theme?.resolveColor(context, IPETheme.BrandedColor.NEUTRAL_BUTTON_TEXT_COLOR)!!
                    else
                        toneColor
                )
            }
            // CUSTOM leaves tone and text colors as they were and removes any icon tint, so
            // callers set colors themselves through the color properties.
            ButtonTone.CUSTOM -> {iconColor = null;iconView.drawable?.setTintList(null)}
        }
        // Final repaint, once all three colors hold their new values.
        applyColors()
    }

    /**
     * Translates the motion event to the coordinate system of the specified view, then dispatches the result
     * @param recyclerDelegateView The view whose coordinate system should be used to dispatch the event.
     * @param event The motion event to be dispatched.
     */
    private fun forwardTouchToRecycler(recyclerDelegateView: RecyclerView, event: MotionEvent) {
        // Both positions are screen coordinates, so their difference is this button's offset
        // inside the RecyclerView.
        val delegateViewLoc = IntArray(2).apply {
            recyclerDelegateView.getLocationOnScreen(this)
        }
        val selfLoc = IntArray(2).apply {
            getLocationOnScreen(this)
        }

        // The copy is shifted by that offset; a button at screen (100, 400) in a RecyclerView at
        // (0, 300) turns a touch at local (10, 20) into (110, 120). The original event stays
        // unchanged for this view's own handling.
        MotionEvent.obtain(event).apply {
            offsetLocation(
                (selfLoc[0] - delegateViewLoc[0]).toFloat(),
                (selfLoc[1] - delegateViewLoc[1]).toFloat()
            )
        }?.also { translatedEvent ->
            forwardingTouch = true
            // The RecyclerView passes the event down to its children, so this button's
            // onTouchEvent sees the copy and must skip it while the flag is set; finally clears
            // the flag and recycles the copy even if dispatch throws.
            try {
                recyclerDelegateView.dispatchTouchEvent(translatedEvent)
            } finally {
                forwardingTouch = false
                translatedEvent.recycle()
            }
        }
    }

    /**
     * Update enabled state colors for button.
     */
    private fun updateEnabledState() {
        // The background view follows only isDisabled, while this view also stays unclickable
        // while loading.
        backgroundView.isEnabled = !isDisabled
        isEnabled = !isDisabled && !isLoading

        if (isDisabled) {
            val disabledTextColor = ContextCompat.getColor(context, R.color.wp_DisabledButtonTextColor)
            val disabledButtonColor = ContextCompat.getColor(context, R.color.wp_DisabledButtonColor)
            backgroundColor = disabledButtonColor
            UiUtil.tintDrawable(
                backgroundDrawable,
                disabledButtonColor
            )
            buttonTextView.setTextColor(disabledTextColor)

            iconView.drawable?.run {
                DrawableCompat.setTint(this, disabledTextColor)
            }

            progressBar.indeterminateDrawable.setTint(disabledTextColor)

        } else {
             // For TERTIARY the background becomes 0, a fully transparent ARGB color, and the
             // applyColors call inside applyTonePalette keeps that value.
             backgroundColor = when(buttonPriority){
                ButtonPriority.PRIMARY -> toneColor
                ButtonPriority.SECONDARY -> Color.WHITE
                 ButtonPriority.TERTIARY -> {/*Priority is handled in the priority setter.*/ 0}
            }
            // Tone changes made while disabled are applied now.
            applyTonePalette()
        }

    }

    /**
     * Update iconView visibility and progress bar visibility for button based on loading state.
     */
    private fun updateLoadingState() {
        // Loading only swaps the icon for the spinner and changes enabled state; colors stay as
        // they are.
        backgroundView.isEnabled = !isLoading && !isDisabled
        isEnabled = !isDisabled && !isLoading
        // GONE takes the icon out of layout while the spinner shows.
        iconView.visibility = if (isLoading) View.GONE else View.VISIBLE
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE

        invalidate()
    }

    override fun updateIconTint(shouldTintIcon: Boolean) {
        // With false nothing is repainted, so tints set elsewhere stay in place.
        if(shouldTintIcon) { applyColors() }
    }

    /**
     * Only a uniform radius is supported: reads return a new empty array and writes are logged and
     * discarded, leaving cornerRadius as the way to round the corners.
     */
    override var cornerRadii: FloatArray
        get() = floatArrayOf()
        set(value) {
            CoreButtonUtils.logMessage(logStatementLock,
                "ButtonType SQUARE_SHORTCUT does not support setting corner radii."
            )
        }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?){
        super.setLayoutParams(params)
    }

    /**
     * The initializer sets the field without the setter, since iconView does not exist yet;
     * initializeViews assigns it again through the setter to size the icon.
     */
    override var iconSize: Int = resources.getDimensionPixelSize(R.dimen.wp_shortcut_button_icon_size)
        get(){
            return field
        }
        set(value) {
            field = value
            applyIconSize(value)
        }

    override lateinit var iconView: ImageLoaderImageView

    override lateinit var buttonTextView: TextView

    override var buttonText: String
        get() {
            return buttonTextView.text.toString()
        }
        set(value) {
            buttonTextView.text = value
        }

    /**
     * Both directions use px, so a value read here can be written back unchanged.
     */
    override var buttonTextSize: Float
        get() {
            return buttonTextView.textSize
        }
        set(value) {
            buttonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
        }

    /**
     * The value is stored and passed to the padding helper even when true is logged as
     * unsupported.
     */
    override var putIconAfterText: Boolean = false
        get() {
            return field
        }
        set(value) {
            field = value
            if(value) CoreButtonUtils.logMessage(logStatementLock,
                "ButtonType SQUARE_SHORTCUT does not support putIconAfterText=true."
            )
            applyTextLayout()
        }

    /**
     * False before the first layout pass, when the TextView has no Layout; otherwise only the last
     * line's ellipsis count is checked.
     */
    override val textIsEllipsized: Boolean
        get() {
            return null != buttonTextView.layout && buttonTextView.layout.getEllipsisCount(
                buttonTextView.lineCount - 1
            ) > 0
        }

    override val textIsMultiline: Boolean
        get() {
            return buttonTextView.lineCount > 1
        }

    override var buttonTone: ButtonTone = ButtonTone.POSITIVE
        get() {
            return field
        }
        set(value) {
            field = value
            applyTonePalette()
        }

    /**
     * TERTIARY is stored and logged, and applyTonePalette is skipped, so the previous colors
     * remain until another setter repaints.
     */
    override var buttonPriority: ButtonPriority = ButtonPriority.PRIMARY
        get() {
            return field
        }
        set(value) {
            field = value
            if(value == ButtonPriority.TERTIARY){
                CoreButtonUtils.logMessage(logStatementLock,
                    "ButtonType SQUARE_SHORTCUT does not support TERTIARY priority.")
            }
            else applyTonePalette()
        }

    /**
     * Stored for reads only; HORIZONTAL is logged and no relayout happens.
     */
    override var buttonOrientation: ButtonOrientation = ButtonOrientation.VERTICAL
        get() {
            return field
        }
        set(value) {
            field = value
            if(value == ButtonOrientation.HORIZONTAL) CoreButtonUtils.logMessage(logStatementLock,
                "ButtonType SQUARE_SHORTCUT does not support ButtonOrientation.HORIZONTAL."
            )
        }

    /**
     * Forwards touch events to the RecyclerView, if one is set, and records whether the touch
     * moved beyond the touch slop so that a scroll is not taken as a click.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The copy forwarded to the RecyclerView reaches this button again; returning false keeps
        // it from being handled twice.
        if (forwardingTouch) return false
        val rv = recyclerViewRef.get() ?: return super.onTouchEvent(event)

        // Only DOWN and MOVE update the tracking state; every action, including UP and CANCEL, is
        // still forwarded so the list sees a complete gesture.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchMoved = false
                touchDownX = event.x
                touchDownY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Straight-line distance from the down point; a move from (10, 10) to (40, 50) is
                // hypot(30, 40) = 50px, which marks a scroll when the slop is under 50px.
                val dist = hypot(
                    abs(event.x - touchDownX).toDouble(),
                    abs(event.y - touchDownY).toDouble()
                )
                if (dist > touchSlop) {touchMoved = true}
            }
        }

        forwardTouchToRecycler(rv, event)
        // The button still runs its own handling, so pressed state and the click on release work;
        // performClick then checks touchMoved.
        return super.onTouchEvent(event)
    }

    /**
     * Perform the click as usual. However, if a scroll was detected, reset the touchMoved flag
     * and return false without clicking, so that future clicks on the button work.
     */
    override fun performClick(): Boolean {
        // Clearing the flag lets the next click through without waiting for a new ACTION_DOWN.
        if (touchMoved) {
            touchMoved = false
            return false
        }
        return super.performClick()
    }

    /**
     * Sets the RecyclerView reference.
     * @param view The RecyclerView which this SquareShortcutButton is contained within.
     */
    fun setRecyclerView(view: RecyclerView?) {
        // Passing null clears the reference and turns touch forwarding off.
        recyclerViewRef = WeakReference(view)
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        if (pressed) {
            // Lightens the resting color 10% toward white, so black 0xFF000000 becomes 0xFF191919;
            // backgroundColor itself is unchanged, so release can restore it.
            val pressedColor = ColorUtils.blendARGB(backgroundColor, Color.WHITE, 0.1f)
            UiUtil.tintDrawable(backgroundDrawable, pressedColor)
            backgroundView.setElevation(pressedElevation)
            // The text is underlined while pressed, and release clears only that flag by and-ing
            // with its inverse.
            buttonTextView.paintFlags = buttonTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            invalidate()
        } else {
            UiUtil.tintDrawable(backgroundDrawable, backgroundColor)
            backgroundView.setElevation(restingElevation)
            buttonTextView.paintFlags = buttonTextView.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            invalidate()
        }
    }

}
