package app.contract2;

import android.content.Context;

import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

import java.util.List;

/**
 * View side of the recycle list: RecycleStandActivity implements it, RecycleBinModel calls it.
 * getContext, hideLoading and showError come from BasePresenterActivity, showLoading from BaseActivity.
 */
public interface RecordSearchView {
    Context getContext();

    void showLoading(String msg);

    void hideLoading();

    void showError(String msg);

    /** A done restore or delete, with its tip. */
    void showActionDone(String msg);

    void showSearchCount(int count);

    void showSearchResults(List<TbRecordInfo> records);
}
