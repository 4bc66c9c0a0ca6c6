package recorder;

import app.account2.BaseEvent;

// 同步完成事件
public final class SyncCompleteEvent extends BaseEvent {
}
