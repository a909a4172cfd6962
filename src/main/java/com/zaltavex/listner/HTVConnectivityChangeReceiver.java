/*
 * Broadcast receiver that starts an HTVCheckProxy request on a connectivity broadcast carrying
 * extras while the network is up, and acts as that request's IWebRequest callback. It routes the
 * result to the HTVConnectivityListener given in the constructor: handleProxy for a successful
 * proxy check, and noProxyDetected for every other outcome. The apiInProgress flag is set when a
 * check starts and cleared when its result arrives, so a second check cannot start while one is
 * pending.
 */
package com.zaltavex.listner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;
import com.zaltavex.R;
import com.zaltavex.model.HTVCheckProxy;
import com.zaltavex.ui.activity.HTVBaseActivity;

import java.net.HttpURLConnection;

public class HTVConnectivityChangeReceiver extends BroadcastReceiver implements IWebRequest {


    HTVConnectivityListener connectivityListener;
    private Context context;
    /**
     * Stops overlapping checks when several connectivity broadcasts arrive close together.
     */
    private boolean apiInProgress = false;

    public HTVConnectivityChangeReceiver() {
    }

    public HTVConnectivityChangeReceiver(HTVBaseActivity activity, Context context) {
        connectivityListener = activity;
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String TAG = "+==============+ Connection Testing +================+";
        findNetworkChangeData(intent, TAG);
    }

    private void findNetworkChangeData(Intent intent, String tag) {
        // Broadcasts without extras are only logged and start no check.
        if (intent.getExtras() != null) {
            if (Utility.isNetworkAvailable(context)) {
                if (!apiInProgress) {
                    apiInProgress = true;
                    checkProxyAPIRequest();
                }
            }

        } else {
            Log.v(tag, "no extras");
        }
    }

    private void checkProxyAPIRequest() {
        apiInProgress = true;
        if (!Utility.isNetworkAvailable(context)) {
            Utility.showMessage(context, Utility.context.getString(R.string.network_connectivity_error_message));
        } else {
            HTVCheckProxy proxyRequest = new HTVCheckProxy();
            proxyRequest.setRequestManager(this);
            // The response comes back through onWebRequestPostExecute below.
            proxyRequest.execute(context);
        }
    }


    @Override
    public void onWebRequestPreExecute(WebRequest request) {
    }

    @Override
    public void onWebRequestProgress(WebRequest request, int progress) {
    }

    @Override
    public void onWebRequestPostExecute(WebRequest request) {
        // Cleared before dispatching, so the next connectivity change can start a fresh check.
        apiInProgress = false;
        if (request instanceof HTVCheckProxy) {
            if (request.getResponse() != null) {
                int statusCode = request.getResponse().getStatusCode();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    HTVCheckProxy proxy = (HTVCheckProxy) request;
                    // handleProxy needs HTTP 200, a status equal to "success" and a true data
                    // status; for example, a 200 response with status "error" goes to
                    // noProxyDetected.
                    if (proxy.getStatus() != null && proxy.getStatus().contentEquals("success") && proxy.getData().getStatus()) {
                        connectivityListener.handleProxy();
                    } else {
                        connectivityListener.noProxyDetected();
                    }
                } else {
                    connectivityListener.noProxyDetected();
                }
            } else {
                connectivityListener.noProxyDetected();
            }
        } else {
            connectivityListener.noProxyDetected();
        }
    }
}
