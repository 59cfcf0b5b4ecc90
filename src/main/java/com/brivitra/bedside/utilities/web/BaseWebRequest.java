package com.brivitra.bedside.utilities.web;

import android.graphics.Bitmap;

import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.JsonNameValuePair;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.ImageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Subclasses supply headers and body. checkPreconditions and processResponse are hooks around
 * sending.
 */
public abstract class BaseWebRequest {
	private WebServiceParamsList params;
	private Type responseType;
	private String url;

	// Constructors

    public BaseWebRequest(String uri, WebServiceParamsList postBody, Type resultType) {
		url = uri;
		params = postBody;
		responseType = resultType;
	}

	// Methods to allow/override

	/**
	 * Gets a method of parsing the data in the response body
	 * @return A Type object that indicates a means of parsing the result
	 */
    public Type getResponseType() {
		return responseType;
	}

	/**
	 * Gets the parameters of post the request should use
	 * @return A WebServiceParamsList object with the request parameters
	 */
	public WebServiceParamsList getParams() {
		return params;
	}

    /**
     * Gets the URL where the request should be sent to
     * @return The full URL the request will be sent to
     */
    public String getUrl() {
        return url;
    }

	/**
	 * Called after the web request has been sent and processed.
	 * @param responseInfo the processed response
	 * @return the response to pass on
	 */
	protected WebServiceResponseInfo processResponse(WebServiceResponseInfo responseInfo) {
		return responseInfo;
	}

	protected boolean checkPreconditions() {
		return true;
	}

	protected abstract void setRequestHeaders(HttpURLConnection conn);

	protected abstract void setRequestContent(HttpURLConnection conn);

	// protected methods

	 void setUrl(String url) {
	    this.url = url;
    }

    protected final void writeBitmap(HttpURLConnection conn, Bitmap image)
            throws IOException {

        byte[] jpgImage = ImageUtils.bitmapToJpegBytes(image);

        writeBytes(conn, jpgImage);
    }

	protected final void writeParams(HttpURLConnection conn,
			WebServiceParamsList postBody) throws IOException, JSONException {
		// Each pair becomes its own JSON object, and objects are joined with no separator. For
		// example, a=1 and b="x" give {"a":1}{"b":"x"}. A null postBody writes an empty body.
		StringBuilder sb = new StringBuilder();
		if (postBody != null) {
			JSONStringer stringer;
			for (BasicNameValuePair postValue : postBody) {
				
				// The value is inserted raw and the name is not escaped. Name "a" with value [1,2]
				// gives {"a":[1,2]}.
				if (postValue instanceof JsonNameValuePair) {
					// we don't need to wrap JSONified values again
					sb.append(String.format("{\"%s\":%s}", postValue.getName(), postValue.getValue()));
				} else {
					stringer = new JSONStringer().object();
					stringer.key(postValue.getName()).value(postValue.getValue()).endObject();
					sb.append(stringer.toString());
				}
			}
		}
		writeString(conn, sb.toString());
	}

	protected final void writeFile(HttpURLConnection conn, File file) throws IOException {
		conn.setDoOutput(true);
		/*
		 * Chunked streaming mode keeps the file from being buffered in memory as a whole.
		 */
		final int BUFFER_SIZE = 1024 * 1024;
		// Must be set before getOutputStream. 1024 * 1024 = 1,048,576 bytes per chunk, matching
		// the read buffer.
		conn.setChunkedStreamingMode(BUFFER_SIZE);

		OutputStream out = conn.getOutputStream();
        FileInputStream fs = null;
        try {
			BufferedOutputStream bos = new BufferedOutputStream(out);
            fs = new FileInputStream(file);

			byte[] buffer = new byte[BUFFER_SIZE];
			int bytesRead;

			while((bytesRead = fs.read(buffer)) > -1) {
				bos.write(buffer, 0, bytesRead);
			}

			bos.flush();
			// Closing bos also closes out. The second close in finally only logs any error.
			bos.close();
			fs.close();
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (Exception e) {
					ErrorUtils.logException(this.getClass(), "writeRequest(File)", e);
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					ErrorUtils.logException(this.getClass(), "writeRequest(File)", e);
				}
			}
		}
	}
	
	protected final void writeString(HttpURLConnection conn, String data) throws IOException {
		if (data == null) {
			// A null body is sent as a zero-length body rather than failing.
			data = "";
		}

		// Encoding first makes the length a byte count, not a char count: "é" is 1 char but 2
		// UTF-8 bytes.
		byte[] strBytes = data.getBytes("UTF-8");

		writeBytes(conn, strBytes);
	}

	protected final void writeBytes(HttpURLConnection conn, byte[] data) throws IOException {
		conn.setDoOutput(true);
		// Must be set before getOutputStream and must equal the bytes written exactly.
		conn.setFixedLengthStreamingMode(data.length);

		OutputStream out = conn.getOutputStream();
		try {
			BufferedOutputStream bos = new BufferedOutputStream(out);
			bos.write(data);
			bos.close();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					ErrorUtils.logException(this.getClass(), "writeRequest(byte[])", e);
				}
			}
		}
	}
}
