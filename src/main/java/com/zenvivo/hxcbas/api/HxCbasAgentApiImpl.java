/*
 * Implements IHxCbasAgentApi on top of CbasInitializer and CbasProcessorManager. @AutoService
 * registers the class as a service provider, so the ServiceLoader lookup in HxCbasAgentProvider
 * can find it. Calls carrying a processor id of -1 are dropped silently. Any other id is resolved
 * to a processor, which then receives the user id or the event.
 */
package com.zenvivo.hxcbas.api;

import androidx.annotation.Keep;

import app.renratia.CbasInitializer;
import app.renratia.CbasProcessorManager;
import app.config.AppConfig2;
import app.track.param.EventParam;

import com.google.auto.service.AutoService;
import com.zenvivo.event_capture_api.interfaces.IHxCbasAgentApi;

import event.DawnEventModel;
import event.EventModel;

/**
 * 描述: 采集模块对外API实现
 */
@Keep
@AutoService({IHxCbasAgentApi.class})
public final class HxCbasAgentApiImpl implements IHxCbasAgentApi {

    @Override
    public int init(AppConfig2 appConfig) {
        return CbasInitializer.INSTANCE.init(appConfig);
    }

    @Override
    public void setUserId(int processorId, String userId) {
        if (processorId != -1) {
            // Assumes getProcessor returns a processor with a collector for any id other than -1.
            CbasProcessorManager.INSTANCE.getProcessor(processorId).getCollector().setUserId(userId);
        }
    }

    @Override
    public void doEvent(EventModel eventModel) {
        if (eventModel.getProcessorId() != -1) {
            // Copies the model's processor id, event id, action, params and extra into a new
            // EventParam. The processor chosen by that same id then dispatches it.
            CbasProcessorManager.INSTANCE.getProcessor(eventModel.getProcessorId()).dispatch(new EventParam(
                    eventModel.getProcessorId(), eventModel.getEventId(), eventModel.getAction(),
                    eventModel.getParams(), eventModel.getExtra()
            ));
        }
    }

    @Override
    public void doDawnEvent(DawnEventModel model) {
        // Dawn events are not handled by this implementation.
        throw new NullPointerException();
    }
}
