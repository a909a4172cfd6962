package com.global.rest;

/**
 * Callbacks of a WebRequest's run through WebRequestExecutor, all on the main thread.
 */
public interface IWebRequest {

    void onWebRequestPreExecute(WebRequest webRequest);

    void onWebRequestPostExecute(WebRequest webRequest);

    void onWebRequestProgress(WebRequest webRequest, int progress);
}
