package app.contract2;

/** Presenter side of the membership sheet: UserGoodsPresenter implements it, MembershipFragment calls it. */
public interface MembershipActions {
    /** Reloads the user after a payment. */
    void loadUserInfo();

    /** Loads the membership goods (goodsType 1). */
    void loadMembershipGoods();
}
