/*
 * Broadcast receiver that forwards one custom action to an HTVEarningListener as onUpdate and
 * ignores other actions. A receiver built with the no-argument constructor has no listener, so it
 * does nothing.
 */
package com.zaltavex.listner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltavex.ui.fragment.HTVIndividualVideoFragment;

public class HTVBrodcastReceiver extends BroadcastReceiver {

    HTVEarningListener earningListener;

    public HTVBrodcastReceiver() {
        super();
    }

    public HTVBrodcastReceiver(HTVIndividualVideoFragment videoFragment) {
        earningListener = videoFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.zaltavex.custom.intent.action.SEND")) {
            if (earningListener != null) {
                earningListener.onUpdate();
            }
        }
    }
}
