package com.brivitra.bedside.uimodels.provisioning;

import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;

import java.util.ArrayList;

/**
 * Proxy Relationships UI Model
 */
public class ProxyRelationshipsUIModel extends ArrayList<ProxyRelationshipUIModel>
{
    // region Public Methods

    /***
     * Get the proxy relationships
     *
     * @param user the user
     * @param linkedContext the linked context
     * @param callback Called when finished
     */
    public static void loadProxyRelationships(LinkedUser user, LinkedContext linkedContext, final DataCallback callback)
    {
        // Passing this class as the result type makes the response parse into a list of
        // ProxyRelationshipUIModel, because this class extends that list.
        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Organization_LoadProxyRelationships, null, ProxyRelationshipsUIModel.class);
        // The linked context is set on both the request and the task.
        request.setLinkedContext(linkedContext);
        // Runs in the background, and the callback receives the result of the task.
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(linkedContext, callback), new BaseWebRequest[]{request});
    }

    // endregion
}
