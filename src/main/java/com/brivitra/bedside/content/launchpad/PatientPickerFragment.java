/*
 * Shows the application's linked patient contexts as a row of overlapping circles plus a
 * collapsible dropdown list, and changes the selected patient when a context is tapped or swiped
 * to. onCreateView binds the context list and the list adapter. onViewCreated styles the header,
 * then waits for the first layout to find the list and circle container, size and place the
 * circles, and select the current context. Every gesture goes through selectContext, which either
 * hands the switch to the content fragment via a DualActionListener or calls switchContext at
 * once. Broadcasts received between onResume and onPause rebuild the view, and the animating flag
 * keeps expand and collapse from overlapping.
 */
package com.brivitra.bedside.content.launchpad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.LaunchpadActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.content.ContentFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.data.provisioning.LinkedContextList;
import com.brivitra.bedside.databinding.DataBoundViewHolder;
import com.brivitra.bedside.databinding.PatientPickerCircleBinding;
import com.brivitra.bedside.databinding.PatientPickerFragmentBinding;
import com.brivitra.bedside.databinding.PatientPickerItemBinding;
import com.brivitra.bedside.interfaces.listeners.DualActionListener;
import com.brivitra.bedside.interfaces.listeners.OnClickListener;
import com.brivitra.bedside.interfaces.listeners.OnGestureListener;
import com.brivitra.bedside.interfaces.listeners.PatientPickerListener;
import com.brivitra.bedside.interfaces.types.ListenerRegistrar;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.animations.DimensionAnimation;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.color.ColorUtil;

import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.ArrayList;

public class PatientPickerFragment extends Fragment implements PatientPickerListener
{
    /**
     * Set in onCreateView; refreshView and switchContext use it without a null check, so they rely
     * on the view having been created.
     */
    private PatientPickerFragmentBinding binding;
    /**
     * Patient id of the selected context, with "" meaning nothing selected yet. switchContext
     * treats a blank value as the first selection and then skips the deselect and loading refresh.
     */
    private String selectedKey = "";
    /**
     * Null until the first global layout. updateRowSelection and setContextSelected dereference it
     * directly, so they depend on that layout having run.
     */
    private View dropdownList;
    /**
     * Assigned in the first layout callback; layoutCircles and computeCircleSize read it without
     * checks.
     */
    private ViewGroup circleContainer;
    /**
     * Holds the circles in context-list order, so index i matches getContextList().get(i);
     * setContextSelected relies on this when it looks a circle up by indexOf.
     */
    private ArrayList<View> circleViews;
    private View rootView;
    /**
     * True from the start of an expand or collapse until 100 ms after it ends; expandList and
     * collapseList do nothing while it is set.
     */
    private boolean animating = false;

