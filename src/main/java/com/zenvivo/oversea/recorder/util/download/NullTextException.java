/*
 * Unchecked Error subclass built from either a message text or a wrapped cause.
 */
package com.zenvivo.oversea.recorder.util.download;

public class NullTextException extends Error {

    public NullTextException(String message) {
        super(message);
    }

    public NullTextException(Throwable throwable) {
        super(throwable);
    }

}
