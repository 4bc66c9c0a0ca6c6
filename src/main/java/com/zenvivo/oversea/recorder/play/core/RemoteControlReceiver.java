/*
 * Turns remote-control broadcast actions into calls on RecordPlayService. The service is held
 * weakly and fetched again for each broadcast. Play, previous and next each pass their own command
 * code to handlePlayCommand, and pause and stop call their own service methods. Rewind and forward
 * share seek, which moves the position by a fixed step and clamps it to the track's bounds.
 */
package com.zenvivo.oversea.recorder.play.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvivo.oversea.recorder.util.Log;

import java.lang.ref.WeakReference;

public class RemoteControlReceiver extends BroadcastReceiver {
    /**
     * Weak, so the receiver does not keep the service in memory.
     */
    public final WeakReference<RecordPlayService> serviceRef;

    public RemoteControlReceiver(RecordPlayService recordPlayService) {
        serviceRef = new WeakReference<>(recordPlayService);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        RecordPlayService server = serviceRef.get();
        Log.i("RemoteControlReceiver", action);


        if ("com.zenvivo.oversea.recorder.remote.control.play".equals(action)) {
            server.handlePlayCommand(2004);
        } else if ("com.zenvivo.oversea.recorder.remote.control.pause".equals(action)) {
            server.pausePlayback(true);
        } else if ("com.zenvivo.oversea.recorder.remote.control.previous".equals(action)) {
            server.handlePlayCommand(2002);
        } else if ("com.zenvivo.oversea.recorder.remote.control.next".equals(action)) {
            server.handlePlayCommand(2003);
        } else if ("com.zenvivo.oversea.recorder.remote.control.stop".equals(action)) {
            server.stopPlayer();
        } else if ("com.zenvivo.oversea.recorder.remote.control.rewind".equals(action)
                || "com.zenvivo.oversea.recorder.remote.control.forward".equals(action)) {
            // Passes true for rewind and false for forward, so one method handles both directions.
            seek("com.zenvivo.oversea.recorder.remote.control.rewind".equals(action), server);
        }
    }

    /**
     * Rewind steps back 5000 ms and stops at 0; forward steps ahead 10000 ms and stops at
     * getDuration. For example, rewind at 3000 ms gives -2000, which is clamped to 0. Forward at
     * 55000 ms on a 60000 ms track gives 65000, which is clamped to 60000.
     */
    public void seek(boolean isRewind, RecordPlayService server) {
        int position = server.getCurrentPosition();
        if (isRewind) {
            position -= 5_000;
            if (position < 0) {
                position = 0;
            }
        } else {
            position += 10_000;
            int duration = server.getDuration();
            if (position > duration) {
                position = duration;
            }
        }
        server.seekTo(position, false);
    }
}
