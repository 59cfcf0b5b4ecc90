/*
 * Turns an ImageKey into a BitmapDrawable, picking the source by the key's type: a local drawable,
 * a theme image, a person photo fetched by ticket, a provider photo from blob storage, or a url
 * download. loadImage rejects keys that canLoadImage refuses, answers from getCachedBitmap when it
 * can, and otherwise calls dispatchLoad. dispatchLoad merges requests for the same image into one
 * pending RedundantCachedImageRequest. The memory cache, the failed-id and failed-url sets and the
 * pending list are static and shared by all callers: loaded comparable keys are cached under
 * getCacheKey, and recorded failures are refused on later calls.
 */
package com.brivitra.patientengagement.core.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.util.Size;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentBaseAPI;
import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.CircularBitmapDrawable;
import com.brivitra.patientengagement.core.utilities.BitmapUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.documents.BlobResourceWebServiceAPI;
import com.brivitra.patientengagement.core.utilities.documents.GeneratedBlobResourceWebServiceAPI;
import com.brivitra.patientengagement.core.webservice.SuccessCallback;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Centralized image loading with an in-memory cache.
 */
public class ImageLoader {
    /**
     * Size limit passed only for url downloads of organization image keys; other url keys pass a
     * null size.
     */
    private static final Size DEFAULT_SIZE = new Size(400, 400);
    private static final int MAX_MEMORY_KB = (int) (Runtime.getRuntime().maxMemory() / 1024L);
    /**
     * Cache budget in kilobytes, one eighth of the heap limit. For example, a 256 MB maximum heap
     * is 262144 KB, which gives a 32768 KB cache.
     */
    private static final int CACHE_SIZE_KB = MAX_MEMORY_KB / 8; // use 1/8th of the available memory for this memory cache
    /**
     * The web APIs are obtained once, when the class loads, and are shared by every load.
     */
    private static URLImageWebServiceAPI urlImageApi = URLImageWebServiceAPI.getInstance();
    private static ProviderBlobPhotoApi blobImageApi = GeneratedBlobImageWebServiceAPI.getInstance();

