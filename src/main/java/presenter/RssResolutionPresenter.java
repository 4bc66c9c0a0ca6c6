/*
 * Resolves a link for the current user and shows either the first resolved item or an error on a
 * RssResultView. resolveLink sends the user id, a fixed "2" and the url through a lazily created
 * LinkApi. The request is subscribed on the RxJava io scheduler and observed on the Android main
 * thread, so callbacks touch the view on the main thread. There is no loading guard, so
 * overlapping calls each get their own callbacks.
 */
package presenter;

import com.zenvivo.oversea.recorder.entity.RssResultData;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.service.LinkApi;
import com.zenvivo.oversea.recorder.util.LogUtils;

import java.util.List;

import app.contract2.RssResultView;
import app.contract2.LinkResolveActions;

import kotlin.Lazy;
import kotlin.LazyKt;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.account2.UserManager;

public final class RssResolutionPresenter implements LinkResolveActions {
    public final RssResultView view;
    /**
     * Kotlin lazy: LinkServiceFactory runs once, on the first getLinkService call.
     */
    public final Lazy mLinkService = LazyKt.lazy(LinkServiceFactory.INSTANCE);

    public RssResolutionPresenter(RssResultView view) {
        this.view = view;
    }

    public final LinkApi getLinkService() {
        return (LinkApi) mLinkService.getValue();
    }

    public final RssResultView getView() {
        return this.view;
    }

    @Override
    public void resolveLink(String url) {
        String id = UserManager.Companion.getInstance().getUserId();
        // An empty user id is reported to the view with a fixed message instead of being dropped
        // silently, and no request is sent.
        if (id.length() == 0) {
            view.showRssError("userid为空！");
            return;
        }
        getLinkService()
                .resolveRssLink(id, "2", url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<List<RssResultData>>>() {
                    @Override
                    public void onNext(NetData<List<RssResultData>> data) {
                        LogUtils.d("RssResolutionPresenter resolveRssLink =" + data);
                        RssResultView view = getView();
                        if (data.status_code == 1) {
                            List<RssResultData> result = data.data;
                            // Status 1 with a null or empty list uses the same default-argument
                            // error call as a network error below.
                            if (result == null || result.isEmpty()) {
                                RssResultView.DefaultImpls.showRssErrorWithDefault(view, null, 1, null);
                            } else {
                                // Only the first item is shown; any further items are ignored.
                                view.showRssResult(data.data.get(0));
                            }
                        } else {
                            // Any status other than 1 shows the server's status_msg.
                            view.showRssError(data.status_msg);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg netError) {
                        RssResultView view = getView();
                        RssResultView.DefaultImpls.showRssErrorWithDefault(view, null, 1, null);
                    }
                });
    }
}
