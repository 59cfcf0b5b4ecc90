package com.brivitra.bedside;

import java.lang.Thread.UncaughtExceptionHandler;

import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

// Listener to crashes within the application, allowing exceptions to be logged to the web server
public class BedsideUncaughtExceptionHandler implements UncaughtExceptionHandler, DataCallback
{
	//region MEMBERS

	private UncaughtExceptionHandler defaultHandler;

	//endregion MEMBERS

	//region CONSTRUCTORS

	public BedsideUncaughtExceptionHandler()
	{
		// Captures the handler that was the default at construction time, so crashes can still be
		// passed on. If this object is built after being installed as the default, it captures
		// itself.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	//endregion CONSTRUCTORS

	//region METHODS

	@Override
	public void uncaughtException(Thread thread, Throwable throwable)
	{
		try
		{
			// Send the exception to the server

			// Collect the exception details
			WebServiceParamsList params = new WebServiceParamsList();
			params.add(new BasicNameValuePair("exception", throwable.getClass().getName()));
			params.add(new BasicNameValuePair("message", throwable.getMessage()));

			// Holds one line per frame of the top-level throwable only; causes and suppressed
			// exceptions are not included.
			String stackTrace = "";
			for(StackTraceElement element : throwable.getStackTrace())
				stackTrace += element.toString() + "\n";
			params.add(new BasicNameValuePair("stackTrace", stackTrace));

			// Three values joined by single spaces, such as "maker model release".
			String deviceInfo = String.format("%s %s %s", android.os.Build.MANUFACTURER, android.os.Build.MODEL, android.os.Build.VERSION.RELEASE);
			params.add(new BasicNameValuePair("device", deviceInfo));

			// Create/send an async exception log request
			BaseWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Main_LogException, params, null);

			// The log request is only sent when a URL could be built; the default handler still
			// runs either way.
			if(!StringUtils.isBlank(request.getUrl()))
				AsyncTaskUtils.executeInBackground(new HttpRequestTask(throwable, this), request).get();

			// The report is sent in the background, and the default handler runs only once it has
			// been sent, since it may end the process.
			if(defaultHandler != null)
				defaultHandler.uncaughtException(thread, throwable);
		}
		catch(Exception e)
		{
			// If anything above throws before the default handler is called, the crash is only
			// logged here and the default handler is skipped.
			ErrorUtils.logException(getClass(), "uncaughtException", e);
		}
	}

	//endregion METHODS

	//region WEB SERVICE CALLBACK METHODS

	@Override
	public void onLoadProgress(long progress, long max, Object result) { }

	/**
	 * Only failures matter for a crash report, so result, progress and completion are ignored.
	 */
	@Override
	public void onRequestStarted(Object result) { }

	@Override
	public void onDataLoaded(Object result, Object extra) { }

	@Override
	public void onError(String errorMsg, Object error)
	{
		// Expects the error object to be a Throwable; any other type throws ClassCastException
		// here.
		Throwable throwable = (Throwable)error;
		ErrorUtils.logError(BedsideUncaughtExceptionHandler.class, "onWebServiceError", "Could not log exception to the web-server: " + throwable.getMessage());
	}

	//endregion WEB SERVICE CALLBACK METHODS
}
