/*
 * Builds the onboarding header bar, which holds a skip button and an organization logo. Every
 * constructor inflates the layout and wires the skip click. bind then stores the user context and
 * listener, colours the bar, possibly loads the logo and sets the skip text. Skip clicks reach the
 * listener only after bind. OnboardingPageFragment calls isSkipButtonHidden and focusSkipButton to
 * decide where accessibility focus starts on the first page.
 */
package com.brivitra.patientengagement.core.onboarding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartRefAPI;
import com.brivitra.patientengagement.core.images.ImageKey;
import com.brivitra.patientengagement.core.images.ImageLoadCallback;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PEThemeProvider;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.BitmapUtil;

public class OnboardingHeaderView extends LinearLayout
{
    /**
     * Root of the inflated header layout; applyTheme paints the bar colour on it.
     */
    private FrameLayout container;
    private TextView skipButton;
    private ImageView logoView;

    /**
     * Set only by bind and null until then. While it is null, applyTheme skips the logo.
     */
    private UserContext userContext;
    /**
     * Receives skip clicks. It is null before bind, so clicks made earlier are dropped by
     * notifySkipListener.
     */
    private OnboardingHeaderListener listener;

    public OnboardingHeaderView(Context context)
    {
        super(context);
        initViews();
    }

    public OnboardingHeaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public OnboardingHeaderView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Colours start as a translucent black bar with white text. They are replaced by the theme's
     * bar tint and bar text colours when PEThemeProvider finds a theme. The logo is requested only
     * when the user context has an organization and the IMyChartRefAPI component is present but
     * not connected.
     */
    private void applyTheme()
    {
        IPETheme theme = PEThemeProvider.findTheme();
        // ARGB string: an alpha of 0x33, about 20 percent opaque, over black.
        int primaryColor = Color.parseColor("#33000000");
        int textColor = getResources().getColor(R.color.wp_White);
        if (theme != null)
        {
            primaryColor = theme.resolveColor(getContext(), IPETheme.BrandedColor.BAR_TINT_COLOR);
            textColor = theme.resolveColor(getContext(), IPETheme.BrandedColor.BAR_TEXT_COLOR);
        }
        container.setBackgroundColor(primaryColor);
        skipButton.setTextColor(textColor);
        // A transparent background lets the container's bar colour show behind the skip text.
        skipButton.setBackgroundColor(Color.TRANSPARENT);
        if (userContext == null || userContext.getOrganization() == null)
        {
            // Do not need to load the image
        }
        else
        {
            IMyChartRefAPI refAPI = ComponentAPIProvider.getDefaultProvider()
                    .getComponent(ComponentAPIKey.MyChartRef, IMyChartRefAPI.class);
            // A missing component and a connected one both skip the logo. Only a present component
            // that is not connected loads it.
            if (refAPI == null || refAPI.isConnected())
            {
                // Do not need to load the image
            }
            else
            {
                // The logo view goes invisible when loading fails. On completion the bitmap is
                // combined with the organization's theme by BitmapUtil.addLogoToBar.
                userContext.getOrganization().showLogo(getContext(), new ImageLoadCallback()
                {
                    @Override
                    public void onLoadFailed(ImageKey imageKey)
                    {
                        logoView.setVisibility(INVISIBLE);
                    }

                    @Override
                    public void onLoadComplete(final BitmapDrawable bitmapDrawable, ImageKey imageKey)
                    {
                        // userContext is read when the callback runs, so a later bind decides
                        // whose organization theme is combined with the bitmap.
                        logoView.setImageBitmap(BitmapUtil.addLogoToBar(bitmapDrawable.getBitmap(), userContext.getOrganization().getTheme(), getContext()));
                        logoView.setVisibility(VISIBLE);
                    }
                }, false);
            }
        }
    }

    private void notifySkipListener()
    {
        if (listener == null)
        {
            return;
        }

        listener.onHeaderSkipClicked();
    }

    private void setSkipText()
    {
        skipButton.setText(R.string.wp_core_onboarding_skip);
    }

    /**
     * Runs from every constructor, before bind, so skipButton and logoView exist for applyTheme
     * and the accessibility helpers. The layout is inflated without a root, then added at full
     * width and wrap-content height.
     */
    private void initViews()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        container = (FrameLayout) inflater.inflate(R.layout.wp_core_onboarding_header, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        addView(container, layoutParams);
        skipButton = container.findViewById(R.id.wp_skip_button);
        logoView = container.findViewById(R.id.wp_logo_view);
        // Routed through notifySkipListener, so a click with no bound listener does nothing.
        skipButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                notifySkipListener();
            }
        });
    }

    /**
     * Sends a focus accessibility event for the skip button. It is skipped if inflation left the
     * button null.
     */
    public void focusSkipButton()
    {
        if (skipButton != null)
        {
            skipButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    /**
     * A null button returns false, so it counts as shown. Any visibility other than VISIBLE,
     * whether INVISIBLE or GONE, counts as hidden.
     */
    public boolean isSkipButtonHidden()
    {
        return skipButton != null && skipButton.getVisibility() != View.VISIBLE;
    }

    /**
     * Fields are assigned before applyTheme because it reads userContext. Calling bind again
     * repeats the colouring and the logo request.
     */
    public void bind(UserContext userContext, OnboardingHeaderListener listener)
    {
        this.userContext = userContext;
        this.listener = listener;
        this.applyTheme();
        this.setSkipText();
    }
}
