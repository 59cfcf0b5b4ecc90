/*
 * Shows a custom media definition in a popup and loads its content once the popup is ready. For
 * PDFs, onReady downloads the file from a web URL or a blob; the listener stores it in pdfFile and
 * reveals a button that opens it in the launchpad activity. For other media, onReady audits the
 * menu item and shows the media view. An HTTP POST definition also sends its request, and the
 * response is stored as the resource and the popup is bound again. Web audio and video keep a
 * loading overlay until the MediaPlayer reports prepared or error. The inner listener classes
 * reach the fragment's private state through small static helpers, and closing the popup clears
 * download listeners for the descriptor.
 */
package com.brivitra.bedside.content.popups;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.AuditManager;
import com.brivitra.bedside.LaunchpadActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.content.PopupFragment;
import com.brivitra.bedside.data.objects.BedsideRunnable;
import com.brivitra.bedside.data.objects.HtmlString;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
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
import com.brivitra.bedside.widgets.MediaView;
import com.brivitra.bedside.widgets.OverlayView;
import com.brivitra.bedside.widgets.ProgressView;

import java.io.File;

/**
 * Fragment for custom media popup
 */
public class CustomMediaPopupFragment extends PopupFragment<MediaProvider>
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener
{
    /**
     * Null until a PDF listener's onResult stores the downloaded or cached file; the show-PDF
     * button only becomes visible after that assignment.
     */
    private File pdfFile;
    /**
     * Created lazily by the first blob progress callback and attached to the PDF layout.
     */
    private ProgressView progressView;
    /**
     * Set from outside through setMenuItemModel; used for auditing non-PDF media at once and PDFs
     * when the PDF viewer stops.
     */
    private MenuItemUIModel menuItemModel;

    public CustomMediaPopupFragment( View view, MediaProvider mediaModel, boolean alwaysClearOverlays )
    {
        super( view, mediaModel, alwaysClearOverlays );
    }

    @Override
    protected void clearContent()
    {

    }

    @Override
    protected void initializeContent()
    {

    }

    @Override
    protected void bindViewModel( MediaProvider mediaProvider )
    {
        // awaitsPostData is true only for a POST definition whose resource has not arrived yet.
        // For example, on first display Request is HTTP_POST and mediaResource is null, so binding
        // is skipped. After the POST listener fills mediaResource, loadMediaModel binds again, the
        // condition is false, and the view binds.
        boolean awaitsPostData = false;
        if ( mediaProvider instanceof MediaDefinitionUIModel )
        {
            MediaDefinitionUIModel mediaDef = (MediaDefinitionUIModel) mediaProvider;
            awaitsPostData = mediaDef.Request == HttpMethodEnum.HTTP_POST && mediaDef.mediaResource == null;
        }

        if ( !awaitsPostData )
            ViewBinder.bindView( getContentView(), mediaProvider, this, getBedsideActivity() );
    }

    /**
     * Rebinds through setViewModelAndBind; the POST listener calls this once it has put the
     * response into mediaResource.
     */
    public void loadMediaModel( MediaDefinitionUIModel mediaDef )
    {
        setViewModelAndBind( mediaDef );
    }

    public void setMenuItemModel( MenuItemUIModel itemModel )
    {
        menuItemModel = itemModel;
    }

    @Override
    public int getContentId()
    {
        // A null descriptor or any non-PDF type selects the general media layout; only PDFs get
        // the layout holding media_view_pdf_popup.
        MediaDescriptor mediaDescriptor = getViewModel().getMediaDescriptor();
        if ( mediaDescriptor != null && mediaDescriptor.getMediaType() ==
                MediaDescriptor.MediaType.PDF )
            return R.layout.custom_media_popup_pdf;
        else
            return R.layout.custom_media_popup;
    }

    /**
     * Clears the loading overlay on failure. Returning false tells MediaPlayer the error was not
     * handled, so it goes on to call its completion listener if one is set.
     */
    @Override
    public boolean onError( MediaPlayer mp, int what, int extra )
    {
        OverlayView overlayView = getOverlay();
        if ( overlayView != null )
            overlayView.setState( LoadingStateEnum.DONE );
        return false;
    }

    /**
     * Runs when web audio or video is ready to play, ending the loading state set in onReady.
     */
    @Override
    public void onPrepared( MediaPlayer player )
    {
        OverlayView overlayView = getOverlay();
        if ( overlayView != null )
            overlayView.setState( LoadingStateEnum.DONE );
    }

    /**
     * The host must be a LaunchpadActivity. The stop listener is set before the file opens, so
     * leaving the PDF viewer audits the menu item.
     */
    @KeepForBindingOrReflection
    public void onShowPDFButtonClick( View view )
    {
        LaunchpadActivity activity = (LaunchpadActivity) getBedsideActivity();
        activity.setStopListener( new OnGroupItemLaunchApplicationListener( menuItemModel ) );
        activity.openPdfFile( pdfFile );
    }

    /**
     * Loading overlays show the default loading message, and errors appear in a dialog tied to
     * this fragment.
     */
    @Override
    protected OverlayViewParams getOverlayParams( Integer overlayId, Bundle args )
    {
        OverlayViewParams params = new OverlayViewParams();
        params.setMessage(R.string.loadingDefaultMessage);
        params.setErrorInDialog( true, this );
        return params;
    }

    /**
     * Drops listeners registered for this descriptor's downloads so a closed popup gets no later
     * download callbacks.
     */
    @Override
    public void onPopupClosing()
    {
        if ( getViewModel() != null )
            MediaManager.clearDownloadListeners( getViewModel().getMediaDescriptor() );
    }

    /**
     * Dispatches content loading by media type and source once the popup view exists; other
     * MediaProvider types are left as bound.
     */
    @Override
    public void onReady()
    {
        MediaProvider mediaProvider = getViewModel();

        // Only media definitions are handled here
        if ( !(mediaProvider instanceof MediaDefinitionUIModel) )
            return;

        MediaDefinitionUIModel mediaDef = (MediaDefinitionUIModel) mediaProvider;
        MediaDescriptor mediaDescriptor = mediaProvider
                .getMediaDescriptor();

        // PDFs
        if ( mediaDescriptor != null &&
                mediaDescriptor.getMediaType() ==
                        MediaDescriptor.MediaType.PDF )
        {
            // PDF media: download from website or load blob content
            if ( mediaDescriptor.getSourceType() == MediaDescriptor.SourceType.WEBSITE_URL )
            {
                // Only web PDFs use the overlay's loading state; the blob path reports through the
                // progress view instead.
                OverlayView overlayView = getOverlay();
                if ( overlayView != null )
                    overlayView.setState( LoadingStateEnum.LOADING );
                // The descriptor is passed as the user object, which the listener's onMessage
                // casts back to read the display label.
                MediaManager.downloadFromWeb( mediaDescriptor,
                        new PDFWebFileWebServiceListener( this ), mediaDescriptor );
            }
            else
                MediaManager.downloadMediaNoContext( mediaDescriptor,
                        new PDFBlobFileWebServiceListener( this ), mediaDescriptor );
        }
        else
        {
            // Non-PDF media are audited on display, while PDFs are audited through
            // OnGroupItemLaunchApplicationListener when the viewer stops.
            AuditManager.auditMenuItem( menuItemModel );

            // Show the media
            MediaView mediaView = getView().findViewById( R.id.media_view_popup );
            // Made visible explicitly so the view shows even while a POST response is pending.
            mediaView.setVisibility( View.VISIBLE );

            // HTTP POST action
            if ( mediaDef.Request == HttpMethodEnum.HTTP_POST )
            {
                OverlayView overlayView = getOverlay();
                if ( overlayView != null )
                    overlayView.setState( LoadingStateEnum.LOADING );

                // Sends the definition's URL with query parameters from buildQueryParams(false)
                // and expects an HtmlString reply.
                CustomMediaWebRequest request =
                        new CustomMediaWebRequest(mediaDef.URL,
                                mediaDef.buildQueryParams( false ), HtmlString.class );
                // The listener casts its user object to MediaDefinitionUIModel, so the task is
                // given mediaDef to hand back with the result.
                DataCallback callback = new GetPostDataWebServiceListener( this );
                DataCallback[] callbacks = { callback };

                AsyncTaskUtils.executeInBackground(
                        new HttpRequestTask( mediaDef, callbacks ), new BaseWebRequest[]{ request }
                );
            }

            // Media onPrepared callbacks
            if ( mediaDescriptor != null &&
                    mediaDescriptor.getSourceType() == MediaDescriptor.SourceType.WEBSITE_URL &&
                    ( mediaDescriptor.getMediaType() == MediaDescriptor.MediaType.AUDIO
                            || mediaDescriptor.getMediaType() == MediaDescriptor.MediaType.VIDEO )
            )
            {
                // Only web-URL audio or video wait for MediaPlayer preparation; other sources
                // leave the overlay in its current state.
                mediaView.setOnPreparedListener( this );
                mediaView.setOnErrorListener( this );
                OverlayView overlayView = getOverlay();
                if ( overlayView != null )
                    overlayView.setState( LoadingStateEnum.LOADING );
            }
        }
    }

    /**
     * Update the progress display of the loaded PDF file
     * Connected to {@link PDFBlobFileWebServiceListener#onProgress(long, long, Object)}
     *
     * @param done  the amount done
     * @param total the amount total
     */
    private void updateProgress( int done, int total )
    {
        // The maximum is fixed from the first call's total. For example, a first callback of
        // done=0, total=5000 sets max to 5000, and later totals are ignored.
        if ( progressView == null )
            createProgressView( total );
        progressView.setProgress( done );
    }

    /**
     * Hide the {@link #progressView} upon webservice result
     * Connected to {@link PDFBlobFileWebServiceListener#onResult(Object, Object)}
     */
    private void hideProgressView()
    {
        // Hidden rather than removed, so the view stays attached to the layout after loading ends.
        if ( progressView != null )
            progressView.setVisibility( View.GONE );
    }

    /**
     * Create a new {@link #progressView} object and overlay it on the popup
     *
     * @param total the amount total to load
     */
    private void createProgressView( int total )
    {
        // Built from the popup view's context and centred over the PDF layout. The -1 passed to
        // addRule is RelativeLayout.TRUE.
        progressView = new ProgressView( getView().getContext() );
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT );
        lp.addRule( RelativeLayout.CENTER_IN_PARENT, -1 );
        progressView.setLayoutParams(lp);
        progressView.setMax( total );
        progressView.setTitle( StringUtils.formatResourceForUser( R.string.loadingDefaultMessage ) );
        // media_view_pdf_popup is in the PDF layout, so this only works while getContentId chose
        // custom_media_popup_pdf.
        RelativeLayout layout = getContentView().findViewById( R.id.media_view_pdf_popup );
        layout.addView( progressView );
    }

    /**
     * Show an error message on the popup
     * Connected to {@link PDFWebFileWebServiceListener#onMessage(String, Object)}
     *
     * @param errorMessage the error to display
     */
    private void showErrorMessage( String errorMessage )
    {
        // Shared by every error path: it puts the text in custommedia_error and makes it visible.
        TextView tv = getView().findViewById( R.id.custommedia_error );
        tv.setText( errorMessage );
        tv.setVisibility( View.VISIBLE );
    }

    /**
     * Make the PDF file button and instruction visible
     * Connected to {@link PDFWebFileWebServiceListener#onResult(Object, Object)}
     */
    private void showPdfControls()
    {
        // Shows both the show-PDF button and its instruction text; the button's handler relies on
        // pdfFile already being set.
        View view = getView();
        view.findViewById( R.id.show_pdf_button ).setVisibility( View.VISIBLE );
        view.findViewById( R.id.custommedia_instruction ).setVisibility( View.VISIBLE );
    }

    /**
     * Web service callback to handle display of downloading PDF from web
     */
    private class PDFWebFileWebServiceListener extends ShieldedWebServiceListener
    {
        /**
         * Handles the web-URL PDF download; progress and request start are ignored, and the
         * overlay tracks the state.
         */
        public PDFWebFileWebServiceListener( Fragment fragment )
        {
            super( fragment );
        }

        @Override
        public void onProgress( long done, long total, Object user )
        {
        }

        @Override
        public void onResultWithoutView( Object result, Object user )
        {
        }

        @Override
        public void onResult( Object result, Object user )
        {
            // The web download delivers the File itself, unlike the blob path, which delivers a
            // descriptor.
            setPdfFile( CustomMediaPopupFragment.this, (File) result );
            OverlayView overlayView = getOverlay();
            if ( overlayView != null )
                overlayView.setState( LoadingStateEnum.DONE );
            showPdfControls();
        }

        @Override
        public void onMessage( String errorMessage, Object user )
        {
            // The user object is the descriptor given to downloadFromWeb, and its display label
            // goes into the error message.
            MediaDescriptor mediaDescriptor = (MediaDescriptor) user;
            String message = StringUtils.formatResourceForUser( R.string.errorMediaDefaultMessageParam,
                    mediaDescriptor.getDisplayLabel() );
            OverlayView overlayView = getOverlay();
            if ( overlayView != null )
                overlayView.setState( LoadingStateEnum.DONE );
            showErrorOnUi( CustomMediaPopupFragment.this, message );
        }

        @Override
        public void onRequestStarting( Object user )
        {
        }
    }

    /**
     * Web service callback to handle progress and display of loading a PDF blob
     */
    private class PDFBlobFileWebServiceListener extends ShieldedWebServiceListener
    {
        public PDFBlobFileWebServiceListener( Fragment fragment )
        {
            super( fragment );
        }

        @Override
        public void onProgress( long done, long total, Object user )
        {
            // Narrows the long counts to int for the progress view. The pair is then posted
            // through the view's message queue so updateProgress runs on the UI thread.
            final Pair<Integer, Integer> pair = new Pair<>( (int) done, (int) total );

            getView().post( new BedsideRunnable( pair )
            {
                @Override
                public void run()
                {
                    // BedsideRunnable carries the pair as its payload into run.
                    Pair<Integer, Integer> pair = (Pair<Integer, Integer>) payload;
                    updateProgressOnUi( CustomMediaPopupFragment.this,
                            pair.first, pair.second );
                }
            } );
        }

        @Override
        public void onResultWithoutView( Object result, Object user )
        {
        }

        @Override
        public void onResult( Object result, Object user )
        {
            // The result is the descriptor of the cached PDF file
            MediaDescriptor mediaDescriptor = (MediaDescriptor) result;
            // The blob result is a descriptor, and the file is looked up in the cache by that
            // descriptor's description.
            setPdfFile( CustomMediaPopupFragment.this, FileManager.getCachedFile( mediaDescriptor.getDescription() ));
            // Only the progress view is hidden here because the blob path never puts the overlay
            // into its loading state.
            hideProgressIndicator( CustomMediaPopupFragment.this);
            showPdfControls();
        }

        @Override
        public void onMessage( String errorMessage, Object user )
        {
            MediaDescriptor mediaDescriptor = (MediaDescriptor) user;
            String message =
                    StringUtils.formatResourceForUser( R.string.errorMediaDefaultMessageParam,
                            mediaDescriptor.getDisplayLabel() );
            // The error text includes the media's display label, taken from the descriptor passed
            // as the user object.
            showErrorOnUi( CustomMediaPopupFragment.this, message );
        }

        @Override
        public void onRequestStarting( Object user )
        {
        }
    }

    /**
     * Static helpers give the inner listeners access to the fragment's private field and methods
     * through an explicit fragment argument.
     */
    static void setPdfFile( CustomMediaPopupFragment fragment, File file )
    {
        fragment.pdfFile = file;
    }

    static void updateProgressOnUi( CustomMediaPopupFragment fragment, int done, int total )
    {
        fragment.updateProgress( done, total );
    }

    static void hideProgressIndicator( CustomMediaPopupFragment fragment )
    {
        fragment.hideProgressView();
    }

    static void showErrorOnUi( CustomMediaPopupFragment fragment, String message )
    {
        fragment.showErrorMessage( message );
    }

    static void revealPdfControls( CustomMediaPopupFragment fragment )
    {
        fragment.showPdfControls();
    }

    /**
     * Installed as the activity's stop listener before a PDF opens. When the viewer stops, it
     * audits the item only if it is non-null and its feature is CUSTOMMEDIA.
     */
    public class OnGroupItemLaunchApplicationListener implements DismissListener
    {
        private MenuItemUIModel menuItem;

        OnGroupItemLaunchApplicationListener( MenuItemUIModel menuItem )
        {
            this.menuItem = menuItem;
        }

        @Override
        public void onStopped()
        {
            if ( menuItem != null && menuItem.Feature == BedsideFeatureEnum.CUSTOMMEDIA)
            {
                AuditManager.auditMenuItem( menuItem );
            }
        }
    }

    /**
     * Receives the POST response for a media definition and turns it into the resource that lets
     * bindViewModel bind.
     */
    public class GetPostDataWebServiceListener extends ShieldedWebServiceListener
    {

        public GetPostDataWebServiceListener( Fragment fragment )
        {
            super( fragment );
        }

        @Override
        public void onResult( Object result, Object user )
        {
            MediaDefinitionUIModel mediaDef = (MediaDefinitionUIModel) user;
            // Once mediaResource is non-null, awaitsPostData becomes false, so the loadMediaModel
            // call below binds the returned HTML.
            mediaDef.mediaResource = new ContentResourceUIModel( "" );
            mediaDef.mediaResource.ResourceData = (String) result;
            loadMediaModel( mediaDef );

            OverlayView overlayView = getOverlay();
            if ( overlayView != null )
                overlayView.setState( LoadingStateEnum.DONE );
        }

        @Override
        public void onProgress( long done, long total, Object user )
        {
        }

        @Override
        public void onResultWithoutView( Object result, Object user )
        {
        }

        @Override
        public void onMessage( String errorMessage, Object user )
        {
            // On failure the error text becomes the resource data and is bound, and a separate
            // message naming the definition's URL is shown in the error view.
            MediaDefinitionUIModel mediaDef = (MediaDefinitionUIModel) user;
            mediaDef.mediaResource = new ContentResourceUIModel( "" );
            mediaDef.mediaResource.ResourceData = errorMessage;
            loadMediaModel( mediaDef );

            final String message =
                    StringUtils.formatResourceForUser( R.string.errorDefaultMessageParam, mediaDef.URL );
            showErrorOnUi( CustomMediaPopupFragment.this, message );
        }

        @Override
        public void onRequestStarting( Object user )
        {
        }
    }
}
