/*
 * Builds a bordered text field as a vertical layout holding a small label above an EditText, and
 * draws its own white rounded background and grey outline. initView creates both children and
 * passes any XML attributes to the inner EditText. It then moves that EditText's hint into the
 * label and clears the original, so the hint shows as a lasting caption. The label is hidden
 * whenever its text is blank, and setHint keeps label text, content description and visibility in
 * step. The EditText's text style comes from MyChartTextView.resolveStyle for the Body ramp.
 */
package com.brivitra.patientengagement.core.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp
import com.brivitra.patientengagement.core.session.theme.styles.TextStyleDefinition
import com.brivitra.patientengagement.core.utilities.UiUtil
import com.brivitra.patientengagement.core.utilities.color.ColorUtils

class MyChartEditTextView : LinearLayout {
    
    /**
     * Lazy, so the paint is built on first draw; it reads borderStrokeWidth, another lazy value
     * that converts using the view's context.
     */
    private val borderPaint by lazy {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = borderStrokeWidth
            color =
                ColorUtils.parseColor("#dbdbdb") ?: Color.BLACK
        }
    }

    private val backgroundPaint by lazy {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.WHITE
        }
    }

    private val radius by lazy { UiUtil.dpToPx(context, 4f) }
    private val borderStrokeWidth by lazy { UiUtil.dpToPx(context, 1f) }

    /**
     * Assigned only in initView; setHint and applyEditTextStyle both read these.
     */
    lateinit var hint: MyChartTextView
    lateinit var editText: EditText

    fun setHint(@StringRes strResId: Int) {
        hint.setText(strResId)
        // The EditText's own hint is cleared in initView, so the label text is also set as its
        // content description.
        editText.contentDescription = context.getString(strResId)
        updateHintVisibility()
    }

    fun setHint(value: String) {
        hint.text = value
        editText.contentDescription = value
        updateHintVisibility()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
        // Runs after initView because styling needs editText to exist.
        applyEditTextStyle()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
        applyEditTextStyle()
    }

    constructor(context: Context?) : super(context) {
        initView(context, null)
        applyEditTextStyle()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView(context, attrs)
        applyEditTextStyle()
    }

    /**
     * Applies the body text style to the [editText].
     */
    private fun applyEditTextStyle() =
        styleEditText(editText, MyChartTextView.resolveStyle(FontRamp.Body))

    private fun initView(context: Context?, attrs: AttributeSet?) {
        // Everything below, including the assignment of hint and editText, is skipped when context
        // is null.
        if (context == null) {
            return
        }

        // LinearLayout skips onDraw by default; this lets the custom background and border be
        // drawn.
        setWillNotDraw(false)
        orientation = LinearLayout.VERTICAL
        setPadding(
            UiUtil.dpToPx(context, 12f).toInt(),
            UiUtil.dpToPx(context, 6f).toInt(),
            UiUtil.dpToPx(context, 12f).toInt(),
            UiUtil.dpToPx(context, 6f).toInt()
        )

        hint = MyChartTextView(context)
        hint.setFontRamp(FontRamp.Subtle)

        // Attributes go to the inner EditText, so attributes such as the hint or input type set on
        // this view in XML apply to the field itself.
        editText = if (attrs != null) EditText(context, attrs) else EditText(context)
        // Dropping the default EditText background leaves only the outline drawn in onDraw.
        editText.background = null
        UiUtil.dpToPx(context, 4f).toInt().let { verticalPadding ->
            editText.setPadding(0, verticalPadding, 0, verticalPadding)
        }
        editText.textAlignment = TEXT_ALIGNMENT_VIEW_START

        // Moves the XML hint into the label; with no hint set, the label gets empty text and
        // updateHintVisibility hides it.
        hint.text = editText.hint
        editText.hint = ""

        addView(hint, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        updateHintVisibility()
    }

    private fun updateHintVisibility() {
        hint.visibility =
            if (hint.text.isBlank())
                View.GONE
            else
                View.VISIBLE
    }

    override fun onDraw(canvas: Canvas) {
        // A ViewGroup draws its children after onDraw, so the label and EditText appear above the
        // background and border painted here.
        super.onDraw(canvas)
        // The rectangle is inset by the full stroke width on each side; for a 300px-wide view with
        // a 2px stroke it spans 2 to 298.
        val halfWidth = borderStrokeWidth

        // Draw background (inside of the border)
        canvas.drawRoundRect(
            halfWidth,
            halfWidth,
            width.toFloat() - halfWidth,
            height.toFloat() - halfWidth,
            radius,
            radius,
            backgroundPaint
        )

        // Draw border (with stroke width)
        canvas.drawRoundRect(
            halfWidth,
            halfWidth,
            width.toFloat() - halfWidth,
            height.toFloat() - halfWidth,
            radius,
            radius,
            borderPaint
        )
    }

    companion object {
        private fun styleEditText(editText: EditText, textStyle: TextStyleDefinition) {
            editText.setTextColor(textStyle.getFontColor(false))
            // The size is applied in sp, so it follows the user's font scale.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyle.getFontSize())
            editText.typeface = textStyle.getFontWeight().typeface
        }
    }
}
