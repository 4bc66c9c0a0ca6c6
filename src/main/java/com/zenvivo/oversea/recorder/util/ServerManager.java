/*
 * Singleton that returns server addresses from one of two string-array resources, chosen by a
 * debug flag, with a fixed address replacing the interface entry in internal release mode. init
 * reads both flags from KeyValueStore and must run before getAddress; until then both flags are
 * false and the release array is used. removeAddressParams strips the query part from an address.
 */
package com.zenvivo.oversea.recorder.util;

import android.content.Context;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.R;

import app.storage.KeyValueStore;

import audio.RecordStorage;

public class ServerManager {

    //0-接口地址
    public static final int ADDRESS_INTERFACE = 0;
    //1-版本检测
    public static final int ADDRESS_VERSION_REQUEST = 1;
    //2-登录页
    public static final int ADDRESS_LOGIN_PAGE = 2;
    //3-反馈问题
    public static final int ADDRESS_TRAN_FEEDBACK = 3;
    //4-编辑文章正文内容
    public static final int ADDRESS_EDIT_CONTENT = 4;
    //5-cbas地址
    public static final int ADDRESS_CBAS = 5;

    /**
     * Created on the first getInstance call under a class lock.
     */
    private static ServerManager mInstance;
    private boolean isDebug = false;
    private boolean isInternal = false;
    private Context context;
    /**
     * Reloaded from resources on every getAddress call.
     */
    private static String[] mEnvironmentArray;

    private ServerManager() {
    }

    public static ServerManager getInstance() {
        if (mInstance == null) {
            synchronized (ServerManager.class) {
                if (mInstance == null) {
                    mInstance = new ServerManager();
                }
            }
        }
        return mInstance;
    }

    private void loadEnvironment(Context context, boolean isDebug, boolean isInternal) {
        this.isDebug = isDebug;
        this.isInternal = isInternal;
        this.context = context;
        if (this.isInternal) {
            // Internal mode writes the same fixed cookie value into both KeyValueStore and
            // RequestUtils.
            KeyValueStore.cookie = "cookie";
            RequestUtils.COOKIE = "cookie";
        }
    }

    public String getAddress(int type) {
        if (isDebug) {
            mEnvironmentArray = MyApplication.getAppContext().getResources().getStringArray(R.array.transcript_debug_server_urls);
        } else {
            mEnvironmentArray = MyApplication.getAppContext().getResources().getStringArray(R.array.transcript_correct_server_urls);
        }
        // An empty array or a type at or beyond the array length yields an empty string.
        if (mEnvironmentArray != null && mEnvironmentArray.length > 0 && type < mEnvironmentArray.length) {
            // In internal release mode only the interface address is replaced; every other type
            // still comes from the array.
            if (isInternal && !isDebug && type == ADDRESS_INTERFACE) {
                return "https://internal.example/";
            } else {
                return mEnvironmentArray[type];
            }

        }
        return "";
    }

    public void init(Context context) {
        loadEnvironment(context, KeyValueStore.getInstance().decodeBool("environment_state", RecordStorage.isDebugMode()),
                KeyValueStore.getInstance().decodeBool("internal", false));
    }

    public boolean isDebug() {
        // Reads the stored flag anew, so it can differ from the field loaded by init until init
        // runs again.
        return KeyValueStore.getInstance().decodeBool("environment_state", RecordStorage.isDebugMode());
    }

    //去除链接带的参数
    public String removeAddressParams(int type) {
        String url = getAddress(type);
        if (url.length() > 0) {
            // Cuts at the first question mark, so "a/b?x=1" becomes "a/b"; an address without one
            // is returned whole.
            int index = url.indexOf("?");
            if (index >= 0) {
                return url.substring(0, index);
            } else {
                return url;
            }
        } else {
            return "";
        }
    }
}
