/*
 * Event carrying one progress value set once at construction.
 */
package recorder;

import app.account2.BaseEvent;

/***
 * 进度事件
 * */
public class ProgressEvent extends BaseEvent {

    public int progress = 0;

    public ProgressEvent(int progress) {
        this.progress = progress;
    }

}
