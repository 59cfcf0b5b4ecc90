/*
 * Presents one media item whose handling depends on the model's media descriptor. PDFs are
 * downloaded to a file, and then a button that opens that file is revealed. Content fetched by
 * POST is requested first and bound only once the response arrives. Web audio and video keep a
 * loading overlay up until the player reports that it is prepared or has failed. onLoadContent
 * starts each path, and the inner listeners report back by setting the shared file field or the
 * model's mediaResource and then rebinding. setMenuItem should be called before loading, because
 * the menu item is audited at load time and again when an opened PDF stops.
 */
package com.brivitra.bedside.content.panes;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.AuditManager;
import com.brivitra.bedside.LaunchpadActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.SessionManager;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.content.PaneFragment;
import com.brivitra.bedside.data.objects.BedsideRunnable;
import com.brivitra.bedside.data.objects.HtmlString;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.enums.HttpMethodEnum;
import com.brivitra.bedside.enums.LoadingStateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.DismissListener;
import com.brivitra.bedside.interfaces.types.MediaProvider;
import com.brivitra.bedside.uimodels.ContentResourceUIModel;
import com.brivitra.bedside.uimodels.menu.MediaDefinitionUIModel;
import com.brivitra.bedside.uimodels.menu.MenuItemUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.file.FileManager;
import com.brivitra.bedside.utilities.media.MediaDescriptor;
import com.brivitra.bedside.utilities.media.MediaManager;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.CustomMediaWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;
import com.brivitra.bedside.widgets.MediaView;
import com.brivitra.bedside.widgets.OverlayView;
import com.brivitra.bedside.widgets.ProgressView;

import java.io.File;

public class CustomMediaPaneFragment extends PaneFragment<MediaProvider> implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener  {

	/**
	 * Created lazily by updateProgress on the first progress report of a non-URL PDF download, and
	 * hidden once that download completes.
	 */
	private ProgressView progressView;
    private MenuItemUIModel menuItem;
    /**
     * Set by either PDF listener when its download succeeds, and read by onShowPDFButtonClick,
     * whose button only becomes visible after this is set.
     */
    private File file;

    @Override
    public void onPaneClosing() {
        MediaProvider viewModel = this.getViewModel();
        if (viewModel != null) {
            // Drops the download listeners registered for this pane's descriptor when the pane
            // closes, and is skipped when no model is set.
            MediaManager.clearDownloadListeners(viewModel.getMediaDescriptor());
        }
    }

