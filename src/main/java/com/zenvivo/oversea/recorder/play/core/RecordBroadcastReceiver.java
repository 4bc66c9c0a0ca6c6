/*
 * Receives playback broadcasts and passes each one to every registered PlayerControl. onReceive
 * reads the action and a parameter Bundle stored under a single extra key. dispatchAction then
 * turns the action string into one call per listener, and an action that matches none of the known
 * strings does nothing. addListener and removeListener change the same copy-on-write list that the
 * dispatch loop walks.
 */
package com.zenvivo.oversea.recorder.play.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.recorder.play.PlayerControl;
import app.recorder.play.RecordPlayerControl;

import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 通过全局广播去控制播放
 */

public class RecordBroadcastReceiver extends BroadcastReceiver {
    //播放广播监听
    public CopyOnWriteArrayList<PlayerControl> listeners = new CopyOnWriteArrayList<>();

    public void addListener(PlayerControl listener) {
        // Skips duplicates, so one listener never gets the same broadcast twice.
        if (listeners.contains(listener)) return;
        listeners.add(listener);
    }

    public void removeListener(PlayerControl listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e("receiver = " + action);
        // All parameters travel as one nested Bundle; it is read even for actions that use no
        // parameters.
        Bundle bundle = intent.getBundleExtra("com.zenvivo.oversea.recorder.play_broadcast.param");
        dispatchAction(action,bundle);
    }

    public final void dispatchAction(String action,Bundle bundle) {
        // Iterates a snapshot of the copy-on-write list, so a listener that removes itself inside
        // a callback does not disturb this loop.
        for (PlayerControl listener : listeners) {
            if("com.zenvivo.oversea.recorder.receiver.prepare_play".equals(action)){
                // prepare is only reached on RecordPlayerControl listeners; other PlayerControl
                // listeners ignore this action.
                if(listener instanceof RecordPlayerControl){
                    ((RecordPlayerControl) listener).prepare();
                }
            } else if("com.zenvivo.oversea.recorder.receiver.start_play".equals(action)){
                // Duration is passed first and position second, matching seek(int duration, int
                // position) on the listeners.
                listener.seek(bundle.getInt("BUNDLE_RECORD_DURATION"),bundle.getInt("BUNDLE_RECORD_POSITION"));
            } else if("com.zenvivo.oversea.recorder.receiver.pause_play".equals(action)){
                listener.pause();
            } else if("com.zenvivo.oversea.recorder.receiver.stop_play".equals(action)){
                listener.stop();
            } else if("com.zenvivo.oversea.recorder.receiver.notice_play".equals(action)){
                String message = bundle.getString("BUNDLE_RECORD_MESSAGE");
                int messageType = bundle.getInt("BUNDLE_RECORD_MESSAGE_TYPE");
                // The message and its type are read for every listener, but only
                // RecordPlayerControl listeners receive them.
                if(listener instanceof RecordPlayerControl){
                    ((RecordPlayerControl) listener).prepareFile(message,messageType);
                }
            } else if("com.zenvivo.oversea.recorder.receiver.complete_play".equals(action)){
                listener.start();
            } else if("com.zenvivo.oversea.recorder.receiver.audio_update".equals(action)){
                // Passes the parcelable record and the play flag; the cast expects the extra to
                // hold a TbRecordInfo.
                listener.playRecord((TbRecordInfo)bundle.getParcelable("BUNDLE_RECORD_AUDIO_INFO"),
                        bundle.getBoolean("BUNDLE_RECORD_IS_PLAY"));
            }
        }
    }
}
