/*
 * Declares three video requests; each takes a user context and login token and yields a
 * WebServiceRequest typed to VideoResponse.
 */
package com.brivitra.patientengagement.core.webservice;

import com.brivitra.patientengagement.core.model.VideoResponse;
import com.brivitra.patientengagement.core.session.UserContext;

public interface VideoWebService {
    WebServiceRequest<VideoResponse> loadVideoInfo(UserContext context, String loginToken, String videoId);

    WebServiceRequest<VideoResponse> loadVideoStream(UserContext context, String loginToken, String videoId);

    /**
     * Identifies the video by a url instead of an id.
     */
    WebServiceRequest<VideoResponse> loadVideo(UserContext context, String loginToken, String url);
}
