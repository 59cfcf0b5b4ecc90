/*
 * Hosts a WebViewer as a MediaController, inside a layout with back, forward and full-screen
 * buttons and a load progress bar. inflateLayout builds the views, runs ViewBinder on them and
 * then calls loadMedia. For most source types loadMedia creates the viewer and loads content
 * according to that type. For FDI sources it instead asks an integration definition for a website
 * URL and re-enters loadMedia with a WEBSITE_URL descriptor. Toggling full screen saves the
 * viewer's state into a Bundle and destroys the viewer. getWebState hands that Bundle and the flag
 * out, and setState takes them back, so the next loadMedia restores the page instead of loading
 * the descriptor.
 */
package com.brivitra.bedside.utilities.media;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.interfaces.listeners.IntegrationDefinitionListener;
import com.brivitra.bedside.interfaces.listeners.VisibilityListener;
import com.brivitra.bedside.uimodels.menu.IntegrationDefinitionUIModel;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.widgets.WebViewer;
import com.brivitra.patientengagement.core.utilities.ToastUtil;

public class WebController extends MediaController {
    /**
     * Flipped by onFullScreen and set from a WebState in setState; it picks the collapse or expand
     * icon.
     */
    private boolean fullScreen;
    private WebViewer browser;
    private ImageButton backButton;
    private ImageButton forwardButton;
    private ImageButton fullScreenButton;
    /**
     * Last value applied by setLoadProgress. It starts at -1, outside 0 to 100, so the first
     * reported value is never skipped as a repeat.
     */
    private int loadProgress = -1;
    private ProgressBar progressBar;
    /**
     * State handed in through setState; when it holds a Bundle, loadMedia restores from it instead
     * of loading the descriptor.
     */
    private WebState webState;
    /**
     * Snapshot taken by saveAndRelease just before the viewer is destroyed; getWebState returns it
     * in preference to a live snapshot.
     */
    private Bundle savedState;
    private RelativeLayout mediaHolder;
    private VisibilityListener fullScreenListener;

    public WebController(Context context) {
        super(context);
    }

    /**
     * Lets the anonymous listener in requestWebUrl reach the private loadMedia.
     */
    static void applyDescriptor(WebController controller, MediaDescriptor descriptor) {
        controller.loadMedia(descriptor);
    }

    @Override
    protected void inflateLayout(MediaDescriptor mediaDescriptor) {
        // Inflates into this view itself, so the findViewById lookups below search the inflated
        // layout.
        ViewUtils.getLayoutInflater(getContext()).inflate(R.layout.utils_webbrowser, this);
        backButton = findViewById(R.id.back);
        // Navigation starts disabled; updateNavButtons enables each button once the viewer can
        // move that way.
        backButton.setEnabled(false);
        forwardButton = findViewById(R.id.forward);
        forwardButton.setEnabled(false);
        fullScreenButton = findViewById(R.id.fullscreen);
        progressBar = findViewById(R.id.progress);
        updateFullScreenIcon();

        mediaHolder = findViewById(R.id.mediaHolder);

        ViewBinder.bindView(WebController.this, null, this, null);
        // mediaHolder must be assigned before this call, because loadMedia passes it to the new
        // viewer.
        loadMedia(mediaDescriptor);
    }

