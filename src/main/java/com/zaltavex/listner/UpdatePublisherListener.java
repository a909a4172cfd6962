/*
 * Publisher update callbacks: success and failure messages, plus in-progress state changes.
 */
package com.zaltavex.listner;

public interface UpdatePublisherListener {
    void onSuccess(String message);

    void onFailure(String message);

    void inProgress(boolean inProgress);
}
