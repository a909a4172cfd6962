package com.global.rest;

/**
 * One HTTP reply: its status code and its body as a single line (null for an HTML body).
 */
public class WebResponse {
    /**
     * Stays 0 until set; 0 is never a real HTTP status.
     */
    private int statusCode;
    private String responseString;

    public WebResponse() {
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getResponseString() {
        return responseString;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }
}
