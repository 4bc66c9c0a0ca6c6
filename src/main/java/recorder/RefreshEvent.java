package recorder;

import app.account2.BaseEvent;

/***
 * 录音刷新事件
 * */
public class RefreshEvent extends BaseEvent {

}
