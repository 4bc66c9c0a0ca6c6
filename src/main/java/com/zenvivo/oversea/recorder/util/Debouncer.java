/*
 * Lets an action through only once within a waiting period, using one flag shared by every view.
 * While the flag is off, calls from any view are refused until the posted runnable turns it back
 * on.
 */
package com.zenvivo.oversea.recorder.util;

import android.view.View;

public final class Debouncer {

    public static final Debouncer INSTANCE = new Debouncer();

    private static volatile boolean enabled = true;

    private static final Runnable enableAgain;

    private static final void restoreEnabled() {
        enabled = true;
    }

    private Debouncer() {
    }

    public final boolean canPerform(View view, long waitTime) {
        if (enabled) {
            enabled = false;
            // `waitTime` is in milliseconds. The view's handler runs `enableAgain` when the wait
            // ends, which lets the next call succeed.
            view.postDelayed(enableAgain, waitTime);
            return true;
        }
        return false;
    }

    static {
        enableAgain = Debouncer::restoreEnabled;
    }
}
