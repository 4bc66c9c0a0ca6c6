/*
 * Supplies the current user id from UserManager to CoinDetailListPresenter's lazy userToken. The
 * id is read once, on first use, and then cached.
 */
package presenter;

import app.account2.UserManager;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class CoinDetailTokenProvider extends Lambda<String> implements Function0<String> {

    public static final CoinDetailTokenProvider INSTANCE = new CoinDetailTokenProvider();

    public CoinDetailTokenProvider() {
        super(0);
    }

    @Override
    public final String invoke() {
        return UserManager.Companion.getInstance().getUserId();
    }
}