    /**
     * Both receivers rebuild the whole picker. They are only registered between onResume and
     * onPause, so broadcasts sent while paused are not seen.
     */
    private BroadcastReceiver contextChangedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            refreshView();
        }
    };

    private BroadcastReceiver settingsChangedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            refreshView();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // bindPickerData runs before the view is attached. It does nothing if the context list is
        // still null, and refreshView then creates the adapter later.
        binding = PatientPickerFragmentBinding.inflate(inflater, container, false);
        bindPickerData();
        return binding.getRoot();
    }

    @Override
    public void onPause()
    {
        // Unregisters exactly the two receivers that onResume registered, on the same activity's
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(contextChangedReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(settingsChangedReceiver);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Primary-context changes and user-settings changes both lead to refreshView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(contextChangedReceiver, new IntentFilter("WBPrimaryContextChangedNotification"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(settingsChangedReceiver, new IntentFilter("WBUserSettingsChangedNotification"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Kept so the anonymous layout listener below can remove itself from the same observer.
        rootView = view;

        // getView() already returns the inflated view here, which applyHeaderStyle needs.
        applyHeaderStyle();

        // Circle sizes come from the container's measured width and height, which are zero before
        // layout, so setup waits for the first global layout.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                if (getView() != null)
                {
                    // Removed right away so this setup runs only once.
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    dropdownList = getView().findViewById(R.id.patientRecyclerContainer);
                    // The list starts GONE; expandList treats any state other than VISIBLE as
                    // collapsed.
                    dropdownList.setVisibility(View.GONE);

                    circleContainer = getView().findViewById(R.id.patientPickerCircleContainer);
                    layoutCircles();

                    // layoutCircles calls requestLayout on every new circle. Selection waits for
                    // that layout pass so the underline pulse starts from the laid-out circles.
                    circleContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                    {
                        @Override
                        public void onGlobalLayout()
                        {
                            circleContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // On this first call selectedKey is still "", so any context with a
                            // patient goes down the switch path.
                            selectContext(BedsideApplication.instance.getLinkedContext());
                        }
                    });

                    attachTouchListeners();
                }
            }
        });
    }

    /**
     * Rebinds the list, adapter and circles, then reselects the current context. When selectedKey
     * already matches, selectContext only re-highlights and collapses.
     */
    public void refreshView()
    {
        LinkedContext currentContext = BedsideApplication.instance.getLinkedContext();
        if (currentContext == null)
        {
            // Without a current context nothing is rebound and the view keeps its old state.
            return;
        }
        binding.setContextList(BedsideApplication.instance.getContextList());
        binding.setContext(currentContext);
        binding.setListener(this);

        // The adapter is missing only when bindPickerData found no list at creation time.
        // Otherwise the existing adapter is told to rebind all rows.
        if (binding.patientRecycler.getAdapter() == null)
        {
            binding.patientRecycler.setAdapter(new PatientPickerRecyclerViewAdapter());
        }
        else
        {
            binding.patientRecycler.getAdapter().notifyDataSetChanged();
        }
        layoutCircles();
        selectContext(BedsideApplication.instance.getLinkedContext());
    }

    /**
     * Callback from PatientPickerListener, also used by the circles' and rows' tap handlers; it
     * just routes into selectContext.
     */
    public void onContextClicked(final LinkedContext context)
    {
        selectContext(context);
    }

    public void collapseList()
    {
        // Ignored before the first layout, after the view is destroyed, or while another animation
        // is running.
        if (dropdownList != null && getView() != null && !animating)
        {
            if (dropdownList.getVisibility() == View.VISIBLE)
            {
                animating = true;

                final View dropdownIcon = getView().findViewById(R.id.patientPickerDropdownIcon);
                final View list = dropdownList;
                // Rotates the dropdown icon back while the list shrinks to height 0 over 300 ms.
                final Animation rotateAnimation = AnimationUtils.loadAnimation(getView().getContext(), R.anim.undo_rotate_180);
                final Animation collapseAnimation = DimensionAnimation.toHeight(list, 0);
                collapseAnimation.setDuration(300);
                // Posted so both animations start together on the next UI-thread pass.
                dropdownIcon.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dropdownIcon.clearAnimation();
                        dropdownIcon.startAnimation(rotateAnimation);

                        collapseAnimation.setAnimationListener(new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(Animation animation) { }

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                                // The list ends INVISIBLE rather than GONE. expandList's check
                                // treats INVISIBLE as collapsed too, so the next expand still
                                // works.
                                list.setVisibility(View.INVISIBLE);
                                // reset=true clears the highlight on every visible row, so a later
                                // expand starts from no selection before updateRowSelection(false)
                                // marks one.
                                updateRowSelection(true);
                                // Keeps the animating lock for another 100 ms after the animation
                                // ends before expand or collapse is accepted again.
                                list.postDelayed(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        animating = false;
                                                    }
                                                }, 100);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) { }
                        });

                        list.clearAnimation();
                        list.startAnimation(collapseAnimation);
                    }
                });
            }
        }
    }

    /**
     * Grows the list to visibleListHeight(), for example 3 contexts give 3 * 74dp = 222dp.
     */
    public void expandList()
    {
        if (dropdownList != null && getView() != null && !animating)
        {
            if (dropdownList.getVisibility() != View.VISIBLE)
            {
                // Taken before anything is posted, so a second call made before the post runs is
                // already refused.
                animating = true;

                final View dropdownIcon = getView().findViewById(R.id.patientPickerDropdownIcon);
                final View list = dropdownList;

                final double listHeight = visibleListHeight();

                // Rotates the dropdown icon in the opposite direction to collapseList.
                final Animation rotateAnimation = AnimationUtils.loadAnimation(getView().getContext(), R.anim.rotate_180);
                final Animation expandAnimation = DimensionAnimation.toHeight(list, (int) listHeight);
                expandAnimation.setDuration(300);

                dropdownIcon.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dropdownIcon.clearAnimation();
                        dropdownIcon.startAnimation(rotateAnimation);

                        expandAnimation.setAnimationListener(new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(Animation animation) { }

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                                // Rows are highlighted against selectedKey before the list is made
                                // fully visible.
                                updateRowSelection(false);
                                list.setVisibility(View.VISIBLE);
                                list.postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        animating = false;
                                    }
                                }, 100);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) { }
                        });

                        list.clearAnimation();
                        list.startAnimation(expandAnimation);
                    }
                });

                // Runs right away, before the posted animations start.
                list.refreshDrawableState();
            }
        }
    }

    private void applyHeaderStyle()
    {
        // The header colors all derive from the organization's branded bar-tint color.
        int barTintColor = ApplicationSettings.getInstance().getOrganization().resolveColor(getContext(), IPETheme.BrandedColor.BAR_TINT_COLOR);

        View header = getView().findViewById(R.id.patientPickerHeader);
        // ColorUtil.adjustColor gives two variants of the tint with different factor pairs: one
        // for the fill and one for the 1 px border.
        int lightColor = ColorUtil.adjustColor(barTintColor, .05f, .96f);
        int borderColor = ColorUtil.adjustColor(barTintColor, .15f, .9f);
        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setColor(lightColor);
        gradient.setStroke(1, borderColor);
        header.setBackground(gradient);
    }

    private void bindPickerData()
    {
        // With no context list yet, the binding is left empty and refreshView fills it in later.
        if (BedsideApplication.instance.getContextList() != null && binding != null)
        {
            binding.setContextList(BedsideApplication.instance.getContextList());
            binding.setContext(BedsideApplication.instance.getLinkedContext());
            binding.setListener(this);
            binding.patientRecycler.setAdapter(new PatientPickerRecyclerViewAdapter());
        }
    }

    /**
     * Each circle after the first moves right by 0.75 of a circle width, so n circles span size *
     * ((n - 1) * 0.75 + 1). The result is the smaller of 90% of the container height and the size
     * that fits that span into the width. Example: height 100, width 300, 5 contexts gives
     * sizeByHeight 90 and sizeByWidth 300 / 4 = 75, so 75 is returned.
     */
    private double computeCircleSize(int itemCount)
    {
        int containerHeight = circleContainer.getHeight();
        int containerWidth = circleContainer.getWidth();

        // base size on available height, but don't go beyond available width
        double sizeByHeight = containerHeight * 0.9;

        // With zero or one context there is no overlap to fit, so only the height limits the size.
        if (itemCount < 2)
        {
            return sizeByHeight;
        }

        // The divisor is a double, so this is a floating-point division even though containerWidth
        // is an int.
        double sizeByWidth = containerWidth / ((itemCount - 1) * 0.75 + 1);

        return sizeByWidth > sizeByHeight ? sizeByHeight : sizeByWidth;
    }

    private int maxListHeight()
    {
        // Five 74 dp rows plus 20 dp, i.e. 390 dp, which is the cap visibleListHeight applies.
        return ViewUtils.dpToPx(74) * 5 + ViewUtils.dpToPx(20);
    }

    /**
     * Each context needs 74dp, capped at maxListHeight(). Example: 7 contexts would need 518dp but
     * get 390dp.
     */
    private int visibleListHeight()
    {
        int currentRequired = BedsideApplication.instance.getContextCount() * ViewUtils.dpToPx(74);
        return currentRequired > maxListHeight() ? maxListHeight() : currentRequired;
    }

    private void layoutCircles()
    {
        // Cleared first so that each rebuild from refreshView does not stack new circles on top of
        // old ones.
        circleContainer.removeAllViews();

        if (BedsideApplication.instance.getContextList() == null)
        {
            return;
        }

        double size = computeCircleSize(BedsideApplication.instance.getContextCount());

        // A zero size, for example from a container not yet laid out, leaves the container empty.
        if (size <= 0)
        {
            return;
        }

        // Centers the row of circles in both directions. Example: size 75, container 300x100, 5
        // contexts gives startY 12.5, stepX 56.25, totalWidth 75 + 4 * 56.25 = 300 and startX 0.
        double startY = (circleContainer.getHeight() - size) / 2;
        double stepX = 0.75 * size;
        double totalWidth = size + (stepX * (BedsideApplication.instance.getContextCount() - 1));
        double startX = (circleContainer.getWidth() - totalWidth) / 2;

        circleViews = new ArrayList<>();

        for (int i = 0; i < BedsideApplication.instance.getContextCount(); i++)
        {
            final LinkedContext context = BedsideApplication.instance.getContextList().get(i);
            // Inflated into a local binding that shadows the fragment's binding field; it is used
            // only for this circle.
            PatientPickerCircleBinding binding = PatientPickerCircleBinding.inflate(getActivity().getLayoutInflater(), circleContainer, false);
            binding.setLinkedContext(context);
            binding.setListener(this);
            binding.setApplication(BedsideApplication.instance);
            final View circleView = binding.getRoot();
            circleViews.add(circleView);
            // Each new circle is inserted at child index 0, so it is drawn beneath the earlier
            // ones and the first circle appears on top.
            circleContainer.addView(circleView, 0);

            // Set size and position
            ViewGroup.LayoutParams params = circleView.getLayoutParams();
            // The fractional size is truncated to whole pixels for the layout params, while the x
            // and y positions keep their fractions.
            params.width = params.height = (int) size;

            double cX = startX + (i * stepX);
            circleView.setX((float) cX);
            circleView.setY((float) startY);
            circleView.requestLayout();

            // A tap selects this circle's context. Horizontal swipes step to the previous or next
            // context, and vertical swipes open or close the list, the same as on the header.
            circleView.setOnTouchListener(new OnGestureListener(circleView.getContext())
            {
                @Override
                public boolean onSingleTap()
                {
                    onContextClicked(context);
                    return true;
                }

                @Override
                public boolean onSwipeDown()
                {
                    expandList();
                    return true;
                }

                @Override
                public boolean onSwipeRight()
                {
                    selectPreviousContext();
                    return true;
                }

                @Override
                public boolean onSwipeLeft()
                {
                    selectNextContext();
                    return true;
                }

                @Override
                public boolean onSwipeUp()
                {
                    collapseList();
                    return true;
                }
            });
        }
    }

    private void bringCircleToFront(View circleView)
    {
        if (circleViews == null)
        {
            return;
        }

        // Going from last to first leaves the first-most circle on top; the given circle is then brought above all
        for (int i = circleViews.size() - 1; i >= 0; i--)
        {
            View childView = circleViews.get(i);

            if (childView != null && childView != circleView)
            {
                // bringChildToFront moves a child to the end of the container's drawing order,
                // which places it above the others.
                circleContainer.bringChildToFront(childView);
            }
        }

        if (circleView != null)
        {
            circleContainer.bringChildToFront(circleView);
        }
    }

    /**
     * Rows are found by a tag equal to the context's patient id. Only rows the RecyclerView
     * currently has attached can be found, and all others are skipped.
     */
    private void updateRowSelection(boolean reset)
    {
        // Loop through list of context rows and update selection state for each based on list expansion state
        AbstractCollection<LinkedContext> contextList = BedsideApplication.instance.getContextList();
        if (contextList == null)
        {
            return;
        }

        for (LinkedContext context : contextList)
        {
            String key = contextKey(context);
            View row = dropdownList.findViewWithTag(key);
            if (row != null)
            {
                if (reset)
                {
                    setRowSelected(row, false);
                }
                else
                {
                    // With reset false, only the row whose key matches selectedKey is marked
                    // selected and the rest are cleared.
                    setRowSelected(row, StringUtils.equalsNullSafe(key, selectedKey));
                }
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void selectContext(final LinkedContext context)
    {
        if (getView() == null)
        {
            return;
        }

        // A null context or a context without a patient gives key "", which matches the initial
        // selectedKey and so goes down the reselect branch.
        final String key = contextKey(context);
        if (StringUtils.equalsNullSafe(key, selectedKey))
        {
            // Selecting the context that is already selected only re-highlights it, sends a focus
            // event from the header info area for accessibility, and closes the list.
            setContextSelected(context, true);
            View accessibilityView = getView().findViewById(R.id.patientPickerInfoWrapper);
            accessibilityView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            collapseList();
            return;
        }

        // The host activity is cast to LaunchpadActivity here without a type check.
        ContentFragment contentFragment = ((LaunchpadActivity) getActivity()).getContentFragment();
        // If the content fragment accepts listeners, the switch is deferred: only the listener's
        // onSecondary callback performs it, and onPrimary does nothing.
        if (contentFragment instanceof ListenerRegistrar)
        {
            DualActionListener listener = new DualActionListener()
            {
                @Override
                public void onPrimary() { }

                @Override
                public void onSecondary()
                {
                    switchContext(context, key);
                }
            };

            ((ListenerRegistrar)contentFragment).registerListener(listener);
        }
        else
        {
            switchContext(context, key);
        }
    }

    private void switchContext(final LinkedContext context, String key)
    {
        // The first selection, made while selectedKey is blank, skips deselecting the previous
        // context and skips the loading refresh.
        boolean wasEmpty = StringUtils.isBlank(selectedKey);
        selectedKey = key;

        if (!wasEmpty)
        {
            // Must run before selectPatient, while the application still reports the old context,
            // so that the old circle and row are cleared.
            setContextSelected(BedsideApplication.instance.getLinkedContext(), false);

            if (getActivity() instanceof LaunchpadActivity)
            {
                LaunchpadActivity activity = (LaunchpadActivity) getActivity();
                // The loading message is built from the admissionLoading resource formatted with
                // the new context.
                activity.showLoadingAndRefresh(StringUtils.formatResource(R.string.admissionLoading, context));
            }
        }

        binding.setContext(context);
        // After this call the application's current context is the new one; selectPreviousContext
        // and selectNextContext step from it.
        BedsideApplication.instance.selectPatient(context.getPatient());

        // A context with no patient has a blank key and is not highlighted.
        if (!StringUtils.isBlank(key))
        {
            setContextSelected(context, true);
        }

        collapseList();
    }

    private void animateCircleUnderline(final View circleView, boolean selected)
    {
        if (circleView != null)
        {
            final View underline = circleView.findViewById(R.id.patientPickerCircleUnderline);
            if (underline != null)
            {
                // When selected, the underline is shown and the circle pulses to 1.2 times its
                // size over 200 ms, then returns over 100 ms. For example, a 75 px circle grows to
                // 90 px and back to 75 px. When deselected, the underline is only hidden and the
                // size is left as it is.
                if (selected)
                {
                    underline.setVisibility(View.VISIBLE);
                    // The size is recomputed from the current container and context count rather
                    // than read from the view.
                    final double size = computeCircleSize(BedsideApplication.instance.getContextCount());
                    final int expandSize = (int) (size * 1.2);
                    final Animation expandAnimation = DimensionAnimation.toWidthAndHeight(circleView, expandSize, expandSize);
                    expandAnimation.setDuration(200);

                    circleView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            expandAnimation.setAnimationListener(new Animation.AnimationListener()
                            {
                                @Override
                                public void onAnimationStart(Animation animation)
                                {
                                    // The circle is raised when the pulse starts so the enlarged
                                    // circle draws over its overlapping neighbours.
                                    bringCircleToFront(circleView);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation)
                                {
                                    Animation collapseAnimation = DimensionAnimation.toWidthAndHeight(circleView, (int) size, (int) size);
                                    collapseAnimation.setDuration(100);

                                    circleView.clearAnimation();
                                    circleView.startAnimation(collapseAnimation);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) { }
                            });

                            circleView.clearAnimation();
                            circleView.startAnimation(expandAnimation);
                        }
                    });
                }
                else
                {
                    underline.setVisibility(View.INVISIBLE);
                }
            }

            circleView.refreshDrawableState();
        }
    }

    private void setContextSelected(LinkedContext context, boolean selected)
    {
        AbstractList<LinkedContext> contextList = BedsideApplication.instance.getContextList();

        // Nothing happens for a null context, a context without a patient, or a missing list.
        if (context == null || context.getPatient() == null || contextList == null)
        {
            return;
        }

        // indexOf relies on LinkedContext equality and on circleViews sharing the context list's
        // order.
        int index = contextList.indexOf(context);
        String key = context.getPatient().getId();

        // Select the list row if it is present
        View row = dropdownList.findViewWithTag(key);
        if (row != null)
        {
            setRowSelected(row, selected);
        }

        // Select the circle if it is present
        if (circleViews != null)
        {
            View circle = circleViews.get(index);
            if (circle != null)
            {
                animateCircleUnderline(circle, selected);
            }
        }
    }

    private void setRowSelected(View row, boolean selected)
    {
        if (row != null)
        {
            row.setSelected(selected);
            // Besides the selected state, the branded style is applied to the row's menuTextView
            // to match.
            ViewUtils.applyBrandedStyle(row, selected, getContext(), R.id.menuTextView);
            row.refreshDrawableState();
        }
    }

    private String contextKey(LinkedContext context)
    {
        // "" stands for "no patient", the same value as the initial selectedKey.
        return (context != null && context.getPatient() != null) ? context.getPatient().getId() : "";
    }

    @SuppressWarnings("ConstantConditions")
    private void attachTouchListeners()
    {
        if (getView() == null)
        {
            return;
        }

        // The header area has a click listener for single taps and a gesture listener for taps and
        // swipes; both taps toggle the list.
        View header = getView().findViewById(R.id.patientPickerInfoWrapper);
        header.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleList();
            }
        });
        header.setOnTouchListener(new OnGestureListener(header.getContext())
        {
            @Override
            public boolean onSingleTap()
            {
                toggleList();
                return true;
            }

            @Override
            public boolean onSwipeDown()
            {
                expandList();
                return true;
            }

            @Override
            public boolean onSwipeRight()
            {
                selectPreviousContext();
                return true;
            }

            @Override
            public boolean onSwipeLeft()
            {
                selectNextContext();
                return true;
            }

            @Override
            public boolean onSwipeUp()
            {
                collapseList();
                return true;
            }
        });

        // The grabber handles taps and vertical swipes only, so horizontal swipes on it do not
        // change context.
        View grabber = getView().findViewById(R.id.patientPickerGrabber);
        grabber.setOnTouchListener(new OnGestureListener(grabber.getContext())
        {
            @Override
            public boolean onSingleTap()
            {
                toggleList();
                return true;
            }

            @Override
            public boolean onSwipeDown()
            {
                expandList();
                return true;
            }

            @Override
            public boolean onSwipeUp()
            {
                collapseList();
                return true;
            }
        });

        // The container around the circles has no tap handler, so a tap on empty space there
        // selects nothing. Taps on the circles themselves are handled by each circle's own
        // listener.
        View circleContainer = getView().findViewById(R.id.patientPickerCircleContainer);
        circleContainer.setOnTouchListener(new OnGestureListener(circleContainer.getContext())
        {
            @Override
            public boolean onSwipeDown()
            {
                expandList();
                return true;
            }

            @Override
            public boolean onSwipeRight()
            {
                selectPreviousContext();
                return true;
            }

            @Override
            public boolean onSwipeLeft()
            {
                selectNextContext();
                return true;
            }

            @Override
            public boolean onSwipeUp()
            {
                collapseList();
                return true;
            }
        });

        // Inside the expanded list only an upward swipe is handled here; row taps come from the
        // adapter's listeners.
        View recycler = getView().findViewById(R.id.patientRecyclerContainer);
        recycler.setOnTouchListener(new OnGestureListener(recycler.getContext())
        {
            @Override
            public boolean onSwipeUp()
            {
                collapseList();
                return true;
            }
        });
    }

    private void selectPreviousContext()
    {
        // Steps from the application's current context index, so it does nothing at index 0. For
        // example, with 5 contexts and index 0, a swipe right is ignored.
        int index = BedsideApplication.instance.getContextIndex();
        if (index > 0)
        {
            LinkedContext context = BedsideApplication.instance.getContextList().get(index - 1);
            if (context != null)
            {
                selectContext(context);
            }
        }
    }

    private void selectNextContext()
    {
        int index = BedsideApplication.instance.getContextIndex();
        // Stops at the last context: with 5 contexts and index 4 the condition is 4 < 4, so
        // nothing is selected.
        if (index < BedsideApplication.instance.getContextCount() - 1)
        {
            LinkedContext context = BedsideApplication.instance.getContextList().get(index + 1);
            if (context != null)
            {
                selectContext(context);
            }
        }
    }

    /**
     * Direction depends only on the list's visibility: VISIBLE collapses, while GONE or INVISIBLE
     * expands.
     */
    private void toggleList()
    {
        if (dropdownList != null)
        {
            if (dropdownList.getVisibility() == View.VISIBLE)
            {
                collapseList();
                // The announcement is sent at once, without waiting for the animation.
                binding.getRoot().announceForAccessibility(getString(R.string.patient_picker_list_collapsed_accessibility));
            }
            else
            {
                expandList();
                binding.getRoot().announceForAccessibility(getString(R.string.patient_picker_list_expanded_accessibility));
            }
        }
    }

    /**
     * Reads the context list and count straight from the application on every bind rather than
     * keeping its own copy.
     */
    private class PatientPickerRecyclerViewAdapter extends RecyclerView.Adapter<DataBoundViewHolder<PatientPickerItemBinding>>
    {
        @Override
        public int getItemCount()
        {
            return BedsideApplication.instance.getContextCount();
        }

        @Override
        public void onBindViewHolder(DataBoundViewHolder<PatientPickerItemBinding> holder, int position)
        {
            final LinkedContextList contextList = BedsideApplication.instance.getContextList();
            // A position beyond the current list size leaves the holder with its previous binding.
            if (contextList != null && position < contextList.size())
            {
                final LinkedContext context = contextList.get(position);
                holder.getBinding().setContext(context);
                holder.getBinding().setListener(PatientPickerFragment.this);

                View itemView = holder.itemView;
                // The row's spoken description is built from the patient_picker_item_accessibility
                // resource with the patient's name.
                itemView.setContentDescription(getString(R.string.patient_picker_item_accessibility, context.getPatientName()));

                // Both the click listener and the gesture listener's single tap select the same
                // context; an upward swipe closes the list.
                itemView.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        onContextClicked(context);
                    }
                });

                itemView.setOnTouchListener(new OnGestureListener(itemView.getContext())
                {
                    @Override
                    public boolean onSingleTap()
                    {
                        onContextClicked(context);
                        return true;
                    }

                    @Override
                    public boolean onSwipeUp()
                    {
                        collapseList();
                        return true;
                    }
                });
            }
        }

        @Override
        public DataBoundViewHolder<PatientPickerItemBinding> onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated with attachToParent false, because the RecyclerView attaches item views
            // itself.
            PatientPickerItemBinding binding = PatientPickerItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new DataBoundViewHolder<>(binding);
        }
    }
}
