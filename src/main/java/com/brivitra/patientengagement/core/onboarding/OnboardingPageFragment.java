/*
 * Abstract base for one onboarding page. onCreateView inflates the shared page layout and lets a
 * subclass add content. It links to the parent host's OnboardingView as page controls, binds text,
 * branding, image and header focus, then sets up the navigation buttons from hook methods.
 * Subclasses change a page by overriding getTitle, getDescription, getImageDrawable and the title
 * and button-type getters. Button presses arrive as OnboardingNavigator calls and go on to
 * pageListener. When the arguments carry a video key, the page observes VideoResponseViewModel and
 * shows the play button once a URL arrives.
 */
package com.brivitra.patientengagement.core.onboarding;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.INavigationAPI;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.model.VideoResponse;
import com.brivitra.patientengagement.core.model.VideoResponseViewModel;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.EmbeddedVideoFragment;
import com.brivitra.patientengagement.core.utilities.StringUtils;

public abstract class OnboardingPageFragment extends Fragment implements OnboardingNavigator, Observer<VideoResponse>
{
    /**
     * Bundle keys written by createArguments and read back by readArguments.
     */
    protected static final String KEY_USER_CONTEXT = "Onboarding_UserContext";
    protected static final String KEY_CAN_GO_BACK = "Onboarding_CanGoBack";
    protected static final String KEY_IS_LAST = "Onboarding_IsLast";
    protected static final String KEY_VIDEO_KEY = "Onboarding_VideoKey";

    /**
     * Receives next, previous and end requests. onCreateView takes it from the host's
     * OnboardingView unless setPageListener already set one.
     */
    protected OnboardingPagerControls pageListener;
    protected OnboardingHostFragment hostFragment;
    protected INavigationAPI navigationHost;

    protected UserContext userContext;
    /**
     * These defaults hold only when there are no arguments. Otherwise readArguments replaces them:
     * a missing boolean key reads as false and a missing video key reads as null.
     */
    protected boolean canGoBack = true;
    protected boolean isLastPage = false;
    protected String videoKey = "";

    protected FrameLayout upperView;
    protected ImageView circleView;
    protected ImageView imageView;
    protected OnboardingTextContentView textContentView;
    protected OnboardingNavigationControlView navigationControlView;


