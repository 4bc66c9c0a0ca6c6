package app.contract2;

/** Presenter side of the rewards page: RewardsPresenter implements it, SignInFragment calls it. */
public interface RewardsActions {
    /** Reports the recorded time to the challenge. */
    void syncRecordingTime();

    /** Loads the sign-in state. */
    void loadSignInData();

    /** Claims the reward of a task. */
    void claimTaskReward(int taskId);

    /** Loads the coin assets. */
    void loadUserAsset();

    /** Loads the task list. */
    void loadTaskList();

    /** Redeems a gift code. */
    void redeemGiftCode(String code);

    /** Signs in for today. */
    void signIn();
}
