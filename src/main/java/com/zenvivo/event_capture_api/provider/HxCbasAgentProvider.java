/*
 * Finds the first IHxCbasAgentApi implementation registered with ServiceLoader and forwards every
 * call to it. The lookup runs once, when the class is initialised. If no implementation is
 * registered, each call does nothing and init returns 0.
 */
package com.zenvivo.event_capture_api.provider;

import androidx.annotation.Keep;

import app.config.AppConfig2;

import com.zenvivo.event_capture_api.interfaces.IHxCbasAgentApi;

import java.util.ServiceLoader;

import event.DawnEventModel;
import event.EventModel;

/**
 * 描述: 代理提供者
 */
@Keep
public final class HxCbasAgentProvider {
    public static final HxCbasAgentProvider INSTANCE = new HxCbasAgentProvider();


    /**
     * Set once during static initialisation and never reassigned, so a missing provider stays
     * missing for the life of the class loader.
     */
    private static IHxCbasAgentApi myService = loadService();

    /**
     * Returns the first implementation the iterator yields. Any further registrations are ignored.
     * Returns null when the iterator is empty.
     */
    private static IHxCbasAgentApi loadService() {
        for (IHxCbasAgentApi service : ServiceLoader.load(IHxCbasAgentApi.class,
                IHxCbasAgentApi.class.getClassLoader())) {
            return service;
        }
        return null;
    }

    private HxCbasAgentProvider() {

    }

    /**
     * Gives back 0 instead of calling through when no service was found.
     */
    public final int init(AppConfig2 appConfig) {
        return myService != null ? myService.init(appConfig) : 0;
    }

    public final void setUserId(int processorId, String userId) {
        if (myService != null) {
            myService.setUserId(processorId, userId);
        }
    }


    public final void doEvent(EventModel model) {
        if (myService != null) {
            myService.doEvent(model);
        }
    }

    /**
     * This overload takes a DawnEventModel and routes it to doDawnEvent on the service, not
     * doEvent.
     */
    public final void doEvent(DawnEventModel model) {
        if (myService != null) {
            myService.doDawnEvent(model);
        }
    }

}