    /**
     * Does not set KEY_VIDEO_KEY, so pages built only from these arguments request no video.
     */
    protected static Bundle createArguments(UserContext userContext, boolean canGoBack, boolean isLast)
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_USER_CONTEXT, userContext);
        bundle.putBoolean(KEY_CAN_GO_BACK, canGoBack);
        bundle.putBoolean(KEY_IS_LAST, isLast);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.wp_core_onboarding_page, container, false);
        upperView = view.findViewById(R.id.wp_upper_view);
        circleView = view.findViewById(R.id.wp_circle_view);
        imageView = view.findViewById(R.id.wp_image_view);
        textContentView = view.findViewById(R.id.wp_onboarding_text_content);
        navigationControlView = view.findViewById(R.id.wp_onboarding_navigation_control);

        // The subclass hook runs before setUpContent, so any extra views exist by the time content
        // is bound.
        this.onInflateContent(inflater);
        // If the parent is not an OnboardingHostFragment, hostFragment stays null. The page then
        // has no listener unless one was set earlier, and next and back do nothing.
        if (getParentFragment() instanceof OnboardingHostFragment)
        {
            hostFragment = (OnboardingHostFragment) getParentFragment();
            if (pageListener == null)
            {
                this.setPageListener(hostFragment.getOnboardingView());
            }
        }
        // setUpContent reads the arguments. The steps below depend on the isLastPage, canGoBack
        // and videoKey values it sets.
        this.setUpContent(view);
        // bind first styles back as secondary, so setPrimaryButton can still raise back
        // afterwards.
        this.navigationControlView.bind(userContext, this);
        this.navigationControlView.setPrimaryButton(getNavButtonType());

        // On the last page the next button shows the complete title, and showNext ends the
        // onboarding instead.
        if (isLastPage)
        {
            navigationControlView.setNextTitle(getCompleteTitle());
        }
        else
        {
            navigationControlView.setNextTitle(getNextTitle());
        }

        if (!canGoBack)
        {
            navigationControlView.hideBackButton();
        }

        // The base title is empty, so the action button is shown only when a subclass returns a
        // title.
        if (!StringUtils.isBlank(getActionTitle()))
        {
            navigationControlView.setActionTitle(getActionTitle());
            navigationControlView.showActionButton();
        }

        if (!StringUtils.isBlank(videoKey))
        {
            // The ViewModel is scoped to the activity, so every page shares one instance. The
            // observer is tied to this view's lifecycle and stops when the view is destroyed.
            VideoResponseViewModel viewModel = new ViewModelProvider(requireActivity()).get(VideoResponseViewModel.class);
            viewModel.getVideos(userContext, videoKey).observe(getViewLifecycleOwner(), this);
        }

        return view;
    }

    /**
     * Base hooks return defaults: no action title, next and complete titles from string resources,
     * NEXT as primary, an empty title and description, and no image.
     */
    protected String getActionTitle()
    {
        return "";
    }

    protected String getNextTitle()
    {
        return getResources().getString(R.string.wp_core_onboarding_next);
    }

    protected String getCompleteTitle()
    {
        return getResources().getString(R.string.wp_core_onboarding_complete);
    }

    protected OnboardingNavigationControlView.OnboardingNavButtonType getNavButtonType()
    {
        return OnboardingNavigationControlView.OnboardingNavButtonType.NEXT;
    }

    protected String getDescription()
    {
        return "";
    }

    protected String getTitle()
    {
        return "";
    }

    protected Drawable getImageDrawable()
    {
        return null;
    }

    protected void onInflateContent(LayoutInflater inflater)
    {
        // Stub for extensions
    }

    /**
     * Arguments are read first because branding reads userContext. Header state comes last because
     * it needs hostFragment, which onCreateView sets before this call.
     */
    public void setUpContent(View view)
    {
        this.readArguments();
        this.bindTextContent();
        this.applyBranding(view);
        this.applyImage();
        this.updateHeaderState();
    }

    public void setPageListener(OnboardingPagerControls pageListener)
    {
        this.pageListener = pageListener;
    }

    /**
     * When arguments exist, all four fields are overwritten; with none, the field defaults stay.
     */
    public void readArguments()
    {
        Bundle args = getArguments();
        if (args != null)
        {
            userContext = args.getParcelable(KEY_USER_CONTEXT);
            canGoBack = args.getBoolean(KEY_CAN_GO_BACK);
            isLastPage = args.getBoolean(KEY_IS_LAST);
            videoKey = args.getString(KEY_VIDEO_KEY);
        }
    }

    protected void bindTextContent()
    {
        textContentView.setContent(getTitle(), getDescription());
    }

    protected void applyImage()
    {
        imageView.setImageDrawable(getImageDrawable());
    }

    /**
     * Without an organization or theme, the layout's own colours remain. Otherwise the page and
     * the upper area take the theme's background and header background colours, and the circle is
     * drawn at 10 percent opacity.
     */
    protected void applyBranding(View view)
    {
        if (userContext == null || userContext.getOrganization() == null)
        {
            return;
        }
        IPETheme theme = userContext.getOrganization().getTheme();
        if (theme == null)
        {
            return;
        }
        view.setBackgroundColor(theme.resolveColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        upperView.setBackgroundColor(theme.resolveColor(getContext(), IPETheme.BrandedColor.HEADER_BACKGROUND_COLOR));
        circleView.setAlpha(0.1f);
    }

    /**
     * Ignored with no page listener. On the last page it ends the onboarding instead of advancing.
     */
    @Override
    public void showNext()
    {
        if (pageListener == null)
        {
            return;
        }

        if (isLastPage)
        {
            pageListener.endOnboarding(false);
        }
        else
        {
            pageListener.next();
        }
    }

    @Override
    public void showHowToVideo()
    {
        // Returns while no URL has arrived, since videoUrl starts empty, or while no navigation
        // host is set.
        if (StringUtils.isBlank(videoUrl) || navigationHost == null)
        {
            return;
        }

        DialogFragment videoDialog = EmbeddedVideoFragment.newInstance(videoUrl);
        // STYLE_NO_TITLE with theme 0 keeps the default dialog theme and drops the title bar.
        videoDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        navigationHost.navigateTo(videoDialog, NavigationType.ALERT);
        // Requests and prefetches the fixed key OnboardingVideoWelcomeMobile, whatever this page's
        // videoKey is.
        VideoResponseViewModel.requestVideos("OnboardingVideoWelcomeMobile");
        VideoResponseViewModel.prefetchVideos("OnboardingVideoWelcomeMobile");
    }

    /**
     * Empty in the base class, so the action button does nothing unless a subclass overrides this.
     */
    @Override
    public void showSkip()
    {
    }

    @Override
    public void showPrevious()
    {
        // Ignored when there is no page listener.
        if (pageListener != null)
        {
            pageListener.previousPage();
        }
    }


    @Override
    public void onChanged(VideoResponse videoResponse)
    {
        if (videoResponse == null)
        {
            return;
        }
        videoUrl = videoResponse.getUrl();
        if (!StringUtils.isBlank(videoUrl))
        {
            navigationControlView.showPlayButton();
        }
    }


    /**
     * Cleared after focus is placed, so focus moves only on the first updateHeaderState that finds
     * a header. An early return for a missing host or header leaves it set for a later call.
     */
    private boolean needsHeaderSetup = true;
    private String videoUrl = "";

    /**
     * If first appearance, set header state.
     */
    public void updateHeaderState()
    {
        if (!needsHeaderSetup)
            return;
        if (hostFragment == null || hostFragment.getOnboardingView() == null || hostFragment.getOnboardingView().getHeaderView() == null)
            return;

        // When the header's skip button is hidden, focus goes to this page's title after a delay.
        // Otherwise it goes to the skip button.
        if (hostFragment.getOnboardingView().getHeaderView().isSkipButtonHidden())
        {
            if (textContentView != null)
            {
                textContentView.scheduleFocusTitle();
            }
        }
        else
        {
            hostFragment.getOnboardingView().getHeaderView().focusSkipButton();
        }

        needsHeaderSetup = false;
    }
}
