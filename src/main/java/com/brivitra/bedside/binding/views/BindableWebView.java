/*
 * A RelativeLayout that shows bound HTML in a WebView and, when the expandable attribute is set,
 * cuts tall content down to collapsedHeight with a "show more" label pinned over its bottom edge.
 * checkExpandable waits until both the page has finished loading and the WebView has had a first
 * non-zero layout. It then measures the full content and sets the starting height through
 * applyExpansion. After that, a tap that does not move past the touch slop calls toggleExpanded,
 * which animates between heights with HeightAnimator. Binding reaches the view through the
 * BindingTarget methods, chiefly setBoundText, and several of those methods are empty.
 */
package com.brivitra.bedside.binding.views;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.listeners.MarkerListenerS;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.utilities.BindingUtils;
import com.brivitra.bedside.utilities.animations.HeightAnimator;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class BindableWebView extends RelativeLayout implements BindingTarget {
    private Bindings bindings;
    private WebView webView;
    private TextView showMoreView;
    /**
     * Height in pixels used for the collapsed state. It is also the threshold: content must exceed
     * it by more than 25 px before the view can expand.
     */
    private int collapsedHeight;
    private int backgroundColor;
    private boolean expandable;
    /**
     * 20 dp converted to pixels, for example 40 px at density 2.0. Movement beyond this on either
     * axis turns a gesture from a tap into a drag.
     */
    private float touchSlop = (float) (20 * this.getResources().getDisplayMetrics().density);
    private float lastTouchX = 0;

    /**
     * Set only inside checkExpandable's runnable, so no tap can toggle anything until a page has
     * loaded and been measured.
     */
    private boolean canExpand = false;
    private boolean isExpanded = false;

    private boolean touchMoved;
    private float lastTouchY = 0;

    /**
     * pageLoaded and layoutDone are the two gates checked by checkExpandable. Whichever of
     * onPageFinished and the first layout happens last triggers the check.
     */
    private boolean pageLoaded = false;
    private boolean layoutDone;

    public BindableWebView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        bindings = new Bindings(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BindableWebView);

        expandable = a.getBoolean(R.styleable.BindableWebView_expandable, false);
        // getDimension returns pixels, so the fallback of 300 is 300 raw pixels, not dp.
        collapsedHeight = (int) a.getDimension(R.styleable.BindableWebView_collapsedHeight, 300);
        backgroundColor = a.getColor(R.styleable.BindableWebView_backgroundColor, Color.TRANSPARENT);

        a.recycle();

        webView = new WebView(context);

        // Waits for the first layout that gives the WebView a real height. The listener then
        // removes itself, so layoutDone is set only once.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (webView.getHeight() > 0) {
                    webView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    layoutDone = true;
                    checkExpandable();
                }
            }
        });

        RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(webView, webViewLayoutParams);

        if (expandable) {

            // The client that sets pageLoaded is installed only here. showMoreView is also created
            // only here, so the paths that touch it stay unreachable for non-expandable views:
            // canExpand can never become true.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    pageLoaded = true;
                    checkExpandable();
                }
            });

            showMoreView = new TextView(getContext());
            showMoreView.setBackgroundColor(backgroundColor);

            showMoreView.setText(R.string.providernotes_showMoreLabel);
            showMoreView.setGravity(Gravity.CENTER);
            showMoreView.setVisibility(View.INVISIBLE);
            showMoreView.setTextColor(BedsideApplication.instance.getResources().getColor(R.color.blue_500));

            // The label is a fixed 40 px tall and aligned to the parent bottom. Because it is
            // added after the WebView, it draws on top of the WebView's last pixels.
            RelativeLayout.LayoutParams showMoreViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 40);
            showMoreViewLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
            addView(showMoreView, showMoreViewLayoutParams);
        }

        setBackgroundColor(backgroundColor);
    }

    /**
     * Gives the HTML body colour as #rrggbb by dropping the alpha byte. For example, 0xFF2196F3
     * becomes "ff2196f3" and then "#2196f3". A fully transparent colour falls back to white.
     */
    private String getBackgroundHexColor() {
        String backgroundHexColor;
        if (Color.alpha(backgroundColor) == 0) {
            backgroundHexColor = "#" + "ffffff";
        } else {
            backgroundHexColor = "#" + Integer.toHexString(backgroundColor).substring(2);
        }
        return backgroundHexColor;
    }

    /**
     * The shouldExpand true path sets or animates the layout toward collapsedHeight and shows the
     * label. The false path uses the WebView's measured height and hides the label.
     */
    private void applyExpansion(final boolean shouldExpand, final boolean animate) {

        if (animate) {
            // The animation target depends on the current WebView height. At 300 px or less it is
            // 100, up to 600 px it is 250, and above that it is 500. For example, a height of 450
            // gives 250.
            int targetHeight = 500;
            if (webView.getHeight() <= 300) {
                targetHeight = 100;
            } else if (webView.getHeight() <= 600) {
                targetHeight = 250;
            }
            if (shouldExpand) {

                HeightAnimator animator = new HeightAnimator(this, collapsedHeight, targetHeight);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showMoreView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                animator.start();
            } else {
                // measure(0, 0) passes UNSPECIFIED specs, so the starting height is the content's
                // natural height rather than its current clipped height.
                webView.measure(0, 0);
                int height = webView.getMeasuredHeight();
                HeightAnimator animator = new HeightAnimator(this, height, targetHeight);
                animator.start();
                showMoreView.setVisibility(View.INVISIBLE);
            }

        } else {
            int height;

            // Without animation, the height is written straight into the LayoutParams.
            // requestLayout is then needed for the new height to take effect. This assumes the
            // view already has LayoutParams from its parent.
            if (shouldExpand) {
                height = collapsedHeight;
            } else {
                height = webView.getMeasuredHeight();
            }
            this.getLayoutParams().height = height;

            showMoreView.setVisibility(shouldExpand ? View.VISIBLE : View.INVISIBLE);
            requestLayout();
        }
    }

    /**
     * Passes the negation of the new isExpanded. The first tap after a check sets isExpanded true
     * and calls applyExpansion(false, true), which hides the label. The next tap shows it again.
     */
    private void toggleExpanded() {
        if (canExpand) {
            isExpanded = !isExpanded;
            applyExpansion(!isExpanded, true);
        }
    }

    /**
     * Clearing pageLoaded makes the check run once per page load. A later setBoundText re-arms it
     * through onPageFinished, and layoutDone stays true. The zero-delay post defers measuring
     * until the current callback has returned.
     */
    private void checkExpandable() {
        if (pageLoaded && layoutDone && webView.getContentHeight() > 0) {
            pageLoaded = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExpanded = false;
                    // Measures at the current exact width with unbounded height to get the full
                    // content height.
                    webView.measure(View.MeasureSpec.makeMeasureSpec(webView.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // Example with collapsedHeight 300: content measured at 320 gives false, so
                    // the view takes 320 px with no label. Content measured at 400 gives true, so
                    // the view is held at 300 px with the label visible.
                    canExpand = webView.getMeasuredHeight() > (collapsedHeight + 25);
                    applyExpansion(canExpand, false);
                }
            }, 0);
        }
    }

    @Override
    public void bindResourceList(ArrayList<?> values, BindableResource r, BindableResource af, Object al) {

    }

    @Override
    public void applyBinding(int attr, Object binding, Object target) {

    }


    @Override
    public void bindClickHandler(Method mMethod, Object objectToInvoke, Object clickHandlerObj) {
        BindingUtils.bindClickHandler(this, mMethod, objectToInvoke, clickHandlerObj);
    }


    @Override
    public void bindLongClickHandler(Method mMethod, Object objectToInvoke, Object longClickHandlerObj) {
        BindingUtils.bindLongClickHandler(this, mMethod, objectToInvoke, longClickHandlerObj);
    }


    @Override
    public Bindings getBindings() {
        return this.bindings;
    }


    @Override
    public void setBoundImage(BindableImage bindableImage) {
    }


    @Override
    public void setBoundChecked(boolean match) {
    }

    /**
     * Reset to false by each completed checkExpandable and flipped by each accepted tap.
     */
    public boolean getIsExpanded() {
        return isExpanded;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Only watches gestures and always returns the superclass result, so the WebView still
     * receives the touches, including the tap that toggles expansion.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchMoved = false;
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - lastTouchX) > touchSlop || Math.abs(ev.getY() - lastTouchY) > touchSlop) {
                    touchMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // An up event with no movement beyond the slop since the down event counts as a
                // tap.
                if (!touchMoved) {
                    toggleExpanded();
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * These three listener setters accept and discard the listener.
     */
    public void setAfterChangeStateListener(MarkerListenerS listener) {

    }

    public void setBeforeChangeStateListener(MarkerListenerS listener) {

    }

    public void setOnRenderedListener(MarkerListenerS listener) {
    }

    @Override
    public void setBoundAlpha(float value) {
        setAlpha(value);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBoundBackground(BindableBackground background) {
        BindingUtils.applyBackground(this, background);
    }

    @Override
    public void setBoundTag(Object tag) {
        setTag(tag);
    }

    @Override
    public void setBoundText(Object boundText) {
        // A value that is not a String fails this cast. Text that neither starts with "<" nor ends
        // with ">" is ignored, and the previous page stays shown.
        String htmlString = (String) boundText;
        // Only an exact "<html>" prefix counts as a full document. A root tag with attributes,
        // such as <html lang='en'>, takes the fragment branch and gets wrapped.
        if (htmlString.startsWith("<html>") && htmlString.endsWith("</html>")) {
            // Already html, load normally
            webView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
        } else if (htmlString.startsWith("<") && htmlString.endsWith(">")) {
            // HTML fragment, wrap it in a page using the view's background color
            String htmlData = "<html><head></head><body bgcolor='" + getBackgroundHexColor()
                    + "' style='font-size:18px'>"
                    + htmlString + "</body></html>";
            // With a null base URL, relative links and resources in the HTML have no origin to
            // resolve against.
            webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
        }
    }

    @Override
    public void setBoundTextColor(BindableColor color) {

    }

    @Override
    public void setBoundVisibility(int visibility) {
        setVisibility(visibility);
    }
}
