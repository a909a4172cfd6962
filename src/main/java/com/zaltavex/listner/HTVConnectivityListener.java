/*
 * Callbacks for a detected proxy, no proxy, and lost connection.
 */
package com.zaltavex.listner;

public interface HTVConnectivityListener {

    void handleProxy();

    void noProxyDetected();

    void onNoConnection();
}
