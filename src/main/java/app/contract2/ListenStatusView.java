package app.contract2;

import com.zenvivo.oversea.recorder.entity.TbListen;

import java.util.List;

/** View side of the move-to-list popup: RecordListenPopup implements it, ListenRecordPresenter calls it. */
public interface ListenStatusView {
    void showListenItems(List<TbListen> listens);

    void showListenStatusUpdate(int type, String hint);

    void showToast(String msg);

    void showTip(String msg);

    void showAlert(String msg);

    void dismissLoading();
}
