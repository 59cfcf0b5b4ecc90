/*
 * A lazily created singleton that passes a deep link string to DeepLinkDataHolder as the pending
 * link, to be handled elsewhere.
 */
package com.brivitra.bedside.data.objects;

import com.brivitra.bedside.utilities.deeplinking.DeepLinkDataHolder;

public class CurrentPushNotification {

    private static CurrentPushNotification instance;

    private CurrentPushNotification () {

    }

    public static CurrentPushNotification getInstance () {

        if (instance == null) {
            instance = new CurrentPushNotification();
        }

        return instance;

    }

    public void routeDeepLink(String deepLink) {

        DeepLinkDataHolder.getInstance().setPendingDeepLink(deepLink);

    }

}
