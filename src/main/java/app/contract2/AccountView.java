package app.contract2;

/** Presenter side of the invite screen: ShareGiftPresenter implements it, ShareGiftActivity calls it. */
public interface AccountView {
    /** Redeems another user's invite code. */
    void showAccountMessage(String inviteCode);

    /** Loads the user's invite data. */
    void hideAccountMessage();
}
