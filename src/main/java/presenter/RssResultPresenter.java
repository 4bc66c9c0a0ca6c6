/*
 * Saves a result for a menu entry and loads a list of languages, reporting both to a
 * SaveRssResultView. Each request runs on an io scheduler, and its outcome is handled on the main
 * thread. Two services are created lazily, each on the first call that needs it: saveRss touches
 * only the link service and loadLanguages only the dictation service.
 */
package presenter;

import com.zenvivo.oversea.recorder.entity.LanguageModel;
import com.zenvivo.oversea.recorder.entity.SaveRssData;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.DictationApi;
import com.zenvivo.oversea.recorder.retrofit.service.LinkApi;
import com.zenvivo.oversea.recorder.util.LogUtils;

import app.account2.UserManager;
import app.contract2.SaveRssResultView;
import app.contract2.SaveRssActions;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class RssResultPresenter implements SaveRssActions {
    public final SaveRssResultView view;
    /**
     * Filled by DictationApiFactory on first use; only loadLanguages reads it.
     */
    public final Lazy<DictationApi> dictationServiceLazy;
    /**
     * Filled by LinkApiFactory on first use; only saveRss reads it.
     */
    public final Lazy<LinkApi> linkServiceLazy;

    public final DictationApi getDictationService() {
        Object value = this.dictationServiceLazy.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-mDictationService>(...)");
        return (DictationApi) value;
    }

    public final LinkApi getLinkService() {
        Object value = this.linkServiceLazy.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-mLinkService>(...)");
        return (LinkApi) value;
    }

    public final SaveRssResultView getView() {
        return this.view;
    }

    @Override
    public void saveRss(int menuId, String data) {
        Intrinsics.checkNotNullParameter(data, "data");
        LogUtils.d("RssResultPresenter saveRssResult menuId=" + menuId + ",data=" + data);
        String userId = UserManager.Companion.getInstance().getUserId();
        // An empty user id is reported at once as error code -1, and no request is sent.
        if (userId.length() == 0) {
            this.view.showSaveError(-1, "userid为空！");
        } else {
            // Sends the user id, the fixed string argument, menuId and data as given. No check is
            // made on data beyond its non-null guard.
            this.getLinkService().saveRssResult(userId, "2", menuId, data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetObserver<NetData<SaveRssData>>() {
                @Override
                public void onNext(NetData<SaveRssData> data) {
                    Intrinsics.checkNotNullParameter(data, "data");
                    LogUtils.d("RssResultPresenter saveRssResult saveRssResult=" + data);
                    // Status code 1 with data shows the saved result. Status 1 without data gives
                    // the default-message error. Any other status passes the server's own code and
                    // message to showSaveError.
                    if (data.status_code == 1) {
                        SaveRssData rssData = data.data;
                        if (rssData != null) {
                            RssResultPresenter.this.getView().showSavedRss(rssData);
                        } else {
                            // Shows the error with the view's default message.
                            SaveRssResultView.SaveRssResultViewDefaults.showSaveErrorWithDefaults(RssResultPresenter.this.getView(), -1, null, 2, null);
                        }
                    } else {
                        RssResultPresenter.this.getView().showSaveError(data.status_code, data.status_msg);
                    }
                }

                @Override
                public void onError(ErrorMsg msg) {
                    Intrinsics.checkNotNullParameter(msg, "msg");
                    // A failed request ends in the same default-message error with code -1 as a
                    // success reply without data, so the view cannot tell them apart by code.
                    SaveRssResultView.SaveRssResultViewDefaults.showSaveErrorWithDefaults(RssResultPresenter.this.getView(), -1, null, 2, null);
                }
            });
        }
    }

    @Override
    public void loadLanguages() {
        // Unlike saveRss, this needs no user id, so the request is sent even when the user id is
        // empty.
        this.getDictationService().getTransferConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetObserver<NetData<List<LanguageModel>>>() {
            @Override
            public void onNext(NetData<List<LanguageModel>> data) {
                Intrinsics.checkNotNullParameter(data, "data");
                LogUtils.d("RssResultPresenter queryConfiguration data=" + data);
                // Languages are shown only when the status is 1 and the list is non-null, and an
                // empty list still goes to showLanguages. A null list, another status or onError
                // calls showLanguagesFailed.
                if (data.status_code == 1) {
                    List<LanguageModel> languages = data.data;
                    if (languages != null) {
                        RssResultPresenter.this.getView().showLanguages(languages);
                    } else {
                        RssResultPresenter.this.getView().showLanguagesFailed();
                    }
                } else {
                    RssResultPresenter.this.getView().showLanguagesFailed();
                }
            }

            @Override
            public void onError(ErrorMsg msg) {
                Intrinsics.checkNotNullParameter(msg, "msg");
                RssResultPresenter.this.getView().showLanguagesFailed();
            }
        });
    }

    public RssResultPresenter(SaveRssResultView mView) {
        Intrinsics.checkNotNullParameter(mView, "mView");
        this.view = mView;
        this.dictationServiceLazy = LazyKt.lazy(DictationApiFactory.INSTANCE);
        this.linkServiceLazy = LazyKt.lazy(LinkApiFactory.INSTANCE);
    }

    /**
     * Lazy initializer for dictationServiceLazy; it asks RM.getInstance() to create the
     * DictationApi.
     */
    public static final class DictationApiFactory extends Lambda<DictationApi> implements Function0<DictationApi> {
        public static final RssResultPresenter.DictationApiFactory INSTANCE = new RssResultPresenter.DictationApiFactory();

        @Override
        public final DictationApi invoke() {
            return RM.getInstance().create(DictationApi.class);
        }

        public DictationApiFactory() {
            super(0);
        }
    }

    /**
     * Lazy initializer for linkServiceLazy, built the same way for LinkApi.
     */
    public static final class LinkApiFactory extends Lambda<LinkApi> implements Function0<LinkApi> {
        public static final RssResultPresenter.LinkApiFactory INSTANCE = new RssResultPresenter.LinkApiFactory();

        @Override
        public final LinkApi invoke() {
            return RM.getInstance().create(LinkApi.class);
        }

        public LinkApiFactory() {
            super(0);
        }
    }
}
