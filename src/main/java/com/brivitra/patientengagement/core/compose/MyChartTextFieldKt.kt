/*
 * Wraps a MyChartEditTextView in Compose so that a Validator can check each edit to the text
 * field. The factory builds the view once, setting the hint, the starting text, a watcher that
 * accepts or reverts each change, the input type and a Done-key handler. On later recompositions
 * the update step reapplies only the transformation method, so every other argument keeps the
 * value it had when the view was first created.
 */
package com.brivitra.patientengagement.core.compose

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.text.method.TransformationMethod
import android.view.inputmethod.EditorInfo
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.brivitra.patientengagement.core.ui.MyChartEditTextView

private fun createEditText(
    hintResId: Int?,
    hintText: String?,
    startingValue: String,
    singleLine: Boolean?,
    inputType: Int?,
    editorActionListener: (() -> Unit)?,
    transformationMethod: TransformationMethod?,
    validator: Validator,
    onTextChangedCallback: (String) -> Unit,
    context: Context
): MyChartEditTextView {


    val editText: MyChartEditTextView = MyChartEditTextView(context)
    // A hint resource takes precedence over hint text, and with neither the hint is empty.
    if (hintResId != null) {
        editText.setHint(hintResId)
    } else if (hintText != null) {
        editText.setHint(hintText)
    } else {
        editText.setHint("")
    }

    editText.editText.setText(startingValue)

    singleLine?.let {
        editText.editText.isSingleLine = it
    }
    // Last accepted text, shared with the watcher below. The starting text is set before the
    // watcher is added, so it never reaches the callback.
    var current = startingValue
    editText.editText.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // A null inner validator counts as accepting every edit.
            if (validator.validator?.isValid(editable.toString()) != false) {
                current = editable.toString()
                onTextChangedCallback(editable.toString())

            } else {
                // Rejected input: restore the last accepted text
                val cursorPosition: Int = editText.editText.selectionStart
                editText.editText.setText(current)
                // Puts the cursor back where it was before the rejected edit, kept within the restored text.
                val lengthChange: Int = (editable?.length ?: 0) - current.length
                // The cursor was read from the rejected text, so it is shifted back by the length
                // difference. For example, with "123" accepted, typing "a" at the end gives "123a"
                // with the cursor at 4 and lengthChange 1, so the cursor returns to 3.
                editText.editText.setSelection((cursorPosition - lengthChange).coerceIn(0, current.length))
            }
        }

        override fun beforeTextChanged(
            p0: CharSequence?,
            p1: Int,
            p2: Int,
            p3: Int
        ) {
        }

        override fun onTextChanged(
            p0: CharSequence?,
            p1: Int,
            p2: Int,
            p3: Int
        ) {
        }
    })

    inputType?.let {
        editText.editText.setInputType(it)
    }

    editorActionListener?.let {
        // Only the Done action is consumed; other actions return false so that the default
        // handling runs.
        editText.editText.setOnEditorActionListener { v, actionId, keyEvent ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    editorActionListener()
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    // Assigned after setInputType, which can install its own transformation for password input
    // types, so the caller's choice wins; null removes any transformation.
    editText.editText.transformationMethod = transformationMethod
    return editText
}

private fun applyTransformationMethod(method: TransformationMethod?, view: MyChartEditTextView) {
    // Changing the transformation method can move the cursor, so the old position is restored when
    // it differs.
    val cursorPosition: Int = view.editText.selectionStart
    view.editText.transformationMethod = method
    if (view.editText.selectionStart != cursorPosition) {
        view.editText.setSelection(cursorPosition)
    }
}

@Composable
fun MyChartTextField(
    modifier: Modifier = Modifier,
    hintResId: Int? = null,
    hintText: String? = null,
    onTextChangedCallback: (String) -> Unit,
    startingValue: String,
    singleLine: Boolean? = null,
    transformationMethod: TransformationMethod? = null,
    inputType: Int? = null,
    validator: Validator = Validator.None,
    editorActionListener: (() -> Unit)? = null
) {
    AndroidView(
        factory = { context ->
            createEditText(
                hintResId,
                hintText,
                startingValue,
                singleLine,
                inputType,
                editorActionListener,
                transformationMethod,
                validator,
                onTextChangedCallback,
                context
            )
        },
        modifier = modifier,
        update = { view ->
            // Runs after inflation and on each recomposition
            applyTransformationMethod(transformationMethod, view)
        }
    )
}
