/*
 * Supplies the OtherApi behind ShopPresenter's lazy otherService. It is created on the first
 * getOtherService call and reused after that.
 */
package presenter;

import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.OtherApi;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class OtherApiProvider extends Lambda<OtherApi> implements Function0<OtherApi> {
    public static final OtherApiProvider INSTANCE = new OtherApiProvider();

    public OtherApiProvider() {
        super(0);
    }

    @Override
    public final OtherApi invoke() {
        return RM.getInstance().create(OtherApi.class);
    }
}
