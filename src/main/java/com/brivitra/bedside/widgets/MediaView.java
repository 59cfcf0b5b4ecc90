/*
 * Shows one media item in a vertical layout, building a child controller chosen by the
 * descriptor's media type and rebuilding it whenever a descriptor is applied. Remote files, web
 * blobs and website URLs ending in ".pdf" are downloaded first, with a ProgressView counting
 * bytes. When a download finishes, the descriptor is swapped for a local content-URI one and the
 * components are rebuilt. Web and audio/video state is kept so a rebuilt controller can resume.
 * That state goes to a full-screen fragment and comes back through MediaViewUpdatedListener.
 * MediaPlayer prepared and error events and full-screen changes are passed on to listeners set by
 * the owner.
 */
package com.brivitra.bedside.widgets;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.content.screens.ViewMediaFullScreenFragment;
import com.brivitra.bedside.data.objects.BedsideRunnable;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.MediaStateListener;
import com.brivitra.bedside.interfaces.listeners.SimpleClearListener;
import com.brivitra.bedside.interfaces.listeners.VisibilityListener;
import com.brivitra.bedside.interfaces.types.BedsideActivityAware;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.file.FileManager;
import com.brivitra.bedside.utilities.media.AVController;
import com.brivitra.bedside.utilities.media.MarketController;
import com.brivitra.bedside.utilities.media.MediaController;
import com.brivitra.bedside.utilities.media.MediaDescriptor;
import com.brivitra.bedside.utilities.media.MediaManager;
import com.brivitra.bedside.utilities.media.PdfController;
import com.brivitra.bedside.utilities.media.WebController;

import java.io.File;

