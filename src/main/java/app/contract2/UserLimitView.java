package app.contract2;

/** Presenter side of the mine page: SettingPresenter implements it, MineFragment calls it. */
public interface UserLimitView {
    /** Loads the assets (time card total). */
    void showLimitLoading();

    /** Loads the user profile. */
    void hideLimit();

    /** Loads the transcription quota. */
    void getUserLimit();
}
