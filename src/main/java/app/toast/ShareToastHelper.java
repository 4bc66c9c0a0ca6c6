/*
 * Drops null messages and posts every other toast to the main thread through ThreadUtils. It uses
 * the application context, so no activity is held. The showToast and one-argument overloads all
 * delegate to show(message, duration), with LENGTH_SHORT as the default.
 */
package app.toast;

import android.widget.Toast;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.util.ThreadUtils;

/**
 * Shows a plain toast with the application context, from any thread.
 */
public final class ShareToastHelper {
    public static final ShareToastHelper INSTANCE = new ShareToastHelper();

    private ShareToastHelper() {
    }

    public void show(String message, int duration) {
        if (message == null) {
            return;
        }
        ThreadUtils.runOnMainThread(() -> Toast.makeText(MyApplication.getAppContext(), message, duration).show());
    }

    public void show(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public void showToast(String message, int duration) {
        show(message, duration);
    }

    public void showToast(String message) {
        show(message, Toast.LENGTH_SHORT);
    }
}
