package com.brivitra.patientengagement.core.ui.buttons

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView

/**
 * Stateless helpers for laying out a button's icon, text and loading indicator.
 */
class CoreButtonUtils {

    companion object {

        /**
         * Lays the layout out correctly depending on what side of the text the icon is on
         * @param iconView the icon view to be put in the linear layout
         * @param containingLinearLayout the parent linear layout for the icon and text
         * @param buttonOrientation the orientation of this button's text and icon
         * @param buttonTextView the text view for this button
         * @param putIconAfterText flag to indicate if the icon should be put after the text
         * @param innerPadding the padding to be used in between the button text view and the icon view
         */
        fun layoutIconAndText(iconView: ImageLoaderImageView,
                              containingLinearLayout: LinearLayout,
                              buttonOrientation: ButtonOrientation,
                              buttonTextView: TextView,
                              putIconAfterText: Boolean,
                              innerPadding: Int) {
            // Clearing first lets the call run again with the child order switched.
            containingLinearLayout.removeAllViews()
            if(putIconAfterText) {
                containingLinearLayout.addView(buttonTextView)
                containingLinearLayout.addView(iconView)
            } else {
                containingLinearLayout.addView(iconView)
                containingLinearLayout.addView(buttonTextView)
            }
            // Without a drawable, the text padding is left unchanged.
            if(iconView.drawable != null) {
                applyTextPadding(buttonOrientation, buttonTextView, putIconAfterText, innerPadding)
            }
        }

        fun applyTextPadding(buttonOrientation: ButtonOrientation,
                             buttonTextView: TextView,
                             putIconAfterText: Boolean,
                             innerPadding: Int) {
            // Padding goes on the text side that faces the icon. For innerPadding 8 with the icon
            // after the text in horizontal mode, the result is (0, 0, 8, 0). Left and right are
            // absolute, not start and end.
            if(buttonOrientation == ButtonOrientation.HORIZONTAL) {
                            buttonTextView.setPadding(
                                    if (putIconAfterText) 0 else innerPadding,
                                    0,
                            if (putIconAfterText) innerPadding else 0, 0)
                        }
            else {
                buttonTextView.setPadding(0, if (putIconAfterText) 0 else innerPadding,
                        0, if (putIconAfterText) innerPadding else 0)
            }
        }

        /**
         * Configure the appearance and orientation of the button.
         * @param containingLinearLayout the parent linear layout for the icon and text
         * @param buttonOrientation the orientation of this button's text and icon
         * @param buttonTextView the text view for this button
         * @param hasButtonIcon if there is button icon or not
         * @param putIconAfterText flag to indicate if the icon should be put after the text
         * @param innerPadding the padding to be used in between the button text view and the icon view
         */
        fun configureOrientation(containingLinearLayout: LinearLayout,
                                 buttonOrientation: ButtonOrientation,
                                 buttonTextView: TextView,
                                 hasButtonIcon: Boolean,
                                 putIconAfterText: Boolean,
                                 innerPadding: Int) {
            if(buttonOrientation == ButtonOrientation.HORIZONTAL) {
                containingLinearLayout.orientation = LinearLayout.HORIZONTAL
            } else {
                containingLinearLayout.orientation = LinearLayout.VERTICAL
            }
            if(hasButtonIcon) {
                applyTextPadding(buttonOrientation, buttonTextView, putIconAfterText, innerPadding)
            }
            // Horizontal buttons allow 2 text lines, vertical ones 3.
            buttonTextView.maxLines = if(buttonOrientation == ButtonOrientation.HORIZONTAL) { 2 } else { 3 }
        }

        /**
         * Hides the loading indicator by removing it from view and making the progress bar indeterminate
         * @param loadingIndicator the loading indicator progressbar to hide
         */
        fun hideLoadingIndicator(loadingIndicator: ProgressBar) {
            // Leaves the bar indeterminate for its next display.
            loadingIndicator.isIndeterminate = true
            loadingIndicator.visibility = View.GONE
        }

        /**
         * Sets the layout params height and width of the loading indicator to the same values as
         * the view passed in
         * @param loadingIndicator the loading indicator progressBar to set height and width onto
         * @param replacingView the view to size the loading indicator to
         */
        fun sizeIndicatorToView(loadingIndicator: ProgressBar, replacingView: View) {
            // Uses the view's current laid-out size, which is 0 before layout. Editing the params
            // in place takes effect on the next layout pass.
            loadingIndicator.layoutParams.width = replacingView.width
            loadingIndicator.layoutParams.height = replacingView.height
        }

        /**
         * When logStatementLock is true, nothing is logged. Otherwise the message goes to debug
         * under the "CoreButton" tag.
         */
        fun logMessage(logStatementLock: Boolean, message: String) {
            // do nothing while logging is locked
            if (logStatementLock)  {
                return
            }
            Log.d("CoreButton", message)
        }
    }
}
