package app.contract2;

/** Presenter side of the membership sheet: UserGoodsPresenter implements it, MembershipFragment calls it. */
public interface ConfirmView {
    /** Reloads the user after a payment. */
    void onConfirmSuccess();

    /** Loads the membership goods (goodsType 1). */
    void onConfirmFailure();
}
