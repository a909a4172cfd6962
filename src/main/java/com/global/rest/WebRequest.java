/*
 * Describes one HTTP call and collects its outcome. Callers set the URL, method, body and headers,
 * then execute passes the object to WebRequestExecutor. That executor reads these getters on a
 * background thread and writes the response, timeout flag and progress back through the setters.
 * The IWebRequest manager, if one is set, is told before, during and after the call. Subclasses
 * can override getRequestURL and processResponse to change where the call goes and how a
 * successful reply is handled.
 */
package com.global.rest;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.util.LinkedHashMap;

public abstract class WebRequest {
    public static final String CLASS_TAG = WebRequest.class.getSimpleName();
    protected int responseCode;
    /**
     * Empty by default. The executor builds a URL from it, so an unset URL ends in a logged
     * MalformedURLException and no response.
     */
    private String baseUrl = "";
    private String methodName;
    private String requestBody;
    private LinkedHashMap<String, String> httpHeaders;
    private Context context = null;
    private IWebRequest requestManager = null;
    private int currentProgress = 0;
    private WebResponse response;
    private boolean isTimeout;

    public WebRequest() {
        responseCode = -1;
        httpHeaders = new LinkedHashMap<String, String>();
    }

    public WebRequest(Context context) {
        this.context = context;
        responseCode = -1;
        httpHeaders = new LinkedHashMap<String, String>();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getHttpMethod() {
        return methodName;
    }

    public String getRequestURL() {
        return getBaseUrl();
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    /**
     * Recreates the map only after setHttpHeaders(null), so getHttpHeaders never returns null.
     * Insertion order is the order in which headers are applied to the connection.
     */
    public void buildHeader() {
        if (httpHeaders == null) {
            httpHeaders = new LinkedHashMap<String, String>();
        }
    }

    public LinkedHashMap<String, String> getHttpHeaders() {
        buildHeader();
        return httpHeaders;
    }

    public void setHttpHeaders(LinkedHashMap<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    public IWebRequest getRequestManager() {
        return requestManager;
    }

    public void setRequestManager(IWebRequest requestManager) {
        this.requestManager = requestManager;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public WebResponse getResponse() {
        return response;
    }

    public void setResponse(WebResponse response) {
        this.response = response;
    }

    public boolean isTimeout() {
        return isTimeout;
    }

    public void setTimeout(boolean timeout) {
        isTimeout = timeout;
    }

    public void execute(Context context) {
        // From Honeycomb on, the default AsyncTask executor is serial, so the thread pool lets
        // several requests run at the same time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new WebRequestExecutor(this, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new WebRequestExecutor(this, context).execute();
        }
    }

    /**
     * Hook the executor calls on its background thread, only after an HTTP 200 reply, so UI work
     * cannot run here directly.
     */
    public void processResponse(WebResponse response) {
    }
}
