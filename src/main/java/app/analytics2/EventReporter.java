package app.analytics2;

import logging.AppLog;

/**
 * All three methods have empty bodies, so calls have no effect.
 */
public class EventReporter {

    public static void reportEvent(AppLog log) {
    }

    public static void reportError(AppLog log) {

    }

    public static void flushEvents() {

    }
}
