/*
 * Shows a banner for connection errors, made of warning text, a dismiss X and a tap-for-details
 * line, wrapped in a FrameLayout. Taps on the banner body go to onDetailsClick and taps on the X
 * go to onDismiss, and both are ignored while no listener is set. setBannerText writes the same
 * text into a normal view and a large-font view. It then registers a layout listener that picks
 * which of the two to show after each layout pass.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.utilities.UiUtil;

/**
 * View to show on a Host fragment to handle H2G connection errors.
 */
public class H2GErrorBannerView extends FrameLayout {
    private View bannerView;
    private ImageView warningImage;
    private ImageView dismissButton;
    private MyChartTextView bannerText;
    private LinearLayout bannerTextLargeFontContainer;
    private MyChartTextView bannerTextLargeFont;
    private MyChartTextView bannerTextTapForDetail;
    private BannerListener listener;
    private ViewTreeObserver.OnGlobalLayoutListener bannerLayoutListener;

    /**
     * Only the constructors that take an AttributeSet are public, so outside code creates the
     * banner through layout inflation or with attributes.
     */
    private H2GErrorBannerView(Context context) {
        super(context);
        init(context);
    }

    public H2GErrorBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public H2GErrorBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface BannerListener {
        void onDetailsClick();
        void onDismiss();
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The root of wp_h2g_banner must be a FrameLayout for this cast; it fills this view
        // through match-parent params.
        bannerView = (FrameLayout)inflater.inflate(R.layout.wp_h2g_banner, null);
        addView(bannerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        warningImage = bannerView.findViewById(R.id.wp_warning_image);
        dismissButton = bannerView.findViewById(R.id.wp_dismiss_button);
        bannerText = bannerView.findViewById(R.id.wp_banner_text);
        bannerTextLargeFontContainer = bannerView.findViewById(R.id.wp_banner_text_large_font_container);
        bannerTextLargeFont = bannerView.findViewById(R.id.wp_banner_text_large_font);
        bannerTextTapForDetail = bannerView.findViewById(R.id.wp_banner_text_tap_for_detail);

        // The X icon is tinted grey before it is set, and the button gets a content description
        // for screen readers.
        Drawable d = getResources().getDrawable(R.drawable.action_x);
        UiUtil.tintDrawable(d, getResources().getColor(R.color.wp_Grey));
        dismissButton.setContentDescription(getResources().getString(R.string.wp_community_dismiss_error));
        dismissButton.setImageDrawable(d);
        dismissButton.setTag("ACCESSIBILITY_H2G_ERROR_BANNER_DISMISS");

        // The listener field is read at click time, so setListener may be called before or after
        // init without losing clicks.
        bannerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDetailsClick();
                }
            }
        });

        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setBannerText(String text) {
        bannerText.setText(text);
        bannerTextLargeFont.setText(text);
        bannerTextTapForDetail.setText(R.string.wp_community_tap_for_details_message);
        // Removing the previous listener first keeps repeated calls from stacking listeners that
        // would each toggle visibility on every layout.
        if (bannerLayoutListener != null) {
            bannerText.getViewTreeObserver().removeGlobalOnLayoutListener(bannerLayoutListener);
        }
        bannerLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // Decides from the normal view's line count: text that wraps to 4 lines hides
                    // bannerText and shows the large-font container, while 3 lines or fewer does
                    // the reverse. The check runs again on every layout pass while the listener is
                    // registered.
                    if (bannerText.getLineCount() > 3) {
                        bannerText.setVisibility(View.GONE);
                        bannerTextLargeFontContainer.setVisibility(View.VISIBLE);
                    } else {
                        bannerTextLargeFontContainer.setVisibility(View.GONE);
                        bannerText.setVisibility(View.VISIBLE);
                    }

                }
            };
        bannerText.getViewTreeObserver().addOnGlobalLayoutListener(bannerLayoutListener);
    }

    /**
     * Passing null stops both click callbacks.
     */
    public void setListener(BannerListener listener) {
        this.listener = listener;
    }
}
