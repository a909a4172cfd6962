/*
 * Runs a WebRequest on an AsyncTask. onPreExecute and onPostExecute notify the request's
 * IWebRequest manager on the main thread, while doInBackground opens an HttpURLConnection, applies
 * the method, headers and body, and sorts the reply by status code. An HTTP 200 body is stored in
 * a WebResponse attached to the request and handed to processResponse. 408, 503, 504 and
 * socket-level failures set the request's timeout flag instead. Results travel only through the
 * WebRequest object, since the task's own result is always null.
 */
package com.global.rest;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.global.utility.Utility;
import com.zaltavex.model.HTVCategory;
import com.zaltavex.model.HTVDeviceInfo;
import com.zaltavex.model.HTVLeadGenerate;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class WebRequestExecutor extends AsyncTask<WebRequest, Integer, String> {
    public static final String CLASS_TAG = WebRequestExecutor.class.getSimpleName();

    private WebRequest webRequest;
    /**
     * Overwritten by getResponseCode once the connection answers; it stays 200 if an exception
     * comes first.
     */
    private int responseCode = HttpURLConnection.HTTP_OK;
    private WebResponse webResponse;
    private Context context;
    private boolean isTimeout;


    public WebRequestExecutor(WebRequest webRequest, Context context) {
        this.webRequest = webRequest;
        this.context = context;
        // Clears the flag and the reply so a request reused for a second call does not keep the
        // previous timeout or response.
        webRequest.setTimeout(false);
        webRequest.setResponse(null);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (webRequest != null && webRequest.getRequestManager() != null) {

            webRequest.getRequestManager().onWebRequestPreExecute(webRequest);
        }
    }

    @Override
    protected String doInBackground(WebRequest... params) {

        StringBuilder builder;
        URL url;
        InputStream is;
        BufferedReader reader;
        try {

            if (webRequest == null) {
                if (params != null && params.length > 0) {
                    webRequest = params[0];
                }
            }

            // Subclasses may compute the URL in getRequestURL. The method string is used both for
            // setRequestMethod and to decide whether a body is sent.
            String urlStr = webRequest.getRequestURL();
            String httpMethod = webRequest.getHttpMethod();

            url = new URL(urlStr);
            Utility.printLog(CLASS_TAG, "" + urlStr);
            Utility.printLog(CLASS_TAG, "" + httpMethod);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // Limits only the connect phase to 60000 ms; an unreachable host surfaces as one of
            // the socket exceptions caught below.
            urlConnection.setConnectTimeout(60000);
            urlConnection.setRequestMethod(httpMethod);
            // HTVCategory and HTVLeadGenerate requests keep the plain connection, while every
            // other request continues with the connection HTVDeviceInfo returns from this one. The
            // request's own headers are applied after this step, and setRequestProperty replaces
            // an earlier value under the same key.
            if (!(webRequest instanceof HTVCategory) && !(webRequest instanceof HTVLeadGenerate)) {
                urlConnection = new HTVDeviceInfo(context, urlConnection).getConnection();
            }

            // add headers
            LinkedHashMap<String, String> headers = webRequest.getHttpHeaders();
            Iterator<String> itr = headers.keySet().iterator();
            while (itr.hasNext()) {
                String key = itr.next();
                urlConnection.setRequestProperty(key, headers.get(key));
            }
            Utility.printLog(CLASS_TAG, "" + headers);
            urlConnection.setDoInput(true);
            // Any method except GET, in any letter case, opens the output stream, and a null body
            // still sends an empty one. A write failure is only logged, and the code still asks
            // for the response code.
            if (!httpMethod.equalsIgnoreCase("GET")) {
                urlConnection.setDoOutput(true);
                final String data = webRequest.getRequestBody();
                // For Posting Data
                try {
                    OutputStream out = urlConnection.getOutputStream();

                    if (data != null) {
                        out.write(data.getBytes("UTF-8"));
                        Utility.printLog(CLASS_TAG, "" + data);
                    }
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    Utility.printLog(CLASS_TAG, "Exception " + e);
                }
            }
            // Completes the exchange if it has not happened yet. Only 200 reads a body, so other
            // 2xx codes such as 201 leave the response null and the timeout flag false.
            responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {

                builder = new StringBuilder();
                is = urlConnection.getInputStream();
                // Lines are joined without separators, so the stored string loses the body's line
                // breaks.
                reader = new BufferedReader(new InputStreamReader(is));

                String line;
                while (null != (line = reader.readLine())) {
                    builder.append(line);
                }
                reader.close();
                if (null != webRequest) {
                    if (null == webResponse) {
                        webResponse = new WebResponse();
                    }
                    webResponse.setStatusCode(responseCode);
                    Utility.printLog(CLASS_TAG, "" + responseCode);
                    // A body starting with '<', such as an HTML page, is logged but not stored, so
                    // the response then has the status code and no string. An empty body is stored
                    // as an empty string.
                    if (!builder.toString().isEmpty() && builder.toString().charAt(0) == '<') {
                        Utility.printLog(CLASS_TAG, builder.toString());
                    } else {
                        webResponse.setResponseString(builder.toString());
                        Utility.printLog(CLASS_TAG, builder.toString());
                    }
                    webRequest.setResponse(webResponse);
                    // Runs on the background thread before onPostExecute, so the manager sees
                    // whatever processResponse left on the request.
                    webRequest.processResponse(webResponse);
                }
            } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {

                Utility.printLog(CLASS_TAG, "Bad request " + responseCode);
            } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {

                Utility.printLog(CLASS_TAG, "File Not found " + responseCode);
            } else if (responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                // 503, 504 and 408 are all reported to the caller as timeouts, while 400, 404, 500
                // and any other code are only logged.
                isTimeout = true;
                webRequest.setTimeout(true);
                Utility.printLog(CLASS_TAG, "Time Out for respnosecode " + responseCode);
            } else if (responseCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                isTimeout = true;
                webRequest.setTimeout(true);
                Utility.printLog(CLASS_TAG, "Time Out for respnosecode " + responseCode);
            } else if (responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                isTimeout = true;
                webRequest.setTimeout(true);
                Utility.printLog(CLASS_TAG, "Time Out for respnosecode " + responseCode);
            } else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {

                Utility.printLog(CLASS_TAG, " " + webRequest + "Internal server error " + responseCode);
            }
            urlConnection.disconnect();
        } catch (SocketException e) {
            isTimeout = true;
            webRequest.setTimeout(true);
            Utility.printLog(CLASS_TAG, "Time Out Exception===========" + e);
        } catch (SocketTimeoutException e) {
            isTimeout = true;
            webRequest.setTimeout(true);
            Utility.printLog(CLASS_TAG, "Time Out Exception===========" + e);
        } catch (UnknownHostException e) {
            isTimeout = true;
            webRequest.setTimeout(true);
            Utility.printLog(CLASS_TAG, "Time Out Exception===========" + e);
        } catch (MalformedURLException e) {
            Utility.printLog(CLASS_TAG, "" + e);
        } catch (Exception e) {
            Utility.printLog(CLASS_TAG, "" + e);
        }
        // Always null; onPostExecute ignores it, and the manager reads getResponse and isTimeout
        // from the request instead.
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        if (webRequest != null && webRequest.getRequestManager() != null) {

            // Only the first value is used, and it is stored on the request before the manager is
            // told.
            webRequest.setCurrentProgress(values[0]);
            webRequest.getRequestManager().onWebRequestProgress(webRequest, values[0]);
        }
    }

    @Override
    protected void onPostExecute(String result) {


        // Runs on the main thread after doInBackground whatever the outcome, as long as a manager
        // is set.
        if (webRequest != null && webRequest.getRequestManager() != null) {
            webRequest.getRequestManager().onWebRequestPostExecute(webRequest);

        }
    }

    /*
     * This method will return the SSLSocketFactory
     *
     * @return the socketfactory
     *
     * @throws Exception
     *             the exception
     */
    private SSLSocketFactory createSslSocketFactory() throws Exception {

        // Null key managers mean no client certificate is offered, and the null trust managers
        // leave server checks to the platform.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // default trust managers of the platform
        sslContext.init(null, null, new SecureRandom());
        return sslContext.getSocketFactory();
    }

    /**
     * Logs each hostname and returns the platform default verifier's answer, so it accepts exactly
     * what the default accepts.
     */
    public class NullHostNameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            Log.i("RestUtilImpl", "Approving certificate for " + hostname);
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }

    }
}
