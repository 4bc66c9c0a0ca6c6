package app.contract2;

/** Presenter side of the invite screen: ShareGiftPresenter implements it, ShareGiftActivity calls it. */
public interface InviteActions {
    /** Redeems another user's invite code. */
    void redeemInviteCode(String inviteCode);

    /** Loads the user's invite data. */
    void loadInviteData();
}
