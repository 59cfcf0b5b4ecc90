/*
 * Gathers static helpers for Android views. Several apply branding from the theme returned by
 * PEThemeProvider.findTheme and do nothing when no theme is found. Pixel and dp conversions use
 * the display metrics of BedsideApplication.instance. Scroll helpers post a BedsideRunnable that
 * carries its views as payload, and toasts go through BedsideToastFragment. The methods do not
 * depend on one another, except that applySystemBarsTheme drives the two private bar-color
 * helpers.
 */
package com.brivitra.bedside.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.CamcorderProfile;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.views.BindableTextView;
import com.brivitra.bedside.content.BedsideToastFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.objects.BedsideRunnable;
import com.brivitra.bedside.interfaces.types.BooleanResolver;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PEThemeProvider;
import com.brivitra.patientengagement.core.utilities.SystemBarsUtils;
import com.brivitra.patientengagement.core.utilities.color.ColorUtil;
import com.google.android.material.snackbar.Snackbar;

/**
 * Provides utility functions for views
 */
@SuppressWarnings("unused")
public class ViewUtils {

    /**
     * A null action bar is ignored; otherwise the color is wrapped in a ColorDrawable, because the
     * action bar takes a drawable rather than a color.
     */
    private static void setActionBarColor(ActionBar actionBar, @ColorInt int tintColor) {
        if (actionBar == null) {
            return;
        }

        actionBar.setBackgroundDrawable(new ColorDrawable(tintColor));
    }

    /**
     * The view counts as selected only when both indexes are equal, for example 2 and 2; the
     * resolver then picks the background resource for that state.
     */
    public static void setSelectedBackground(int selectedIndex,
                                             int selectedResourceIndex,
                                             BooleanResolver resolver,
                                             View v) {
        boolean isSelected = (selectedIndex == selectedResourceIndex);

        v.setBackgroundResource(resolver.resolveBackgroundResource(isSelected));
    }

    /**
     * Styles a gadget from the theme's bar tint color. The selected state stacks a full-tint
     * rectangle under a lighter, stroked rectangle, and the text view turns tint-colored and bold.
     * The unselected state uses one lighter, stroked rectangle with black, normal-weight text.
     * Without a theme the view is left unchanged.
     */
    public static void applyBrandedStyle(View v, boolean isSelected, Context context, int gadgetTextViewId) {
        IPETheme theme = PEThemeProvider.findTheme();
        if (theme == null) {
            return;
        }

        int tintColor = theme.resolveColor(context, IPETheme.BrandedColor.BAR_TINT_COLOR);

        if (isSelected) {
            int innerColor = ColorUtil.adjustColor(tintColor, .12f, 0.92f);
            int outerColor = ColorUtil.adjustColor(tintColor, .15f, 0.9f);

            GradientDrawable shapeDrawableOuter = new GradientDrawable();
            shapeDrawableOuter.setShape(GradientDrawable.RECTANGLE);
            shapeDrawableOuter.setColor(tintColor);

            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setShape(GradientDrawable.RECTANGLE);
            shapeDrawable.setColor(innerColor);
            shapeDrawable.setStroke(1, outerColor);

            Drawable[] layers = new Drawable[]{shapeDrawableOuter, shapeDrawable};
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            // Layer 1 is the inner shape, so insetting it by 10 pixels on the left leaves a
            // 10-pixel strip of the full tint layer showing along the left edge.
            layerDrawable.setLayerInsetLeft(1, 10);

            // The id is optional, but if it matches a view that is not a BindableTextView, the
            // typed assignment throws a ClassCastException.
            BindableTextView textView = v.findViewById(gadgetTextViewId);
            if (textView != null) {
                textView.setTextColor(tintColor);
                textView.setTypeface(null, Typeface.BOLD);
            }

            v.setBackground(layerDrawable);
        } else {
            int innerColor = ColorUtil.adjustColor(tintColor, .05f, 0.96f);
            int outerColor = ColorUtil.adjustColor(tintColor, .15f, 0.9f);

            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setShape(GradientDrawable.RECTANGLE);
            shapeDrawable.setColor(innerColor);
            shapeDrawable.setStroke(1, outerColor);

            BindableTextView textView = v.findViewById(gadgetTextViewId);
            if (textView != null) {
                textView.setTextColor(Color.BLACK);
                textView.setTypeface(null, Typeface.NORMAL);
            }

            v.setBackground(shapeDrawable);
        }
    }

