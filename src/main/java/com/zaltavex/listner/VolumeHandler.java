/*
 * Volume callbacks; VolumeObserver passes false to increase and true to mute.
 */
package com.zaltavex.listner;

public interface VolumeHandler {
    void onVolumeIncrease(boolean extraPoint);

    void onVolumeMute(boolean extraPoint);
}
