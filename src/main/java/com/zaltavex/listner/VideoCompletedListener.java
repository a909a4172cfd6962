/*
 * Callback invoked when a video completes, passing an integer time value.
 */
package com.zaltavex.listner;

public interface VideoCompletedListener {
    void onComplete(int time);
}