    /**
     * Colors the view with id wp_sudo_status_bar in the activity's layout; a null activity or a
     * layout without that view is skipped.
     */
    private static void setSudoStatusBarColor(AppCompatActivity activity, @ColorInt int tintColor) {
        if (activity == null) {
            return;
        }

        View statusBar = activity.findViewById(R.id.wp_sudo_status_bar);
        if (statusBar != null) {
            statusBar.setBackgroundColor(tintColor);
        }
    }

    /**
     * Explicitly sets the accessibility role of the specified view to "BUTTON".
     *
     * @param v The view.
     */
    public static void setAccessibilityButtonRole(View v) {
        if (v == null) {
            return;
        }

        // The delegate replaces any accessibility delegate already set on the view.
        v.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                // Reporting the Button class name makes accessibility services announce the view
                // as a button, while the rest of the node info stays as the superclass built it.
                info.setClassName(Button.class.getName());
            }
        });
    }

    /**
     * Sets the background of the specified view to the configured background drawable,
     * or to the theme's background color.
     *
     * @param v              The view.
     * @param isLaunchScreen Whether the configured background drawable may be used.
     */
    public static void applyBackground(View v, Boolean isLaunchScreen) {

        if (v == null) {
            return;
        }

        // Without application settings, nothing is applied, not even the theme color.
        ApplicationSettings applicationSettings = ApplicationSettings.getInstance();

        if (applicationSettings == null) {
            return;
        }

        Drawable newDrawable = applicationSettings.getBackgroundDrawable();

        // The drawable check comes first, so a null isLaunchScreen is unboxed, and throws, only
        // when a background drawable is configured.
        if (newDrawable != null && isLaunchScreen) {
            v.setBackground(newDrawable);
        } else {
            // Other screens, and launch screens without a configured drawable, get the theme's
            // background color, or keep their background when no theme exists.
            IPETheme theme = PEThemeProvider.findTheme();
            if (theme != null) {
                v.setBackgroundColor(theme.resolveColor(v.getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
            }
        }
    }

    /**
     * Sets the background of the specified view to the onboarding background
     *
     * @param v The view.
     */
    public static void setOnboardingBackground(View v) {

        if (v == null) {
            return;
        }

        v.setBackground(ImageUtils.getDrawable(R.drawable.onboarding_background));
    }

    /**
     * Uses the measured size, so the view must already have been measured; a width or height of 0
     * returns null instead of a bitmap. The copy is drawn into a bitmap with the ARGB_4444
     * configuration.
     */
    public static Bitmap captureViewBitmap(View viewToCapture) {
        int w = viewToCapture.getMeasuredWidth();
        int h = viewToCapture.getMeasuredHeight();

        if (w > 0 && h > 0) {

            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            Canvas cv = new Canvas(bmp);

            viewToCapture.draw(cv);

            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            cv.drawBitmap(bmp, 0, 0, paint);

            return bmp;
        }

        return null;
    }

    public static void preventParentTouchIntercept(ScrollView scrollView) {
        if (scrollView != null) {
            // The listener asks the parent not to intercept, so an enclosing scrollable container
            // does not take over this scroll view's gestures.
            scrollView.setOnTouchListener((v, event) -> onTouchDisallowIntercept(v, event));
        }
    }

    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = BedsideApplication.instance.getResources().getDisplayMetrics();
        // Example: 45 px at density 2.0 gives 22.5, which rounds up to 23 dp.
        return (int) Math.ceil((px / displayMetrics.density));
    }

    public static int getDimensionPixels(int dimensionResourceId) {
        // getDimension already returns pixels as a float, and the cast drops the fraction.
        return (int) BedsideApplication.instance.getResources().getDimension(dimensionResourceId);
    }

    /**
     * Returns the profile for the first quality in rank order that the camera supports; an empty
     * list or no supported quality returns null.
     */
    public static CamcorderProfile findCamcorderProfile(int cameraId, int[] qualityRankedList) {
        CamcorderProfile profile = null;
        for (int quality : qualityRankedList) {
            if (CamcorderProfile.hasProfile(cameraId, quality)) {
                profile = CamcorderProfile.get(cameraId, quality);
                break;
            }
        }
        return profile;
    }

    public static int getLayoutResourceId(Context context, Resources resources, String layoutName) {
        // getIdentifier returns 0 when no layout of that name exists in the app package.
        return resources.getIdentifier(layoutName, "layout", context.getPackageName());
    }

    public static LayoutInflater getLayoutInflater(Context context) {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static int dpToPx(int dp) {
        // Example: 10 dp at density 1.5 gives 15 px; fractional results round up.
        return (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, BedsideApplication.instance.getResources().getDisplayMetrics()));
    }

    public static int getIdResourceId(Context context, Resources resources, String idName) {
        return resources.getIdentifier(idName, "id", context.getPackageName());
    }

    /**
     * Combines the on-screen origin with the current laid-out width and height, so the view should
     * already have been laid out.
     */
    public static Rect getViewScreenRect(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputManager = BedsideApplication.instance.getInputMethodManager();
        // The flag value 0 requests no special hide behavior, and the window token comes from the
        // view's application window.
        inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Hides both placeholder bars when they exist under the given view, which must not be null.
     */
    public static void hideSudoBars(View view) {
        View statusBar = view.findViewById(R.id.wp_sudo_status_bar);
        View actionBar = view.findViewById(R.id.wp_sudo_action_bar);

        if (statusBar != null) {
            statusBar.setVisibility(View.GONE);
        }

        if (actionBar != null) {
            actionBar.setVisibility(View.GONE);
        }
    }

    public static boolean isTouchInsideVisibleFrame(View v, MotionEvent event) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        Rect visibleFrame = new Rect();
        v.getWindowVisibleDisplayFrame(visibleFrame);

        // Tests the raw screen coordinates of the touch against the window's visible display
        // frame, so the result does not depend on this view's own bounds.
        if (visibleFrame.contains((int) (event.getRawX()), (int) (event.getRawY()))) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean onTouchDisallowIntercept(View v, MotionEvent event) {
        // The request is made on every touch event, and returning false leaves the event for the
        // view's normal handling.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    private static void dismissSnackbar(Snackbar s, View v) {
        s.dismiss();
    }

    /**
     * Show a long toast
     */
    public static void showLongToast(Fragment fragment, CharSequence message) {
        // A long toast stays for 3500 ms and is shown through the parent fragment manager.
        BedsideToastFragment.show(fragment.getParentFragmentManager(), message, 3500L);
    }

    public static void showLongToastActivity(FragmentActivity activity, CharSequence message) {
        // Shows the same 3500 ms toast through the activity's support fragment manager.
        BedsideToastFragment.show(activity.getSupportFragmentManager(), message, 3500L);
    }

    /**
     * Show a short toast
     */
    public static void showShortToast(FragmentActivity activity, CharSequence message) {
        // A short toast stays for 2000 ms.
        BedsideToastFragment.show(activity.getSupportFragmentManager(), message, 2000L);
    }

    /**
     * Make a snackbar with styled text and optional dismissal button
     *
     * @param view       The view
     * @param text       The text of the snackbar
     * @param duration   The duration of the snackbar
     * @param buttonText The text of the button
     * @return The styled snackbar
     */
    public static Snackbar makeSnackbar(View view, CharSequence text, int duration, CharSequence buttonText) {
        Snackbar s = Snackbar.make(view, text, duration);

        // Reaches into the Material snackbar layout for its text view to set a 20 sp text size and
        // allow up to four lines.
        TextView snackbarTextView = s.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        snackbarTextView.setTextSize(20);
        snackbarTextView.setMaxLines(4);

        // Only indefinite snackbars get an action, because they would otherwise never go away. For
        // other durations buttonText is ignored and the text is centered instead.
        if (duration == Snackbar.LENGTH_INDEFINITE) {
            s.setAction(buttonText, v -> dismissSnackbar(s, v));
            s.setActionTextColor(Color.WHITE);
        } else {
            snackbarTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        return s;
    }

    /**
     * Removes a view from its parent
     */
    public static void removeFromParent(View view) {
        // A view with no parent is left alone; a parent that is not a ViewGroup would fail the
        // cast.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    public static void scrollToBottom(FrameLayout layout) {
        // A delay of 0 still posts to the message queue, so the scroll happens after the current
        // work, not immediately.
        scrollToBottomDelayed(layout, 0);
    }

    public static void scrollToBottomDelayed(final FrameLayout layout, int delay) {
        if (layout == null) {
            return;
        }

        // The layout travels as the runnable's payload. A ScrollView scrolls fully down, a
        // HorizontalScrollView fully right, and any other FrameLayout is left unchanged.
        layout.postDelayed(new BedsideRunnable(layout) {
            @Override
            public void run() {
                if (payload instanceof ScrollView) {
                    ((ScrollView) payload).fullScroll(View.FOCUS_DOWN);
                } else if (payload instanceof HorizontalScrollView) {
                    ((HorizontalScrollView) payload).fullScroll(View.FOCUS_RIGHT);
                }
            }
        }, delay);
    }

    public static void scrollToCenterDelayed(final View viewToScrollTo, final ScrollView scrollView, int delay) {
        if (viewToScrollTo == null || scrollView == null) {
            return;
        }

        scrollView.postDelayed(new BedsideRunnable(new Pair<>(viewToScrollTo, scrollView)) {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                Pair<View, ScrollView> pair = (Pair<View, ScrollView>) payload;

                View viewToScrollTo = pair.first;
                ScrollView scrollView = pair.second;

                float top = viewToScrollTo.getTop();
                float bottom = viewToScrollTo.getBottom();
                float scrollViewHeight = scrollView.getHeight();

                // Sets the scroll offset so the view's midpoint sits at the viewport's midpoint.
                // Example: top 900, bottom 1100 and height 800 give (2000 - 800) / 2 = 600, which
                // puts the view's center at 1000.
                float resultTop = (top + bottom - scrollViewHeight) / 2f;

                // A view near the top makes the result negative, for example top 100, bottom 200
                // and height 800 give -250, so the value is clamped to 0.
                if (resultTop < 0) {
                    // Do not scroll above the top of the ScrollView
                    resultTop = 0;
                }

                scrollView.smoothScrollTo(0, (int) resultTop);
            }
        }, delay);
    }

    public static void applySystemBarsTheme(AppCompatActivity activity, ActionBar actionBar) {
        IPETheme theme = PEThemeProvider.findTheme();
        if (theme == null) {
            return;
        }

        // The status bar is themed by the shared utility first; the action bar and the in-layout
        // status bar view then use the bar tint and status bar tint colors.
        SystemBarsUtils.applyStatusBarTheme(activity, theme);

        @ColorInt int tintColor = theme.resolveColor(activity, IPETheme.BrandedColor.BAR_TINT_COLOR);
        @ColorInt int statusBarTintColor = theme.resolveColor(activity, IPETheme.BrandedColor.STATUS_BAR_TINT_COLOR);

        setActionBarColor(actionBar, tintColor);
        setSudoStatusBarColor(activity, statusBarTintColor);
    }

}
