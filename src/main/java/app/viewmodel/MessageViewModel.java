/*
 * Each public call issues one RequestUtils request with the user id read from KeyValueStore and
 * publishes the outcome into LiveData. Message pages go to messageResponse, the unread number to
 * unreadCount, and a mark-all-read success to currentMessages. set writes directly on the main
 * thread and posts otherwise, so listeners may answer on any thread. Paging state is the nextPage
 * counter, which both load methods advance and clearAllMessages resets to 1.
 */
package app.viewmodel;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.storage.KeyValueStore;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenvivo.oversea.recorder.bean.MsgResponse;
import com.zenvivo.oversea.recorder.util.RequestUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's notification messages from the server (notify/*): pages of all or unread messages,
 * the unread count, and marking messages read.
 */
public class MessageViewModel extends ViewModel {
    public static final int PAGE_SIZE = 20;

    private final MutableLiveData<MsgResponse> messageResponse = new MutableLiveData<>();
    private final MutableLiveData<Integer> unreadCount = new MutableLiveData<>();
    private final MutableLiveData<Boolean> currentMessages = new MutableLiveData<>();
    /** Next page to load, from 1; clearAllMessages starts over. */
    private int nextPage = 1;

    private static <T> void set(MutableLiveData<T> data, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }

    /**
     * Read on every request, so a changed user takes effect on the next call; an absent id gives
     * an empty string.
     */
    private static String userId() {
        return KeyValueStore.getInstance().decodeString("USER_ID", "");
    }

    public LiveData<MsgResponse> getMessageResponse() {
        return messageResponse;
    }

    public LiveData<Integer> getUnreadCount() {
        return unreadCount;
    }

    /** Becomes true once every message was marked read, so the screen reloads its list. */
    public LiveData<Boolean> getCurrentMessages() {
        return currentMessages;
    }

    public void clearAllMessages() {
        nextPage = 1;
    }

    /** Loads the next page of all messages. */
    public void getMessagesFromDB() {
        // Post-increment: the request uses the current page and the counter moves on, giving pages
        // 1, 2, 3 on repeated calls.
        loadPage(nextPage++, "");
    }

    /** Loads the next page of unread messages, offset pages further on. */
    public void getUnreadMessagesFromDB(int offset) {
        // With nextPage 3 and offset 2 this requests page 5 and leaves nextPage at 6. Offset 0
        // acts like getMessagesFromDB but passes readSign "0".
        int page = nextPage + offset;
        nextPage = page + 1;
        loadPage(page, "0");
    }

    private void loadPage(int page, String readSign) {
        RequestUtils.getInstance().getMsgList(userId(), String.valueOf(page), String.valueOf(PAGE_SIZE), readSign,
                new RequestUtils.ResponseListener() {
                    @Override
                    public void getResult(String response) {
                        try {
                            // A body of JSON null parses to null and publishes nothing.
                            // Unparseable text and request errors both publish an empty
                            // MsgResponse(0, null).
                            MsgResponse messages = new Gson().fromJson(response, MsgResponse.class);
                            if (messages != null) {
                                set(messageResponse, messages);
                            }
                        } catch (JsonParseException e) {
                            set(messageResponse, new MsgResponse(0, null));
                        }
                    }

                    @Override
                    public void getError(int errorCode, String msg) {
                        set(messageResponse, new MsgResponse(0, null));
                    }
                });
    }

    public void getUnreadMessages() {
        RequestUtils.getInstance().getUnreadSize(userId(), new RequestUtils.ResponseListener() {
            @Override
            public void getResult(String response) {
                set(unreadCount, readCount(response));
            }

            // Errors leave unreadCount at its last value.
            @Override
            public void getError(int errorCode, String msg) {
            }
        });
    }

    public void refresh() {
        getUnreadMessages();
    }

    /** Marks every message read. */
    public void clearAllStatus() {
        // On success the count is set to 0 locally rather than refetched; errors change nothing.
        RequestUtils.getInstance().readALLMsg(userId(), new RequestUtils.ResponseListener() {
            @Override
            public void getResult(String response) {
                set(unreadCount, 0);
                set(currentMessages, true);
            }

            @Override
            public void getError(int errorCode, String msg) {
            }
        });
    }

    /** Marks one message read, then refreshes the unread count. */
    public void clearMessageById(String notifyId) {
        RequestUtils.getInstance().readMsg(userId(), notifyId, new RequestUtils.ResponseListener() {
            @Override
            public void getResult(String response) {
                getUnreadMessages();
            }

            @Override
            public void getError(int errorCode, String msg) {
            }
        });
    }

    /** The unread size is a bare number or an object holding it under "unreadSize". */
    static int readCount(String data) {
        if (data == null) {
            return 0;
        }
        String trimmed = data.trim();
        // Text that is neither an object nor a number gives 0, as does an object without
        // unreadSize. For example, " 5 " gives 5 and {"unreadSize":3} gives 3.
        try {
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed).optInt("unreadSize", 0);
            }
            return Integer.parseInt(trimmed);
        } catch (JSONException | NumberFormatException e) {
            return 0;
        }
    }
}
