/*
 * Callback reporting whether an external IP request succeeded.
 */
package com.zaltavex.listner;

public interface ExternalIpListener {
    void onExternalIpResponse(boolean isSuccess);
}
