/*
 * Drives the Requests pane. refreshContent hands this fragment to RequestsUIModel.loadRequests,
 * and bindViewModel binds the loaded model. Binding first gives each category a color in a
 * five-color cycle, then saves each category list's vertical scroll offset, binds through
 * ViewBinder, and restores the offsets on posted runnables. Tapping a tile opens a
 * RequestPopupFragment with one of two listeners, and both lead to refreshRequests, which stores
 * the model before calling refreshContent again.
 */
package com.brivitra.bedside.content.panes;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.content.PaneFragment;
import com.brivitra.bedside.content.popups.RequestPopupFragment;
import com.brivitra.bedside.data.objects.BedsideRunnable;
import com.brivitra.bedside.interfaces.listeners.RequestListener;
import com.brivitra.bedside.uimodels.requests.RequestCategoryUIModel;
import com.brivitra.bedside.uimodels.requests.RequestUIModel;
import com.brivitra.bedside.uimodels.requests.RequestsUIModel;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.animations.AnimationUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Presents the Requests pane by loading available requests and then binding them to different views
 */
public class RequestsPaneFragment extends PaneFragment<RequestsUIModel> {

    /**
     * Delegates to findTrayViewByTag on the given fragment, so the result is null when no tray
     * child carries that request id.
     */
    static View findTrayViewForFragment(RequestsPaneFragment context, String requestId) {
        return context.findTrayViewByTag(requestId);
    }

    /**
     * Searches the view hierarchy for a view with the provided tag (Request Id), so that we can
     * reference the View relating to a specific Request (for animation purposes, ex: to animate
     * the display of just one request)
     */
    private View findTrayViewByTag(String tag) {
        // Only the direct children of requestsTray are checked, and the first child whose tag
        // equals the id is returned, so duplicate ids resolve to the earliest tile.
        ViewGroup requestTray = getContentView().findViewById(R.id.requestsTray);
        for (int i = 0; i< requestTray.getChildCount(); i++) {
            View child = requestTray.getChildAt(i);
            Object requestID = child.getTag();
            if (requestID != null && ((String)requestID).equals(tag)) {
                return child;
            }
        }

        // Reached when the tray is empty or nothing matched, so callers must null-check.
        return null;
    }

    /**
     * Designates each request category one of 5 different colors in a loop (so consequtive
     * categories don't have the same color
     */
    private int nextCategoryColor(int currentCategoryColor) {
        // The cycle runs red, purple, teal, orange, blue and back to red. Any other input,
        // including 0, falls through to red, so with six categories the first and sixth are both
        // red.
        if (currentCategoryColor == R.color.red_500) {
            return R.color.purple_500;
        }

        if (currentCategoryColor == R.color.purple_500) {
            return R.color.teal_500;
        }

        if (currentCategoryColor == R.color.teal_500) {
            return R.color.orange_500;
        }

        if (currentCategoryColor == R.color.orange_500) {
            return R.color.blue_500;
        }

        return R.color.red_500;
    }

    /**
     * Issues request to refresh list of requests
     */
    @Override
    protected void refreshContent() {
        RequestsUIModel.loadRequests(this, getOverlay());
    }

    /**
     * Binds requests to their views
     */
    @Override
    protected void bindViewModel(RequestsUIModel requests) {
        // Starting at 0 matches no color, so the first category always gets red.
        int currentCategoryColor = 0;
        if (requests != null) {
            //Iterate over request categories and give each category a consequtive color
            for(RequestCategoryUIModel category : requests ) {
                currentCategoryColor = nextCategoryColor(currentCategoryColor);
                // The color is written into the model before ViewBinder runs.
                category.Color = currentCategoryColor;
            }
        }

        //Gather scroll positions of all request trays so we don't lose the scroll position between refreshers
        ViewGroup requestsTray = getView().findViewById(R.id.requestCategories);
        // Offsets are keyed by each category view's tag, so when two categories share a tag only
        // the later offset is kept.
        HashMap<String, Integer> categoryScrollPositions = new HashMap<>();
        for(int i=0; i<requestsTray.getChildCount(); i++) {
            View requestCategoryView = requestsTray.getChildAt(i);
            // Children without a String tag have no key to restore by, so they are skipped.
            if (requestCategoryView.getTag() == null || !(requestCategoryView.getTag() instanceof String)) {
                continue;
            }

            String key = (String)requestCategoryView.getTag();
            // Each tagged category view is expected to hold a descendant tagged "list" that is a
            // ScrollView.
            ScrollView categoryView = (ScrollView)requestCategoryView.findViewWithTag("list");
            int scrollPosition = categoryView.getScrollY();
            categoryScrollPositions.put(key, scrollPosition);
        }

        //Bind view model
        View contentView = getContentView();
        // Offsets are captured above because binding rewrites the category views, which can reset
        // their scroll.
        ViewBinder.bindView(contentView, requests, this, getBedsideActivity());
        showContent();

        //Restore scroll positions
        LinearLayout liner = getView().findViewById(R.id.requestCategories);
        Set<String> scrollKeys = categoryScrollPositions.keySet();
        for (String key : scrollKeys) {
            // The lookup runs again after binding, and a category whose tag no longer exists is
            // skipped.
            View category = getView().findViewWithTag(key);
            if (category == null) { continue; }

            final ScrollView listView = (ScrollView)category.findViewWithTag("list");

            // Posting with a delay of 0 runs the scroll after the current message, once binding's
            // layout work is queued. The Pair carries the list view and its saved offset to the
            // runnable through payload.
            listView.postDelayed(new BedsideRunnable(new Pair<View, Integer>(listView, categoryScrollPositions.get(key))) {
                @Override
                public void run() {
                    Pair<View, Integer> scrollViewAndPosition = (Pair<View, Integer>)payload;
                    scrollViewAndPosition.first.scrollTo(0, scrollViewAndPosition.second);
                }
            }, 0);
        }
    }


