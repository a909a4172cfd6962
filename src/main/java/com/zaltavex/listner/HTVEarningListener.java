/*
 * Single no-argument callback, fired by HTVBrodcastReceiver on its custom broadcast.
 */
package com.zaltavex.listner;

public interface HTVEarningListener {
    void onUpdate();
}
