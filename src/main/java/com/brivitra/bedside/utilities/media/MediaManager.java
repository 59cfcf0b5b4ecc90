/*
 * Coordinates media downloads and uploads through static state: one DownloadingMediaList maps each
 * key's getLabel() to the callbacks waiting on it, and a key counts as in flight exactly while it
 * has an entry. downloadMedia first asks the service for blob load info, using OAuth2 on tablets
 * and ticket auth otherwise. GetBlobLoadInfoWebServiceListener then hands off to
 * downloadFromRemoteStorage, whose listener fans the result out to the registered callbacks and
 * drops the entry. downloadFromWeb skips the info step and fetches the description URL directly.
 * uploadMedia retains the local file, fetches blob save info, then pushes chunks one request at a
 * time until the blob reports no more bytes, releasing the file on finish or failure.
 */
package com.brivitra.bedside.utilities.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.Settings;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.BlobFileInfo;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.ImageSource;
import com.brivitra.bedside.interfaces.types.Labeled;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.file.FileManager;
import com.brivitra.bedside.utilities.file.FileUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.BlobRequestTask;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ResourceWebRequest;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;
import com.brivitra.bedside.utilities.web.oauth.OAuth2AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.oauth.OAuth2RequestHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MediaManager {
    /**
     * Shared by every call, and keyed by label alone, so two keys with the same getLabel() share
     * one entry and one download.
     */
    private static DownloadingMediaList downloads = new DownloadingMediaList();

    private static DownloadingMediaList getDownloadingList() {
        return MediaManager.downloads;
    }

    // Simply add a listener if it is a active download. Will not queue the download.
    public static void queueListener(Labeled key, DataCallback listener, Object state) {
        if (isDownloading(key)) {
            getDownloadingList().registerListener(key, listener, state);
        }
    }

    /**
     * A cache hit delivers the key itself as data, not the file. The caller's callback is not
     * added to the list here; downloadFromRemoteStorage registers it after blob info arrives, so
     * listeners added through queueListener in between come before it.
     */
    public static void downloadMedia(Context context, Labeled key, DataCallback callback, Object state) {
        if (isDownloading(key)) {
            getDownloadingList().registerListener(key, callback, state);
        } else {
            // The cache is looked up by description while the download is tracked by label; for a
            // MediaDescriptor both are the path.
            if (FileManager.hasCachedFile(key.getDescription())) {
                callback.onDataLoaded(key, state);
            } else {
                // Tracking before the request starts makes later calls for the same key attach to
                // this download instead of starting another.
                getDownloadingList().trackDownload(key);
                WebServiceParamsList params = new WebServiceParamsList(new BasicNameValuePair("remoteKey", key.getLabel()));
                if(Settings.isTabletFormFactor()) {
                    OAuth2AuthenticatedWebRequest request = new OAuth2AuthenticatedWebRequest(context, UriTemplateEnum.TV_Media_GetBlobLoadInfo, params, BlobFileInfo.class);
                    OAuth2RequestHandler.executeAuthenticatedRequest(context, request, state, new GetBlobLoadInfoWebServiceListener(context, callback, key));
                } else {
                    AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Media_GetBlobLoadInfo, params, BlobFileInfo.class);
                    // A LinkedUser key authenticates with its own partial ticket, and every other
                    // key uses the application user's ticket.
                    if (key instanceof LinkedUser) {
                        LinkedUser user = (LinkedUser)key;
                        request.setAuthToken(user.getPartialAuthenticationTicket());
                    } else {
                        request.setAuthToken(BedsideApplication.instance.getUserTicket());
                    }
                    DataCallback[]         listeners = new DataCallback[]{new GetBlobLoadInfoWebServiceListener(context, callback, key)};
                    AsyncTaskUtils.executeInBackground(new HttpRequestTask(state, listeners), request);
                }
            }
        }
    }

    /**
     * Passes a null context through the whole chain, including to the blob task and to the
     * permanent-file check done on error.
     */
    public static void downloadMediaNoContext(Labeled key, DataCallback callback, Object state) {
        downloadMedia(null, key, callback, state);
    }

    /**
     * Unlike downloadMedia, the callback is registered at once, and a cache hit delivers the
     * cached file rather than the key. Example: caller A starts the fetch, so the key is tracked
     * and A is registered; caller B arrives while it runs and is only registered; when the
     * resource arrives, both receive the same data with their own state and the entry is removed.
     */
    public static void downloadFromWeb(Labeled key, DataCallback callback, Object state) {
        DownloadingMediaList queued = getDownloadingList();
        if (isDownloading(key)) {
            queued.registerListener(key, callback, state);
        } else {
            if (FileManager.hasCachedFile(key.getDescription())) {
                callback.onDataLoaded(FileManager.getCachedFile(key.getDescription()), state);
            } else {
                queued.trackDownload(key);
                queued.registerListener(key, callback, state);

                DataCallback[]         listeners = new DataCallback[]{new GetMediaFromWebURLWebServiceListener()};
                // The key is the task's state, which is how GetMediaFromWebURLWebServiceListener
                // finds the listener list on each callback.
                HttpRequestTask        task      = new HttpRequestTask(key, listeners);
                AsyncTaskUtils.executeInBackground(task, new ResourceWebRequest(key.getDescription(), File.class));
            }
        }
    }

    /* Use the blob resource info to request the actual file. */
    private static void downloadFromRemoteStorage(Context context, BlobFileInfo blobInfo, Labeled key, DataCallback callback, Object state) {
        if (key != null) {
            Class<?> resultClass = File.class;
            // Image sources are fetched as a Bitmap, and everything else as a File.
            if (key instanceof ImageSource) {
                resultClass = Bitmap.class;
            }

            // store the media path on the blob info
            blobInfo.setContinuationToken(key.getDescription());

            GetMediaFromRemoteStorageWebServiceListener listener = new GetMediaFromRemoteStorageWebServiceListener(context, key);
            // Registered before the task starts, so the first progress or completion report
            // reaches the original caller.
            getDownloadingList().registerListener(key, callback, state);

            BaseWebRequest webRequest = new ResourceWebRequest(blobInfo, resultClass);
            BlobRequestTask blobTask = new BlobRequestTask(state, listener);
            blobTask.setContext(context);
            AsyncTaskUtils.executeInBackground(blobTask, webRequest);
        }
    }

    public static boolean isDownloading(Labeled key) {
        // A null key counts as not downloading, which also keeps isTrackedKey from dereferencing
        // null.
        return (key != null) ? getDownloadingList().isTrackedKey(key) : false;
    }

    /* Use the blob resource info to push the actual file. */
    private static void uploadToRemoteStorage(BlobFileInfo blobInfo, Labeled key, DataCallback callback, Object state) {
        // Runs once per chunk: first from GetBlobSaveInfoWebServiceListener, then again from
        // PushMediaToRemoteStorageWebServiceListener while the blob info reports more bytes, so
        // each pass prepares and sends the next chunk.
        if (blobInfo == null || key == null) {
            if (callback != null) {
                callback.onError("Missing required information", state);
            }
        } else {
            // The blob key replaces the label; MediaDescriptor ignores setLabel, so its label
            // stays the path.
            key.setLabel(blobInfo.Key);

            Object data;
            if (key instanceof ImageSource) {
                data = FileManager.prepareChunk(blobInfo, ((ImageSource)key).getImageBitmap(), callback, state);
            } else {
                data = FileManager.prepareChunk(blobInfo, FileManager.getCachedFile(key.getDescription()), callback, state);
            }

            // With no chunk to send the upload ends, and releasing the file balances the
            // retainFile made in uploadMedia.
            if (data == null) {
                FileManager.releaseFile(key.getDescription());
                if (callback != null) {
                    callback.onError("Missing required information", state);
                }
            } else {
                AsyncTaskUtils.executeInBackground(new HttpRequestTask(state, new PushMediaToRemoteStorageWebServiceListener(blobInfo, callback, key)), new ResourceWebRequest(blobInfo, data));
            }
        }
    }

    public static void clearDownloadListeners(Labeled key) {
        // Keeps the key tracked with an empty list, so the running download still completes and
        // isDownloading stays true until then, but no earlier listener is notified.
        if (isDownloading(key)) {
            getDownloadingList().resetTrack(key);
        }
    }

    public static void uploadMedia(Labeled media, DataCallback callback, Object state) {
        // A blank description fails at once; nothing has been retained yet, so no release is owed.
        if (media == null || StringUtils.isBlank(media.getDescription())) {
            if (callback != null) {
                callback.onError("Missing required information", state);
            }
        } else {
            // The file is released when the push finishes or the upload fails.
            FileManager.retainFile(media.getDescription());
            String fileExt = FileUtils.getExtension(media.getDescription());
            WebServiceParamsList params = new WebServiceParamsList(new BasicNameValuePair("fileType", fileExt));
            AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Media_GetBlobSaveInfo, params, BlobFileInfo.class);
            AsyncTaskUtils.executeInBackground(new HttpRequestTask(state, new GetBlobSaveInfoWebServiceListener(callback, media)), request);
        }
    }

    /**
     * Relays each event to all listeners registered for the key that travels as the task state.
     */
    private static final class GetMediaFromWebURLWebServiceListener implements DataCallback {
        @Override
        public void onLoadProgress(long amountLoaded, long totalSize, Object state) {
            ArrayList<Pair<DataCallback, Object>> listeners = getDownloadingList().listenersFor((Labeled)state);
            if (listeners != null) {
                for(Pair<DataCallback, Object> listener : listeners) {
                    listener.first.onLoadProgress(amountLoaded, totalSize, listener.second);
                }
            }
        }

        @Override
        public void onRequestStarted(Object state) {
            ArrayList<Pair<DataCallback, Object>> listeners = getDownloadingList().listenersFor((Labeled)state);
            if (listeners != null) {
                for(Pair<DataCallback, Object> listener : listeners) {
                    listener.first.onRequestStarted(listener.second);
                }
            }
        }

        @Override
        public void onDataLoaded(Object data, Object state) {
            DownloadingMediaList queued = getDownloadingList();
            Labeled download = (Labeled) state;
            // The list is read before the entry is removed, so the loop still reaches every
            // listener registered up to this point.
            ArrayList<Pair<DataCallback, Object>> listeners = queued.listenersFor(download);
            getDownloadingList().removeTrack((Labeled)state);
            if (listeners != null) {
                for (Pair<DataCallback, Object> listener : listeners) {
                    listener.first.onDataLoaded(data, listener.second);
                }
            }
        }

        @Override
        public void onError(String message, Object state) {
            DownloadingMediaList queued = getDownloadingList();
            Labeled download = (Labeled) state;
            ArrayList<Pair<DataCallback, Object>> listeners = queued.listenersFor(download);
            getDownloadingList().removeTrack((Labeled)state);
            if (listeners != null) {
                for (Pair<DataCallback, Object> listener : listeners) {
                    listener.first.onError(message, listener.second);
                }
            }
        }
    }

    /**
     * First stage of downloadMedia: it turns the blob load info into the actual storage request,
     * or ends the tracked download.
     */
    private static final class GetBlobLoadInfoWebServiceListener implements DataCallback {

        private final Context context;
        private DataCallback callback;
        private Labeled      media;

        public GetBlobLoadInfoWebServiceListener(Context context, DataCallback callback, Labeled media) {
            this.context = context;
            this.callback = callback;
            this.media = media;
        }

        @Override
        public void onLoadProgress(long amountLoaded, long totalSize, Object state) {
            // NO-OP
        }

        @Override
        public void onRequestStarted(Object state) {
            // No-op
        }

        @Override
        public void onDataLoaded(Object data, Object state) {
            BlobFileInfo blobInfo = (BlobFileInfo)data;
            if (blobInfo != null) {
                downloadFromRemoteStorage(this.context, blobInfo, this.media, this.callback, state);
            } else {
                // Only the callback given to downloadMedia hears this failure, and listeners added
                // meanwhile through queueListener are discarded with the entry.
                getDownloadingList().removeTrack(this.media);
                callback.onError("Missing required information", state);
            }
        }

        @Override
        public void onError(String message, Object state) {
            getDownloadingList().removeTrack(this.media);
            callback.onError(message, state);
        }
    }

    private static final class GetBlobSaveInfoWebServiceListener implements DataCallback {

        private DataCallback callback;
        private Labeled      media;

        public GetBlobSaveInfoWebServiceListener(DataCallback callback, Labeled media) {
            this.callback = callback;
            this.media = media;
        }

        @Override
        public void onLoadProgress(long amountLoaded, long totalSize, Object state) {
            // NO-OP
        }

        @Override
        public void onRequestStarted(Object state) {
            // No-op
        }

        @Override
        public void onDataLoaded(Object data, Object state) {
            BlobFileInfo blobInfo = (BlobFileInfo)data;
            if (blobInfo != null) {
                uploadToRemoteStorage(blobInfo, this.media, this.callback, state);
            } else {
                // Releases the file retained by uploadMedia; the callback receives no result in
                // this case.
                FileManager.releaseFile(this.media.getDescription());
            }
        }

        @Override
        public void onError(String message, Object state) {
            FileManager.releaseFile(this.media.getDescription());
            callback.onError(message, state);
        }
    }

    /**
     * Final stage of downloadMedia: it reports to every listener registered for its media.
     */
    private static final class GetMediaFromRemoteStorageWebServiceListener implements DataCallback {
        private Labeled media;
        private Context context;

        public GetMediaFromRemoteStorageWebServiceListener(Context context, Labeled media) {
            this.media = media;
            this.context = context;
        }

        @Override
        public void onLoadProgress(long amountLoaded, long totalSize, Object state) {
            ArrayList<Pair<DataCallback, Object>> listeners = getDownloadingList().listenersFor(this.media);
            if (listeners != null) {
                for(Pair<DataCallback, Object> listener : listeners) {
                    // Progress passes the media itself as state, not each listener's own
                    // registered state.
                    if (listener != null && listener.first != null)
                        listener.first.onLoadProgress(amountLoaded, totalSize, media);
                }
            }
        }

        @Override
        public void onRequestStarted(Object state) {
            // No-op
        }

        @Override
        public void onDataLoaded(Object data, Object state) {
            ArrayList<Pair<DataCallback, Object>> listeners = getDownloadingList().listenersFor(this.media);
            getDownloadingList().removeTrack(this.media);
            if (listeners != null) {
                for (Pair<DataCallback, Object> listener : listeners) {
                    // Completion delivers the media key as data rather than the downloaded object,
                    // matching the cache-hit path of downloadMedia.
                    if (listener != null && listener.first != null)
                        listener.first.onDataLoaded(this.media, listener.second);
                }
            }
        }

        @Override
        public void onError(String message, Object state) {
            // Removing any partial cached or permanent copy matters, because downloadMedia treats
            // a cached file as complete and would otherwise report success on the next call.
            if(FileManager.hasCachedFile(this.media.getDescription())) {
                FileManager.deleteCachedFile(this.media.getDescription());
            }
            if(FileManager.hasPermanentFile(this.context, this.media.getDescription())) {
                FileManager.deletePermanentFile(this.context, this.media.getDescription());
            }
            ArrayList<Pair<DataCallback, Object>> listeners = getDownloadingList().listenersFor(this.media);
            getDownloadingList().removeTrack(this.media);
            if (listeners != null) {
                for (Pair<DataCallback, Object> listener : listeners) {
                    if (listener != null && listener.first != null)
                        listener.first.onError(message, listener.second);
                }
            }
        }
    }

    /**
     * Each chunk gets a new instance, but all of them share the same BlobFileInfo, whose byte
     * counters carry the upload's progress from one chunk to the next.
     */
    private static final class PushMediaToRemoteStorageWebServiceListener implements DataCallback {

        private BlobFileInfo blobInfo;
        private DataCallback callback;
        private Labeled      media;

        public PushMediaToRemoteStorageWebServiceListener(BlobFileInfo blobInfo, DataCallback callback, Labeled media) {
            this.blobInfo = blobInfo;
            this.callback = callback;
            this.media = media;
        }

        @Override
        public void onLoadProgress(long amountLoaded, long totalSize, Object state) {
            // Per-chunk progress goes to the caller with the media as state.
            callback.onLoadProgress(amountLoaded, totalSize, this.media);
        }

        @Override
        public void onRequestStarted(Object state) {
            // No-op
        }

        @Override
        public void onDataLoaded(Object data, Object state) {
            // Progress reports bytes sent so far against the total. For example, after 2 of 5 MB
            // the call is onLoadProgress(2 MB, 5 MB).
            if (blobInfo.hasMoreBytes()) {
                callback.onLoadProgress(blobInfo.getBytesSent(), blobInfo.getTotalSize(), state);
                // there still data to be sent, repeat
                uploadToRemoteStorage(blobInfo, this.media, this.callback, state);
            } else {
                // After the last chunk, the file retained in uploadMedia is released and the media
                // is reported as the result.
                FileManager.releaseFile(this.media.getDescription());
                callback.onDataLoaded(this.media, state);
            }
        }

        @Override
        public void onError(String message, Object state) {
            FileManager.releaseFile(this.media.getDescription());
            callback.onError(message, state);
        }
    }

    /**
     * Maps each key label to its pending callback and state pairs; an entry, even one with an
     * empty list, is what marks a download as in flight.
     */
    private static class DownloadingMediaList {
        private HashMap<String, ArrayList<Pair<DataCallback, Object>>> listenersByKey = new HashMap<>();

        private void trackDownload(Labeled key) {
            if (key != null) {
                // Replaces any existing list, dropping listeners already registered under the same
                // label.
                listenersByKey.put(key.getLabel(), new ArrayList<Pair<DataCallback, Object>>());
            }
        }

        private void registerListener(Labeled key, DataCallback listener, Object state) {
            if (key != null) {
                ArrayList<Pair<DataCallback, Object>> listeners = listenersByKey.get(key.getLabel());
                // Registration for a key that is not tracked is silently ignored.
                if (listeners != null) {
                    listeners.add(new Pair<DataCallback, Object>(listener, state));
                }
            }
        }

        private ArrayList<Pair<DataCallback, Object>> listenersFor(Labeled key) {
            return (key != null ? listenersByKey.get(key.getLabel()) : null);
        }

        private boolean isTrackedKey(Labeled key) {
            return listenersByKey.containsKey(key.getLabel());
        }

        private void resetTrack(Labeled key) {
            if (key != null) {
                listenersByKey.put(key.getLabel(), new ArrayList<Pair<DataCallback, Object>>());
            }
        }

        private void removeTrack(Labeled key) {
            if (key != null) {
                listenersByKey.remove(key.getLabel());
            }
        }
    }
}
