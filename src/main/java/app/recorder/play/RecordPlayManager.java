/*
 * Manages binding to RecordPlayService and one shared local broadcast receiver through a lazily
 * created singleton. Each bind stores a new ServiceConnection under its callback, so unbind can
 * find and release it later. startPlay adds the control to the receiver and then binds it.
 */
package app.recorder.play;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenvivo.oversea.recorder.play.core.RecordBroadcastReceiver;
import com.zenvivo.oversea.recorder.play.core.RecordPlayService;

import java.util.HashMap;

/**
 * 录音播放管理者
 */
public class RecordPlayManager {
    public HashMap<PlayServiceCallback, ServiceConnection> connections = new HashMap<>();
    public static RecordPlayManager instance;
    public RecordBroadcastReceiver receiver;

    public static RecordPlayManager getInstance() {
        if (instance == null) {
            instance = new RecordPlayManager();
        }
        return instance;
    }

    /**
     * Every call makes and records a new connection, so binding the same callback twice replaces
     * its map entry, and unbind then releases only the latest connection. BIND_AUTO_CREATE creates
     * the service when it is not running.
     */
    public Intent bind(Context context, PlayServiceCallback callback) {
        Intent intent = new Intent(context, RecordPlayService.class);
        context.bindService(intent, createConnection(callback), Context.BIND_AUTO_CREATE);
        return intent;
    }

    public Intent startPlay(Context context, PlayerControl control) {
        registerReceiver(context, control);
        return bind(context, control);
    }

    public final ServiceConnection createConnection(PlayServiceCallback playServiceCallback) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // This cast throws ClassCastException unless the service returns a PlayBinder from
                // this process.
                PlayBinder playBinder = (PlayBinder) service;
                playServiceCallback.onConnected(playBinder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                playServiceCallback.onDisconnected();
            }
        };
        connections.put(playServiceCallback, connection);
        return connection;
    }

    public void registerReceiver(Context context, PlayerControl control) {
        // The receiver and its seven-action filter are built and registered only once, using the
        // first context; later calls only add listeners.
        if (receiver == null) {
            receiver = new RecordBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.zenvivo.oversea.recorder.receiver.prepare_play");
            intentFilter.addAction("com.zenvivo.oversea.recorder.receiver.start_play");
            intentFilter.addAction("com.zenvivo.oversea.recorder.receiver.pause_play");
            intentFilter.addAction("com.zenvivo.oversea.recorder.receiver.stop_play");
            intentFilter.addAction("com.zenvivo.oversea.recorder.receiver.complete_play");
            intentFilter.addAction("com.zenvivo.oversea.recorder.receiver.notice_play");
            intentFilter.addAction("com.zenvivo.oversea.recorder.receiver.audio_update");
            LocalBroadcastManager.getInstance(context).registerReceiver(this.receiver, intentFilter);
        }
        receiver.addListener(control);
    }

    /**
     * Only detaches the listener; the receiver stays registered and later registerReceiver calls
     * reuse it.
     */
    public void unregisterReceiver(Context context, PlayerControl control) {
        if (receiver != null) {
            receiver.removeListener(control);
        }
    }

    public void stopService(Context context) {
        context.stopService(new Intent(context, RecordPlayService.class));
    }

    /**
     * Does nothing for a callback with no recorded connection, such as one already unbound.
     */
    public void unbind(Context context, PlayServiceCallback callback) {
        ServiceConnection connection = connections.get(callback);
        if (connection != null) {
            context.unbindService(connection);
            connections.remove(callback);
        }
    }
}
