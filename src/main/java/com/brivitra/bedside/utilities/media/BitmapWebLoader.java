/*
 * Runs one bitmap fetch for the cache. send starts an HttpRequestTask for the URL with this loader
 * as the callback. A successful load stores the result in BitmapCache and forwards it to the
 * listener, with the placeholder in place of null data. Failures resend the request until
 * maxRetries is exceeded, then discard the entry and report the error.
 */
package com.brivitra.bedside.utilities.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.AsyncOperation;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ResourceWebRequest;

class BitmapWebLoader implements AsyncOperation<BitmapParams, Bitmap>, DataCallback {

    /**
     * Worked example: the first error makes retryCount 1 and resends; the fourth error makes it 4,
     * which exceeds 3, so it gives up. That allows up to four requests in all.
     */
    private final int maxRetries = 3;
    private int retryCount;
    private BitmapParams params;
    private DataCallback listener;
    private Context context;

    /**
     * Leaves context, params and listener null; BitmapCache passes this form when it registers the
     * cache.
     */
    public BitmapWebLoader() {}

    public BitmapWebLoader(Context context, BitmapParams params, DataCallback listener) {
        this.context = context;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onLoadProgress(long progress, long total, Object source) {

    }

    @Override
    public void onRequestStarted(Object source) {

    }

    @Override
    public BitmapParams getParams() {
        return params;
    }

    @Override
    public void start() {

    }

    /**
     * This issues the HTTP request for params' URL with this as the callback.
     * onError calls it again to retry.
     */
    @Override
    public void send() {
        ResourceWebRequest request = new ResourceWebRequest(params.getUrl(), Bitmap.class);
        // The task is given params as its source; onDataLoaded and onError cast that source back
        // to BitmapParams.
        HttpRequestTask task = new HttpRequestTask(params, this);
        task.setContext(context);
        AsyncTaskUtils.executeInBackground(task, new BaseWebRequest[]{request});
    }

    @Override
    public DataCallback getCallback() {
        return listener;
    }

    @Override
    public void onResult(Bitmap bitmap) {
        // Forwards the bitmap with the target from params, without storing it or substituting a
        // placeholder.
        if (listener != null) {
            listener.onDataLoaded(bitmap, params.getValue());
        }
    }

    @Override
    public void onDataLoaded(Object data, Object source) {
        BitmapParams params = (BitmapParams) source;
        // The listener receives the placeholder when nothing was loaded.
        Bitmap result = (data == null) ? ImageUtils.getBitmapFromResource(context, params.getPlaceholderResId()) : (Bitmap) data;

        BitmapCache.store(params, (Bitmap) data);

        if (listener != null) {
            listener.onDataLoaded(result, params.getValue());
        }
    }

    @Override
    public void onError(String message, Object source) {
        BitmapParams params = (BitmapParams) source;

        retryCount++;
        // Each error either retries via send or, past the limit, reports to the listener with the
        // target object as source.
        if (retryCount > maxRetries) {
            BitmapCache.discard(params);

            if (listener != null) {
                listener.onError(message, params.getValue());
            }
        } else {
            send();
        }
    }
}
