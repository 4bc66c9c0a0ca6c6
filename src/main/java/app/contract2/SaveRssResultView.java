package app.contract2;

import android.content.Context;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.LanguageModel;
import com.zenvivo.oversea.recorder.entity.SaveRssData;

import java.util.List;

/** View side of the link save screen: RssResultActivity implements it, RssResultPresenter calls it. */
public interface SaveRssResultView {
    /** The transcription languages failed to load. */
    void showLanguagesFailed();

    void showLanguages(List<? extends LanguageModel> languages);

    void showSaveError(int status, String msg);

    void showSavedRss(SaveRssData data);

    /** Calls with default arguments: bit 1 of mask set gives msg its default, the default request-failure tip (never null). */
    final class SaveRssResultViewDefaults {
        private SaveRssResultViewDefaults() {
        }

        public static void showSaveErrorWithDefaults(SaveRssResultView view, int status, String msg, int mask, Object marker) {
            if ((mask & 2) != 0) {
                msg = view instanceof Context ? ((Context) view).getString(R.string.request_failure_default_tips) : "";
            }
            view.showSaveError(status, msg);
        }
    }
}
