/*
 * Captures one still image from the device camera and hands it either to a linked user or to a
 * Personalization, depending on which constructor built the fragment. Capture starts in onResume,
 * unless the generate-picture prompt is showing, or when the user accepts that prompt, and the
 * capture view is released in onPause. For a user, a captured frame starts a media upload. The
 * upload's returned label is then sent as the user's remote photo key in an authenticated request,
 * after which the update overlay moves from loading to done and the listener is told. For a
 * Personalization, the bitmap is set locally and the listener is notified, with no network call.
 */
package com.brivitra.bedside.content.screens;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.CapabilitiesManager;
import com.brivitra.bedside.R;
import com.brivitra.bedside.content.ScreenFragment;
import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.BedsideCameraInfo;
import com.brivitra.bedside.data.objects.MediaCaptureFrameOptions;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.data.settings.Personalization;
import com.brivitra.bedside.enums.LoadingStateEnum;
import com.brivitra.bedside.enums.MediaCaptureTypeEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.MediaCaptureListener;
import com.brivitra.bedside.interfaces.listeners.PersonalizationListener;
import com.brivitra.bedside.interfaces.types.Labeled;
import com.brivitra.bedside.uimodels.provisioning.TakeUserPictureUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.CameraUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.media.ImageManager;
import com.brivitra.bedside.utilities.media.MediaManager;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;
import com.brivitra.bedside.widgets.MediaCaptureView;
import com.brivitra.bedside.widgets.OverlayView;

/**
 * The fragment is its own MediaCaptureListener, so the MediaCaptureView created in startCapture
 * reports frames and permission denial back to the methods below.
 */
public class TakeUserPictureScreenFragment extends ScreenFragment<TakeUserPictureUIModel> implements MediaCaptureListener
{
    /**
     * Overlay id for the save flow; getOverlayParams gives it the saving-picture message, and each
     * step of the upload chain looks it up to set loading, done or error state.
     */
    private static final int OVERLAY_ID_UPDATE = 1;

    /**
     * Set only by the first constructor; when non-null, captured frames go through the upload
     * chain.
     */
    private LinkedUser user;

    /**
     * Set only by the second constructor; when non-null, captured frames are applied to it
     * locally.
     */
    private Personalization personalization;

    private MediaCaptureView captureView;

    private BedsideCameraInfo cameraInfo;

    /**
     * Used to crop each captured frame; onFrameCaptured replaces it with the options the capture
     * reports, when it reports any.
     */
    private MediaCaptureFrameOptions frameOptions;

    private PersonalizationListener listener;

    /**
     * Builds the user flow; isPromptingToGenerate decides whether the prompt is shown first, which
     * keeps onResume from starting the camera until the user picks an option.
     */
    public TakeUserPictureScreenFragment(LinkedUser user, int cameraType, MediaCaptureFrameOptions frameOptions, PersonalizationListener listener, boolean isPromptingToGenerate)
    {
        this.user = user;
        this.listener = listener;
        this.frameOptions = frameOptions;
        // cameraType is resolved once here to the camera info that every startCapture call passes
        // to the capture view.
        cameraInfo = CameraUtils.findCameraInfo(cameraType);
        setViewModel(new TakeUserPictureUIModel(isPromptingToGenerate, CapabilitiesManager.hasFrontAndBackCamera()));
    }

    /**
     * The user field stays null here, so finishScreen reports a null user to onPictureScreenFinished.
     */
    public TakeUserPictureScreenFragment(Personalization personalization, int cameraType, MediaCaptureFrameOptions frameOptions, PersonalizationListener listener)
    {
        this.personalization = personalization;
        cameraInfo = CameraUtils.findCameraInfo(cameraType);
        this.frameOptions = frameOptions;
        this.listener = listener;
        // This flow never shows the generate prompt, so onResume starts capture straight away.
        setViewModel(new TakeUserPictureUIModel(false, CapabilitiesManager.hasFrontAndBackCamera()));
    }

    /**
     * Disposes of frame capture screen
     *
     */
    private void releaseCaptureView()
    {
        // The view is released and dropped only while active; an inactive view stays referenced,
        // and startCapture reuses it instead of building a new one.
        if (captureView != null && captureView.isActive())
        {
            captureView.releaseAll();
            captureView = null;
        }
    }


    /**
     * Last step of the user chain, reached from UpdatePhotoKeyForUserListener once the photo key
     * request has returned; it closes the loading state opened in uploadCapturedPicture.
     */
    private void finishUserUpdate(LinkedUser user)
    {
        OverlayView updateOverlay = getOverlayWithId(OVERLAY_ID_UPDATE);

        if (updateOverlay != null)
        {
            updateOverlay.setState(LoadingStateEnum.DONE);
        }

        if (listener != null)
        {
            listener.onUserPhotoSaved(user);
        }
    }

