package app.contract2;

import com.zenvivo.oversea.recorder.bean.TimeCardBean;

import java.util.List;

/** View side of the time card list: TimeCardListFragment implements it, TimeCardPresenter calls it. */
public interface TimeCardView {
    void showTimeCards(List<TimeCardBean.TimeCard> list, int total);

    /** Nothing to show (empty, failed). */
    void showNoTimeCards();
}
