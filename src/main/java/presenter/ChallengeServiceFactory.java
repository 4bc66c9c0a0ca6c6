/*
 * Supplies the ChallengeApi for a Kotlin lazy property. invoke takes no arguments and returns
 * RM.getInstance().create(ChallengeApi.class). RewardsPresenter hands the shared INSTANCE to
 * LazyKt.lazy.
 */
package presenter;

import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.ChallengeApi;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class ChallengeServiceFactory extends Lambda<ChallengeApi> implements Function0<ChallengeApi> {
    public static final ChallengeServiceFactory INSTANCE = new ChallengeServiceFactory();

    public ChallengeServiceFactory() {
        super(0);
    }

    @Override
    public final ChallengeApi invoke() {
        return RM.getInstance().create(ChallengeApi.class);
    }
}
