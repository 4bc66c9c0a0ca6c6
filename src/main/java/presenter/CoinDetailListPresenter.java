/*
 * Loads coin detail records page by page and turns them into one flat, month-grouped list for a
 * GroupView. loadCoinDetails sends the request, and when the reply has status_code 1 and data it
 * hands the payload to buildGroups. buildGroups merges the payload into monthSet and detailMap,
 * then rebuilds the whole list from everything gathered since the last page 1. Page 1 clears both
 * collections, so later pages only add to them. A non-1 status, a null payload or an error ends in
 * showGroupEmpty.
 */
package presenter;

import com.zenvivo.oversea.recorder.entity.BeanDetailData;
import com.zenvivo.oversea.recorder.entity.BeanGroupData;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.service.StoreApi;
import com.zenvivo.oversea.recorder.util.LogUtils;

import app.contract2.GroupView;
import app.contract2.CoinDetailActions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * <pre>
 * desc   :每月明细列表信息处理器
 *
 * </pre>
 */
public final class CoinDetailListPresenter implements CoinDetailActions {

    /**
     * Both lazies run their provider on the first getValue and reuse that result for this
     * presenter's lifetime.
     */
    public final Lazy mStoreService = LazyKt.lazy(CoinDetailStoreProvider.INSTANCE);
    /**
     * Holds the user id from CoinDetailTokenProvider, sent as the first argument of getBeanDetail.
     * Because it is cached, a user change after first use is not seen by this presenter.
     */
    public final Lazy userToken = LazyKt.lazy(CoinDetailTokenProvider.INSTANCE);
    /**
     * Months in first-seen order across all loaded pages. A month repeated on a later page is kept
     * once, as MonthDetail's equality decides.
     */
    public final LinkedHashSet<BeanDetailData.MonthDetail> monthSet = new LinkedHashSet<>();
    /**
     * Detail records keyed by their year-and-month string. A month's list grows as later pages add
     * records for it.
     */
    public final HashMap<String, List<BeanDetailData.BeanDetail>> detailMap = new HashMap<>();
    public final GroupView view;

    public CoinDetailListPresenter(GroupView view) {
        this.view = view;
    }

    public final StoreApi getStoreService() {
        return (StoreApi) mStoreService.getValue();
    }

    public final String getUserToken() {
        return (String) userToken.getValue();
    }

    @Override
    public void loadCoinDetails(int page, int size) {
        // Clearing happens before the request is sent, so a failed first page leaves no earlier
        // data behind.
        if (page == 1) {
            monthSet.clear();
            detailMap.clear();
        }
        getStoreService()
                .getBeanDetail(getUserToken(), page, size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<BeanDetailData>>() {
                    @Override
                    public void onNext(NetData<BeanDetailData> data) {
                        LogUtils.d("CoinDetailListPresenter getSignInData data=" + data);
                        if (data.status_code == 1) {
                            BeanDetailData detailData = data.data;
                            if (detailData != null) {
                                buildGroups(detailData);
                            } else {
                                getView().showGroupEmpty();
                            }
                        } else {
                            getView().showGroupEmpty();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        getView().showGroupEmpty();
                    }
                });
    }

    public final void buildGroups(BeanDetailData detail) {
        List<BeanGroupData> data = new ArrayList<>();
        if (detail.getList() != null) {
            for (BeanDetailData.BeanDetail beanDetail : detail.getList()) {
                String key = beanDetail.getYearAndMonth();
                // Records with a null month key are dropped and never shown.
                if (key != null) {
                    if (!detailMap.containsKey(key)) {
                        detailMap.put(beanDetail.getYearAndMonth(), new ArrayList<>());
                    }
                    List<BeanDetailData.BeanDetail> list = detailMap.get(beanDetail.getYearAndMonth());
                    if (list != null) {
                        list.add(beanDetail);
                    }
                }
            }
        }
        if (detail.getMonthList() != null) {
            for (BeanDetailData.MonthDetail monthDetail : detail.getMonthList()) {
                monthSet.add(monthDetail);
            }
        }
        // Each month in monthSet yields a header row, followed by its details with position flags.
        // With three details A, B, C, A is flagged first, B gets neither flag and C is flagged
        // last. A month with a single detail gets only the first flag, and a month with no details
        // gets just its header.
        for (BeanDetailData.MonthDetail monthDetail : monthSet) {
            data.add(new BeanGroupData(true, false, false, null, monthDetail));
            // Details are matched by getYearMonth, so records whose month never appears in
            // monthSet are stored but produce no rows.
            List<BeanDetailData.BeanDetail> list = detailMap.get(monthDetail.getYearMonth());
            int index = 0;
            if (list != null) {
                for (BeanDetailData.BeanDetail subData : list) {
                    if (index++ == 0) {
                        data.add(new BeanGroupData(false, true, false, subData, null));
                    } else if (index == list.size()) {
                        data.add(new BeanGroupData(false, false, true, subData, null));
                    } else {
                        data.add(new BeanGroupData(false, false, false, subData, null));
                    }
                }
            }
        }
        // The count passed to showGroups is the server total when present, otherwise the number of
        // months held so far.
        Integer total = detail.getTotal();
        getView().showGroups(data, total != null ? total : monthSet.size());
    }

    public final GroupView getView() {
        return view;
    }
}
