package app.contract2;

import com.zenvivo.oversea.recorder.entity.TbListen;

/** View side of the new-list popup: ListenNamePopup implements it, ListenCreatePresenter calls it. */
public interface ListenListView {
    void showListenItem(int pos, TbListen listen);

    void showListenStatus(int pos, String tips);

    void showToast(String toast);
}