public class MediaView extends LinearLayout implements VisibilityListener, SimpleClearListener,
        BedsideActivityAware, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    /**
     * Set through setActivity and may be null until then. Used to post PDF download progress to
     * the UI thread and to show download errors.
     */
    private BedsideActivity activity;
    /**
     * The one child controller now attached, or null when cleared, while a download is pending, or
     * for TEXT media, which uses textScrollView instead.
     */
    private MediaController mediaController;
    /**
     * Web state handed to the next WebController that is built. Cleared by setMediaDescriptor and
     * set by updateWebState.
     */
    private WebController.WebState webState;
    /**
     * Created on the first progress report and removed by clearComponents.
     */
    private ProgressView progressView;
    private ScrollView textScrollView;
    /**
     * Audio/video state handed to the next AVController that is built. Cleared by
     * setMediaDescriptor and set by updateAvState.
     */
    private AVController.AVState avState;
    private VisibilityListener fullScreenListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;

    // Configuration
    private MediaDescriptor mediaDescriptor;
    /**
     * Set only by displayAsRow. It is passed to each controller and lets releaseComponents keep
     * the components in place.
     */
    private boolean rowDisplay;
    /**
     * Read only when the progress view is first created, so showProgressTitle must come before the
     * first progress report.
     */
    private boolean progressTitleEnabled;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The total is fixed by the first report. For example, a first call with (0, 2048) sets max to
     * 2048, and later totals are ignored.
     */
    private void updateProgress(int progress, int max){
        if(progressView == null)
            createProgressView(max);

        progressView.setProgress(progress);
    }

    // Row displays keep their components unless a reset is forced.
    private void clearComponents(boolean resetDescriptor){

        // With resetDescriptor false on a row display nothing is removed. Otherwise all three
        // parts are detached and their fields nulled, so the next build starts from an empty
        // layout.
        if(resetDescriptor || !rowDisplay) {
            if(progressView != null) {
                ViewUtils.removeFromParent(progressView);
                progressView = null;
            }

            if(textScrollView != null) {
                ViewUtils.removeFromParent(textScrollView);
                textScrollView = null;
            }

            if(mediaController != null) {

                // A WebController is asked to save and release before it is detached. Other
                // controllers are only detached.
                if (mediaController instanceof WebController) {
                    WebController web = (WebController) mediaController;
                    web.saveAndRelease();
                }

                ViewUtils.removeFromParent(mediaController);
                mediaController = null;
            }
        }
    }

    private void downloadWebBlob(){
        // The current descriptor is both the source and the attachment, so
        // DownloadMediaFromRemoteStorageListener can drop a result for a descriptor since
        // replaced.
        MediaManager.downloadMediaNoContext(mediaDescriptor, new DownloadMediaFromRemoteStorageListener(), mediaDescriptor);
    }

    private void applyDescriptor(MediaDescriptor descriptor){
        // A null descriptor is ignored, and the current descriptor and components stay.
        if(descriptor == null)
            return;
        mediaDescriptor = descriptor;
        // Routing example: WEBSITE_URL with description "docs/guide.pdf" goes to downloadPdf,
        // "docs/guide.html" is built at once by media type, and LOCAL_FILEPATH always builds at
        // once.
        if(descriptor.getSourceType() == MediaDescriptor.SourceType.REMOTE_FILEPATH) {
            downloadRemoteFile();
        }else if(mediaDescriptor.getSourceType() == MediaDescriptor.SourceType.WEB_BLOB){
            downloadWebBlob();
        }else if(mediaDescriptor.getSourceType() == MediaDescriptor.SourceType.WEBSITE_URL &&
                    mediaDescriptor.getDescription().endsWith(".pdf")){
            downloadPdf();
        }else{
            initializeComponents();
        }
    }

    private void downloadPdf(){
        // The description is fetched as a URL. The current descriptor rides along as the
        // attachment for the staleness check and for the error label.
        FileManager.fetchRemoteResource(mediaDescriptor.getDescription(), new DataCallback() {

            private void reportProgress(long bytesRead, long totalRead){
                // Byte counts are narrowed from long to int before they reach the progress bar.
                dispatchProgress(MediaView.this, (int)bytesRead, (int)totalRead);
            }

            @Override
            public void onLoadProgress(final long bytesRead, final long totalRead, Object attachment) {
                // Progress is moved to the UI thread through the activity, because updateProgress
                // may add a view.
                getActivity().runOnUiThread(() -> reportProgress(bytesRead, totalRead));
            }

            @Override
            public void onRequestStarted(Object attachment) {
            }

            @Override
            public void onDataLoaded(Object result, Object attachment) {
                final File file = (File)result;
                // A null file, or a late result for a descriptor since replaced, leaves the view as it is.
                if(file != null && attachment == MediaView.this.mediaDescriptor){
                    MediaDescriptor oldDescriptor = (MediaDescriptor)attachment;
                    final Uri fileUri = FileManager.toContentUri(getContext(), file);
                    // The type is always PDF, whatever the original type was, so
                    // initializeComponents builds a PdfController. The display label carries over from the
                    // descriptor passed as the attachment.
                    MediaDescriptor descriptor = new MediaDescriptor(
                            MediaDescriptor.MediaType.PDF,
                            MediaDescriptor.SourceType.LOCAL_FILEPATH, fileUri.toString(),
                            oldDescriptor.getDisplayLabel());

                    assignDescriptor(MediaView.this, descriptor);
                    reinitializeComponents(MediaView.this);
                }
            }

            @Override
            public void onError(String errorMessage, Object attachment) {
                // On failure the view is left as it is, and the error names the attachment
                // descriptor's display label.
                ErrorUtils.showActivityError(MediaView.this.getActivity(), StringUtils.formatResourceForUser(R.string.errorMediaDefaultMessageParam, ((MediaDescriptor)attachment).getDisplayLabel()));
            }
        }, mediaDescriptor);
    }

    /**
     * Sets the field directly, without the download routing in applyDescriptor and without
     * clearing saved state.
     */
    static void assignDescriptor(MediaView view, MediaDescriptor mediaDescriptor){
        view.mediaDescriptor = mediaDescriptor;
    }

    static void dispatchProgress(MediaView view, int progress, int total){
        view.updateProgress(progress, total);
    }

    /**
     * Rebuilds through initializeComponents, which also removes the progress view left by the
     * download.
     */
    static void reinitializeComponents(MediaView view){
        view.initializeComponents();
    }

    private void downloadRemoteFile(){
        // Unlike downloadPdf, this keeps the original media type and only moves the source to a
        // local content URI.
        FileManager.fetchRemoteResource(mediaDescriptor.getDescription(), new DataCallback() {
            @Override
            public void onLoadProgress(long bytesRead, long totalRead, Object attachment) {
                Pair<Integer, Integer> pair = new Pair<>((int)bytesRead, (int)totalRead);
                // Progress is posted to this view's own queue, so it does not depend on the
                // activity being set.
                post(new BedsideRunnable(pair) {
                    public void run() {
                        Pair<Integer, Integer> pair = (Pair<Integer,Integer>)payload;
                        dispatchProgress(MediaView.this, pair.first, pair.second);
                    }
                });
            }

            @Override
            public void onRequestStarted(Object attachment) {
            }

            @Override
            public void onDataLoaded(Object result, Object attachment) {

                File downloadedFile = (File)result;
                // A null file or a result for a replaced descriptor leaves the current components
                // untouched.
                if(downloadedFile != null && attachment == MediaView.this.mediaDescriptor){
                    MediaDescriptor oldDescriptor = (MediaDescriptor)attachment;
                    Uri fileUri = FileManager.toContentUri(getContext(), downloadedFile);
                    MediaDescriptor descriptor = new MediaDescriptor(
                            oldDescriptor.getMediaType(),
                            MediaDescriptor.SourceType.LOCAL_FILEPATH, fileUri.toString(),
                            oldDescriptor.getDisplayLabel());

                    assignDescriptor(MediaView.this, descriptor);
                    reinitializeComponents(MediaView.this);
                }
            }

            @Override
            public void onError(String errorMessage, Object attachment) {
                // The failure leaves the view unchanged and shows the attachment descriptor's
                // label in the error.
                ErrorUtils.showActivityError(MediaView.this.getActivity(), StringUtils.formatResourceForUser(R.string.errorMediaDefaultMessageParam, ((MediaDescriptor)attachment).getDisplayLabel()));
            }
        }, mediaDescriptor);
    }

    private void createAvController(){
        AVController avController = new AVController(getContext());
        avController.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This view registers itself for prepared, error and full-screen events so it can relay
        // them to its own listeners.
        avController.setOnPreparedListener(this);
        avController.setOnErrorListener(this);
        avController.setOnFullScreenListener(this);
        avController.setDisplayAsRow(rowDisplay);
        addView(avController);
        // Saved state is applied before the descriptor, the same order createWebController uses.
        if(avState != null)
            avController.setState(avState);

        avController.setDescriptor(mediaDescriptor);
        mediaController = avController;
    }

    /**
     * Initialize the correct component type & pass it the mediaDescriptor.
     */
    private void initializeComponents(){
        // A forced clear, so even a row display ends with a single child.
        clearComponents(true);
        switch(mediaDescriptor.getMediaType()){
            case AUDIO:
            case VIDEO:{
                createAvController();
                break;
            }
            case PDF:{
                createPdfController();
                break;
            }
            case WEB:{
                createWebController();
                break;
            }
            case GOOGLE_PLAY:{
                createMarketController();
                break;
            }
            case TEXT:{
                createTextView();
                break;
            }
            default:{
                // An unhandled type is only logged, and the view is left empty after the clear.
                ErrorUtils.logError(getClass(), "initializeComponents", "Unhandled descriptor media type");
            }
        }

    }

    private void createMarketController() {
        // Unlike the AV and web controllers, this one gets no full-screen listener and no saved
        // state.
        MarketController marketController = new MarketController(getContext());
        marketController.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        marketController.setDisplayAsRow(rowDisplay);
        addView(marketController);
        marketController.setDescriptor(mediaDescriptor);
        mediaController = marketController;
    }

    private void createPdfController() {
        PdfController pdfController = new PdfController(getContext());
        pdfController.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pdfController.setDisplayAsRow(rowDisplay);
        addView(pdfController);
        pdfController.setDescriptor(mediaDescriptor);
        mediaController = pdfController;
    }

    private void createProgressView(int max){
        progressView = new ProgressView(getContext());
        // Weight 1 with centred gravity lets the progress view take the free height while the
        // download runs.
        LayoutParams progressLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        progressLayoutParams.gravity = Gravity.CENTER;
        progressView.setLayoutParams(progressLayoutParams);
        if(progressTitleEnabled)
            progressView.setTitle(StringUtils.formatResourceForUser(R.string.loadingDefaultMessage));

        progressView.setMax(max);
        addView(progressView);
    }

    private void createTextView() {
        // The scroll view fills the parent, and setFillViewport stretches the text to at least
        // that height.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ScrollView sp = new ScrollView(getContext());
        sp.setLayoutParams(lp);
        sp.setFillViewport(true);

        sp.setVerticalScrollBarEnabled(true);
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(28);

        sp.addView(textView);
        addView(sp);
        textScrollView = sp;

        // "<br />" markers are removed, not turned into line breaks. "One<br />Two" shows as
        // "OneTwo".
        textView.setText(mediaDescriptor.getValue().replace("<br />",""));
    }

    private void createWebController(){
        WebController webController = new WebController(getContext());
        // Web content fills the height, while the other controllers wrap their content.
        webController.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webController.setOnFullScreenListener(this);
        webController.setDisplayAsRow(rowDisplay);
        addView(webController);
        if(webState != null)
            webController.setState(webState);

        webController.setDescriptor(mediaDescriptor);
        mediaController = webController;
    }

    /**
     * When voice input starts, audio or video that is playing gets one onPlayPause call. The
     * isPlaying check keeps a stopped player untouched.
     */
    @Override
    public void onVoiceInputStarting() {
        switch(mediaDescriptor.getMediaType()){
            case AUDIO:
            case VIDEO:{
                // A pending download can leave the controller null or of another type, so the cast
                // is guarded.
                AVController avController = mediaController instanceof AVController ? (AVController)mediaController : null;
                if(avController != null){
                    AVController.AVState state = avController.getAVState();
                    if(state.isPlaying())
                        avController.onPlayPause(MediaView.this);
                }
            }break;
            default: break; // No other media types need to do anything
        }
    }

    /**
     * Used during binding to indicate we want  a smaller,
     * row
     * version of the controller */
    @KeepForBindingOrReflection
    public void displayAsRow() {
        // Must be called before a descriptor is applied, because each controller reads the flag
        // only when it is built.
        this.rowDisplay = true;
    }

    /**
     * The web and AV state must be read before releaseComponents, since both getters return null
     * once the controller is gone. The outer listener hears every change, showing or hiding.
     */
    @Override
    public void onFullScreenChanged(boolean isVisible) {
        // Currently, visibility changes when requesting fullscreen.
        if(isVisible && getActivity() != null) {
            ViewUtils.hideKeyboard(MediaView.this);
            ViewMediaFullScreenFragment fragment = new ViewMediaFullScreenFragment();
            fragment.setWebState(getWebState());
            fragment.setAVState(getAVState());
            fragment.setMediaDescriptor(getMediaDescriptor());
            fragment.setMediaStateListener(new MediaViewUpdatedListener());
            fragment.show(getActivity());
            releaseComponents();
        }
        if(fullScreenListener != null)
            fullScreenListener.onFullScreenChanged(isVisible);
    }

    /**
     * Null unless the current controller is an AVController.
     */
    public AVController.AVState getAVState() {

        // Media types have a common top-level interface of MediaController, but if the implementation is AVController, we can get the AVState.
        if(mediaController != null && mediaController instanceof AVController) {
            AVController controller = (AVController)mediaController;
            return controller.getAVState();
        }
        return null;
    }

    public BedsideActivity getActivity() {
        return activity;
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    public MediaDescriptor getMediaDescriptor() {
        return mediaDescriptor;
    }

    /**
     * Null unless the current controller is a WebController.
     */
    public WebController.WebState getWebState() {
        if(mediaController != null && mediaController instanceof WebController) {
            WebController controller = (WebController)mediaController;
            return controller.getWebState();
        }
        return null;
    }

    public void releaseComponents() {
        // Not forced, so a row display keeps its components.
        clearComponents(false);
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so its completion listener will
     * still be called.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        if(errorListener != null)
            errorListener.onError(mediaPlayer, i, i1);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if(preparedListener != null)
            preparedListener.onPrepared(mediaPlayer);
    }

    @Override
    public void setActivity(BedsideActivity activity) {
        this.activity = activity;
    }

    /**
     * Saved state is wiped first, so a new item never resumes the previous item's position.
     */
    @KeepForBindingOrReflection
    public void setMediaDescriptor(MediaDescriptor mediaDescriptor) {
        // Clear any persisted state.
        webState = null;
        avState = null;
        applyDescriptor(mediaDescriptor);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setOnFullScreenListener(VisibilityListener visibilityListener){
        this.fullScreenListener = visibilityListener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    /**
     * Used during binding to indicate we want the title parameters to be populated. */
    @KeepForBindingOrReflection
    public void showProgressTitle() {
        progressTitleEnabled = true;
    }

    /**
     * State is stored before applying, so a rebuilt AVController picks it up. Saved web state is
     * left as it was.
     */
    public void updateAvState(MediaDescriptor descriptor, AVController.AVState avState) {
        this.avState = avState;
        applyDescriptor(descriptor);
    }

    /**
     * Restores the state handed back by the full-screen fragment.
     */
    private class MediaViewUpdatedListener implements MediaStateListener {

        @Override
        public void onWebStateChanged(MediaDescriptor descriptor, WebController.WebState state) {
            updateWebState(descriptor, state);
        }

        @Override
        public void onAvStateChanged(MediaDescriptor descriptor, AVController.AVState state) {
            updateAvState(descriptor, state);
        }

    }

    /**
     * State is stored before applying, so a rebuilt WebController picks it up. Saved AV state is
     * left as it was.
     */
    public void updateWebState(MediaDescriptor descriptor, WebController.WebState webState) {
        this.webState = webState;
        applyDescriptor(descriptor);
    }

    /**
     * Callback for web-blob downloads. Unlike the file downloads, its result is a MediaDescriptor
     * whose description names the stored file.
     */
    private class DownloadMediaFromRemoteStorageListener implements DataCallback {

        @Override
        public void onLoadProgress(long bytesRead, long totalRead, Object attachment) {
            Pair<Integer, Integer> pair = new Pair<>((int)bytesRead, (int)totalRead);
            post(new BedsideRunnable(pair) {
                public void run() {
                    Pair<Integer, Integer> pair = (Pair<Integer,Integer>)payload;
                    dispatchProgress(MediaView.this, pair.first, pair.second);
                }
            });
        }

        @Override
        public void onRequestStarted(Object attachment) {

        }

        @Override
        public void onDataLoaded(Object result, Object attachment) {
            // A late result for a descriptor since replaced is dropped.
            if(attachment != MediaView.this.mediaDescriptor) return;
            MediaDescriptor oldDescriptor = (MediaDescriptor)result;
            // The URI comes from the returned descriptor's description, not from a File.
            Uri fileUri = FileManager.getFileUri(getContext(), oldDescriptor.getDescription());
            MediaDescriptor descriptor = new MediaDescriptor(
                    oldDescriptor.getMediaType(),
                    MediaDescriptor.SourceType.LOCAL_FILEPATH, fileUri.toString(),
                    oldDescriptor.getDisplayLabel());

            assignDescriptor(MediaView.this, descriptor);
            reinitializeComponents(MediaView.this);
        }

        @Override
        public void onError(String errorMessage, Object attachment) {
            // On failure the current components stay, and the error names the descriptor sent as
            // the attachment.
            MediaDescriptor descriptor = (MediaDescriptor)attachment;
            String formattedString = StringUtils.formatResourceForUser(R.string.errorMediaDefaultMessageParam, descriptor.getDisplayLabel());
            ErrorUtils.showActivityError(MediaView.this.getActivity(), formattedString);
        }
    }

}
