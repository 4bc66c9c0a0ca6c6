/*
 * Zero-argument Kotlin function whose invoke returns RM.getInstance().create(LinkApi.class).
 * RssResolutionPresenter passes the shared INSTANCE to LazyKt.lazy, so the call runs when the link
 * service is first used.
 */
package presenter;

import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.LinkApi;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class LinkServiceFactory extends Lambda<LinkApi> implements Function0<LinkApi> {
    public static final LinkServiceFactory INSTANCE = new LinkServiceFactory();

    public LinkServiceFactory() {
        super(0);
    }

    @Override
    public final LinkApi invoke() {
        return RM.getInstance().create(LinkApi.class);
    }
}
