/*
 * Hosts a paged onboarding flow made of a header, a ViewPager filled from a caller-supplied
 * fragment list, and a row of dot indicators. Callers set the fragment list, then call initialize
 * or bindData; that call builds the adapter, applies the organization's theme background and
 * creates the dots, and addListener and endOnboarding depend on it having run. currentPage tracks
 * the pager item and is updated only in onPageSelected, which also swaps the dot images and
 * re-binds the header. Under a right-to-left locale the fragment list is reversed, so the first
 * logical page is the last pager item, and next, previousPage, tryGoBack and the dot indexing all
 * mirror to match. Skip, or going back from the first page, ends the onboarding by notifying the
 * OnboardingStateListeners.
 */
package com.brivitra.patientengagement.core.onboarding;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.INavigationAPI;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * View that contains an {@link OnboardingHeaderView} and an interface section to display onboarding info.
 */
public class OnboardingView extends RelativeLayout implements ViewPager.OnPageChangeListener, OnboardingHeaderListener,
        OnboardingPagerControls {
    protected UserContext userContext;
    protected OnboardingAdapter adapter;
    /**
     * Set by the constructors only when the Context implements INavigationAPI, otherwise null.
     */
    protected INavigationAPI componentHost;
    /**
     * Set by initialize; when null, setUpAdapter falls back to the hosting activity's support
     * FragmentManager.
     */
    protected FragmentManager fragmentManager;
    /**
     * Created in bindData. addListener and endOnboarding must not run before it.
     */
    private List<OnboardingStateListener> listeners;
    private OnboardingHeaderView headerView;
    private ViewPager pager;
    private ViewGroup dotContainer;
    /**
     * Pager item index of the shown page, not its logical step: under right-to-left it starts at
     * the last item and counts down as the user advances.
     */
    private int currentPage = 0;
    /**
     * Supplied by setAdapterFragmentList, which must run before bindData or initialize because
     * prepareFragments iterates it; under right-to-left the caller's list is reversed in place.
     */
    private List<Fragment> fragments;


    public OnboardingView(Context context) {
        super(context);
        setComponentHost(context);
    }

    public OnboardingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setComponentHost(context);
    }

    public OnboardingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setComponentHost(context);
    }

    private void prepareFragments(boolean reverseList) {
        // The reversal changes the caller's list itself, so onConfigurationChanged passes false:
        // the list is already in right-to-left order, and a second reverse would restore
        // left-to-right order.
        if (LocaleUtil.isRightToLeft(getContext()) && reverseList) {
            Collections.reverse(fragments);
        }

        for (Fragment frag : fragments) {
            adapter.addFragment(frag);
        }
    }

    private void applyBrandedBackground() {
        // Without an organization theme, the background keeps whatever the layout set.
        if (userContext == null || userContext.getOrganization() == null) { return; }
        IPETheme theme = userContext.getOrganization().getTheme();
        if (theme == null) { return; }
        int backgroundColor = theme.resolveColor(getContext(), IPETheme.BrandedColor.HEADER_BACKGROUND_COLOR);
        setBackgroundColor(backgroundColor);
    }

    private void updatePageIndicator() {
        // The spoken description uses currentPage + 1 and the adapter count, so item 1 of 4 reads
        // as page 2 of 4; this runs even when no theme exists.
        dotContainer.setContentDescription(getResources().getString(
                R.string.wp_core_accessibility_onboarding_page_control, Integer.toString(currentPage + 1),
                Integer.toString(adapter.getCount())));

        // Dot tinting runs only when an organization theme exists, but the tint colours are fixed
        // dark gray and gray.
        if (userContext == null || userContext.getOrganization() == null) {
            return;
        }
        IPETheme theme = userContext.getOrganization().getTheme();
        if (theme == null) {
            return;
        }

        int highlightedColor = Color.DKGRAY;
        int grayedColor = Color.GRAY;

        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView image = (ImageView) dotContainer.getChildAt(i);
            // Under right-to-left the highlighted dot is count - 1 - currentPage; with 4 pages and
            // currentPage 3, the first dot is highlighted.
            if (LocaleUtil.isRightToLeft(getContext())) {
                if (i == (adapter.getCount() - 1 - currentPage)) {
                    image.setColorFilter(highlightedColor);
                } else {
                    image.setColorFilter(grayedColor);
                }
            } else {
                if (i == currentPage) {
                    image.setColorFilter(highlightedColor);
                } else {
                    image.setColorFilter(grayedColor);
                }
            }
        }
    }

    private void bindViews() {
        headerView = findViewById(R.id.wp_onboarding_header);
        pager = findViewById(R.id.wp_onboarding_pager);
        dotContainer = findViewById(R.id.wp_dot_container);
        // Set up adapter for pager
        applyBrandedBackground();
        setUpAdapter(true);
        // The reversed list puts the first logical page last, so the pager starts at count - 1 and
        // currentPage is set to match before the dots are drawn.
        if (LocaleUtil.isRightToLeft(getContext())) {
            // If RTL - set it to adapter.getCount() - 1
            pager.setCurrentItem(adapter.getCount() - 1);
            currentPage = adapter.getCount() - 1;
        }

        createDotIndicators();
        // The listener is registered after the initial setCurrentItem, so that jump produces no
        // onPageSelected call.
        pager.addOnPageChangeListener(this);

        headerView.setVisibility(View.VISIBLE);
        if (userContext != null) {
            headerView.bind(userContext, this);
        }
    }

    private void createDotIndicators() {
        // With a single page, the container's visibility and children are left untouched.
        if (adapter.getCount() == 1) {
            return; //doesn't make sense to show progress dots for 1 page
        } else {
            dotContainer.removeAllViews();
            dotContainer.setVisibility(View.VISIBLE);
        }

        float scale = getResources().getDisplayMetrics().density;
        // The cast applies to scale before the doubling, so a density of 2.75 gives (int) 2.75 * 2
        // = 4 px of padding on each side.
        int padding = (int) scale * 2;

        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView image = new ImageView(getContext());
            if (LocaleUtil.isRightToLeft(getContext())) {
                if (i == (adapter.getCount() - 1 - currentPage)) {
                    image.setImageResource(R.drawable.wp_dot_indicator_full);
                } else {
                    image.setImageResource(R.drawable.wp_dot_indicator_empty);
                }
            } else {
                if (i == currentPage) {
                    image.setImageResource(R.drawable.wp_dot_indicator_full);
                } else {
                    image.setImageResource(R.drawable.wp_dot_indicator_empty);
                }
            }
            image.setPadding(padding, padding, padding, padding);
            dotContainer.addView(image);
        }
        updatePageIndicator();
    }

    private void setComponentHost(Context context) {
        if (context instanceof INavigationAPI) {
            componentHost = (INavigationAPI) context;
        }
    }

    private void setUpAdapter(boolean reverseList) {
        FragmentManager fragManager = fragmentManager;
        if (fragManager == null) {
            // This cast requires the view's Context to be an AppCompatActivity whenever no
            // FragmentManager was given to initialize.
            fragManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
        }
        // Each call builds a fresh adapter, so onConfigurationChanged repopulates the pages from
        // the stored fragment list.
        adapter = new OnboardingAdapter(fragManager);
        prepareFragments(reverseList);
        pager.setAdapter(adapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //do nothing
    }

    @Override
    public void previousPage() {
        // The first logical page is item 0 in LTR and the last item in RTL. At that page,
        // the onboarding ends and the pager does not move.
        if (LocaleUtil.isRightToLeft(getContext())) {
            if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1) {
                endOnboarding(false);
                return;
            }
        } else {
            if (pager.getCurrentItem() == 0) {
                endOnboarding(false);
                return;
            }
        }

        // Otherwise the pager steps one item toward the first logical page; currentPage changes
        // only later, in onPageSelected.
        if (LocaleUtil.isRightToLeft(getContext())) {
            pager.setCurrentItem(currentPage + 1);
        } else {
            pager.setCurrentItem(currentPage - 1);
        }
    }

    @Override
    public void endOnboarding(boolean actionCompleted) {
        // listeners is null until bindData runs, so calling this earlier throws; listeners are
        // told in the order they were added.
        if (!listeners.isEmpty()) {
            for (OnboardingStateListener listener : listeners) {
                listener.onOnboardingEnded(actionCompleted);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //do nothing
    }

    @Override
    public void onHeaderSkipClicked() {
        endOnboarding(false);
    }

    @Override
    public void onPageSelected(int position) {
        // Reselecting the current item does nothing. Otherwise the old dot is emptied and the new
        // one filled, each index mirrored under right-to-left; with 3 pages, position 0 maps to
        // dot 2.
        if (position != currentPage) {
            int currentPosition = getCurrentPosition();
            if (LocaleUtil.isRightToLeft(getContext())) {
                currentPosition = (adapter.getCount() - 1) - currentPosition;
            }
            ImageView currentDot = (ImageView) dotContainer.getChildAt(currentPosition);
            if (currentDot != null) {
                currentDot.setImageResource(R.drawable.wp_dot_indicator_empty);
            }
            // currentPage must change between the two lookups so that the second
            // getCurrentPosition returns the new page.
            currentPage = position;

            currentPosition = getCurrentPosition();
            if (LocaleUtil.isRightToLeft(getContext())) {
                currentPosition = (adapter.getCount() - 1) - currentPosition;
            }

            ImageView newDot = (ImageView) dotContainer.getChildAt(currentPosition);
            if (newDot != null) {
                newDot.setImageResource(R.drawable.wp_dot_indicator_full);
            }
            updatePageIndicator();
            headerView.bind(userContext, this);
        }
    }

    /**
     * Get the current position of the pager.
     *
     * @return Index of the current page.
     */
    public int getCurrentPosition() {
        // Clamps currentPage to the last item and stores the clamped value, so currentPage 5 with
        // 3 pages becomes 2; with an empty adapter it becomes -1.
        if (currentPage >= adapter.getCount()) {
            currentPage = adapter.getCount() - 1;
        }

        return currentPage;
    }


    /**
     * Get the header view of this view.
     *
     * @return The header view.
     */
    public OnboardingHeaderView getHeaderView() {
        return headerView;
    }

    /**
     * @param listener Allows a listener outside of this class to learn when the onboarding ends.  (See {@link OnboardingStateListener})
     */
    public void addListener(OnboardingStateListener listener) {
        listeners.add(listener);
    }

    /**
     * Test whether we should pass the onBackPressed to the onboarding.  If there are other pages to go backwards to,
     * we will go backwards.  Otherwise, we will let the parent activity handle it.
     *
     * @return true if the back press was handled here, false otherwise
     */
    public boolean tryGoBack() {
        // Before bindData the pager is null, so the back press is left to the activity.
        if (pager == null) {
            return false;
        }
        // At the first logical page this returns false instead of ending the onboarding, unlike
        // previousPage, so the caller's own back handling runs.
        if (LocaleUtil.isRightToLeft(getContext())) {
            if (pager.getCurrentItem() == (adapter.getCount() - 1)) {
                return false;
            }

        } else {
            if (pager.getCurrentItem() == 0) {
                return false;
            }

        }
        previousPage();
        return true;
    }

    /**
     * Call this method first after creating the view to initialize it.
     *
     * @param newUserContext User context used for theming and the header
     * @param listener       Listener for the state of this view
     */
    public void bindData(UserContext newUserContext, OnboardingStateListener listener) {
        this.userContext = newUserContext;
        // Each call replaces the list, dropping listeners added earlier; the listener given here
        // is always first.
        listeners = new ArrayList<>();
        listeners.add(listener);
        bindViews();
    }

    @Override
    public void next() {
        // Under right-to-left, advancing means a lower item index because the fragment list was
        // reversed.
        if (LocaleUtil.isRightToLeft(getContext())) {
            pager.setCurrentItem(currentPage - 1);
        } else {
            pager.setCurrentItem(currentPage + 1);
        }
    }

    public void initialize(UserContext userContext, OnboardingStateListener listener, FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        this.bindData(userContext, listener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the adapter without reversing the list again, then returns the pager to the
        // stored item.
        setUpAdapter(false);
        pager.setCurrentItem(currentPage);
    }

    public void setAdapterFragmentList(List<Fragment> fragments) {
        this.fragments = fragments;
    }
}
