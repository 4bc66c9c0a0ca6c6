/*
 * Error message model with kind 4. A null message fails the Kotlin null check, and
 * TrackRequestBuilder.buildRequest does not accept this type.
 */
package app.track.param;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorParam extends BaseParam {
    public ErrorParam(String message, int type) {
        super(type);
        Intrinsics.checkNotNullParameter(message, "message");
        this.message = message;
    }

    public String message;

    @Override
    public int getKind() {
        return 4;
    }

    public final String getMessage() {
        return this.message;
    }
}
