package app.contract2;

import com.zenvivo.oversea.recorder.entity.User;
import com.zenvivo.oversea.recorder.entity.UserLimit;

/** View side of the mine page: MineFragment implements it, SettingPresenter calls it. */
public interface UserInfoView {
    void showUserInfo(User user);

    /** The time card total (MineFragment overrides it with Int?). */
    void showTimeCardTotal(Integer allTimeCard);

    /** The assets failed to load. */
    void showAssetsFailed();

    void showUserLimit(UserLimit limit);
}
