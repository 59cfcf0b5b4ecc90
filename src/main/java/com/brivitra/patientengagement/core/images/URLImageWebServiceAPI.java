/*
 * Lazily created singleton that builds GET calls fetching an image from any URL. Each call carries
 * the app user agent and decodes its body with an ImageResponseProcessor sized to the requested
 * Size, yielding a BitmapUtil.DecodedBitmap.
 */
package com.brivitra.patientengagement.core.images;

import android.util.Size;

import com.brivitra.patientengagement.core.utilities.BitmapUtil;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.processor.GetRequestProcessor;

class URLImageWebServiceAPI {

    private static URLImageWebServiceAPI _instance;

    static URLImageWebServiceAPI getInstance() {
        if (_instance == null) {
            _instance = new URLImageWebServiceAPI();
        }
        return _instance;
    }

    /**
     * Returns a new WebService on each call and does not run it; the URL is used unchanged as the
     * base URL.
     */
    WebService<BitmapUtil.DecodedBitmap> createRequest(String url, Size size) {
        WebService<BitmapUtil.DecodedBitmap> webService = new WebService<BitmapUtil.DecodedBitmap>(true);
        webService.setBaseUrl(url);
        webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
        webService.setRequestProcessor(new GetRequestProcessor());
        webService.setResponseProcessor(new ImageResponseProcessor(size));

        return webService;
    }
}