    @Override
    public void onLoadContent() {
        MediaProvider viewModel = this.getViewModel();
        if (viewModel instanceof MediaDefinitionUIModel) {
            MediaDefinitionUIModel mediaDefinitionUIModel = (MediaDefinitionUIModel) viewModel;
            MediaDescriptor mediaDescriptor = mediaDefinitionUIModel.getMediaDescriptor();

            // PDFs return early, so the load-time audit and the POST request below never run for
            // them; the menu item is audited instead when the opened PDF stops.
            if (mediaDescriptor != null && mediaDescriptor.getMediaType() == MediaDescriptor.MediaType.PDF) {
                if (mediaDescriptor.getSourceType() == MediaDescriptor.SourceType.WEBSITE_URL) {
                    if (this.getActivity() != null) {
                        getOverlay().setState(LoadingStateEnum.LOADING);
                    }
                    // The descriptor is also passed as the context, so the listener's onMessage
                    // can cast its payload back to a MediaDescriptor to build the error label.
                    MediaManager.downloadFromWeb(mediaDescriptor, new PDFWebFileWebServiceListener(this), mediaDescriptor);
                } else {
                    // No loading overlay is shown on this path; progress comes through
                    // PDFBlobFileWebServiceListener.onProgress as a progress bar instead.
                    MediaManager.downloadMediaNoContext(mediaDescriptor, new PDFBlobFileWebServiceListener(this), mediaDescriptor);
                }
                return;
            }
            AuditManager.auditMenuItem(this.menuItem);
            // POST content must be fetched before anything is bound. bindViewModel skips binding
            // until GetPostDataWebServiceListener fills mediaResource.
            if (mediaDefinitionUIModel.Request == HttpMethodEnum.HTTP_POST) {
                if (this.getActivity() != null) {
                    getOverlay().setState(LoadingStateEnum.LOADING);
                }
                // The query parameters and URL come from the model, and the response is typed as
                // HtmlString.
                WebServiceParamsList webServiceParamsList = mediaDefinitionUIModel.buildQueryParams(false);
                String url = mediaDefinitionUIModel.URL;
                CustomMediaWebRequest request = new CustomMediaWebRequest(url, webServiceParamsList, HtmlString.class);
                DataCallback[] listeners = {new GetPostDataWebServiceListener(this)};
                // The model is handed to HttpRequestTask, and GetPostDataWebServiceListener
                // receives it back as context or payload and casts it to MediaDefinitionUIModel.
                AsyncTaskUtils.executeInBackground(new HttpRequestTask(mediaDefinitionUIModel, listeners), (BaseWebRequest[]) new BaseWebRequest[]{request});
            }
            // This is not an else branch, so a POST model whose descriptor is web audio or video
            // gets both the request and the player listeners.
            if (mediaDescriptor != null && mediaDescriptor.getSourceType() == MediaDescriptor.SourceType.WEBSITE_URL && (mediaDescriptor.getMediaType() == MediaDescriptor.MediaType.AUDIO || mediaDescriptor.getMediaType() == MediaDescriptor.MediaType.VIDEO)) {
                // getView() is dereferenced here, so this relies on the pane's view already
                // existing when content loads.
                MediaView mediaPaneMediaView = this.getView().findViewById(R.id.media_view_pane);
                mediaPaneMediaView.setOnPreparedListener(this);
                mediaPaneMediaView.setOnErrorListener(this);
                if (this.getActivity() != null) {
                    getOverlay().setState(LoadingStateEnum.LOADING);
                }
            }
        }
    }

    @Override
    protected void refreshContent() {

    }

    @Override
    protected void onUnloadContent() {

    }

    @Override
    protected void onInitContent() {

    }

    @Override
    protected void bindViewModel(MediaProvider model) {
        if (model instanceof MediaDefinitionUIModel) {
            MediaDefinitionUIModel mediaDefinitionUIModel = (MediaDefinitionUIModel) model;
            // Until the POST response fills mediaResource, binding and showContent are both
            // skipped. Models that are not MediaDefinitionUIModel, or that are not POST, bind at
            // once.
            if (mediaDefinitionUIModel.Request == HttpMethodEnum.HTTP_POST && mediaDefinitionUIModel.mediaResource == null) {
                return;
            }
        }
        ViewBinder.bindView(this.getContentView(), model, this, getBedsideActivity());
        showContent();
    }
    
    /**
     * Called by GetPostDataWebServiceListener after it sets mediaResource, so the guard in
     * bindViewModel now passes and the view binds.
     */
    public void refreshMediaModel(MediaDefinitionUIModel mediaUIModel){
    	bindModel(mediaUIModel);
    }

    public void setMenuItem(MenuItemUIModel menuItem) {
        this.menuItem = menuItem;
    }

    protected void bindModel(MediaProvider model) {
        bindViewModel(model);
    }

    @Override
    public int getContentId() {
        // The PDF layout supplies the media_view_pdf, show_pdf_button and custommedia_instruction
        // views that the PDF paths look up, and getViewModel() must be non-null here.
        MediaDescriptor mediaDescriptor = getViewModel().getMediaDescriptor();
        return mediaDescriptor != null && mediaDescriptor.getMediaType() == MediaDescriptor.MediaType.PDF ? R.layout.custom_media_pane_fragment_pdf : R.layout.custom_media_pane_fragment;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (this.getActivity() != null) {
            getOverlay().setState(LoadingStateEnum.DONE);
        }
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call its
        // completion listener.
        return false;
    }

    @Override
    public void onPause() {
        SessionManager.resumeIdleTimer();
        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (this.getActivity() != null) {
            getOverlay().setState(LoadingStateEnum.DONE);
        }
    }

