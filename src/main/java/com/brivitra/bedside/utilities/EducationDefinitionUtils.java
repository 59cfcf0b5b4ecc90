/*
 * Looks up education content for an EducationItem in two steps. The organization's provider
 * definitions are loaded once and held in a static field, then the provider matching the item's
 * search category is asked for content. fetchEducationContent loads the definitions on first use
 * and waits for loadAllDetails before calling fetchFromProvider, which chooses an external search
 * or a server lookup. Results reach the StringListener as onContentLoaded with the item, or as
 * onContentUnavailable with a message for the user.
 */
package com.brivitra.bedside.utilities;

import com.brivitra.bedside.R;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.enums.EducationProviderLookupMethodEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.EducationProviderListener;
import com.brivitra.bedside.interfaces.listeners.StringListener;
import com.brivitra.bedside.interfaces.types.EducationItem;
import com.brivitra.bedside.uimodels.ContentResourceUIModel;
import com.brivitra.bedside.uimodels.education.EducationProviderDefinitionModel;
import com.brivitra.bedside.uimodels.education.EducationProviderDefinitionsModel;
import com.brivitra.bedside.uimodels.education.PatientEducationContentLinkUIModel;
import com.brivitra.bedside.enums.MediaContentTypeEnum;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.InlineEducationWebRequest;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

/**
 * Finds the education for an item through the organization's education provider definitions: a
 * local lookup on the server, or the provider's external search, whose HTML becomes the item's
 * content link.
 */
public class EducationDefinitionUtils {

    /** Loaded on first use with their stylesheets. A failed load is tried again on the next fetch. */
    private static EducationProviderDefinitionsModel definitions;

    public static void fetchEducationContent(final EducationItem item, final StringListener listener) {
        // Once the definitions are held, no definitions request is sent. Calls made before the
        // first load finishes each send their own.
        if (definitions != null) {
            fetchFromProvider(item, listener);
            return;
        }

        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Education_GetEducationProviderDefinitions, null, EducationProviderDefinitionsModel.class);
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(null, new ContentCallback(listener) {
            @Override
            public void onDataLoaded(Object data, Object context) {
                ((EducationProviderDefinitionsModel) data).loadAllDetails(new EducationProviderListener() {
                    @Override
                    public void onProviderLoaded(EducationProviderDefinitionsModel provider) {
                        // The field is set only from onProviderLoaded, after loadAllDetails
                        // reports back, and this item's fetch then goes on with the same listener.
                        definitions = provider;
                        fetchFromProvider(item, listener);
                    }

                    @Override
                    public void onProviderNameChanged(String newName) {
                    }
                });
            }
        }), request);
    }

    private static void fetchFromProvider(final EducationItem item, final StringListener listener) {
        // A category with no matching provider ends here with the no-results message, and no
        // request is sent.
        EducationProviderDefinitionModel provider = definitions.findBySearchCategory(item.getSearchCategory());
        if (provider == null) {
            listener.onContentUnavailable(StringUtils.formatResourceForUser(R.string.inlineeducation_noExternalResults));
            return;
        }

        BaseWebRequest request;
        // An EXTERNAL provider is searched through InlineEducationWebRequest. Any other lookup
        // method goes to the server's inline education resource with the item's search text and
        // the numeric id of its category.
        if (provider.LookupMethod == EducationProviderLookupMethodEnum.EXTERNAL) {
            request = new InlineEducationWebRequest(provider, item);
        } else {
            WebServiceParamsList params = new WebServiceParamsList();
            params.add(new BasicNameValuePair("searchText", item.getSearchText()));
            params.add(new BasicNameValuePair("searchCategory", String.valueOf(item.getSearchCategory().getId())));
            request = new AuthenticatedWebRequest(UriTemplateEnum.Education_GetInlineEducationResource, params, PatientEducationContentLinkUIModel.class);
        }

        AsyncTaskUtils.executeInBackground(new HttpRequestTask(null, new ContentCallback(listener) {
            @Override
            public void onDataLoaded(Object data, Object context) {
                PatientEducationContentLinkUIModel link;
                // A String result is taken as HTML and wrapped in a new HTML content link named
                // after the item, with the text as its resource data. Any other result is cast to
                // the link model that the server lookup returns.
                if (data instanceof String) {
                    link = new PatientEducationContentLinkUIModel();
                    link.LinkType = MediaContentTypeEnum.HTML;
                    link.LinkName = item.getDisplayName();
                    link.EducationResource = new ContentResourceUIModel(null);
                    link.EducationResource.ResourceData = (String) data;
                } else {
                    link = (PatientEducationContentLinkUIModel) data;
                }

                // A null link gives the no-results message, not the generic error used for failed
                // requests. Otherwise the link is stored on the item before the listener receives
                // the item.
                if (link == null) {
                    listener.onContentUnavailable(StringUtils.formatResourceForUser(R.string.inlineeducation_noExternalResults));
                } else {
                    item.setContentLink(link);
                    listener.onContentLoaded(item);
                }
            }
        }), request);
    }

    /**
     * A failed request tells the listener with the generic error text.
     */
    private abstract static class ContentCallback implements DataCallback<Object, Object> {
        private final StringListener listener;

        ContentCallback(StringListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLoadProgress(long progress, long total, Object context) {
        }

        @Override
        public void onRequestStarted(Object context) {
        }

        @Override
        public void onError(String reason, Object context) {
            // Every failed request, for the definitions or for the content, ends here with the
            // generic error text. This differs from the no-results text used when nothing matched.
            listener.onContentUnavailable(StringUtils.formatResourceForUser(R.string.inlineeducation_generic_error));
        }
    }
}
