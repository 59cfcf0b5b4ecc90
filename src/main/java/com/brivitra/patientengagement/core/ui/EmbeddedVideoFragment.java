package com.brivitra.patientengagement.core.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IActionCallbackAPI;
import com.brivitra.patientengagement.core.component.IComponentBaseAPI;
import com.brivitra.patientengagement.core.ui.buttons.CoreButton;
import com.brivitra.patientengagement.core.webview.CoreWebViewClient;

/**
 * Fragment that displays a modal over the screen that displays a video.
 */
public class EmbeddedVideoFragment extends DialogFragment implements IActionCallbackAPI {
    /**
     * Root of the inflated layout; it also hosts the full-screen view the page asks for while the
     * video card is hidden.
     */
    private RelativeLayout containerLayout;
    private CardView videoContainer;
    private WebView videoPlayer;

    private String videoUrl;

    private static final String ARG_VIDEO_URL = "Video_VideoURL";

    /**
     * Reads the arguments passed to the fragment for use in the UI.
     * This method will not work as expected if invoked before the fragment is instantiated.
     */
    private void readVideoUrl() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            videoUrl = arguments.getString(ARG_VIDEO_URL);
        }
    }

    /**
     * Instantiates a new instance of the EmbeddedVideoFragment.
     * @param videoUrl the URL of the video.
     * @return a new instance of the EmbeddedVideoFragment
     */
    public static EmbeddedVideoFragment newInstance(String videoUrl) {
        EmbeddedVideoFragment videoFragment = new EmbeddedVideoFragment();
        videoFragment.setArguments(createArguments(videoUrl));
        return videoFragment;
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    // build the html for the video, and then load it into the web view
    private void loadVideo() {
        // Requires videoUrl to be set by readVideoUrl first. Player options are appended with "&"
        // or "?" as needed, so "v?id=1" becomes "v?id=1&w=100%&h=100%&cc_load_policy=1".
        if (null == videoPlayer) {
            return;
        }
        String videoUrlWithOptions;
        // Allow either no prior parameters or already appended parameters
        boolean doesUrlIncludeParameters = videoUrl.contains("?");
        if (doesUrlIncludeParameters) {
            videoUrlWithOptions = videoUrl + "&";
        }
        else {
            videoUrlWithOptions = videoUrl + "?";
        }
        videoUrlWithOptions += "w=100%&h=100%&cc_load_policy=1";
        // The URL is HTML-encoded because it sits inside a quoted src attribute. The page's HTML
        // parser decodes "&amp;" back to "&", so the query string arrives unchanged.
        String embedHtml = "<body style=\"margin: 0; padding: 0\">" +
                "<iframe width=\"100%\" height=\"100%\" src=\"" +
                TextUtils.htmlEncode(videoUrlWithOptions) +
                "\" frameborder=\"0\" allow=\"accelerometer; autoplay; encrypted-media; gyroscope; picture-in-picture\" allowfullscreen></iframe>" +
                "</body>";

        videoPlayer.loadData(embedHtml, "text/html", "utf-8");
        // WebView takes this value as a percentage, so the page starts at 300 percent.
        videoPlayer.setInitialScale(300);
    }

    private void removeCustomViewFromLayout(View vw) {
        vw.setVisibility(View.GONE);
        containerLayout.removeView(vw);
    }

    /**
     * The window background turns black behind the full-screen view. The view fills the container
     * and is brought to the front so it covers the video card.
     */
    private void addCustomViewToLayout(View vw) {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }

        containerLayout.addView(vw, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        vw.setVisibility(View.VISIBLE);
        containerLayout.bringChildToFront(vw);
    }

    /**
     * Create the arguments for the fragment.
     * @param videoUrl url for the video
     * @return Bundle of results
     */
    private static Bundle createArguments(String videoUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_VIDEO_URL, videoUrl);

        return bundle;
    }

    private void updateVideoSize() {
        if (null == videoPlayer) {
            return;
        }
        // 0.5625 is 9/16. The short side is 75% of the screen's short side, capped by 75% of the
        // screen's long side times 9/16, with a floor of 180 px. The long side is the short side times 16/9.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width;
        int height;

        // Portrait 1080x1920 gives min(810, 1440*0.5625=810), so 810 wide by 1440 high. Landscape
        // 1920x1080 gives min(810, 1440*0.5625=810), so 810 high by 1440 wide.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = Math.max((int)Math.min(displayMetrics.widthPixels * 0.75, (displayMetrics.heightPixels * 0.75) * 0.5625), 180);
            height = (int)(width * (16.0/9.0));
        } else {
            height = Math.max((int)Math.min(displayMetrics.heightPixels * 0.75, (displayMetrics.widthPixels * 0.75) * 0.5625), 180);
            width = (int)(height * (16.0/9.0));
        }

        // Requires the player to already have layout params, which the inflated layout provides.
        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        videoPlayer.setLayoutParams(layoutParams);
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the player size after a rotation, since orientation decides which side the
        // formula fixes.
        updateVideoSize();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerLayout = (RelativeLayout) inflater.inflate(R.layout.wp_embedded_video_fragment, container, false);

        // Must run before loadVideo, which reads videoUrl.
        readVideoUrl();
        videoContainer = containerLayout.findViewById(R.id.wp_embedded_video_container);
        videoPlayer = containerLayout.findViewById(R.id.wp_embedded_video_player);
        final CoreButton closeButton = containerLayout.findViewById(R.id.wp_video_close_button);

        final WebSettings settings = videoPlayer.getSettings();

        settings.setJavaScriptEnabled(true);
        // The page's full-screen request swaps the video card for the supplied view, and leaving
        // full screen swaps it back.
        videoPlayer.setWebChromeClient(new WebChromeClient(){
            private View customView;

            @Override
            public void onHideCustomView() {
                // A hide that arrives before any show has no view to remove.
                if (null == customView) {
                    return;
                }

                removeCustomViewFromLayout(customView);
                videoContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                customView = view;
                addCustomViewToLayout(customView);
                videoContainer.setVisibility(View.GONE);
            }
        });

        videoPlayer.setWebViewClient(new CoreWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                videoPlayer.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The player and close button stay hidden from page start to page finish, so a
                // partly loaded page is never shown.
                videoPlayer.setVisibility(View.INVISIBLE);
                closeButton.setVisibility(View.INVISIBLE);
            }
        });

        closeButton.setText(getResources().getString(R.string.wp_generic_ok));
        closeButton.setOnClickListener(this::onCloseClicked);

        // Sizing happens before loading, so the page lays out at its final size.
        updateVideoSize();
        loadVideo();

        return containerLayout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause calls logout on the Application component, and every resume calls refresh.
        // Both are skipped when no such component is registered.
        IComponentBaseAPI componentBaseAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.Application, IComponentBaseAPI.class);
        if (null != componentBaseAPI) {
            componentBaseAPI.logout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IComponentBaseAPI componentBaseAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.Application, IComponentBaseAPI.class);
        if (null != componentBaseAPI) {
            componentBaseAPI.refresh();
        }
    }
}
