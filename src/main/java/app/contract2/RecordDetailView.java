package app.contract2;

import com.zenvivo.oversea.recorder.bean.ImageBean;
import com.zenvivo.oversea.recorder.entity.NotifyMsgData;
import com.zenvivo.oversea.recorder.entity.User;

import java.util.List;

/**
 * View side of the home record list: home.HomeFragment implements it, HomePresenter and RecordListModel
 * call it. getContext comes from Fragment, hideLoading and showError from BaseMvpFragment.
 */
public interface RecordDetailView extends RecordListView2 {
    void showRecordUser(User user);

    void showNotifyMsg(NotifyMsgData.NotifyMsg msg);

    void showImages(List<ImageBean> images);

    void showImageEmpty();
}
