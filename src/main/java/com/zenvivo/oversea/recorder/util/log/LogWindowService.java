package com.zenvivo.oversea.recorder.util.log;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the debug log window (a floating button over other apps that opens the log list) alive
 * while the app runs. Needs the overlay permission.
 */
public class LogWindowService extends Service {
    private LogWindow logWindow;

    @Override
    public void onCreate() {
        super.onCreate();
        logWindow = new LogWindow(this);
        logWindow.showDebugView();
    }

    @Override
    public void onDestroy() {
        LogWindow.isLogOpen = false;
        logWindow = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
