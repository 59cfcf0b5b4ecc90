package com.brivitra.patientengagement.core.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Objects;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentBaseAPI;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.GeneratedVideoWebServiceAPI;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * Holds one LiveData for the most recently requested page.
 */
public class VideoResponseViewModel extends ViewModel {

    private MutableLiveData<VideoResponse> liveData;

    private String requestedPageName;

    /**
     * If there is no organization or HOW_TO_VIDEOS is unsupported, no request runs and the
     * LiveData never receives a value.
     */
    private void loadVideos(UserContext context, String pageName) {
        if (context.getOrganization() != null && context.getOrganization().supportsFeature(SupportedFeature.HOW_TO_VIDEOS)) {
            WebService<VideoResponse> request = VideoResponse.createVideoRequest(context, pageName);
            final MutableLiveData<VideoResponse> target = liveData;
            request.setSuccessCallback(response -> {
                if (target == liveData) {
                    onVideoLoaded(response);
                }
            });
            request.setErrorCallback(exception -> {
                if (target == liveData) {
                    onLoadFailed(exception);
                }
            });
            request.run();
        }
    }

    private void onVideoLoaded(VideoResponse response) {
        liveData.postValue(response);
    }

    /**
     * A failed load is passed on as a null response.
     */
    private void onLoadFailed(WebServiceFailedException exception) {
        liveData.postValue(null);
    }

    /**
     * Prefetches the video links for the given pageName
     *
     * @param pageName Name of the page the videos are related to
     */
    public static void prefetchVideos(String pageName) {
        // Starts the request with no callbacks, so its result is not delivered through this view
        // model.
        IComponentBaseAPI app = ComponentAPIProvider.getDefaultProvider()
                .getComponent(ComponentAPIKey.Application,
                        IComponentBaseAPI.class);
        if (app != null && app.getUserContext() != null) {
            UserContext context = app.getUserContext();
            if (context.getOrganization() != null && context.getOrganization().supportsFeature(SupportedFeature.HOW_TO_VIDEOS)) {
                GeneratedVideoWebServiceAPI.getInstance().loadVideoInfo(context, "Android", pageName).run();
            }
        }
    }

    /**
     * Requests video links for the given pageName
     *
     * @param pageName Name of the page the videos are related to
     */
    public static void requestVideos(String pageName) {
        // Starts the request with no callbacks, so its result is not delivered through this view
        // model.
        IComponentBaseAPI app = ComponentAPIProvider.getDefaultProvider()
                .getComponent(ComponentAPIKey.Application,
                        IComponentBaseAPI.class);
        if (app != null && app.getUserContext() != null) {
            UserContext context = app.getUserContext();
            if (context.getOrganization() != null && context.getOrganization().supportsFeature(SupportedFeature.HOW_TO_VIDEOS)) {
                GeneratedVideoWebServiceAPI.getInstance().loadVideoStream(context, "Android", pageName).run();
            }
        }
    }

    /**
     * Returns a LiveData object representing videos for a given page name
     * Retrieves the videos only if they weren't already retrieved
     * @param pageName Name of the page these videos are related to
     * @return LiveData object that will contain video links for the given page name
     */
    public LiveData<VideoResponse> getVideos(UserContext context, String pageName) {
        // A new LiveData and load are started only when none exists, or when the last requested
        // page is another page. Otherwise the same LiveData is returned and nothing is
        // refetched.
        if (liveData == null || !Objects.equals(requestedPageName, pageName)) {
            liveData = new MutableLiveData<>();
            requestedPageName = pageName;
            loadVideos(context, pageName);
        }

        return liveData;
    }
}