    private static final BlobResourceWebServiceAPI blobResourceApi = GeneratedBlobResourceWebServiceAPI.getInstance();
    private static LruCache<String, BitmapDrawable> memoryCache = new LruCache<String, BitmapDrawable>(CACHE_SIZE_KB) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
            // measured in kilobytes to match CACHE_SIZE_KB
            Bitmap bitmap = value.getBitmap();
            // Each entry costs its bitmap's byte count in kilobytes, with a minimum of 1, and a
            // null bitmap also counts as 1. For example, a 400x400 bitmap at 4 bytes per pixel is
            // 640000 bytes, or 625 KB, so about 52 such images fit in a 32768 KB cache.
            return bitmap == null ? 1 : Math.max(1, bitmap.getByteCount() / 1024);
        }
    };
    /**
     * Url keys and provider ids that failed to load. Nothing in this class removes entries, so a
     * failure stays refused for as long as these static sets live.
     */
    private static HashSet<String> failedUrls = new HashSet<>();
    private static HashSet<String> failedProviderIds = new HashSet<>();
    /**
     * Loads still in flight, one per distinct image. Every read or change of this list in this
     * class happens inside a block synchronized on the list itself.
     */
    private static final List<RedundantCachedImageRequest> pendingRequests = new ArrayList<>();

    /**
     * Loads an image from the key.
     *
     * @param imageKey           Holds the information needed to fetch the image
     * @param callback           The callback for load completion
     * @param patientContext     Context for calling web services
     */
    public static void loadImage(Context context, final ImageKey imageKey, final com.brivitra.patientengagement.core.images.ImageLoadCallback callback, PatientContext patientContext) {
        // A key that cannot be loaded only gets onLoadFailed, so the listener keeps its
        // placeholder and never sees onLoadComplete.
        if (!canLoad(imageKey, patientContext)) {
            callback.onLoadFailed(imageKey);
            return;
        }

        // The theme is read once and used for both the cache lookup and the load, so both steps
        // see the same theme.
        final IPETheme theme = ContextProvider.getCurrentTheme();

        final Bitmap cachedBitmap = getCachedBitmap(imageKey, theme);
        if (cachedBitmap != null) {
            callback.onLoadComplete(new BitmapDrawable(context.getResources(), cachedBitmap), imageKey);
            return;
        }

        // This inner callback records failures and caches successes before forwarding to the
        // caller's listener. dispatchLoad either wraps it in a new pending request or attaches it
        // as a listener to one already running.
        dispatchLoad(context, imageKey, theme, new ImageLoadCallback() {
            @Override
            public void onError() {
                // A failure is recorded under the same id that canLoadImage checks: the provider
                // id for organization keys with an image on the blob, the key string for all others.
                if (imageKey instanceof OrganizationImageKey && ((OrganizationImageKey) imageKey).hasImageOnBlob()) {
                    getFailedProviderIds().add(((OrganizationImageKey) imageKey).getId());
                } else {
                    getFailedUrls().add(imageKey.getKey());
                }

                // On error the listener gets onLoadFailed, which leaves it in its
                // placeholder state.
                callback.onLoadFailed(imageKey);
            }

            @Override
            public void onLoaded(BitmapDrawable drawable) {
                // Only comparable keys are cached. When several callers share one pending request,
                // each of their callbacks stores the same drawable under the same key, which still
                // leaves a single entry.
                if (imageKey instanceof ComparableImageKey) {
                    final String key = getCacheKey((ComparableImageKey) imageKey);
                    if (!StringUtils.isBlank(key)) {
                        getMemoryCache().put(key, drawable);
                    }
                }

                callback.onLoadComplete(drawable, imageKey);
            }
        }, patientContext);
    }

    /**
     * These package-level accessors return the shared static collections as raw types, so callers
     * change the same objects this class uses.
     */
    static LruCache getMemoryCache() {
        return memoryCache;
    }

    static HashSet getFailedProviderIds() {
        return failedProviderIds;
    }

    static HashSet getFailedUrls() {
        return failedUrls;
    }

    static List getPendingRequests() {
        return pendingRequests;
    }

    /**
     * PatientContext is passed as the OrganizationContext. A null context blocks only blob
     * provider photos; other keys are still checked.
     */
    public static boolean canLoad(ImageKey imageKey, PatientContext patientContext) {
        return canLoadImage(imageKey, patientContext);
    }

    /**
     * True only when an organization is present and it supports SHOULD_USE_ORG_LOGO_CE; a null
     * context or a null organization gives false.
     */
    public static boolean shouldUseOrgLogo(OrganizationContext context) {
        return context != null && context.getOrganization() != null && context.getOrganization()
                .supportsFeature(SupportedFeature.SHOULD_USE_ORG_LOGO_CE);
    }

    /**
     * Called only while holding the lock on pendingRequests. The returned wrapper becomes the
     * callback that the load reports to, so it can also notify listeners that join later.
     */
    private static RedundantCachedImageRequest addPendingRequest(ComparableImageKey pendingImageKey, ImageLoadCallback callback)
    {
        RedundantCachedImageRequest request = new RedundantCachedImageRequest(pendingImageKey, callback);
        pendingRequests.add(request);

        return request;
    }

    /**
     * With no theme, the key's own drawable is the only source. With a theme, the theme loads the
     * image and the key's drawable is the fallback when the theme fails. In both cases a null
     * drawable ends in onError.
     */
    private static void loadFromThemeKey(final ImageKeyDataSource imageKey, IPETheme theme, final ImageLoadCallback callback) {
        if (theme == null) {
            final BitmapDrawable drawable = imageKey.getDrawable();

            if (drawable != null) {
                callback.onLoaded(drawable);
            } else {
                callback.onError();
            }
        } else {
            theme.loadImage(imageKey.getImageKey(), new ImageLoadCallback() {
                @Override
                public void onLoaded(BitmapDrawable drawable) {
                    callback.onLoaded(drawable);
                }

                @Override
                public void onError() {
                    final BitmapDrawable fallbackDrawable = imageKey.getDrawable();

                    if (fallbackDrawable != null) {
                        callback.onLoaded(fallbackDrawable);
                    } else {
                        callback.onError();
                    }
                }
            });
        }
    }

    @SuppressWarnings({"java:S1155", "java:S3740"})
    private static void loadPersonPhoto(Context context, PersonPhotoDataSource personPhotoDataSource, final ImageLoadCallback callback) {
        // A photo with no ticket, or with a blank ticket, fails at once without a request. A photo
        // whose local bitmap exists never gets here, because getCachedBitmap returns it first.
        if (!personPhotoDataSource.hasBlobResourceTicket()) {
            callback.onError();
            return;
        }

        final String blobResourceTicket = personPhotoDataSource.getBlobResourceTicket();
        if (StringUtils.isBlank(blobResourceTicket)) {
            callback.onError();
            return;
        }

        // The user context comes from the application component, not from the patient context
        // given to loadImage, so a missing component fails the load.
        IComponentBaseAPI componentBaseAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.Application,
                IComponentBaseAPI.class);

        if(componentBaseAPI == null) {
            callback.onError();
            return;
        }

        final UserContext userContext = componentBaseAPI.getUserContext();

        // The request starts here. The bytes go to onBlobBytesLoaded, and any web failure becomes
        // onError without looking at the exception.
        blobResourceApi.getBlobResourceForUser(userContext, blobResourceTicket, null)
                .setSuccessCallback(bytes -> {
                    onBlobBytesLoaded(callback, context, bytes);
                })
                .setErrorCallback(exception -> onBlobLoadError(callback, exception))
                .run();
    }

    private static void onBlobBytesLoaded(ImageLoadCallback callback, Context context, byte[] bytes) {
        if (bytes == null)
        {
            callback.onError();
            return;
        }

        // decodeByteArray returns null for bytes that do not form a decodable image, and that ends
        // in onError just like a null array.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap != null) {
            callback.onLoaded(new BitmapDrawable(context.getResources(), bitmap));
        } else {
            callback.onError();
        }
    }

    private static void onBlobLoadError(ImageLoadCallback callback, WebServiceFailedException exception) {
        callback.onError();
    }

    private static void loadProviderPhoto(Context context, OrganizationImageKey imageKey, PatientContext patientContext, final ImageLoadCallback callback) {
        IOrganizationInfo organizationInfo = imageKey.getOrganization();
        // The organization id and external flag come from the key's organization, with null and
        // false as defaults. The key's own isExternal is sent as the serId-encrypted flag.
        String organizationId = organizationInfo == null ? null : organizationInfo.getOrganizationId();
        boolean isExternal = organizationInfo != null && organizationInfo.isExternal() ;
        blobImageApi.getProviderBlobPhoto(patientContext, imageKey.getId(), organizationId, isExternal, imageKey.isExternal(), true)
                .setSuccessCallback(response -> {
                    handleBlobPhotoResponse(callback, organizationInfo, patientContext, context, response);
                })
                .setErrorCallback(exception -> onBlobPhotoError(callback, exception))
                .run();
    }

    private static void handleBlobPhotoResponse(ImageLoadCallback callback, IOrganizationInfo organizationInfo, PatientContext patientContext, Context context, ProviderBlobPhotoResponse response) {
        if (response == null) {
            callback.onError();
            return;
        }

        // When the response has no photo data but does have a ticket, a second request fetches the
        // bytes by ticket. Otherwise the response is converted directly, and a null drawable
        // becomes onError.
        if (!response.hasPhotoData() && !StringUtils.isBlank(response.getBlobResourceTicket())) {
            String organizationId = null;
            // Only an external organization's id is passed on; for the current organization, null
            // is sent.
            if (organizationInfo != null && organizationInfo.isExternal()) {
                organizationId = organizationInfo.getOrganizationId();
            }

            final BlobResourceWebServiceAPI generatedBlobResourceApi = GeneratedBlobResourceWebServiceAPI.getInstance();
            generatedBlobResourceApi
                    .getBlobResource(patientContext, response.getBlobResourceTicket(), organizationId)
                    .setSuccessCallback(photoBuffer -> onProviderBlobReceived(response, context, callback, photoBuffer))
                    .setErrorCallback(exception -> onPhotoResponseError(callback, exception))
                    .run();
        } else {
            BitmapDrawable drawable = response.toBitmapDrawable(context);
            if (drawable != null) {
                callback.onLoaded(drawable);
            } else {
                callback.onError();
            }
        }
    }

    private static void onProviderBlobReceived(ProviderBlobPhotoResponse response, Context context, ImageLoadCallback callback, byte[] buffer) {
        // The fetched bytes are stored on the first response, so both paths use the same
        // toBitmapDrawable conversion.
        response.setProviderPhoto(buffer);
        BitmapDrawable drawable = response.toBitmapDrawable(context);

        if (drawable != null) {
            callback.onLoaded(drawable);
        } else {
            callback.onError();
        }
    }

    private static void onPhotoResponseError(ImageLoadCallback callback, WebServiceFailedException exception) {
        callback.onError();
    }

    private static void onBlobPhotoError(ImageLoadCallback callback, WebServiceFailedException exception) {
        callback.onError();
    }

    /**
     * The key string is the url; a blank key fails without sending a request.
     */
    private static void loadUrlImage(Context context, ImageKey imageKey, final ImageLoadCallback callback, Size maxSize) {
        final String urlString = imageKey.getKey();

        if (StringUtils.isBlank(urlString)) {
            callback.onError();
            return;
        }

        // The request is kept in a local variable so the success handler can run it again for a
        // second decoding pass.
        final WebService request = urlImageApi.createRequest(urlString, maxSize);
        request.setSuccessCallback((SuccessCallback<BitmapUtil.DecodedBitmap>) decodedBitmap -> onUrlBitmapDecoded(callback, context, request, maxSize, decodedBitmap));
        request.setErrorCallback(exception -> onUrlBitmapError(callback, exception));
        request.run();
    }

    /**
     * Result of the second pass: a missing bitmap now fails instead of asking for another pass.
     */
    private static void onResampledBitmapDecoded(Context context, ImageLoadCallback callback, BitmapUtil.DecodedBitmap decodedBitmap) {
        if (decodedBitmap != null && decodedBitmap.hasBitmap()) {
            callback.onLoaded(new BitmapDrawable(context.getResources(), decodedBitmap.getBitmap()));
        } else {
            callback.onError();
        }
    }

    /**
     * Decoding can take two passes. If the first pass returns only a sample size, the same request
     * runs again with a processor seeded with that result. The second result goes to
     * onResampledBitmapDecoded, which never retries.
     */
    private static void onUrlBitmapDecoded(ImageLoadCallback callback, final Context context, WebService request, Size maxSize, BitmapUtil.DecodedBitmap decodedBitmap) {
        if (decodedBitmap == null) {
            callback.onError();
        } else if (decodedBitmap.hasBitmap()) {
            callback.onLoaded(new BitmapDrawable(context.getResources(), decodedBitmap.getBitmap()));
        } else if (decodedBitmap.hasSampleSize()) {
            // decode again with the sample size found on the first pass
            request.setResponseProcessor(new ImageResponseProcessor(decodedBitmap, maxSize));
            //noinspection unchecked
            request.setSuccessCallback((SuccessCallback<BitmapUtil.DecodedBitmap>) bmp -> onResampledBitmapDecoded(context, callback, bmp));
            request.run();
        } else {
            callback.onError();
        }
    }

    private static void onUrlBitmapError(ImageLoadCallback callback, WebServiceFailedException exception) {
        callback.onError();
    }

    /**
     * Overload with no patient context, so canLoad refuses blob provider photos while other keys
     * load as usual.
     */
    public static void loadImage(Context context, final ImageKey imageKey, final com.brivitra.patientengagement.core.images.ImageLoadCallback callback) {
        loadImage(context, imageKey, callback, null);
    }

    public static void displayPortrait(final Context context, ComparableImageKey imageKey, final ImageView imageView) {
        // The background color is read before loading and used for the circular drawable. A failed
        // load shows the default logo resource instead.
        final int backgroundColor = context.getResources().getColor(R.color.wp_portrait_default_background);
        loadImage(context, imageKey, new com.brivitra.patientengagement.core.images.ImageLoadCallback() {
            @Override
            public void onLoadFailed(ImageKey imageKey) {
                imageView.setImageResource(R.drawable.wp_external_data_default_logo);
            }

            @Override
            public void onLoadComplete(BitmapDrawable bitmapDrawable, ImageKey imageKey) {
                CircularBitmapDrawable circularBitmapDrawable = new CircularBitmapDrawable(context,
                        bitmapDrawable.getBitmap(), ' ', backgroundColor, 1f); // no letter text
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    /**
     * The key is "ORG|<orgId>|Provider|<providerId>" for blob image keys, "ORG|<orgId>|<key>"
     * otherwise, or the bare key when there is no organization. An external organization's own id
     * replaces the current one. Example: org "A", provider "42" gives "ORG|A|Provider|42". Blank
     * ids or a blank key give null, which means nothing is cached.
     */
    static String getCacheKey(ComparableImageKey comparableImageKey) {
        // The org id comes from the global context provider, not from the patient context given to
        // loadImage, so the same key maps to a different cache entry when the current organization
        // changes.
        OrganizationContext orgContext = ContextProvider.getInstance().getOrganizationContext();
        String orgId = null;

        if (orgContext != null && orgContext.getOrganization() != null) {
            orgId = orgContext.getOrganization().getId();
        }

        if (comparableImageKey instanceof OrganizationImageKey && ((OrganizationImageKey) comparableImageKey).hasImageOnBlob()) {
            OrganizationImageKey orgImageKey = (OrganizationImageKey) comparableImageKey;
            String providerId = orgImageKey.getId();

            if (StringUtils.isBlank(providerId)) {
                return null;
            }
            IOrganizationInfo organization = orgImageKey.getOrganization();
            if (organization != null && organization.isExternal()) {
                orgId = organization.getOrganizationId();
            }
            if (StringUtils.isBlank(orgId)) {
                return null;
            }

            return getOrgKeyPrefix(orgId) + "Provider|" + providerId;
        }

        String key = comparableImageKey.getKey();
        if (StringUtils.isBlank(key)) {
            return null;
        }

        if (StringUtils.isBlank(orgId)) {
            return key;
        }

        return getOrgKeyPrefix(orgId) + key;
    }

    private static String getOrgKeyPrefix(String orgId) {
        return "ORG|" + orgId + "|";
    }

    /**
     * Pulls the bitmap from our cache of bitmaps
     */
    public static Bitmap getCachedBitmap(ImageKey imageKey, IPETheme theme) {
        // Checks run in order and the first hit wins: a local drawable, then a theme image, then a
        // person photo's local bitmap, then the memory cache under getCacheKey. A null result
        // means a load is needed.
        if (imageKey instanceof LocalImageDataSource) {
            return BitmapUtil.drawableToBitmap(((LocalImageDataSource) imageKey).getDrawable());
        }

        if (imageKey instanceof ImageKeyDataSource) {
            // With no theme, the converted form of the key's own drawable is returned directly,
            // and the later checks are skipped for this key.
            if (theme == null) {
                return BitmapUtil.drawableToBitmap(((ImageKeyDataSource) imageKey).getDrawable());
            }

            // When the theme has no bitmap for the key, the lookup falls through to the checks
            // below.
            Bitmap cachedBitmap = theme.loadBitmap(((ImageKeyDataSource) imageKey).getImageKey());

            if (cachedBitmap != null) {
                return cachedBitmap;
            }
        }

        if (imageKey instanceof PersonPhotoDataSource) {
            Bitmap cachedBitmap = ((PersonPhotoDataSource) imageKey).getLocalResource();

            if (cachedBitmap != null) {
                return cachedBitmap;
            }
        }

        if (imageKey instanceof ComparableImageKey) {
            final String key = getCacheKey((ComparableImageKey) imageKey);
            if (!StringUtils.isBlank(key)) {
                BitmapDrawable cachedDrawable = memoryCache.get(key);

                if (cachedDrawable != null) {
                    return cachedDrawable.getBitmap();
                }
            }
        }

        return null;
    }

    /**
     * maxSize is used only by the url path. The order of the type checks below decides the source
     * when a key matches more than one type.
     */
    private static void dispatchLoad(Context context, final ImageKey imageKey, IPETheme theme, ImageLoadCallback callback, PatientContext patientContext) {
        Size maxSize = null;
        if (imageKey instanceof OrganizationImageKey) {
            // provider/organization images should be a square
            maxSize = DEFAULT_SIZE;
        }

        if (imageKey instanceof ComparableImageKey) {
            ComparableImageKey comparableImageKey = (ComparableImageKey) imageKey;
            // Since we haven't cached this drawable yet, see if there is a pending request we can ride off of instead of creating a duplicate image request
            synchronized (pendingRequests) {
                // The lookup and the add happen under one lock, so two callers for the same image
                // cannot both start a load.
                RedundantCachedImageRequest preexistingRequest = findPendingRequest(comparableImageKey);

                if (preexistingRequest != null) {
                    // A later caller's callback joins the listener list and starts no request of
                    // its own; it is told the result when the first request finishes.
                    preexistingRequest.getListeners().add(callback);
                    return;
                }
                // From here the wrapper is the callback. The source reports to it, and it notifies
                // the original callback, then each joined listener, and then leaves the list.
                callback = addPendingRequest(comparableImageKey, callback);
            }
        }

        // Theme keys come first; blob provider photos need a patient context; person photos come
        // next. Everything else, including organization keys without a blob image, is loaded by
        // url.
        if (imageKey instanceof ImageKeyDataSource) {
            loadFromThemeKey((ImageKeyDataSource) imageKey, theme, callback);
        } else if (imageKey instanceof OrganizationImageKey && ((OrganizationImageKey) imageKey).hasImageOnBlob() && patientContext != null) {
            // A blob image key with a null context skips this branch and is loaded as a url.
            loadProviderPhoto(context, (OrganizationImageKey) imageKey, patientContext, callback);
        } else if (imageKey instanceof PersonPhotoDataSource) {
            loadPersonPhoto(context, (PersonPhotoDataSource) imageKey, callback);
        } else {
            loadUrlImage(context, imageKey, callback, maxSize);
        }
    }

    /**
     * A linear scan that matches by isSameImage, not by cache key. The caller must hold the list's
     * lock.
     */
    private static RedundantCachedImageRequest findPendingRequest(ComparableImageKey imageKey)
    {
        for (RedundantCachedImageRequest pendingRequest : pendingRequests)
        {
            if (pendingRequest.getSource().isSameImage(imageKey))
            {
                return pendingRequest;
            }
        }

        return null;
    }

    /**
     * Removes only the memory-cache entry; a url or provider id in the failed sets is still
     * refused by canLoadImage.
     */
    public static void evictFromCache(ComparableImageKey comparableImageKey) {
        String key = getCacheKey(comparableImageKey);
        if (!StringUtils.isBlank(key)) {
            memoryCache.remove(key);
        }
    }

    /**
     * Checks if it is ok to attempt to load an image for the given data and organization context. This checks whether the given ImageKey type
     * may be displayed right now, as well as whether the entry has already failed to load in the current app session.
     */
    private static boolean canLoadImage(final ImageKey imageKey, OrganizationContext organizationContext) {
        // Checks run from the most specific type to the least. Local, theme and person-photo keys
        // return before the cache-key and url checks.
        if (imageKey == null) {
            return false;
        }

        // A local key can load only when it holds a drawable.
        if (imageKey instanceof LocalImageDataSource) {
            return ((LocalImageDataSource) imageKey).getDrawable() != null;
        }

        if (imageKey instanceof ImageKeyDataSource) {
            ImageKeyDataSource themeKey = (ImageKeyDataSource) imageKey;

            // A theme key needs either a theme image key or a fallback drawable.
            return themeKey.getImageKey() != null || themeKey.getDrawable() != null;
        }

        if (imageKey instanceof PersonPhotoDataSource) {
            PersonPhotoDataSource photoDataSource = (PersonPhotoDataSource) imageKey;

            // A person photo passes with a local bitmap or a ticket flag. A blank ticket still
            // passes here and then fails in loadPersonPhoto.
            return photoDataSource.getLocalResource() != null || photoDataSource.hasBlobResourceTicket();
        }

        if (imageKey instanceof ComparableImageKey) {
            String cacheKey = getCacheKey((ComparableImageKey) imageKey);
            // A comparable key with no cache key is refused even when its url is valid; for
            // example, a blob provider key whose organization id is blank.
            if (StringUtils.isBlank(cacheKey)) {
                return false; // cannot cache it, do not attempt to load
            }
        }

        if (imageKey instanceof OrganizationImageKey) {
            OrganizationImageKey orgImageKey = (OrganizationImageKey) imageKey;
            // Blob provider photos need the PROVIDER_PHOTOS feature, a non-blank id that has not
            // failed before, and a non-null organization. They skip the url checks.
            if (orgImageKey.hasImageOnBlob()) {
                return organizationContext != null
                        && organizationContext.getOrganization() != null
                        && organizationContext.getOrganization().supportsFeature(SupportedFeature.PROVIDER_PHOTOS)
                        && !StringUtils.isBlank(orgImageKey.getId())
                        && !getFailedProviderIds().contains(orgImageKey.getId());
            }
        }

        // Remaining keys must be non-blank, valid urls that have not failed before. For example, a
        // url that errored once is in failedUrls and is refused from then on.
        final String key = imageKey.getKey();

        return !StringUtils.isBlank(key)
                && URLUtil.isValidUrl(key)
                && !getFailedUrls().contains(key);
    }

    /**
     * A wrapper for a list of requests so that we can hit the cache and quickly make a redundant pending request in the case that multiple views use the same ImageKey and
     * we haven't gotten a chance to cache this ImageKey's drawable yet.
     */
    private static class RedundantCachedImageRequest implements ImageLoadCallback {
        /**
         * Holds callbacks that joined after the load started. The first caller's callback is kept
         * apart and is always notified first.
         */
        private final List<ImageLoadCallback> listeners;
        private final ComparableImageKey source;
        private final ImageLoadCallback callback;

        public RedundantCachedImageRequest(ComparableImageKey source, ImageLoadCallback callback) {
            listeners = new ArrayList<>();
            this.source = source;
            this.callback = callback;
        }

        List getListeners() {
            return listeners;
        }

        ComparableImageKey getSource() {
            return source;
        }


        @Override
        public void onError() {
            // Notifying happens under the list lock, so no listener can join between the last
            // notification and removal. A caller that arrives after removal starts a new load.
            synchronized (getPendingRequests()) {
                callback.onError();

                for (ImageLoadCallback listener : listeners) {
                    listener.onError();
                }

                // Removing the entry lets the next request for this image proceed on its own;
                // after a success, the inner callback has already cached the drawable, so that
                // request hits the cache.
                getPendingRequests().remove(this);
            }
        }

        @Override
        public void onLoaded(BitmapDrawable drawable) {
            synchronized (getPendingRequests()) {
                callback.onLoaded(drawable);

                for (ImageLoadCallback listener : listeners) {
                    listener.onLoaded(drawable);
                }

                // Same ordering as onError: the first callback, then the listeners, then removal,
                // all under the one lock.
                getPendingRequests().remove(this);
            }
        }
    }

    /**
     * A callback for image loading
     */
    public interface ImageLoadCallback {
        /**
         * Internal callback that the loaders report to. It is separate from the public
         * ImageLoadCallback in this package that loadImage receives.
         */
        void onError();

        void onLoaded(BitmapDrawable result);
    }
}
