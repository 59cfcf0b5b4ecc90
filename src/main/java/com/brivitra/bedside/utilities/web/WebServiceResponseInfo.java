/*
 * Holds either a response object or an exception. Each constructor sets one and leaves the other
 * null.
 */
package com.brivitra.bedside.utilities.web;

public class WebServiceResponseInfo
{
    public Object responseObject;
    public Exception exception;


    public WebServiceResponseInfo(Object responseObject)
    {
        this.responseObject = responseObject;
    }

    public WebServiceResponseInfo(Exception e)
    {
        this.exception = e;
    }
}
