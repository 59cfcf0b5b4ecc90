/*
 * Builds a row of four onboarding buttons, action, back, next and play, from an inflated layout
 * and routes each click to an OnboardingNavigator. bind stores the navigator, styles back and play
 * as secondary and neutral, and sets default texts. After bind, callers adjust which button is
 * primary, the titles and visibility. OnboardingPageFragment calls bind, then setPrimaryButton,
 * then the title setters, hideBackButton and showActionButton, and calls showPlayButton later when
 * a video URL arrives.
 */
package com.brivitra.patientengagement.core.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.buttons.ButtonPriority;
import com.brivitra.patientengagement.core.ui.buttons.ButtonTone;
import com.brivitra.patientengagement.core.ui.buttons.CoreButton;

public class OnboardingNavigationControlView extends LinearLayout
{

    /**
     * Action and play are made visible and enabled only by showActionButton and showPlayButton.
     * Their starting state comes from the layout.
     */
    private CoreButton actionButton;
    private CoreButton backButton;
    private CoreButton nextButton;
    private CoreButton playButton;

    private UserContext userContext;
    private OnboardingNavigator listener;

    public OnboardingNavigationControlView(Context context)
    {
        super(context);
        initViews();
    }

    public OnboardingNavigationControlView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public OnboardingNavigationControlView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The clicked View is not used; each of these handlers only forwards to its notify method.
     */
    private void onActionClicked(View view)
    {
        notifyActionClicked();
    }

    private void onBackClicked(View view)
    {
        notifyBackClicked();
    }

    private void onNextClicked(View view)
    {
        notifyNextClicked();
    }

    private void onPlayClicked(View view)
    {
        notifyPlayClicked();
    }

    /**
     * Button-to-call mapping: action calls showSkip, back calls showPrevious, next calls
     * showNext, play calls showHowToVideo. Every click is ignored until bind() sets a listener.
     */
    private void notifyActionClicked()
    {
        if (listener == null)
        {
            return;
        }
        listener.showSkip();
    }

    private void notifyBackClicked()
    {
        if (listener == null)
        {
            return;
        }
        listener.showPrevious();
    }

    private void notifyNextClicked()
    {
        if (listener == null)
        {
            return;
        }
        listener.showNext();
    }

    private void notifyPlayClicked()
    {
        if (listener == null)
        {
            return;
        }
        listener.showHowToVideo();
    }

    /**
     * Only back and play are styled here. Action and next keep the priority they have until
     * setPrimaryButton raises one of them.
     */
    private void applyButtonStyles()
    {

        backButton.setPriority(ButtonPriority.SECONDARY);
        backButton.setTone(ButtonTone.NEUTRAL);
        playButton.setPriority(ButtonPriority.SECONDARY);
        playButton.setTone(ButtonTone.NEUTRAL);

    }

    private void setButtonTexts()
    {
        // Next gets a default text here, which pages replace through setNextTitle. Action gets no
        // text here; setActionTitle supplies it.
        backButton.setText(R.string.wp_core_onboarding_back);
        nextButton.setText(R.string.wp_core_onboarding_next);
        playButton.setText(R.string.wp_core_onboarding_how_to_video);
    }

    /**
     * Called from every constructor, so all four button fields exist before any public method
     * runs. The layout is inflated without a root and added to fill this view.
     */
    private void initViews()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout container = (LinearLayout) inflater.inflate(R.layout.wp_core_onboarding_navigation_control, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(container, layoutParams);
        actionButton = container.findViewById(R.id.wp_action_button);
        backButton = container.findViewById(R.id.wp_back_button);
        nextButton = container.findViewById(R.id.wp_next_button);
        playButton = container.findViewById(R.id.wp_play_button);

        actionButton.setOnClickListener(view -> onActionClicked(view));
        backButton.setOnClickListener(view -> onBackClicked(view));
        nextButton.setOnClickListener(view -> onNextClicked(view));
        playButton.setOnClickListener(view -> onPlayClicked(view));

    }

    /**
     * Disables the back button as well as hiding it, and GONE frees its space. This class has no
     * method that shows it again.
     */
    public void hideBackButton()
    {
        backButton.setEnabled(false);
        backButton.setVisibility(GONE);
    }

    public void bind(UserContext userContext, OnboardingNavigator listener)
    {
        this.userContext = userContext;
        this.listener = listener;
        this.applyButtonStyles();
        this.setButtonTexts();
    }

    /**
     * Sets the button both enabled and visible.
     */
    public void showActionButton()
    {
        actionButton.setEnabled(true);
        actionButton.setVisibility(VISIBLE);
    }

    public void showPlayButton()
    {
        playButton.setEnabled(true);
        playButton.setVisibility(VISIBLE);
    }

    public void setActionTitle(String title)
    {
        actionButton.setText(title);
    }

    public void setNextTitle(String title)
    {
        nextButton.setText(title);
    }

    /**
     * Raises one button to PRIMARY and lowers none, so two calls with different types leave two
     * primary buttons. NEXT takes the default branch, for example NEXT sets nextButton. A null
     * type makes the switch throw NullPointerException.
     */
    public void setPrimaryButton(OnboardingNavButtonType type)
    {
        switch (type)
        {
            case BACK:
                backButton.setPriority(ButtonPriority.PRIMARY);
                break;

            case ACTION:
                actionButton.setPriority(ButtonPriority.PRIMARY);
                break;

            default:
                nextButton.setPriority(ButtonPriority.PRIMARY);
                break;
        }

    }

    /**
     * Three values. NEXT has no case of its own and is handled by the default branch of
     * setPrimaryButton.
     */
    public enum OnboardingNavButtonType
    {BACK, NEXT, ACTION}

}
