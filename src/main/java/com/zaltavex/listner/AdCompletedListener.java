/*
 * Callback invoked when an ad finishes, passing an integer time value.
 */
package com.zaltavex.listner;

public interface AdCompletedListener {

    void onAdComplete(int time);
}
