/*
 * Event carrying a seek position; the field is public and mutable, and the getter returns it
 * unchanged.
 */
package recorder;

import app.account2.BaseEvent;

public final class SeekEvent extends BaseEvent {

    public int position;

    public SeekEvent(int position) {
        this.position = position;
    }

    // 获取seek的position数值
    public final int getPosition() {
        return this.position;
    }
}
