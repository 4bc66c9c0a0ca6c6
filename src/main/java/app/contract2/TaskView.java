package app.contract2;

/** Presenter side of the rewards page: RewardsPresenter implements it, SignInFragment calls it. */
public interface TaskView {
    /** Reports the recorded time to the challenge. */
    void showTaskLoading();

    /** Loads the sign-in state. */
    void hideTaskLoading();

    /** Claims the reward of a task. */
    void showTaskCount(int taskId);

    /** Loads the coin assets. */
    void showTaskEmpty();

    /** Loads the task list. */
    void showTaskError();

    /** Redeems a gift code. */
    void showTaskMessage(String code);

    /** Signs in for today. */
    void onTaskRefresh();
}