    @Override
    public void onResume() {
        // The idle timer is paused only for flagged descriptors, while onPause resumes it in every
        // case.
        if (getViewModel().getMediaDescriptor() != null && getViewModel().getMediaDescriptor().getFlagged()) {
            SessionManager.pauseIdleTimer();
        }
        super.onResume();
    }

    @KeepForBindingOrReflection
    public void onShowPDFButtonClick(View view) {
        // The cast requires the host activity to be a LaunchpadActivity, and the stop listener
        // audits the menu item when the opened PDF stops.
        LaunchpadActivity viewPagerActivity = (LaunchpadActivity) getBedsideActivity();
        viewPagerActivity.setStopListener(new OnMenuItemLaunchApplicationListener(this.menuItem));
        getBedsideActivity().openPdfFile(this.file);
    }

    @Override
    protected OverlayViewParams getOverlayParams(final Integer overlayId, final Bundle args) {
        final OverlayViewParams params = new OverlayViewParams();
        params.setMessage(R.string.loadingDefaultMessage);
        // Load errors are shown in a dialog, with this fragment passed along as the second
        // argument.
        params.setErrorInDialog(true, this);
        return params;
    }
    
    /*
     * Utility methods and classes. 
     */
    
    private class PDFWebFileWebServiceListener extends ShieldedWebServiceListener {
    	public PDFWebFileWebServiceListener(final Fragment fragment) {
			super(fragment);
		}

		@Override
		public void onResult(Object data, Object context) {
			// Unlike the blob path, data here is the downloaded File itself.
			File result = (File) data;
			//Store the file ref
        	file = result;

        	if (getActivity() != null) {
				getOverlay().setState(LoadingStateEnum.DONE);
			}
			
			showPdfControls();
		}

		@Override
		public void onResultWithoutView(Object data, Object context) {
		}

		@Override
		public void onMessage(String message, Object payload) {
			// The payload is the descriptor passed as the third argument of downloadFromWeb.
			MediaDescriptor mediaDescriptor = (MediaDescriptor) payload;
			String errorMsg = StringUtils.formatResourceForUser(R.string.errorMediaDefaultMessageParam, mediaDescriptor.getDisplayLabel());

            if (getActivity() != null) {
				getOverlay().onError(errorMsg, this);
			}
		}

		@Override
		public void onProgress(long totalLoaded, long total, Object payload) {
		}

		@Override
		public void onRequestStarting(Object payload) {
		}
    }
    
    private class PDFBlobFileWebServiceListener extends ShieldedWebServiceListener {
    	
    	public PDFBlobFileWebServiceListener(Fragment fragment) {
			super(fragment);
		}

		@Override
		public void onResult(Object data, Object context) {
			// For blob downloads, data is the descriptor, and the file is located in the cache by
			// the descriptor's description.
			MediaDescriptor md = (MediaDescriptor) data;
			File f = FileManager.getCachedFile(md.getDescription());
        	
			//Store the file ref
        	CustomMediaPaneFragment.this.file = f;
			
			// Only the progress bar is hidden here, because this path never set the overlay to
			// LOADING.
			hideProgress();
			showPdfControls();
		}

		@Override
		public void onResultWithoutView(Object data, Object context) {
		}

		@Override
		public void onMessage(String message, Object payload) {
			MediaDescriptor mediaDescriptor = (MediaDescriptor) payload;
			String errorMsg = StringUtils.formatResourceForUser(R.string.errorMediaDefaultMessageParam, mediaDescriptor.getDisplayLabel());
			
			OverlayView overlay = getOverlay(); 
			if(overlay != null){
				overlay.onError(errorMsg, this);
			}
		}

		@Override
		public void onProgress(long totalLoaded, long total, Object payload) {
			//This needs to be done by the next frame (when the view actually exists)  
			final Pair progressPair = new Pair((int) totalLoaded, (int) total);
			
			// The Pair travels as the BedsideRunnable's payload and is cast back inside run. For
			// example, 512000 of 1024000 bytes becomes updateProgress(512000, 1024000).
			getView().post(new BedsideRunnable(progressPair) {
				@Override
				public void run() {
					Pair progress = (Pair) this.payload;
					updateProgress((Integer) progress.first, (Integer) progress.second);
				}
			});
		}

