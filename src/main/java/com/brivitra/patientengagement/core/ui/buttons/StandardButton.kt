package com.brivitra.patientengagement.core.ui.buttons

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Property
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IComponentBaseAPI
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil
import com.brivitra.patientengagement.core.utilities.UiUtil

/**
 * A rounded button whose width can be expanded or collapsed in an animated way.
 *
 * Most of the time, these buttons are expanded. When the user scrolls down the content of the screen, a
 * button with an icon will collapse itself to a round icon-only button. When the content is scrolled back
 * to the top, the button will re-expand.
 */
class StandardButton : LinearLayout, ButtonContract {

    private var activeAnimator: ObjectAnimator? = null

    override val buttonTextView: TextView
    override val iconView: ImageLoaderImageView

    /* True while the button is shown at its full width. */
    private var expanded: Boolean = true

    private val containingLayout: LinearLayout

    override var buttonOrientation: ButtonOrientation = ButtonOrientation.HORIZONTAL
        set(value) {
            field = value
            CoreButtonUtils.configureOrientation(
                containingLayout,
                buttonOrientation,
                buttonTextView,
                iconView.drawable != null,
                putIconAfterText,
                halfPadding
            )
        }

    override var buttonPriority: ButtonPriority = ButtonPriority.PRIMARY
        set(value) {
            field = value
            applyTone()
        }

    override var buttonTone: ButtonTone = ButtonTone.POSITIVE
        set(value) {
            field = value
            applyTone()
        }

    override var toneColor: Int = Color.WHITE
        set(value) {
            field = value
            applyColors()
        }

    /**
     * Color filled behind the contents of the button.
     */
    private var backgroundColor: Int = toneColor

    /**
     * Rectangle defining the drawing area of the button. This can vary as the button gets
     * resized after being collapsed.
     */
    private val bounds = Rect()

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

    override var cornerRadius: Float = resources.getDimension(R.dimen.wp_general_button_corner_radius)
        set(value) {
            field = value
            updateProgress(animationProgress, true)
        }

    /**
     * This button type keeps one cornerRadius. The getter always returns an empty array, and the
     * setter only logs a warning.
     */
    override var cornerRadii: FloatArray
        set(value) {
            CoreButtonUtils.logMessage(
                logStatementLock,
                "ButtonType STANDARD does not support setting corner radii.")
        }
        get() {
            return floatArrayOf()
        }

    // Corner radius of the outline, which grows as the button collapses.
    private var currentCornerRadius: Float = 0f

    // Animation parameters.
    private var animationProgress: Float = 0f

    override var theme: IPETheme? = ContextProvider.getCurrentTheme()
        set(value) {
            field = value
            applyTone()
        }

    /**
     * If true, the icon will be shown after the text. The icon will only be showing if one
     * was provided.
     */
    override var putIconAfterText: Boolean = false
        set(value) {
            field = value
            CoreButtonUtils.layoutIconAndText(
                iconView,
                containingLayout,
                buttonOrientation,
                buttonTextView,
                putIconAfterText,
                halfPadding
            )
        }

    /**
     * When true, the button is disabled and does not receive any interactions from users.
     * It is drawn with the disabled colors.
     */
    override var isDisabled: Boolean = false
        set(value) {
            field = value
            updateDisabledState()
        }

    /* True when the tone or priority changed while the button was disabled. */
    private var toneChangedWhileDisabled = false

    override var isLoading: Boolean = false
        set(value) {
            field = value
            updateLoadingState()
        }

    override var iconSize: Int
        set(value) {
            iconView.layoutParams.width = value
            iconView.layoutParams.height = value
            iconView.requestLayout()
        }
        get() {
            // Reads the width only; the setter always writes both width and height to the same
            // value.
            return iconView.layoutParams.width
        }

    override var buttonText: String
        set(value) {
            buttonTextView.text = value
        }
        get() {
            return buttonTextView.text.toString()
        }