    /**
     * Unlike the user flow, this step is synchronous: the bitmap goes straight onto the object and
     * nothing is uploaded.
     */
    private void applyPersonalizationPicture(Bitmap bitmap, Personalization personalization)
    {
        if (personalization != null)
        {
            personalization.setPhotoBitmap(bitmap);
            if (listener != null)
            {
                listener.onPersonalizationPhotoSet(personalization);
            }
        }
    }

    /**
     * Starts capturing frames into the preview holder
     */
    private void startCapture()
    {
        FrameLayout container;

        // The capture view renders into ctlPreviewHolder from the layout, so the content view has
        // to exist when this runs.
        container = getContentView().findViewById(R.id.ctlPreviewHolder);

        if (captureView == null)
        {
            captureView = new MediaCaptureView(getActivity(), container, this);
        }

        captureView.startCapture(MediaCaptureTypeEnum.IMAGE, cameraInfo, frameOptions);
    }

    @Override
    protected OverlayViewParams getOverlayParams(Integer id, Bundle parameter)
    {
        // A null id falls back to the base class; ids the switch does not list get empty params.
        if (id == null)
        {
            return super.getOverlayParams(id, parameter);
        }

        OverlayViewParams params = new OverlayViewParams();

        switch (id)
        {
            case OVERLAY_ID_UPDATE:
                // Failures in the save chain appear in a dialog titled with the generic
                // authentication error.
                params.setMessage(R.string.linking_savingPicture);
                params.setTitle(R.string.linking_genericAuthenticationError);
                params.setErrorInDialog(true, this);
                break;
            // Same dialog setup, but with the authenticating-user message.
            case 1000:
                params.setMessage(R.string.linking_authenticatingUser);
                params.setTitle(R.string.linking_genericAuthenticationError);
                params.setErrorInDialog(true, this);
                break;
        }

        return params;
    }

    /**
     * The task is built with user as its parameter, and UpdatePhotoKeyForUserListener casts its
     * parameter back to LinkedUser, so both have to be the same user. No result class is given
     * because the listener ignores the returned data.
     */
    private void sendPhotoKeyForUser(final LinkedUser user, String photoKey)
    {
        AuthenticatedWebRequest webRequest;
        WebServiceParamsList params;
        DataCallback[] listeners;

        params = new WebServiceParamsList();

        // Example: after a successful upload, remoteKey is the label the upload returned; after a
        // refusal or a null bitmap it is "-".
        params.add(new BasicNameValuePair("userId", user.getId()));
        params.add(new BasicNameValuePair("userCId", user.getCommunityIdentifier()));
        params.add(new BasicNameValuePair("remoteKey", photoKey));

        webRequest = new AuthenticatedWebRequest(
                UriTemplateEnum.User_UpdatePhotoForUser,
                params,
                null,
                new AuditEntry(user, UriTemplateEnum.User_UpdatePhotoForUser.getAuditType()));

        listeners = new DataCallback[]{new UpdatePhotoKeyForUserListener(this)};

        AsyncTaskUtils.executeInBackground(new HttpRequestTask(user, listeners), new BaseWebRequest[]{webRequest});
    }

    /**
     * Starts the save chain by setting the overlay to loading, then either uploads the bitmap or,
     * with no bitmap, goes straight to sending the placeholder key "-". A null user ends the call
     * before the overlay is touched.
     */
    private void uploadCapturedPicture(Bitmap bitmap, LinkedUser user)
    {
        if (user == null) return;

        OverlayView updateOverlay = getOverlayWithId(OVERLAY_ID_UPDATE);
        if (updateOverlay != null)
        {
            updateOverlay.setState(LoadingStateEnum.LOADING);
        }

        if (bitmap != null)
        {
            user.setUserBitmap(bitmap);
            // Drops whatever ImageManager holds under the user's current photo key, since that
            // picture is being replaced.
            ImageManager.removeBitmap(user.getPhotoKey());

            // The user is passed again as the request parameter; PutLocalImageWebServiceListener
            // casts it back and forwards it to sendPhotoKeyForUser.
            MediaManager.uploadMedia(user, new PutLocalImageWebServiceListener(this), user);
        }
        else
        {
            sendPhotoKeyForUser(user, "-");
        }
    }

    @Override
    public void onPermissionsDenied()
    {
        // Without camera permission nothing can be captured, so the screen closes the same way as
        // skipping.
        finishScreen();
    }

    @Override
    public void onCaptureReady()
    {
    }

    @Override
    public int getContentId()
    {
        return R.layout.utils_take_user_picture_screen;
    }

    @Override
    protected void releaseViews()
    {
        // Only these two are cleared here; the capture view itself is released in onPause.
        cameraInfo = null;
        frameOptions = null;
    }

    @Override
    protected void loadScreenContent()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        setTitle(R.string.userPictureScreenTitle);

