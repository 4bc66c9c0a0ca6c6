package app.contract2;

import com.zenvivo.oversea.recorder.entity.BeanGroupData;

import java.util.List;

/** View side of the coin detail list: CoinDetailListActivity implements it, CoinDetailListPresenter calls it. */
public interface GroupView {
    void showGroups(List<BeanGroupData> groups, int total);

    void showGroupEmpty();
}
