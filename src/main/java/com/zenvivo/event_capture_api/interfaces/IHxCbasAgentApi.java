/*
 * Declares the event-capture operations that the provider reaches through ServiceLoader: init with
 * an AppConfig2, set a user id per processor, and dispatch plain or Dawn events.
 */
package com.zenvivo.event_capture_api.interfaces;

import androidx.annotation.Keep;

import app.config.AppConfig2;

import event.DawnEventModel;
import event.EventModel;

@Keep
public interface IHxCbasAgentApi {
    CompanionObject Companion = CompanionObject.INSTANCE;
    String KEY = "iHxCbasAgent";

    int init(AppConfig2 appConfig2);

    void setUserId(int processorId, String userId);

    void doEvent(EventModel model);

    void doDawnEvent(DawnEventModel model);

    final class CompanionObject {
        public static final CompanionObject INSTANCE = new CompanionObject();
    }
}