        return v;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Releasing here frees the camera whenever the screen leaves the foreground; onResume
        // starts a fresh capture.
        releaseCaptureView();
    }

    /**
     * Called if the user clicks on the generate picture prompt
     */
    public void onRefuseGeneratingPictureClick(View view)
    {
        // Refusing still runs the update flow, with "-" as the local and the remote photo key.
        user.setPhotoKey("-");
        uploadCapturedPicture(null, user);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // While the prompt is showing, the camera stays off until onStartGeneratingPictureClick.
        if (!getViewModel().promptingToGenerate)
        {
            startCapture();
        }
    }

    /**
     * Called if the user clicks on the generate picture prompt
     */
    public void onSkipGeneratingPictureClick(View view)
    {
        finishScreen();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        ViewUtils.applyBackground(getView(), true);
    }

    /**
     * Called if the user clicks on the generate picture prompt
     */
    public void onStartGeneratingPictureClick(View view)
    {
        // The flag is cleared before capture starts, so the prompt hides and later onResume calls
        // restart the camera too.
        getViewModel().promptingToGenerate = false;
        updateViewModel(getViewModel());
        startCapture();
    }

    /**
     * With a listener, the host decides what happens next; without one, the fragment hides itself.
     */
    public void finishScreen()
    {
        if (listener != null)
        {
            listener.onPictureScreenFinished(user);
        }
        else
        {
            hide();
        }
    }

    /**
     * Receives the result of the photo key request sent by sendPhotoKeyForUser.
     */
    private class UpdatePhotoKeyForUserListener
            extends ShieldedWebServiceListener
    {
        public UpdatePhotoKeyForUserListener(Fragment parent)
        {
            super(parent);
        }

        @Override
        public void onResult(Object data, Object parameter)
        {
            finishUserUpdate((LinkedUser) parameter);
        }

        @Override
        public void onResultWithoutView(Object data, Object parameter)
        {
            // Results delivered without a view still finish the update, so the listener hears
            // about the save either way.
            onResult(data, parameter);
        }

        @Override
        public void onMessage(String errorMessage, Object parameter)
        {
            // Errors go to the update overlay, which getOverlayParams set up to show them in a
            // dialog.
            OverlayView updateOverlay = getOverlayWithId(OVERLAY_ID_UPDATE);

            if (updateOverlay != null)
            {
                updateOverlay.onError(errorMessage, parameter);
            }
        }

        @Override
        public void onProgress(long current, long total, Object parameter)
        {
        }

        @Override
        public void onRequestStarting(Object parameter)
        {
        }
    }

    /**
     * Receives the result of the media upload and chains on to the photo key request.
     */
    private class PutLocalImageWebServiceListener
            extends ShieldedWebServiceListener
    {
        public PutLocalImageWebServiceListener(Fragment parent)
        {
            super(parent);
        }

        @Override
        public void onResult(Object data, Object parameter)
        {
            // The upload result has to be Labeled, and its label becomes the remote key. Example:
            // a label of k1 makes sendPhotoKeyForUser send remoteKey=k1 for this user.
            sendPhotoKeyForUser((LinkedUser) parameter, ((Labeled) data).getLabel());
        }

        @Override
        public void onResultWithoutView(Object data, Object parameter)
        {
            onResult(data, parameter);
        }

        @Override
        public void onMessage(String errorMessage, Object parameter)
        {
            OverlayView updateOverlay = getOverlayWithId(OVERLAY_ID_UPDATE);

            if (updateOverlay != null)
            {
                updateOverlay.onError(errorMessage, parameter);
            }
        }

        @Override
        public void onProgress(long current, long total, Object parameter)
        {
        }

        @Override
        public void onRequestStarting(Object parameter)
        {
        }
    }

    /**
     * Entry point for each frame the capture view delivers.
     */
    @Override
    public void onFrameCaptured(byte[] data, MediaCaptureFrameOptions resultOptions)
    {
        Bitmap result;

        // Null result options keep the current frame options, so cropping uses those passed to the
        // constructor or reported with an earlier frame.
        if (resultOptions != null)
        {
            frameOptions = resultOptions;
        }

        result = CameraUtils.decodeAndCrop(data, frameOptions);

        // Each constructor sets only one of user and personalization, so at most one of these
        // branches runs for a given fragment.
        if (user != null)
        {
            uploadCapturedPicture(result, user);
        }

        if (personalization != null)
        {
            applyPersonalizationPicture(result, personalization);
        }
    }

    @Override
    public void onFrameSaved(String filePath, long duration)
    {

    }

    /**
     * The view is only hidden here, not released; the camera is freed in onPause.
     */
    @Override
    public void onContentClosing()
    {
        if (captureView != null)
        {
            captureView.setVisibility(View.INVISIBLE);
        }
    }
}
