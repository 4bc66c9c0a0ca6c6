/*
 * Event carrying a width and height pair, both public and mutable after construction.
 */
package recorder;

import app.account2.BaseEvent;

/***
 * 尺寸事件
 * */
public class SizeEvent extends BaseEvent {

    public int width, height;

    public SizeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }

}
