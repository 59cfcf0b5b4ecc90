/*
 * Shows the license terms in a web viewer inside a card and reports the user's choice to the
 * hosting activity, when that activity implements NavigationListener. initContent enables the
 * accept button, loads the terms and slides the card in from the bottom. Accepting slides the card
 * out of the top, and only when that animation ends does the screen hide and navigate next.
 * Declining hides and navigates back at once. The listener is taken from the activity both on
 * attach and on content load, because releaseViews and onDetach clear it.
 */
package com.brivitra.bedside.content.screens;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.views.BindableButtonView;
import com.brivitra.bedside.content.ScreenFragment;
import com.brivitra.bedside.interfaces.listeners.NavigationListener;
import com.brivitra.bedside.interfaces.types.EmptyMarker;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.widgets.WebViewer;

public class EulaScreenFragment extends ScreenFragment<EmptyMarker> implements Animation.AnimationListener {
    private NavigationListener eulaListener;
    private Animation acceptAnimation;
    private LinearLayout termsCard;
    private WebViewer termsViewer;

    @Override
    public int getContentId() {
        return R.layout.linking_eula_screen;
    }

    @Override
    public void releaseViews() {
        termsCard = null;
        // The listener is also cleared here; it is set again when the content is next loaded.
        eulaListener = null;
        termsViewer = null;
    }

    @Override
    protected void loadScreenContent() {
        // Taking the listener again here restores it after releaseViews has cleared it, while the
        // fragment is still attached.
        if (getActivity() instanceof NavigationListener) {
            eulaListener = (NavigationListener) getActivity();
        }

        if (getContentView() != null) {
            termsCard = getContentView().findViewById(R.id.termsCard);
        }

        // An early return leaves termsViewer null, and initContent and the focus request check for
        // that before using it.
        if (termsCard == null) {
            return;
        }

        RelativeLayout termsContainer = termsCard.findViewById(R.id.webViewerHolder);
        if (termsContainer == null) {
            return;
        }

        // The viewer is placed into the webViewerHolder container, with a white background, no
        // horizontal scroll bar and zoom turned off.
        termsViewer = new WebViewer(getContentView().getContext(), termsContainer);
        termsViewer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        termsViewer.setBackgroundColor(Color.WHITE);
        termsViewer.setHorizontalScrollBarEnabled(false);
        termsViewer.getSettings()
                .setSupportZoom(false);

    }

    public void onAcceptClick(View sender) {
        acceptAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_out_top);
        // The fragment is its own listener, so onAnimationEnd receives this animation and can tell
        // it apart by reference.
        acceptAnimation.setAnimationListener(this);
        // termsCard is set in loadScreenContent and stays null if the content view or the card is
        // missing.
        termsCard.startAnimation(acceptAnimation);
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the accept animation leads to navigation; hide runs first and then onNavigateNext,
        // if a listener is set.
        if (animation == acceptAnimation) {
            hide();

            if (eulaListener != null) {
                eulaListener.onNavigateNext();
            }
            return;
        }

        if (termsViewer != null) {
            // Any other finished animation moves accessibility focus to the terms 500 ms later,
            // checking again that the viewer still exists when the delayed call runs.
            termsViewer.postDelayed(this::requestAccessibilityFocus, 500);
        }
    }

    private void requestAccessibilityFocus() {
        if (termsViewer != null) {
            termsViewer.performAccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS.getId(), null);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof NavigationListener) {
            eulaListener = (NavigationListener) activity;
        }
    }

    public void onDeclineClick(View sender) {
        // Declining has no exit animation: the screen hides at once and then navigates back, if a
        // listener is set.
        hide();

        if (eulaListener != null) {
            eulaListener.onNavigateBack();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        eulaListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        ViewUtils.setOnboardingBackground(getContentView());
    }

    @Override
    public void initContent() {
        super.initContent();

        if (getContentView() != null) {
            BindableButtonView acceptButton = getContentView().findViewById(R.id.EULA_Accept);
            acceptButton.setEnabled(true);
        }

        if (termsViewer != null) {
            // The eula array entries become one HTML string, so the entries "A" and "B" load as
            // "A<br />B".
            String terms = TextUtils.join("<br />", getActivity().getApplicationContext().getResources().getStringArray(R.array.eula));
            termsViewer.loadHtml(terms);
        }

        if (termsCard != null) {
            Animation slideInAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_in_bottom);
            termsCard.startAnimation(slideInAnimation);
        }
    }
}