    /**
     * Stores requests and dispatches refresh request
     */
    protected void refreshRequests(RequestsUIModel requests) {
        // The model is stored before the reload is triggered.
        RequestsUIModel.storeRequests(requests);
        refreshContent();
    }

    /**
     * Delegate for requests that the user can make
     */
    private class OnRequestableItemRequestListener implements RequestListener {
        @Override
        public void onRequestAccepted(RequestUIModel request) {
        }

        @Override
        public void onRequestDeclined(RequestUIModel request) {
        }

        @Override
        public void onRequestPopupAction(RequestPopupFragment fragment, RequestUIModel request) {
            // The toast and popup hiding happen even when the content view is gone, but the
            // refresh, scrolling and animation are skipped.
            ViewUtils.showLongToast(RequestsPaneFragment.this, StringUtils.formatResourceForUser(R.string.requests_requestDisplayMessage));
            RequestsUIModel requests = getViewModel();
            if (getContentView() != null) {
                refreshRequests(requests);

                //Scroll to end
                LinearLayout requestsTray = getContentView().findViewById(R.id.requestsTray);
                requestsTray.post(new BedsideRunnable(requestsTray) {
                    @Override
                    public void run() {
                        LinearLayout requestsTray = (LinearLayout)payload;
                        HorizontalScrollView scroller = (HorizontalScrollView)requestsTray.getParent();
                        // The target is the tray width plus 300 dp. smoothScrollTo clamps to the
                        // maximum scroll, so the scroller ends at the far right, where a new tile
                        // would appear.
                        scroller.smoothScrollTo(requestsTray.getWidth() + ViewUtils.dpToPx(300), 0);
                    }
                });


                //Animate request
                View requestTile = findTrayViewForFragment(RequestsPaneFragment.this, request.RequestId);
                // The tile can be missing if binding has not yet produced it. The bounce waits 400
                // ms so the scroll can move first.
                if (requestTile != null) {
                    Animation tileAnimation = AnimationUtils.createBounceInAnimation();
                    tileAnimation.setStartOffset(400);
                    requestTile.setAnimation(tileAnimation);
                }
            }

            // The popup is hidden through a runnable posted 10 ms later on the popup's own view.
            fragment.getView().postDelayed(new BedsideRunnable(fragment) {
                @Override
                public void run() {
                    ((RequestPopupFragment)payload).hide();
                }
            }, 10);
        }
    }

    /**
     * Delegate for requests that the user has already made
     */
    private class OnRequestedItemRequestListener implements RequestListener {
        @Override
        public void onRequestAccepted(RequestUIModel request) {
            // Accepting changes nothing locally. The current model is just stored again and
            // reloaded.
            RequestsUIModel requests = getViewModel();
            refreshRequests(requests);
        }

        @Override
        public void onRequestPopupAction(RequestPopupFragment fragment, RequestUIModel request) {

        }

        @Override
        public void onRequestDeclined(RequestUIModel request) {
            ViewUtils.showLongToast(RequestsPaneFragment.this, StringUtils.formatResourceForUser(R.string.requests_requestDisplayMessage));
            RequestsUIModel requests = getViewModel();
            // A value of -1 means no category holds a request with this RequestId.
            int categoryIndex = -1;

            //Find the category index that contains the request
            for(RequestCategoryUIModel category : requests) {
                for(RequestUIModel category_request : category.Requests) {
                    if (StringUtils.equalsNullSafe(category_request.RequestId, request.RequestId)) {
                        // The break leaves only the inner loop, and the check below stops the
                        // outer one. indexOf uses equals, so for equal categories it finds the
                        // first match.
                        categoryIndex = requests.indexOf(category);
                        break;
                    }
                }

                if (categoryIndex > -1) {
                    break;
                }
            }

            if (categoryIndex == -1) {
                // When nothing matches, the error is logged and the model is neither stored nor
                // refreshed.
                ErrorUtils.logError(this.getClass(), "onRequestUpdated", "Category for request could not be found.");
                return;
            }

            //Replace request and persist
            int requestIndex = requests.get(categoryIndex).Requests.indexOf(request);
            if (requestIndex > -1) {
                requests.get(categoryIndex).Requests.set(requestIndex, request);
            } else {
                requests.get(categoryIndex).Requests.add(request);
            }
            // The edited model is stored and the pane reloads.
            refreshRequests(requests);
        }
    }

    @Override
    public void onInitContent() {
    }

    @Override
    public void onPaneClosing() {
    }

    @Override
    public int getContentId() {
        return R.layout.requests_pane_fragment;
    }

    @Override
    public void onLoadContent() {
    }

    /**
     * The listener marks the request as requestable, which means it has not been made yet.
     */
    public void onRequestableClick(View sender, RequestUIModel request) {
        RequestPopupFragment popup = new RequestPopupFragment(request, new OnRequestableItemRequestListener(), sender);
        popup.show(getActivity());
    }

    /**
     * Same as onRequestableClick, except that the listener handles requests already made, covering
     * accept and decline.
     */
    public void onRequestedClick(View sender, RequestUIModel request) {
        RequestPopupFragment popup = new RequestPopupFragment(request, new OnRequestedItemRequestListener(), sender);
        popup.show(getActivity());
    }

    @Override
    protected void onUnloadContent() {

    }

    @Override
    public CharSequence getErrorMessage() {
        // The message text comes from a string resource, formatted for the user.
        return StringUtils.formatResourceForUser(R.string.requests_content_loading_error_message);
    }

    @Override
    public CharSequence getLoadingMessage() {
        return StringUtils.formatResourceForUser(R.string.requests_content_loading_message);
    }
}
