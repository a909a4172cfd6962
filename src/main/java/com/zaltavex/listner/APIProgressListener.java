/*
 * Callback telling a listener whether an API call is currently running.
 */
package com.zaltavex.listner;

public interface APIProgressListener {

    void inProgress(boolean inProgress);
}