    /**
     * Creates the WebViewer in the media holder and loads the descriptor's content.
     * FDI descriptors first resolve their website URL.
     * inflateLayout() must have set up the holder before this is called.
     */
    private void loadMedia(MediaDescriptor descriptor) {
        // The FDI test reads getDescriptor() rather than the argument. For FDI no viewer is
        // created here; the URL arrives later through requestWebUrl's callback.
        if (getDescriptor().getSourceType() == MediaDescriptor.SourceType.FDI) {
            requestWebUrl();
        } else {
            // A new viewer is created on every non-FDI call, and the descriptor's hosts go to its
            // constructor.
            WebViewer view = new WebViewer(getContext(), mediaHolder, false, descriptor.getHosts());
            view.setWebController(WebController.this);
            browser = view;

            // Nearly transparent background.
            browser.setBackgroundColor(Color.argb(1, 0, 0, 0));

            // A saved Bundle wins over the descriptor, so the restored page is kept rather than
            // reloaded. STRING sources also get their value again through setData.
            if (webState != null && webState.getSavedBundle() != null) {
                view.restoreState(webState.getSavedBundle());
                if (descriptor.getSourceType() == MediaDescriptor.SourceType.STRING) {
                    view.setData(descriptor.getValue());
                }
            } else {
                String url = descriptor.getDescription();

                switch (descriptor.getSourceType()) {
                    case WEBSITE_URL:
                    case ENDPOINT_URL:
                        int httpIndex = url.indexOf("http");
                        if (httpIndex < 0) {
                            int wwwIndex = url.indexOf("www.");
                            if (wwwIndex > 0) {
                                url = "http://" + url.substring(url.indexOf("www."));
                            } else {
                                url = "http://" + url;
                            }
                        } else if (httpIndex > 0) {
                            url = url.substring(httpIndex);

                        }
                        view.setWebUrl(Uri.parse(url));
                        break;
                    case LOCAL_FILEPATH:
                    case REMOTE_FILEPATH:
                        // File paths go to loadUrl unchanged, without the scheme handling above.
                        view.loadUrl(descriptor.getDescription());
                        break;
                    case STRING:
                        // STRING sources load the descriptor's value as HTML, not its description.
                        view.loadHtml(descriptor.getValue());
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * Asks an IntegrationDefinitionUIModel, built from the current descriptor's caption and
     * summary, for the URL. It does nothing when there is no current descriptor.
     */
    private void requestWebUrl() {
        MediaDescriptor mediaDescriptor = getDescriptor();
        if (mediaDescriptor == null) {
            return;
        }
        new IntegrationDefinitionUIModel(mediaDescriptor.getCaption(), mediaDescriptor.getSummary(),
                "WB_EDUCATION").launch(new IntegrationDefinitionListener() {
            @Override
            public void onMessage(String message) {
                // Any message from the lookup is shown as the generic URL loading error toast, and
                // no viewer is created.
                ToastUtil.makeToast(WebController.this.getContext(), R.string.general_urlLoadingError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDefinitionSelected(IntegrationDefinitionUIModel model, Object modelData) {
                // modelData must be a MediaDescriptor; its media type and label are kept, while
                // the URL comes from the model's own descriptor.
                MediaDescriptor m = (MediaDescriptor) modelData;
                Uri url = model.getMediaDescriptor().getUri();
                MediaDescriptor mediaDescriptor = new MediaDescriptor(m.getMediaType(),
                        MediaDescriptor.SourceType.WEBSITE_URL, (url.toString()), m.getDisplayLabel());
                // Stores the resolved descriptor in the inherited field before reloading with it.
                descriptor = mediaDescriptor;
                WebController.applyDescriptor(WebController.this, mediaDescriptor);
            }
        }, mediaDescriptor);
    }

    /**
     * Does nothing until inflateLayout has found the button, so setState may run first.
     */
    private void updateFullScreenIcon() {
        if (fullScreenButton != null) {
            if (fullScreen) {
                fullScreenButton.setImageResource(R.drawable.icon_collapse);
            } else {
                fullScreenButton.setImageResource(R.drawable.icon_expand);
            }
        }
    }

    /**
     * Needs the viewer and both buttons, which exist only after a non-FDI loadMedia and before
     * saveAndRelease clears the viewer.
     */
    private void updateNavButtons() {
        backButton.setEnabled(browser.canGoBack());
        forwardButton.setEnabled(browser.canGoForward());
    }

    /**
     * Hides the full-screen, back and forward buttons.
     */
    public void hideControls() {
        // Hides nothing until inflateLayout has found all three buttons.
        if (fullScreenButton != null && backButton != null && forwardButton != null) {
            fullScreenButton.setVisibility(GONE);
            backButton.setVisibility(GONE);
            forwardButton.setVisibility(GONE);
        }
    }

    public WebViewer getBrowser() {
        return browser;
    }

    /**
     * Builds a fresh WebState on each call. It prefers the Bundle saved by saveAndRelease and
     * otherwise snapshots the live viewer. With neither, the Bundle stays null and only the flag
     * is carried.
     */
    public WebState getWebState() {
        WebState state = new WebState();
        state.setFullScreen(fullScreen);
        if (savedState != null) {
            state.setSavedBundle(savedState);
        } else if (browser != null) {
            Bundle bundle = new Bundle();
            browser.saveState(bundle);
            state.setSavedBundle(bundle);
        }
        return state;
    }

    public void refreshNavigation() {
        updateNavButtons();
    }

    /**
     * Repeated values are ignored. 0 hides the bar at once, and 100 fades its alpha from 1 to 0
     * over 200 ms without setting the progress. Any other value, for example 40, sets the bar to
     * 40 and shows it fully.
     */
    public synchronized void setLoadProgress(int progress) {
        if (loadProgress == progress) {
            return;
        }
        loadProgress = progress;
        if (progress == 0) {
            progressBar.setAlpha(0);
        } else if (progress == 100) {
            ObjectAnimator anim;
            anim = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);
            anim.setDuration(200);
            anim.start();
        } else {
            progressBar.setProgress(progress);
            progressBar.setAlpha(1f);

        }
    }

    /**
     * Saves before destroying, so the Bundle holds the current page, and takes the view off its
     * parent first. Clearing browser makes repeat calls do nothing.
     */
    public void saveAndRelease() {
        if (browser != null) {
            savedState = new Bundle();
            browser.saveState(savedState);
            ViewUtils.removeFromParent(browser);
            browser.destroy();
            browser = null;
        }
    }

    @KeepForBindingOrReflection
    public void onBack(View view) {
        // The viewer must exist; it moves only when its history allows.
        if (browser.canGoBack()) {
            browser.goBack();
        }
    }

    @KeepForBindingOrReflection
    public void onForward(View view) {
        if (browser.canGoForward()) {
            browser.goForward();
        }
    }

    /**
     * Releases the viewer before flipping the flag, so its state is kept in savedState, then
     * reports the new flag. The icon is not changed here; only inflateLayout and setState change
     * it.
     */
    @Override
    public void onFullScreen(View view) {

        saveAndRelease();
        fullScreen = !fullScreen;


        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenChanged(fullScreen);
        }
    }

    public void setOnFullScreenListener(VisibilityListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    /**
     * state must be non-null, since WebState.isFullScreen reads its field directly. The Bundle
     * takes effect on the next loadMedia.
     */
    public void setState(WebState state) {
        webState = state;
        fullScreen = WebState.isFullScreen(state);
        updateFullScreenIcon();
    }

    /**
     * Carries the full-screen flag and the viewer Bundle that getWebState produces and setState
     * consumes.
     */
    public static class WebState {
        private boolean fullScreen;
        private Bundle savedBundle;

        static boolean isFullScreen(WebState state) {
            return state.fullScreen;
        }

        public Bundle getSavedBundle() {
            return savedBundle;
        }

        public void setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
        }

        public void setSavedBundle(Bundle savedBundle) {
            this.savedBundle = savedBundle;
        }
    }
}