		@Override
		public void onRequestStarting(Object payload) {
		}
    }
    
    public class GetPostDataWebServiceListener extends ShieldedWebServiceListener {
        public GetPostDataWebServiceListener(Fragment fragment) {
            super(fragment);
        }

        @Override
        public void onResult(Object data, Object context) {
            MediaDefinitionUIModel customMedia = (MediaDefinitionUIModel) context;
            // The context is the model handed to HttpRequestTask. The response HTML becomes the
            // resource data that bindViewModel waits for.
            customMedia.mediaResource = new ContentResourceUIModel("");
            // An empty resource is created and its data replaced with the HTML, making
            // mediaResource non-null for the rebind.
            customMedia.mediaResource.ResourceData = (String) data;
            refreshMediaModel(customMedia);
            OverlayView overlay = getOverlay();
            if (overlay != null) {
                overlay.setState(LoadingStateEnum.DONE);
            }
        }
        
        @Override
		public void onResultWithoutView(Object data, Object context) {
        	OverlayView overlay = getOverlay();
        	if(overlay !=null){
        		// When no view exists, the result is handed to the overlay rather than bound.
        		overlay.onDataLoaded(data, context);
        	}
		}

        @Override
        public void onMessage(String message, Object payload) {
            MediaDefinitionUIModel customMedia = (MediaDefinitionUIModel) payload;
            customMedia.mediaResource = new ContentResourceUIModel("");
            // The error message is stored as resource data so bindViewModel's guard passes and the
            // pane still binds, and the overlay then shows an error naming the model's URL.
            customMedia.mediaResource.ResourceData = message;
            refreshMediaModel(customMedia);
            String errorMsg = StringUtils.formatResourceForUser(R.string.errorDefaultMessageParam, customMedia.URL);
            OverlayView overlay = getOverlay();
            if (overlay != null) {
                overlay.onError(errorMsg, this);
            }
        }

		@Override
		public void onProgress(long totalLoaded, long total, Object payload) {
            //progress not supported
		}

		@Override
		public void onRequestStarting(Object payload) {
            // do nothing
        }
    }
    
    public class OnMenuItemLaunchApplicationListener implements DismissListener {
	    private MenuItemUIModel menuItem;

        OnMenuItemLaunchApplicationListener(MenuItemUIModel menuItem) {
            this.menuItem = menuItem;
        }

        @Override
        public void onStopped() {
            // Audits the menu item that was captured when the listener was created, once the
            // activity reports that it stopped.
            AuditManager.auditMenuItem(menuItem);
        }
    }

    /*
     * Progress indicator methods
     */

    private void updateProgress(int progress, int max){
		// The maximum is fixed on the first call; later calls only move the progress, even if a
		// different total is reported.
		if (progressView == null){
			createProgressView(max);
		}
		
		progressView.setProgress(progress);
    }

    private void hideProgress(){
		if (progressView != null){
			progressView.setVisibility(View.GONE);
		}
	}
	
	private void createProgressView(int max) {
		progressView = new ProgressView(getView().getContext());
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The bar spans the full width and is centred inside the media_view_pdf container of the
		// PDF layout.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		
		progressView.setLayoutParams(lp);
		progressView.setMax(max);
		progressView.setTitle(StringUtils.formatResourceForUser(R.string.loadingDefaultMessage));
		
		RelativeLayout pdfContent = getContentView().findViewById(R.id.media_view_pdf);
		pdfContent.addView(progressView);
	}

    private void showPdfControls(){
    	View pane = getView();
    	// Revealed only after a PDF listener has stored the file, so the open button always has a
    	// file to open.
    	pane.findViewById(R.id.show_pdf_button).setVisibility(View.VISIBLE);
    	pane.findViewById(R.id.custommedia_instruction).setVisibility(View.VISIBLE);
    }
}
