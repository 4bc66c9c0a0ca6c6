package app.contract2;

import com.zenvivo.oversea.recorder.entity.SignInDialogData;
import com.zenvivo.oversea.recorder.entity.TaskGroupData;

import java.util.List;

/** View side of the rewards page: SignInFragment implements it, RewardsPresenter calls it. */
public interface SignInView {
    void showTaskGroups(List<TaskGroupData> taskGroups);

    void showSignInDialog(SignInDialogData data);

    void showSignInFailure();

    void showSignInSuccess();

    /** The coin total. */
    void showCoinTotal(int coins);

    /** The coin total failed to load. */
    void showCoinTotalFailed();

    void hideSignInLoading();

    /** A redeemed gift code. */
    void showGiftCodeRedeemed(int cardType, int duration);

    /** Today's sign-in reward. */
    void showBonus(int cardType, int amount, int count);

    /** A claimed task reward. */
    void showTaskReward(int cardType, int amount, int count);

    void showSignInMessage(String msg);
}