    override var buttonTextSize: Float
        get() = buttonTextView.textSize
        set(textSizeDimen) {
            // The value is in pixels, matching what getDimension returns.
            buttonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeDimen)
        }

    override val textIsEllipsized: Boolean
        get() {
            val buttonTextLayout = buttonTextView.layout
            if (buttonTextLayout != null) {

                // Only the last line can show the ellipsis, so only that line is checked.
                return buttonTextLayout.getEllipsisCount(buttonTextView.lineCount - 1) > 0
            }
            return false
        }

    override val textIsMultiline: Boolean
        get() {
            val buttonTextLayout = buttonTextView.layout
            if (buttonTextLayout != null) {
                return buttonTextLayout.lineCount > 1
            }
            return false
        }

    // Outline stroke widths, in pixels, at rest and while pressed.
    private val strokeWidth: Float = UiUtil.dpToPx(context, 2f)

    private val pressedStrokeWidth: Float = UiUtil.dpToPx(context, 3f)

    /** Duration of the animation when collapsing or expanding the button. */
    private val animationDuration: Long = 300

    private val animationDelay: Long = 50

    /**
     * In pixels, not dp.
     */
    private val pressTranslation: Float = 2.0f

    override var logStatementLock = false

    private val loadingIndicator: ProgressBar = ProgressBar(context)

    private val halfPadding = resources.getDimensionPixelSize(R.dimen.wp_general_padding_half)
    private val fullPadding = resources.getDimensionPixelSize(R.dimen.wp_general_padding_double)

    private val primaryPaint = Paint()
    private val outlinePaint = Paint()
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null
    private var rightToLeft = false

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.wp_core_standard_button, this)

        buttonTextView = findViewById(R.id.button_text_view)
        iconView = findViewById(R.id.icon_view)

        containingLayout = findViewById(R.id.containing_linear_layout)

        setPadding( fullPadding, fullPadding / 2, fullPadding, fullPadding / 2)
        // With no current theme, the application component's theme is used; its setter reapplies
        // the tone.
        if (theme == null) {
            val componentAPI = ComponentAPIProvider.getInstance()
                .getComponent(ComponentAPIKey.Application, IComponentBaseAPI::class.java)
            if (componentAPI != null) {
                theme = componentAPI.getPETheme()
            }
        }

        CoreButtonUtils.hideLoadingIndicator(loadingIndicator)
        addView(loadingIndicator)

        iconView.visibility = View.GONE
        iconSize = resources.getDimensionPixelSize(R.dimen.wp_standard_button_image_size)

        // Default styling.
        buttonTextSize = resources.getDimension(R.dimen.wp_standard_button_text_size)

        applyTone()

        setupTouchListener()
        // Setting a non-null background clears the view group's will-not-draw flag, so onDraw runs
        // for this LinearLayout and can paint the fill, shadow and outline.
        background = GradientDrawable()

        rightToLeft = context.resources.getBoolean(R.bool.wp_is_right_to_left)
        outlinePaint.isAntiAlias = true
        outlinePaint.style = Paint.Style.STROKE
        outlinePaint.strokeWidth = strokeWidth
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(
                    bounds.left,
                    bounds.top,
                    bounds.right,
                    bounds.bottom, currentCornerRadius)
            }
        }
        // Drawing is clipped to the rounded rectangle from bounds and currentCornerRadius, so the
        // drawColor in onDraw fills only the button shape and the rest of the view stays clear.
        clipToOutline = true
        // Start expanded.
        expanded = true
        // No invalidation here, because nothing has been measured or attached yet.
        updateProgress(1.0f, false)
    }

    /**
     * Listen to touch events on this button.
     */
    private fun setupTouchListener() {
        setOnTouchListener  { view, motionEvent -> onTouch(view, motionEvent) }
    }

    /**
     * Use this property in `ObjectAnimator` to animate the button.
     */
    @SuppressLint("Unused")
    private fun setAnimation(animationProgress: Float) {
        updateProgress(animationProgress, true)
    }

    /**
     * Listen to scroll events coming from this ScrollView, allowing to modify the button's appearance
     * as the user scrolls.
     */
    fun setScrollView(scrollView: ScrollView?) {
        // With a screen reader running, no listener is registered and the button stays expanded.
        if (AccessibilityUtil.isScreenReaderActive(context) || scrollView == null) return

        // Removes the previously stored listener from this view's observer, so repeated calls do
        // not stack listeners on it.
        scrollListener?.let {
            scrollView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        }

        scrollListener = ViewTreeObserver.OnScrollChangedListener {
            // We want to collapse/expand the button when the user scrolls up and down.
            onScrolled(scrollView.scrollY, scrollView.scrollY)
        }
        scrollView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
    }

    /**
     * Listen to scroll events coming from this ScrollView, allowing to modify the button's appearance
     * as the user scrolls.
     */
    fun setScrollView(scrollView: NestedScrollView?) {
        if (AccessibilityUtil.isScreenReaderActive(context) || scrollView == null) return

        scrollListener?.let {
            scrollView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        }

        scrollListener = ViewTreeObserver.OnScrollChangedListener {
            // We want to collapse/expand the button when the user scrolls up and down.
            onScrolled(scrollView.scrollY, scrollView.scrollY)
        }
        scrollView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
    }

    /**
     * Use this method to listen to vertical scrolling from this RecyclerView.
     */
    fun setRecyclerView(recyclerView: RecyclerView?) {
        if (AccessibilityUtil.isScreenReaderActive(context) || recyclerView == null) return

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // We want to collapse/expand the button when the user scrolls up and down.
                this@StandardButton.onScrolled(dy, recyclerView.computeVerticalScrollOffset())
            }
        })
    }

    private fun applyColors() {
        // While disabled, the disabled colors stay in place.
        if (isDisabled) {
            updateDisabledState()
            return
        }
        when (buttonPriority) {
            ButtonPriority.PRIMARY -> {
                backgroundColor = toneColor
                // Primary buttons have a drop shadow.
                primaryPaint.color = ColorUtils.blendARGB(toneColor, Color.BLACK, 0.2f)
            }
            ButtonPriority.SECONDARY -> {
                backgroundColor = Color.WHITE
                // The outline takes the tone color.
                outlinePaint.color = toneColor
            }
            ButtonPriority.TERTIARY -> {
                backgroundColor = Color.TRANSPARENT
                outlinePaint.color = Color.TRANSPARENT
            }
        }
        buttonTextView.setTextColor(textColor)
        if (iconView.drawable != null && iconColor != null) {
            val drawable = iconView.drawable
            iconColor?.let {
                DrawableCompat.setTint(drawable, it)
            }
        }

        // A null iconColor, as set by the CUSTOM tone, falls back to the text color.
        loadingIndicator.indeterminateDrawable.setTint(iconColor ?: textColor)
        invalidate()
    }

    private fun applyTone() {
        // Handles the default colors for the button based on the tone.
        if (isDisabled) {
            toneChangedWhileDisabled = true
            return
        }
        when (buttonTone) {
            ButtonTone.NEUTRAL -> {
                // Neutral background color is set by default.
                toneColor = theme?.resolveColor(context, IPETheme.BrandedColor.NEUTRAL_BUTTON_COLOR)
                    ?: Color.parseColor("#0091ea")

                // Primary buttons use the branded text color, other buttons use the tone color.
                textColor = if (buttonPriority == ButtonPriority.PRIMARY) {
                    theme?.resolveColor(context, IPETheme.BrandedColor.NEUTRAL_BUTTON_TEXT_COLOR) ?: Color.WHITE
                } else {
                    toneColor
                }
                // Icon color to set the default.
                iconColor = textColor
            }
            ButtonTone.POSITIVE -> {
                // Positive background color is set by default.
                toneColor = theme?.resolveColor(context, IPETheme.BrandedColor.POSITIVE_BUTTON_COLOR)
                    ?: Color.parseColor("#09aa71")

                // Primary buttons use the branded text color, other buttons use the tone color.
                textColor = if (buttonPriority == ButtonPriority.PRIMARY) {
                    theme?.resolveColor(context, IPETheme.BrandedColor.POSITIVE_BUTTON_TEXT_COLOR) ?: Color.WHITE
                } else {
                    toneColor
                }

                // Icon color to set the default.
                iconColor = textColor
            }
            ButtonTone.NEGATIVE -> {
                // Negative background color is set by default.
                toneColor = theme?.resolveColor(context, IPETheme.BrandedColor.NEGATIVE_BUTTON_COLOR)
                    ?: Color.parseColor("#d75e56")
                // Primary buttons use the branded text color, other buttons use the tone color.
                textColor = if (buttonPriority == ButtonPriority.PRIMARY) {
                    theme?.resolveColor(context, IPETheme.BrandedColor.NEGATIVE_BUTTON_TEXT_COLOR) ?: Color.WHITE
                } else {
                    toneColor
                }
                // Icon color to set the default.
                iconColor = textColor

            }
            ButtonTone.CUSTOM -> {
                // CUSTOM keeps the caller's toneColor and textColor and only drops the icon tint.
                iconColor = null
                // Remove any tinting.
                iconView.drawable?.setTintList(null)
            }
        }
        applyColors()
    }

    private fun animateProgress(from: Float, to: Float) {
        // Equal endpoints start no animator and leave any running one in place.
        if (from == to) return

        // Cancelling the running animator keeps an expand and a collapse from driving the progress
        // at the same time.
        activeAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
        // The property passed to the animator calls setAnimation each frame to drive the
        // collapse and expand animation.
        val newAnimator = ObjectAnimator.ofFloat(this, object : Property<StandardButton, Float>(Float::class.javaObjectType, "animation") {
            override fun get(button: StandardButton): Float = button.animationProgress
            override fun set(button: StandardButton, value: Float) {
                button.setAnimation(value)
            }
        }, from, to)
        newAnimator.duration = animationDuration
        newAnimator.interpolator = AccelerateDecelerateInterpolator()
        newAnimator.startDelay = animationDelay
        newAnimator.start()

        activeAnimator = newAnimator
    }

    /**
     * Restore to the expanded state.
     */
    private fun restoreExpanded() {
        if (expanded) return
        // The flag flips before the animation starts, so onDraw switches padding and text
        // visibility from the first frame.
        expanded = true
        animateProgress(animationProgress, 1f)
    }

    /**
     * Called when the container of this button is being scrolled.
     *
     * @param scrollPositionChangeY The number of pixels the scroller has moved since the last
     * time it was scrolled.
     * @param scrollPositionY The number of pixels since the top most position.
     */
    private fun onScrolled(scrollPositionChangeY: Int, scrollPositionY: Int) {
        if (scrollPositionY == 0) {
            restoreExpanded()
        } else if (scrollPositionChangeY > 0 && scrollPositionY > resources.getDimensionPixelSize(R.dimen.wp_general_bottom_button_offset_threshold)) {
            collapse()
        }
    }

    private fun collapse() {
        // A button without an icon never collapses, because a text-free circle would be empty.
        if (!expanded || iconView.drawable == null) return
        expanded = false
        animateProgress(animationProgress, 0f)
    }
    private fun updateProgress(newProgress: Float, invalidate: Boolean) {
        animationProgress = newProgress
        updateLayoutBounds()

        if (invalidate) {
            invalidate()
            // The outline provider is not asked again on its own; without this call the clip keeps
            // the old shape while bounds change.
            invalidateOutline()
        }
    }

    /**
     * Calculate and updates the bounds of the button in the container.
     */
    private fun updateLayoutBounds() {
        // These are 0 until the first measure, so the call from the constructor leaves empty
        // bounds; onMeasure runs this again with real sizes.
        val availableHeight = measuredHeight
        val availableWidth = measuredWidth
        // Determine the size of the button, which progresses between a circle and a complete rectangle.
        val widthOffset = ((availableWidth - availableHeight) * animationProgress + availableHeight).toInt()

        val left: Int
        val right: Int

        // In right-to-left layouts the button stays anchored to the left edge.
        if (rightToLeft) {
            left = 0
            right = widthOffset
        } else {
            // In left-to-right layouts the right edge stays fixed and the shape shrinks toward it.
            left = availableWidth - widthOffset
            right = availableWidth
        }

        bounds.set(left, 0, right, availableHeight)
        // Below 0.95 the radius shrinks from half the height toward 0, so a collapsed 60 px tall
        // button is a full circle with radius 30 and is 15 at progress 0.5. From 0.95 up, the
        // configured cornerRadius takes over.
        currentCornerRadius = if (animationProgress < 0.95f) (1 - animationProgress) * (availableHeight / 2.0f) else cornerRadius

    }

    private fun updateDisabledState() {
        // isEnabled is off while disabled or loading, so either state stops clicks.
        isEnabled = !isDisabled && !isLoading
        // Handles changing states of the button
        if (isDisabled) {
            val textColor = ContextCompat.getColor(context, R.color.wp_DisabledButtonTextColor)
            val buttonColor = ContextCompat.getColor(context, R.color.wp_DisabledButtonColor)
            backgroundColor = buttonColor
            outlinePaint.color = buttonColor

            buttonTextView.setTextColor(textColor)

            iconView.drawable?.let {
                DrawableCompat.setTint(it, textColor)
            }

            loadingIndicator.indeterminateDrawable.setTint(textColor)
            invalidate()
        } else if (toneChangedWhileDisabled) {
            // Re-enabling after a tone or priority change recomputes the tone colors.
            toneChangedWhileDisabled = false
            applyTone()
        } else {
            // Re-enabling restores the colors for the current priority from the stored tone.
            applyColors()
        }
    }

    override fun updateIconTint(applyColor: Boolean) {
        if (iconView.drawable == null) {
            iconView.visibility = View.GONE
            return
        }
        iconView.visibility = View.VISIBLE
        if (applyColor) {
            applyColors()
        }
        CoreButtonUtils.applyTextPadding(buttonOrientation, buttonTextView, putIconAfterText, halfPadding)
    }

    private fun updateLoadingState() {
        // Loading hides the text and icon and blocks clicks until it is cleared.
        containingLayout.visibility = if (isLoading) View.GONE else View.VISIBLE
        setEnabled(!isLoading && !isDisabled)
        if (isLoading) {
            CoreButtonUtils.sizeIndicatorToView(loadingIndicator, containingLayout)
            invalidate()
        }
        loadingIndicator.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Draw the background and outline of the button. The inner text/icon is handled directly by the children views.
     */
    override fun onDraw(canvas: Canvas) {
        val borderDimension = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2F,
            resources.displayMetrics)

        canvas.drawColor(backgroundColor)

        // The shadow is a 2 dp strip along the bottom edge, drawn only for an expanded, enabled
        // primary button.
        if (expanded && buttonPriority == ButtonPriority.PRIMARY && !isDisabled) {
            val left = bounds.left.toFloat()
            val top = bounds.top + bounds.height() - borderDimension
            val right = bounds.right.toFloat()
            val bottom = bounds.bottom.toFloat()
            canvas.drawRect(left, top, right, bottom, primaryPaint)
        } else if (buttonPriority == ButtonPriority.SECONDARY || buttonPriority == ButtonPriority.TERTIARY) {
            val left = bounds.left.toFloat()
            val top = bounds.top.toFloat()
            val right = bounds.right.toFloat()
            val bottom = bounds.bottom.toFloat()
            val rad = currentCornerRadius
            canvas.drawRoundRect(left, top, right, bottom, rad, rad, outlinePaint)
        }

        if (expanded) {
            // If we are expanded. Show the text and set the padding to the full padding.
            setPadding(fullPadding, fullPadding / 2, fullPadding, fullPadding / 2)
            buttonTextView.visibility = LinearLayout.VISIBLE
            if (isLoading) {
                loadingIndicator.left = bounds.left
                loadingIndicator.right = bounds.right
            }
        } else {
            // If we are not expanded, center the icon, and hide the text.
            setPadding(fullPadding / 2, fullPadding / 2, fullPadding / 2, fullPadding / 2)
            // The text is hidden only once the shrinking bounds reach the icon's edge.
            if (bounds.left >= iconView.left || bounds.right <= iconView.right) {
                buttonTextView.visibility = LinearLayout.INVISIBLE
                val iconViewRight =  bounds.right - bounds.left
                // Centers the icon in the circle. With left 240, width 60, iconSize 24 and
                // fullPadding 16: 240 + 30 - 12 - 8 = 250.
                val iconViewLeft = bounds.left + (iconViewRight / 2) - (iconSize / 2) - (fullPadding /2)

                iconView.left = iconViewLeft
                iconView.right = bounds.right

                loadingIndicator.left = bounds.left
                loadingIndicator.right = bounds.right
            }
        }
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        updateLayoutBounds()
    }

    /**
     * Touches are handled by the listener from setupTouchListener, which runs first. Inside bounds
     * it returns true and this is never reached. Outside, this returns false, so the event is not
     * consumed.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }

    private fun onTouch(view: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> bounds.let {
                // Presses outside the drawn shape, for example beside a collapsed circle, leave
                // the pressed styling unchanged.
                if (!it.contains(event.x.toInt(), event.y.toInt())) return@let

                when (buttonPriority) {
                    ButtonPriority.PRIMARY -> {
                        backgroundColor = ColorUtils.blendARGB(toneColor, Color.BLACK, 0.2f)
                        if (expanded) {
                            // The press nudges the button down by pressTranslation pixels while
                            // expanded; ACTION_UP and ACTION_CANCEL subtract the same amount when
                            // expanded.
                            translationY += pressTranslation
                        }
                    }
                    ButtonPriority.SECONDARY -> {
                        // Mixes 90% of the way toward opaque white, giving a light wash of the
                        // tone color.
                        backgroundColor = ColorUtils.blendARGB(toneColor, 0xFFFFFFFF.toInt(), 0.9f)
                        outlinePaint.strokeWidth = pressedStrokeWidth
                    }
                    ButtonPriority.TERTIARY -> {
                        //set text underline for tertiary buttons
                        outlinePaint.color = toneColor
                        backgroundColor = ColorUtils.blendARGB(toneColor, 0xFFFFFFFF.toInt(), 0.9f)
                        buttonTextView.paintFlags = buttonTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    }
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                when (buttonPriority) {
                    ButtonPriority.PRIMARY -> {
                        if (expanded) {
                            translationY -= pressTranslation
                        }
                        backgroundColor = toneColor
                    }
                    ButtonPriority.SECONDARY -> {
                        backgroundColor = Color.WHITE
                        outlinePaint.strokeWidth = strokeWidth
                    }
                    ButtonPriority.TERTIARY -> {
                        backgroundColor = Color.TRANSPARENT
                        outlinePaint.color = Color.TRANSPARENT
                        buttonTextView.paintFlags =  buttonTextView.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
                    }
                }

                invalidate()

                // A click fires only when the finger lifts inside bounds and the gesture was not
                // cancelled.
                if (bounds.contains(event.x.toInt(), event.y.toInt()) && event.action != MotionEvent.ACTION_CANCEL) {
                    view?.performClick()
                }
            }
        }
        // True only inside the current bounds. A down event outside the shrunken, collapsed shape
        // is not consumed, so the rest of that gesture is not delivered here.
        return bounds.contains(event.x.toInt(), event.y.toInt())
    }

}
