/*
 * Event carrying one count value set once at construction.
 */
package recorder;

import app.account2.BaseEvent;

/***
 * 统计事件
 * */
public class CountEvent extends BaseEvent {

    public int count = 0;

    public CountEvent(int count) {
        this.count = count;
    }

}
