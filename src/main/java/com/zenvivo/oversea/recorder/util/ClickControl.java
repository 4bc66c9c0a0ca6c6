package com.zenvivo.oversea.recorder.util;

public class ClickControl {

    /**
     * the last time it was clicked
     */
    private long lastClickTime = 0;

    /**
     * the rate to control
     */
    private long controlFrequency;

    /**
     * default controlFrequency is 500ms.
     */
    public ClickControl() {
        controlFrequency = 500;
    }

    /**
     * @param controlFrequency the rate to control
     */
    public ClickControl(long controlFrequency) {
        this.controlFrequency = controlFrequency;
    }

    /**
     * to determine whether to allow action
     *
     * @return true: allowed e.g people didn't click for a long time(longer than controlFrequency)
     * false: not allowed e.g people has clicked
     */
    public boolean canClick() {
        // The gap must strictly exceed controlFrequency. With 500 ms, a click 500 ms later is
        // refused and one 501 ms later is allowed. The first call always passes, and only allowed
        // clicks reset the timer.
        if (System.currentTimeMillis() - lastClickTime > controlFrequency) {
            lastClickTime = System.currentTimeMillis();
            return true;
        } else
            return false;
    }
}
