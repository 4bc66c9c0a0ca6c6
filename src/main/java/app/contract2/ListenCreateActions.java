package app.contract2;

import com.zenvivo.oversea.recorder.entity.TbListen;

/** Presenter side of the new-list popup: ListenCreatePresenter implements it, ListenNamePopup calls it. */
public interface ListenCreateActions {
    /** Creates the list named by the given listen on the server. */
    void createListen(TbListen listen);
}
