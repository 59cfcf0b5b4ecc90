/*
 * Builds a vertical labelled dropdown. A text label sits on top, and below it a BindableSpinner
 * sits inside a gray FrameLayout of fixed height. The constructor builds the views first and only
 * then reads the ILabeledWidget attributes, because applyAttributes writes into the label that
 * buildLayout creates.
 */
package com.brivitra.bedside.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.views.BindableSpinner;
import com.brivitra.bedside.interfaces.types.ViewSizeConstants;
import com.brivitra.bedside.utilities.ViewUtils;

public class SpinnerView extends LinearLayout implements ViewSizeConstants {
    /**
     * Converted from dp to pixels once, when the class loads, and used as the wrapper's fixed
     * height.
     */
    private static final int spinnerHeight = ViewUtils.dpToPx(42);

    private TextView labelView;
    private BindableSpinner spinner;

    public SpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(true);

        buildLayout(context, attrs);
        applyAttributes(context, attrs);
    }

    private void buildLayout(Context context, AttributeSet attrs) {
        this.setOrientation(LinearLayout.VERTICAL);

        // Label & Spinner
        {
            // Label View
            labelView = new TextView(context);
            LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            labelView.setLayoutParams(labelLayout);
            labelView.setTextAppearance(context, R.style.Text_Light_20_Gray);
            labelView.setGravity(Gravity.TOP | Gravity.LEFT);
            labelView.setPadding(0, 0, 0, defaultPadding);
            addView(labelView);

            // Spinner
            FrameLayout spinnerWrapper = new FrameLayout(context);
            spinnerWrapper.setBackgroundResource(R.drawable.gray_background);
            // The spinner receives this view's own AttributeSet, so spinner attributes written on
            // this view in XML also reach the inner spinner.
            spinner = new BindableSpinner(context, attrs);
            LinearLayout.LayoutParams spinnerLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            spinner.setLayoutParams(spinnerLayout);
            spinner.setPadding(0, 0, 0, 0);
            spinnerWrapper.addView(spinner);

            // Spinner-Wrapper
            spinnerWrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, spinnerHeight));
            addView(spinnerWrapper);
        }
    }

    public void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ILabeledWidget);

        {
            // The label text must be given as a string resource reference, because its id is
            // resolved through the application's resources. A missing attribute leaves the label
            // empty.
            if (a.hasValue(R.styleable.ILabeledWidget_labelText)) {
                labelView.setText(BedsideApplication.instance.getResources().getString(a.getResourceId(R.styleable.ILabeledWidget_labelText, 0)));
            }

        }
        a.recycle();
    }

    /**
     * The adapter must hold Strings, since any other item type makes this cast throw
     * ClassCastException. A null selected item is passed back as null.
     */
    public String getSelectedText() {
        return (String) spinner.getSelectedItem();
    }

    /**
     * This overload takes a boolean and is not an override of View.setVisibility(int). It changes
     * only the label and the spinner, while this layout and the gray wrapper keep their own
     * visibility. GONE also removes the label and spinner from layout.
     */
    public void setVisibility(boolean visibility) {
        if (visibility) {
            labelView.setVisibility(VISIBLE);
            spinner.setVisibility(VISIBLE);
        } else {
            labelView.setVisibility(GONE);
            spinner.setVisibility(GONE);
        }
    }
}
