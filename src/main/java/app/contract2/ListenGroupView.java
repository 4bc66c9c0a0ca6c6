package app.contract2;

import com.zenvivo.oversea.recorder.entity.TbListen;

import java.util.List;

/** View side of the add-to-list dialog: AddListenDialog implements it, ListenListPresenter calls it. */
public interface ListenGroupView {
    void showListenGroup(List<TbListen> listens);

    void showListenStatus(int status, String msg);

    void showToast(String msg);
}
