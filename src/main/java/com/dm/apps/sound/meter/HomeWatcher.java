/*
 * Turns the system's close-dialogs broadcast into Home callbacks. startWatch registers the
 * receiver on the given context, and the "reason" extra of each broadcast picks onHomePressed for
 * "homekey" or onHomeLongPressed for "recentapps". The listener field is read again at every
 * broadcast, so it can be set or replaced before or after startWatch.
 */
package com.dm.apps.sound.meter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when Home is pressed ("homekey") or held ("recentapps"), as the system says
 * when it closes its dialogs.
 */
public class HomeWatcher {
    private final Context mContext;
    private OnHomePressedListener mListener;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // A broadcast that arrives with no listener set or no reason extra is dropped, as is
            // any other reason.
            if (mListener == null || reason == null) {
                return;
            }
            if (reason.equals("homekey")) {
                mListener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                mListener.onHomeLongPressed();
            }
        }
    };

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }
}
