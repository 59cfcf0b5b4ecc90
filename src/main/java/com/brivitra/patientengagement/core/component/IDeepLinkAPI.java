package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.net.Uri;

import com.brivitra.patientengagement.core.deeplink.DeepLinkConfig;
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.deeplink.DeepLinkOption;
import com.brivitra.patientengagement.core.deeplink.DeepLinkParam;
import com.brivitra.patientengagement.core.session.Identity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * API for navigating within the app via DeepLink config and link url.
 */
public interface IDeepLinkAPI extends IComponentAPI {
    DeepLinkConfig buildDeepLink(DeepLinkFeatureIdentifier featureIdentifier, HashMap<String, String> queryParams);
    /**
     * The flag is a boxed Boolean, so callers may pass null. It says whether the query parameter
     * values are URL-encoded.
     */
    DeepLinkConfig buildDeepLinkWithFlag(DeepLinkFeatureIdentifier featureIdentifier, HashMap<String, String> queryParams, Boolean encodeValues);
    boolean openDeepLink(Context context, DeepLinkConfig deepLinkConfig);
    /**
     * Turns a Uri into a DeepLinkConfig of the kind openDeepLink accepts.
     */
    DeepLinkConfig parseDeepLink(Uri uri);
    boolean navigateDeepLink(Context context, String linkUrl, Map<DeepLinkParam, Object> params, Set<DeepLinkOption> deepLinkOptions);
    ComponentAccessResult checkComponentAccess(String linkUrl, Identity identity);
}
