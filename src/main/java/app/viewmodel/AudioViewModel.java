package app.viewmodel;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenvivo.oversea.recorder.util.RequestUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State of the audio detail page shared by the activity and its keyword and summary fragments:
 * edit mode, keywords and their status, and the AI summary (abstract) with its loading state.
 */
public class AudioViewModel extends ViewModel {
    /** AI summary states: 1 generating, 2 generated, -1 failed (0, the initial prompt, is never posted). */
    public static final int SUMMARY_LOADING = 1;
    public static final int SUMMARY_DONE = 2;
    public static final int SUMMARY_ERROR = -1;

    private final MutableLiveData<Integer> mode = new MutableLiveData<>();
    private final MutableLiveData<String> keywords = new MutableLiveData<>();
    private final MutableLiveData<Integer> keywordStatus = new MutableLiveData<>();
    private final MutableLiveData<String> abstracts = new MutableLiveData<>();
    private final MutableLiveData<Integer> loading = new MutableLiveData<>();
    private final MutableLiveData<String> abstractChanged = new MutableLiveData<>();
    private final MutableLiveData<Integer> aiSummaryStates = new MutableLiveData<>();

    private static <T> void set(MutableLiveData<T> data, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }

    public LiveData<Integer> getMode() {
        return mode;
    }

    public void setEditMode(int editMode) {
        set(mode, editMode);
    }

    public LiveData<String> getKeywordsData() {
        return keywords;
    }

    public void setKeywords(String value) {
        set(keywords, value);
    }

    public LiveData<Integer> getKeywordStatusData() {
        return keywordStatus;
    }

    public void updateKeywordStatus(int status) {
        set(keywordStatus, status);
    }

    public LiveData<String> getAbstractsData() {
        return abstracts;
    }

    /** A summary that arrived with the transcript: shown and stored like a generated one. */
    public void updateAbstracts(String value) {
        set(abstracts, value);
        set(abstractChanged, value);
        set(aiSummaryStates, SUMMARY_DONE);
    }

    public LiveData<Integer> getLoadingChanged() {
        return loading;
    }

    public LiveData<String> getAbstractChanged() {
        return abstractChanged;
    }

    public LiveData<Integer> getAiSummaryStates() {
        return aiSummaryStates;
    }

    /** Asks the server to generate the summary of the file; the result arrives through the LiveData. */
    public void requestAbstract(String userId, String fileId) {
        set(loading, 1);
        set(aiSummaryStates, SUMMARY_LOADING);
        RequestUtils.getInstance().generateAbstracts(userId, fileId, new RequestUtils.ResponseListener() {
            @Override
            public void getResult(String response) {
                String text = readAbstract(response);
                set(loading, 0);
                if (text.isEmpty()) {
                    set(aiSummaryStates, SUMMARY_ERROR);
                    return;
                }
                set(abstracts, text);
                set(abstractChanged, text);
                set(aiSummaryStates, SUMMARY_DONE);
            }

            @Override
            public void getError(int errorCode, String msg) {
                set(loading, 0);
                set(aiSummaryStates, SUMMARY_ERROR);
            }
        });
    }

    /** The data is the summary itself or an object carrying it under "abstracts". */
    static String readAbstract(String data) {
        if (data == null) {
            return "";
        }
        String trimmed = data.trim();
        if (trimmed.startsWith("{")) {
            try {
                return new JSONObject(trimmed).optString("abstracts", "");
            } catch (JSONException e) {
                return "";
            }
        }
        return trimmed;
    }
}
