/*
 * Extends the Brid SDK player so that taps on its views and the release of a seek-bar drag also
 * notify an optional UserEvent callback. In both cases the base player handles the event first.
 */
package com.zaltavex.exoplayer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import tv.brid.sdk.BridPlayer;

public class BridPlayerEx extends BridPlayer {

    public interface UserEvent {
        void onUserActionEvent(View view);
    }

    public BridPlayerEx(Context context, FrameLayout playerNode) {
        super(context, playerNode);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (userEvent != null)
            userEvent.onUserActionEvent(view);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        // A seek-bar release passes null instead of a view, so callbacks must accept a null view.
        if (userEvent != null)
            userEvent.onUserActionEvent(null);
    }

    private UserEvent userEvent;

    public void setUserEvent(UserEvent userEvent){
        this.userEvent = userEvent;
    }
}
