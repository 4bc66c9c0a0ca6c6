/*
 * Event with public start, end and duration fields, all zero until assigned.
 */
package recorder;

import app.account2.BaseEvent;

public class TimeRangeEvent extends BaseEvent {

    public int startTime;
    public int endTime;
    public int duration;
}
