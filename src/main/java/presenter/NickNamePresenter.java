/*
 * Validates and saves the nickname typed into the page's input view. restoreNickName refills the
 * input from a saved Bundle, submitIfChanged submits only when the layout id is 1 and nickChanged
 * is 1, and submitNickName checks the text locally before sending it to UserApi.modifyNickName. On
 * success the name is stored under USER_NAME in KeyValueStore and the page is finished; a failure
 * shows a load-fail message.
 */
package presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.UserApi;
import com.zenvivo.oversea.recorder.util.IdeaCloudUtils;

import contract.RecycleBinContract;
import app.contract2.PageView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.storage.KeyValueStore;

/**
 * 用户昵称页面的 presenter
 */
public class NickNamePresenter implements RecycleBinContract {

    private final int initialState = 1;
    private PageView view;
    /**
     * Starts at 1, the value submitIfChanged requires, so submitting works even if restoreNickName
     * never ran.
     */
    private int nickChanged = initialState;

    public NickNamePresenter(PageView fragment) {
        view = fragment;
    }

    /**
     * save must be non-null; an empty or missing user_nick_name leaves the page untouched.
     */
    public void restoreNickName(Bundle save) {
        String nickname = save.getString("user_nick_name");
        if (!TextUtils.isEmpty(nickname)) {
            nickChanged = 1;
            view.showTitle(1);
            view.getInputView().setText(nickname);
        }
    }

    public void submitIfChanged() {
        if (view.getLayoutResId() == 1 && nickChanged == 1) {
            submitNickName();
        }
    }

    public final void submitNickName() {
        String nickName = view.getInputView().getText().toString();
        // The text is trimmed only for this check: a name made only of spaces is rejected, but a
        // valid name is sent with its spaces kept.
        if (TextUtils.isEmpty(nickName.trim())) {
            view.showMessage(MyApplication.getAppContext().getString(R.string.nick_name_empty));
            return;
        }
        if (!IdeaCloudUtils.validateString(nickName)) {
            view.showMessage(MyApplication.getAppContext().getString(R.string.nick_name_invalid));
            return;
        }
        view.showMessage(view.getContext().getString(R.string.loading_please_wait));
        RM.getInstance().create(UserApi.class).modifyNickName(nickName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<String>>() {
                    @Override
                    public void onNext(NetData<String> netData) {
                        super.onNext(netData);
                        view.hideLoading();
                        if (netData.status_code == 1) {
                            // The text read before the request is what gets stored, not anything
                            // taken from the reply body.
                            KeyValueStore.getInstance().encode("USER_NAME", nickName);
                            view.showSuccess(MyApplication.getAppContext().getString(R.string.save_success));
                            view.finish();
                        } else {
                            view.showError(MyApplication.getAppContext().getString(R.string.load_fail));
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        // Errors hide the loading state and show the same message as a non-1
                        // status.
                        view.hideLoading();
                        view.showError(MyApplication.getAppContext().getString(R.string.load_fail));
                    }
                });
    }
}
