/*
 * Callback contract with a single no-argument method for reporting a captured ad error.
 */
package com.zaltavex.exoplayer;

public interface AdErrorListner {
    public void onAdErrorCaptured();
}
