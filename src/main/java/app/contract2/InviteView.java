package app.contract2;

import com.zenvivo.oversea.recorder.entity.InviteData;

/** View side of the invite screen: ShareGiftActivity implements it, ShareGiftPresenter calls it. */
public interface InviteView {
    void showInvite(InviteData data);

    /** Redeeming failed. */
    void showRedeemFailed();

    /** Loading the invite data failed. */
    void showInviteLoadFailed();

    /** Redeemed: the card duration. */
    void showRedeemed(int count);
}
