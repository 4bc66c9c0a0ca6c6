package app.contract2;

import com.zenvivo.oversea.recorder.entity.InviteData;

/** View side of the invite screen: ShareGiftActivity implements it, ShareGiftPresenter calls it. */
public interface InviteView {
    void showInvite(InviteData data);

    /** Redeeming failed. */
    void showInviteLoading();

    /** Loading the invite data failed. */
    void hideInviteLoading();

    /** Redeemed: the card duration. */
    void showInviteCount(int count);
}
