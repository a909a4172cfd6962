/*
 * Watches content changes and reports the music stream's volume state to a VolumeHandler. The
 * constructor reports the starting state at once, and each onChange call rereads the level and
 * reports it again: a level above zero calls onVolumeIncrease(false), and exactly zero calls
 * onVolumeMute(true).
 */
package com.zaltavex.jwhandler;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.global.utility.Utility;
import com.zaltavex.listner.VolumeHandler;

public class VolumeObserver extends ContentObserver {
    VolumeHandler volumeHandler;
    /**
     * Music and ring stream levels, captured once in the constructor.
     */
    int previousVolume, previousRingVolume;
    Context context;

    public VolumeObserver(Context context, Handler handler, VolumeHandler volumeHandler) {
        super(handler);
        this.context = context;
        this.volumeHandler = volumeHandler;
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        previousVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        previousRingVolume = audio.getStreamVolume(AudioManager.STREAM_RING);

        // Reads the music level so the handler learns the state before any change arrives; for
        // example, level 7 reports an increase and level 0 reports a mute.
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume > 0) {
            Utility.printLog("Volume current +*=============: ", currentVolume + "");

            volumeHandler.onVolumeIncrease(false);
        }

        if (currentVolume == 0) {
            Utility.printLog("Volume current +*=============: ", currentVolume + "");

            volumeHandler.onVolumeMute(true);
        }
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The level is not compared with an earlier one, so every notification reports the current
        // state even when it has not changed.
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume > 0) {
            Utility.printLog("Volume current +*=============: ", currentVolume + "");

            volumeHandler.onVolumeIncrease(false);
        }

        if (currentVolume == 0) {
            Utility.printLog("Volume current +*=============: ", currentVolume + "");

            volumeHandler.onVolumeMute(true);
        }


    }
}
