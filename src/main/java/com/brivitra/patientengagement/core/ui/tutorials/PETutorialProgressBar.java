package com.brivitra.patientengagement.core.ui.tutorials;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.utilities.UiUtil;

/**
 * A progress bar view for the Tutorial UI
 */
public class PETutorialProgressBar extends LinearLayout {
    /**
     * Starts at -1 so the first setSelection(0) is not skipped as unchanged.
     */
    private int selection = -1;

    public PETutorialProgressBar(Context context) {
        this(context, null);
    }

    public PETutorialProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PETutorialProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        // Focusable so a screen reader can land on the bar and read its content description.
        setFocusable(true);
    }

    /**
     * Provides a specific a11y label for screen readers to announce
     */
    public void updateContentDescription() {
        // Announces a 1-based position: selection 1 with 3 dots is passed as 2 and 3.
        Context context = getContext();
        if(context != null) {
            setContentDescription(
                    context.getString(
                            R.string.wp_core_tutorials_progress_accessibility_label,
                            selection + 1,
                            getChildCount()
                    )
            );
        }
    }

    /**
     * @return The index of the selected item
     */
    public int getSelection() {
        return selection;
    }

    /**
     * Sets the selected index
     * @param selection The new selected index
     */
    public void setSelection(int selection) {
        // Out-of-range values are clamped and applied again: with 3 dots, -2 becomes 0 and 5
        // becomes 2.
        if (selection == this.selection) {
            return;
        }

        if (selection < 0 && getChildCount() > 0) {
            selection = 0;
            setSelection(selection);
        } else if (selection >= getChildCount()) {
            selection = getChildCount() - 1;
            setSelection(selection);
        } else {
            this.selection = Math.max(selection, -1);

            for (int index = 0; index < getChildCount(); ++index) {
                getChildAt(index).setSelected(index == selection);
            }

            updateContentDescription();
        }
    }

    /**
     * Defines the number of items on the progress bar
     * @param size The number of items on the progress bar
     */
    public void setSize(int size) {
        // Replaces the old dots; selection is reset so the next setSelection is applied.
        this.removeAllViews();
        this.selection = -1;

        LayoutInflater inflater =
                (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater == null) {
            return;
        }

        // Each dot sits centered in a 24dp square holder tagged with its index.
        for (int index = 0; index < size; index++) {
            RelativeLayout dotLayout = new RelativeLayout(getContext());

            LayoutParams layoutParams =
                    new LayoutParams(
                            (int) UiUtil.dpToPx(getContext(), 24),
                            (int) UiUtil.dpToPx(getContext(), 24)
                    );

            dotLayout.setLayoutParams(layoutParams);
            dotLayout.setTag(index);
            dotLayout.setGravity(Gravity.CENTER);

            View progressDot = inflater.inflate(R.layout.wp_tutorial_progress_dot, dotLayout, false);
            dotLayout.addView(progressDot);
            this.addView(dotLayout);
        }
    }
}
