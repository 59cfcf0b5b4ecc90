/*
 * Scrollable title-and-description block for onboarding pages. Each constructor inflates a nested
 * scroll layout with two text views. setContent fills both text views, and scheduleFocusTitle
 * moves accessibility focus to the title half a second later.
 */
package com.brivitra.patientengagement.core.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.ui.MyChartTextView;

public class OnboardingTextContentView extends ScrollView
{
    /**
     * Root of the inflated layout, itself a ScrollView placed inside this one.
     */
    private ScrollView scrollView;
    private MyChartTextView titleView;
    private MyChartTextView descriptionView;

    public OnboardingTextContentView(Context context)
    {
        super(context);
        initViews();
    }

    public OnboardingTextContentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public OnboardingTextContentView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void focusTitle()
    {
        // Asks the title view to take accessibility focus directly.
        titleView.performAccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS.getId(), null);
    }

    private void initViews()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        scrollView = (ScrollView) inflater.inflate(R.layout.wp_core_onboarding_text_content, null);
        LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(scrollView, layoutParams);
        titleView = scrollView.findViewById(R.id.wp_title_text_view);
        descriptionView = scrollView.findViewById(R.id.wp_description_text_view);
    }

    public void scheduleFocusTitle()
    {
        // Posted to the title view with a 500 ms delay. It needs titleView, so call it only after
        // construction.
        titleView.postDelayed(() -> focusTitle(), 500);
    }

    public void setContent(String title, String description)
    {
        titleView.setText(title);
        descriptionView.setText(description);
    }
}
