package app.contract2;

import android.content.Context;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.RssResultData;

/** View side of the link resolver: RssResolutionActivity implements it, RssResolutionPresenter calls it. */
public interface RssResultView {
    void showRssResult(RssResultData data);

    void showRssError(String msg);

    /** Calls with default arguments: bit 0 of mask set gives msg its default, the default request-failure tip. */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        public static void showRssErrorWithDefault(RssResultView view, String msg, int mask, Object marker) {
            if ((mask & 1) != 0) {
                msg = view instanceof Context ? ((Context) view).getString(R.string.request_failure_default_tips) : "";
            }
            view.showRssError(msg);
        }
    }
}
