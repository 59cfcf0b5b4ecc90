/*
 * Holds at most two CoreButton children and places them side by side or stacked. onViewAdded keeps
 * only the first two CoreButtons. onMeasure rewrites both buttons' layout params through
 * updateButtonLayout before measuring. dispatchDraw then checks the measured result and, when the
 * arrangement must change, flips orientation or requests another pass instead of drawing. The
 * laidOut, switchingOrientation and equalWidthApplied flags carry state between these passes.
 */
package com.brivitra.patientengagement.core.ui.buttons

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.brivitra.patientengagement.core.R
import kotlin.math.abs

class CoreButtonSet @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Filled by onViewAdded in the order CoreButtons are added, and null until that many have been
     * added.
     */
    private var firstButton: CoreButton? = null
    private var secondButton: CoreButton? = null
    /**
     * Set true only by onLayout after a pass whose bounds did not change, and cleared only when
     * dispatchDraw tries a vertical set as horizontal again.
     */
    private var laidOut = false
    /**
     * Set when dispatchDraw flips orientation and cleared only in its final drawing branch, so a
     * set that was just stacked is not put back in a row before a frame is drawn.
     */
    private var switchingOrientation = false
    /**
     * True once updateButtonLayout has widened the narrower button; dispatchDraw then wants
     * exactly equal widths instead of within 1px.
     */
    private var equalWidthApplied = false

    var forceVerticalOrientation: Boolean = false
        get() = field
        set(value) {
            // Setting this in init runs before any child exists, so updateButtonLayout returns
            // early there.
            field = value
            updateButtonLayout()
        }

    var equalWidth: Boolean = false
        get() = field
        set(value) {
            field = value
            updateButtonLayout()
        }

    init {

        if(attrs != null) {
            val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CoreButtonSet)

            forceVerticalOrientation = styledAttrs.getBoolean(R.styleable.CoreButtonSet_forceVerticalOrientation, false)
            equalWidth = styledAttrs.getBoolean(R.styleable.CoreButtonSet_equalWidth, false)

            styledAttrs.recycle()
        }
    }

    /**
     * @return whether the two buttons should be stacked vertically
     */
    private fun shouldStackVertically(): Boolean {
        // Stacking only applies when both buttons exist.
        val firstButton = firstButton ?: return false
        val secondButton = secondButton ?: return false
        // Stacks when any label wraps or is ellipsized, or when heights differ and not exactly one
        // button has an icon: heights 48 and 56 with two icons stack, while with one icon the
        // heights are ignored.
        return (firstButton.isTextMultiline() || firstButton.isTextEllipsized() || secondButton.isTextMultiline() || secondButton.isTextEllipsized())
                || !(
                        (arrayOf<Drawable?>(firstButton.icon, secondButton.icon).filterNotNull().size == 1)
                                || firstButton.measuredHeight == secondButton.measuredHeight
                        )
    }

    /**
     * layouts both buttons accordingly if they're both present
     */
    private fun updateButtonLayout() {

        // With a button missing or not VISIBLE, each present button fills the width with wrapped
        // height, and weights and padding are left unchanged.
        if(firstButton == null || secondButton == null || secondButton!!.visibility != View.VISIBLE ||
                firstButton!!.visibility != View.VISIBLE) {

            firstButton?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            firstButton?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT

            secondButton?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            secondButton?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT

           return
        }


        // apply equal weights when the set fills its parent, otherwise widen the narrower button
        var firstButtonScaledWidth: Int
        var secondButtonScaledWidth: Int
        var firstButtonIsEquallyWeighted = false

        if(equalWidth && orientation == HORIZONTAL) {
            if (layoutParams != null && layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                firstButtonIsEquallyWeighted = true
                // Width 0 with weight 1 on both splits the set's width evenly.
                firstButtonScaledWidth = 0
                secondButtonScaledWidth = 0
            } else {
                firstButtonScaledWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                secondButtonScaledWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                // A gap of 1px or less counts as equal, and zero widths mean no layout yet. For
                // widths 120 and 90, the second gets 120 and the first stays WRAP_CONTENT.
                if (abs(firstButton!!.width - secondButton!!.width) > 1
                        && firstButton!!.width > 0 && secondButton!!.width > 0) {
                    equalWidthApplied = true
                    if (firstButton!!.width > secondButton!!.width) {
                        secondButtonScaledWidth = firstButton!!.width
                    } else {
                        firstButtonScaledWidth = secondButton!!.width
                    }
                }
            }
        } else {
            firstButtonScaledWidth = if(orientation == VERTICAL) ViewGroup.LayoutParams.MATCH_PARENT else
                ViewGroup.LayoutParams.WRAP_CONTENT
            secondButtonScaledWidth = firstButtonScaledWidth
        }

        val firstLayoutParams = firstButton!!.layoutParams as LinearLayout.LayoutParams
        // Weight is reset to 0 so a weight from an earlier equal-width pass does not carry over.
        firstLayoutParams.weight = if(firstButtonIsEquallyWeighted) 1f else 0f
        firstLayoutParams.width = firstButtonScaledWidth
        // In a row, both buttons take the set's full height.
        firstLayoutParams.height = if(orientation == HORIZONTAL) ViewGroup.LayoutParams.MATCH_PARENT else
            ViewGroup.LayoutParams.WRAP_CONTENT

        val secondLayoutParams = secondButton!!.layoutParams as LinearLayout.LayoutParams
        secondLayoutParams.weight = if(firstButtonIsEquallyWeighted) 1f else 0f
        secondLayoutParams.width = secondButtonScaledWidth
        secondLayoutParams.height = if(orientation == HORIZONTAL) ViewGroup.LayoutParams.MATCH_PARENT else
            ViewGroup.LayoutParams.WRAP_CONTENT

        // Only the first button is padded, giving the gap below it when stacked or on its end side
        // in a row. The RTL flag picks the left side.
        val pixelPadding = resources.getDimension(R.dimen.wp_general_padding).toInt()

        if(orientation == VERTICAL) {
            firstButton?.setPadding(0, 0, 0, pixelPadding)
        }
        else if(context.resources.getBoolean(R.bool.wp_is_right_to_left)) {
            firstButton?.setPadding(pixelPadding, 0, 0, 0)
        }
        else {
            firstButton?.setPadding(0, 0, pixelPadding, 0)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        if(firstButton == null || secondButton == null || secondButton!!.visibility != View.VISIBLE ||
                firstButton!!.visibility != View.VISIBLE) {
            super.dispatchDraw(canvas)
            return
        }

        // A forced vertical set skips one frame to switch, then draws on the next.
        if(forceVerticalOrientation) {
            if(orientation != VERTICAL) {
                orientation = VERTICAL
                invalidate()
                requestLayout()
            } else {
                super.dispatchDraw(canvas)
            }
        }
        else if(orientation == HORIZONTAL && shouldStackVertically()) {
            switchingOrientation = true
            orientation = VERTICAL
            invalidate()
            requestLayout()
        }
        else if(orientation == VERTICAL && !forceVerticalOrientation && laidOut && !switchingOrientation) {
            laidOut = false
            switchingOrientation = true
            orientation = HORIZONTAL
            invalidate()
            requestLayout()
        }
        // request another layout pass until both button widths match
        else if(equalWidth
                && (equalWidthApplied && firstButton!!.width != secondButton!!.width
                        || !equalWidthApplied && firstButton!!.width > 0 && secondButton!!.width > 0
                        && abs(firstButton!!.width - secondButton!!.width) > 1)) {
            // Cleared so that the next measure compares the new widths afresh.
            equalWidthApplied = false
            invalidate()
            requestLayout()
        }
        else {
            super.dispatchDraw(canvas)
            switchingOrientation = false
        }
    }

    /**
     * Records that a layout pass happened without any change
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // laidOut stays true until dispatchDraw clears it.
        if(!changed && !laidOut) {
            laidOut = true
        }
        super.onLayout(changed, l, t, r, b)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Params are rewritten first so the measure uses the current orientation and flags.
        updateButtonLayout()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)

        if(child !is CoreButton) {

            // Non-CoreButton children are removed right after being added, as are any CoreButtons
            // beyond the second.
            removeView(child)
        }
        else if(firstButton == null) {
            firstButton = child
        }
        else if(secondButton == null) {
            secondButton = child
            // Layout is applied once the pair is complete.
            updateButtonLayout()
        }
        else {
            removeView(child)
        }
    }
}
