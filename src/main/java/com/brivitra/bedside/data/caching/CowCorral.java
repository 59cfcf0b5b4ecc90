package com.brivitra.bedside.data.caching;

import android.os.Handler;

import com.brivitra.bedside.Settings;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.AsyncOperation;
import com.brivitra.bedside.interfaces.types.ValueProvider;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.media.ImageManager;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Represents a room to be kept in the Cow Corral.
 */
class CowCorral extends HashMap<String, ArrayList<AsyncOperation<?,?>>>
{

    /**
     * Timer used to report any stale corral issues.
     */
    private Timer expiryTimer;


    /**
     * Reports stale corral behaviour to the server so we can determine how common this issue could be.
     * @param params The parameters key that couldn't write back to the corral.
     * @param waitersSize How many waiters were waiting on this parameters key.
     */
    private void reportStaleData(ValueProvider params, int waitersSize)
    {
        // The message gives the simple class name, the toString key and the waiter count, e.g.
        // "Corral depth: 3".
        String paramTypeName = params.getClass().getSimpleName();
        String paramsKey = params.toString();

        WebServiceParamsList data = new WebServiceParamsList();
        String format = "Stale data was found in the cow corral. \nParam type: %s\nParam string: %s\nCorral depth: %d";
        String message = String.format(format, paramTypeName, paramsKey, waitersSize);
        data.add(new BasicNameValuePair("message", message));

        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Main_LogException, data, String.class);
        // The listener ignores every outcome, so a failed report stays silent.
        HttpRequestTask task = new HttpRequestTask(null, new DataCallback[] { new LogStaleDataExceptionWebServiceListener() });
        AsyncTaskUtils.executeInBackground(task, new BaseWebRequest[] { request });
    }


    /**
     * When a corral timer elapses, this allows us to clear out the corral if a parameters
     * object couldn't write back its request.  Clearing the request allows future requests
     * of the same type to try again, rather than getting fast-failed out.
     *
     * @param params The parameters that was used to try to write back to the corral.
     * @param stall The stall the expiry was scheduled for; a newer stall for the same key is left.
     */
    private synchronized void expire(ValueProvider params, ArrayList<AsyncOperation<?,?>> stall)
    {
        String key = params.toString();
        // Waiters whose callback is a bitmap listener get no error. All other waiters get "Stale
        // Corral".
        if(containsKey(key) && (get(key) == stall))
        {
            int staleEntries = get(key).size();
            if(staleEntries > 0)
            {
                for(AsyncOperation request : get(key))
                {
                    DataCallback callback = request.getCallback();
                    if ((callback != null) && !(callback instanceof ImageManager.BitmapWebServiceListener))
                        callback.onError("Stale Corral", ((ValueProvider)request.getParams()).getValue());
                }

                // The stale-data report is sent only in internal builds.
                if(Settings.isInternalBuild())
                {
                    reportStaleData(params, staleEntries);
                }
            }
            // The stall is removed even when empty, so the next request for this key opens a new
            // stall instead of waiting.
            remove(key);
        }
    }


    /**
     * Complete a corral of waiters with an associated value.
     * @param params The parameters object to use to trigger the given waiters.
     * @param value The value to use to route to the waiters.
     */
    public void completeWaiters(ValueProvider params, Object value)
    {
    	String key;
        // Locks the corral, while the map key is the params toString value.
        synchronized (this)
        {
            key = params.toString();
            if (containsKey(key))
            {
                // The request that opened the stall is not in this list and gets no callback here.
                for (AsyncOperation request : get(key))
                {
                    DataCallback callback = request.getCallback();
                    if (callback != null)
                        callback.onDataLoaded(value, ((ValueProvider)request.getParams()).getValue());
                }
                // Removing the stall lets the next fetch with the same params start a new request.
                remove(key);
            }
        }
    }


    /**
     * Inform any waiters for a given set of parameters that an error has occurred.
     * @param params The parameters to use as a key to fail waiters.
     * @param errorMessage The error message to show to waiters.
     */
    public void failWaiters(ValueProvider params, String errorMessage)
    {
        synchronized (this)
        {
            String key = params.toString();
            if(containsKey(key))
            {
                for(AsyncOperation request : get(key))
                {
                    DataCallback callback = request.getCallback();
                    if(callback != null)
                        callback.onError(errorMessage, ((ValueProvider)request.getParams()).getValue());
                }
                remove(key);
            }
        }
    }


    /**
     * Sets a timer to ensure we don't sit in the corral forever.  If we do, the timer elapses
     * and we get the hell out.
     * @param params Parameters to use to try to write the corral and identify this timer task.
     */
    public void scheduleExpiry(ValueProvider params)
    {
		// There is one timer per corral. Each key's expiry is scheduled on it independently.
		if(expiryTimer == null)
		    expiryTimer = new Timer();
		// Stalls expire 30 seconds after the first waiter joins.
		expiryTimer.schedule(new CorralExpiryTask(params), 30000L);
    }


	/**
	 * Adds a waiter to the corral.
	 * @param params The parameters used to identify which corral stall to put the callback in.
	 * @param request The request to add as a waiter.
	 * @return True if added to the corral, otherwise false.
	 */
	public boolean addWaiter(ValueProvider params, AsyncOperation<?,?> request) {
	    
        synchronized (this)
        {
            String key = params.toString();
            // The first caller opens an empty stall and gets false. Later callers are queued and
            // get true.
            if (!containsKey(key))
            {
                put(key, new ArrayList<AsyncOperation<?, ?>>());
                return false;
            }
            else
            {
                get(key).add(request);
                // The timer starts only when the first waiter is queued, not when the stall is
                // opened.
                if(get(key).size() == 1)
                    scheduleExpiry(params);
                return true;
            }
        }
	}
	
	
	
	/**
	 * Keeps track of a single corral stall in which a parameters object is trying to write back
	 * to the corral, but the data has not come in in time.
	 */
	private class CorralExpiryTask extends TimerTask
	{
		
		/**
		 * Identifier for this timer.
		 */
		private ValueProvider key;

		/**
		 * The stall this timer was scheduled for.
		 */
		private ArrayList<AsyncOperation<?,?>> stall;
		
		/**
		 * Used to run the timer against its key.
		 */
		private Handler handler;
		
		/**
		 * Initializes this timer task. 
		 * @param key The key to use to signify this task and what data to run the timer against.
		 */
		CorralExpiryTask(ValueProvider key)
		{
			this.key = key;
			this.stall = get(key.toString());
			// Handler() binds to the looper of the thread that creates the task, so expire runs on
			// that thread rather than on the timer thread.
			this.handler = new Handler();
		}
		
		@Override
		public void run()
		{
			this.handler.post(new Runnable()
			{
				@Override
				public void run() {
					expire(key, stall);
				}
			});		
		}
		
	}
		
	
	/**
	 * Ignores the result of the stale data report sent to the server.
     */
    private class LogStaleDataExceptionWebServiceListener implements DataCallback
    {

        /**
         * The report's result is ignored.
         */
        @Override
        public void onDataLoaded(Object data, Object identifier)
        {

        }

        @Override
        public void onError(String errorMessage, Object identifier)
        {

        }

        @Override
        public void onLoadProgress(long progress, long total, Object identifier)
        {

        }

        @Override
        public void onRequestStarted(Object identifier) {

        }
    }
	
}
