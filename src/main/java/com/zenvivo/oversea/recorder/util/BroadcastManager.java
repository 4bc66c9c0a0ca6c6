/*
 * A small builder for in-process broadcasts: newBroadcast creates an Intent with the action, each
 * putExtra adds to that Intent and returns the same builder for chaining, and send logs the action
 * and delivers it through LocalBroadcastManager.
 */
package com.zenvivo.oversea.recorder.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BroadcastManager {

    private final Intent mIntent;

    private BroadcastManager(String action) {
        mIntent = new Intent(action);
    }

    public static BroadcastManager newBroadcast(String action) {

        return new BroadcastManager(action);
    }

    public BroadcastManager putExtra(String key, String value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public BroadcastManager putExtra(String key, Bundle bundle) {
        mIntent.putExtra(key, bundle);
        return this;
    }

    /**
     * Only receivers registered with LocalBroadcastManager in this process get it. Calling send
     * again resends the same Intent with all extras added so far.
     */
    public void send(Context context) {
        Log.e("发送广播 action = " + mIntent.getAction());
        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
    }
}
