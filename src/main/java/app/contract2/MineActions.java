package app.contract2;

/** Presenter side of the mine page: SettingPresenter implements it, MineFragment calls it. */
public interface MineActions {
    /** Loads the assets (time card total). */
    void loadUserAsset();

    /** Loads the user profile. */
    void loadUserInfo();

    /** Loads the transcription quota. */
    void getUserLimit();
}
