/*
 * Paired callbacks for switching into and out of the muted state.
 */
package com.zaltavex.listner;

public interface MuteListener {
    void onMute();

    void onUnMute();
}
