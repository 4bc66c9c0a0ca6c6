/*
 * Holds the string names of the tracking events and two static entry points that take such a name.
 * onEvent drops an empty name and otherwise passes the name to LogUtils.d. onEventMap builds a
 * local map of tracking parameters from three sources: the current user id read from the
 * UserManager singleton, an item id and name supplied by the caller, and the current time. The
 * class keeps no mutable state, so the methods can be called in any order. The only shared input
 * is whatever user id UserManager holds at the moment of the call.
 */
package com.zenvivo.oversea.recorder.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.account2.UserManager;

/**
 * 埋点事件名及上报方法
 */
public class UmAgentUtils {

    /**
     * Separator placed between each part of the composite parameter values built in onEventMap,
     * for example between the user id, the item id and the item name.
     */
    private static final String UNDERLINE = "_";

    /**
     * Unlike the button events below, this value ends in the separator, so anything appended to it
     * yields a name of the form activity_pv_ followed by the suffix.
     */
    public static final String EVENT_PV_APP = "activity_pv_";

    /**
     * 按钮埋点
     */
    public static final String EVENT_TAB_SHOUYE = "tab_shouye";

    /**
     * Each tab event below shares the tab_ prefix with EVENT_TAB_SHOUYE, and each later group
     * shares its own prefix before the underscore. Values are compared and logged exactly as
     * written, so renaming one changes the event name that gets reported.
     */
    public static final String EVENT_TAB_TINGDAN = "tab_tingdan";
    public static final String EVENT_TAB_YINPIN = "tab_yinpin";
    public static final String EVENT_TAB_WENGAO = "tab_wengao";
    public static final String EVENT_TAB_WODE = "tab_wode";

    /**
     * This group all starts with shouye_, and the upload, listen-list, and listen-detail groups
     * below repeat many of the same suffixes (shanchu, quxiao, bofang, chongmingming). Copying a
     * constant from another group therefore gives a different event name even when the suffix
     * matches.
     */
    public static final String EVENT_SHOUYE_SEARCH = "shouye_sousuo";
    public static final String EVENT_SHOUYE_DELETE = "shouye_shanchu";
    public static final String EVENT_SHOUYE_MORE = "shouye_gengduo";
    public static final String EVENT_SHOUYE_OPTION = "shouye_caozuo";
    public static final String EVENT_SHOUYE_PLAY = "shouye_bofang";
    public static final String EVENT_SHOUYE_SELECT_ALL = "shouye_quanxuan";
    public static final String EVENT_SHOUYE_SHARE = "shouye_fenxiang";
    public static final String EVENT_SHOUYE_CANCEL = "shouye_quxiao";
    public static final String EVENT_SHOUYE_YINPIN = "shouye_yinpin";
    public static final String EVENT_SHOUYE_WENGAO = "shouye_wengao";
    public static final String EVENT_SHOUYE_UPLOAD = "shouye_shangchuan";
    public static final String EVENT_SHOUYE_MOVETO = "shouye_yidongzhi";
    public static final String EVENT_SHOUYE_IMPORT = "shouye_daoru";
    public static final String EVENT_SHOUYE_RECORD = "shouye_luyin";
    public static final String EVENT_SHOUYE_RENAME = "shouye_chongmingming";
    public static final String EVENT_SHOUYE_ZHANKAI = "shouye_zhankai";

    public static final String EVENT_LOCAL_FILE_CANCEL = "bendi_quxiao";
    public static final String EVENT_LOCAL_FILE_DELETE = "bendi_shanchu";
    public static final String EVENT_LOCAL_FILE_EXPORT = "bendi_daochu";
    public static final String EVENT_LOCAL_FILE_OPTION = "bendi_caozuo";
    public static final String EVENT_LOCAL_FILE_PLAY = "bendi_bofang";
    public static final String EVENT_LOCAL_FILE_SELECTALL = "bendi_quanxuan";
    public static final String EVENT_LOCAL_FILE_BACK = "bendi_fanhui";
    public static final String EVENT_LOCAL_FILE_ZHANKAI = "bendi_zhankai";
    public static final String EVENT_LOCAL_FILE_RENAME = "bendi_chongmingming";
    public static final String EVENT_LOCAL_FILE_YINPIN = "bendi_yinpin";

    public static final String EVENT_UPLOAD_CANCEL = "shangchuan_quxiao";
    public static final String EVENT_UPLOAD_DELETE = "shangchuan_shanchu";
    public static final String EVENT_UPLOAD_OPTION = "shangchuan_caozuo";
    public static final String EVENT_UPLOAD_PLAY = "shangchuan_bofang";
    public static final String EVENT_UPLOAD_SELECTALL = "shangchuan_quanxuan";
    public static final String EVENT_UPLOAD_RENAME = "shangchuan_chongmingming";
    public static final String EVENT_UPLOAD_ZHANKAI = "shangchuan_zhankai";
    public static final String EVENT_UPLOAD_YINPIN = "shangchuan_yinpin";
    public static final String EVENT_UPLOAD_SHANGCHUAN1 = "shangchuan_shangchuan1";
    public static final String EVENT_UPLOAD_SHANGCHUAN2 = "shangchuan_shangchuan2";

    public static final String EVENT_LISTENLIST_CREATE = "tingdan_chuangjian";
    public static final String EVENT_LISTENLIST_IMPORT = "tingdan_daoru";
    public static final String EVENT_LISTENLIST_RECORD = "tingdan_luyin";
    public static final String EVENT_LISTENLIST_OPEN = "tingdan_tingdan";
    public static final String EVENT_LISTENLIST_SEARCH = "tingdan_sousuo";
    public static final String EVENT_LISTENLIST_CANCEL = "tingdan_quxiao";
    public static final String EVENT_LISTENLIST_EDIT = "tingdan_bianji";
    public static final String EVENT_LISTENLIST_DELETE = "tingdan_shanchu";
    public static final String EVENT_LISTENLIST_PLAY = "tingdan_bofang";
    public static final String EVENT_LISTENLIST_ZHANKAI = "tingdan_zhankai";
    public static final String EVENT_LISTENLIST_RENAME = "tingdan_chongmingming";
    public static final String EVENT_LISTENLIST_SAVE = "tingdan_baocun";

    /**
     * This value keeps an uppercase suffix while every other constant here is lowercase. Anything
     * matching event names must use it exactly as written.
     */
    public static final String EVENT_YINPIN_BEISU = "yinpin_BEISU";
    public static final String EVENT_YINPIN_DINGWEI = "yinpin_dingwei";
    public static final String EVENT_YINPIN_FORWARD = "yinpin_kuaijin";
    public static final String EVENT_YINPIN_BOFANG = "yinpin_bofang";
    public static final String EVENT_YINPIN_REMIND = "yinpin_kuaitui";
    public static final String EVENT_YINPIN_MENU = "yinpin_caidan";
    public static final String EVENT_YINPIN_DOWNLOAD = "yinpin_xiazai";
    public static final String EVENT_YINPIN_SUOQI = "yinpin_suoqi";
    public static final String EVENT_YINPIN_SHARE = "yinpin_fenxiang";
    public static final String EVENT_YINPIN_TUOZHUAI = "yinpin_tuozhuai";
    public static final String EVENT_LISTEN_DETAIL_YINPIN = "tdxq_yinpin";

    public static final String EVENT_WENGAO_BOFANG = "wengao_bofang";
    public static final String EVENT_WENGAO_ZANTING = "wengao_zanting";
    public static final String EVENT_WENGAO_DINGWEI = "wengao_congzhebofang";
    public static final String EVENT_WENGAO_ZHENGLI = "wengao_zhengli";
    public static final String EVENT_WENGAO_FUZHI = "wengao_fuzhi";
    public static final String EVENT_WENGAO_ZHUANXIE = "wengao_zhuanxie";
    public static final String EVENT_WENGAO_SHEZHI = "wengao_shezhi";
    public static final String EVENT_WENGAO_SHEZHI_DA = "wengao_shezhi_da";
    public static final String EVENT_WENGAO_SHEZHI_XIAO = "wengao_shezhi_xiao";
    public static final String EVENT_WENGAO_SHEZHI_ZHONG = "wengao_shezhi_zhong";
    public static final String EVENT_WENGAO_SHEZHI_BAI = "wengao_shezhi_bai";
    public static final String EVENT_WENGAO_SHEZHI_HEI = "wengao_shezhi_hei";
    public static final String EVENT_WENGAO_SHEZHI_TEDA = "wengao_shezhi_teda";
    public static final String EVENT_WENGAO_SHEZHI_LIANGDU = "wengao_shezhi_liangdu";
    public static final String EVENT_WENGAO_SHEZHI_FZQW = "wengao_shezhi_fzqw";

    public static final String EVENT_RECORDING_PLAY = "luyin_bofang";
    public static final String EVENT_RECORDING_PAUSE = "luyin_zanting";
    public static final String EVENT_RECORDING_RENAME = "luyin_chongmingming";
    public static final String EVENT_RECORDING_STOP = "luyin_tingzhi";

    public static final String EVENT_MINE_LOGINOUT = "wode_tuichu";
    public static final String EVENT_MINE_ZHANKAI = "wode_zhankai";
    public static final String EVENT_MINE_LOCALFILE = "wode_bendi";
    public static final String EVENT_MINE_PLAY = "wode_bofang";
    public static final String EVENT_MINE_ABOUT = "wode_guanyu";
    public static final String EVENT_MINE_FEEDBACK = "wode_fankui";
    public static final String EVENT_MINE_WIFI = "wode_wifi";


    /**
     * Like EVENT_PV_APP, these three end in the separator and read as prefixes rather than
     * complete event names.
     */
    public static final String EVENT_AWARD_APP = "activity_award_";
    public static final String EVENT_DOWNLOAD_APP = "activity_download_";
    public static final String EVENT_BANNER_APP = "activity_banner_";

    public static final String EVENT_LISTEN_DETAIL_BACK = "tdxq_fanhui";
    public static final String EVENT_LISTEN_DETAIL_WENGAO = "tdxq_wengao";
    public static final String EVENT_LISTEN_DETAIL_MOVETO = "tdxq_yidongzhi";
    public static final String EVENT_LISTEN_DETAIL_ZHANKAI = "tdxq_zhankai";
    public static final String EVENT_LISTEN_DETAIL_SELECTALL = "tdxq_quanxuan";
    public static final String EVENT_LISTEN_DETAIL_RENAME = "tdxq_chongmingming";
    public static final String EVENT_LISTEN_DETAIL_RENAME1 = "tdxq_chongmingming1";
    public static final String EVENT_LISTEN_DETAIL_OPTION = "tdxq_caozuo";
    public static final String EVENT_LISTEN_DETAIL_DELETE = "tdxq_shanchu";
    public static final String EVENT_LISTEN_DETAIL_CANCEL = "tdxq_quxiao";
    public static final String EVENT_LISTEN_DETAIL_SHARE = "tdxq_fenxiang";
    public static final String EVENT_LISTEN_DETAIL_MORE = "tdxq_gengduo";
    public static final String EVENT_LISTEN_DETAIL_PLAY= "tdxq_bofang";
    public static final String EVENT_LISTEN_DETAIL_SHARE_LIST = "tdxq_fenxiangtingdan";

    /**
     * Parameter keys for the map built in onEventMap. Each key names the underscore-joined parts
     * that go into its value.
     */
    private static final String KEY_TD_ID_AND_NAME = "userid_tdid_tdname";
    private static final String KEY_FILE_ID_AND_NAME = "userid_fileid_filename";
    private static final String KEY_USERID_AND_TIME = "userid_time";

    /**
     * 组装事件参数，目前不上报
     */
    public static void onEventMap(Context context, String eventName, String id, String name,
                                  boolean tdId) {
        // TextUtils.isEmpty treats both null and "" as empty, so a missing user id becomes the
        // four-character text "null". The id is then fetched a second time to get the actual
        // value.
        String userId;
        if (TextUtils.isEmpty(UserManager.Companion.getInstance().getUserId())) {
            userId = "null";
        } else {
            userId = UserManager.Companion.getInstance().getUserId();
        }
        // Two separate builders are needed because append mutates in place. Reusing one builder
        // would chain the id/name value and the time value onto the same text.
        StringBuilder sb = new StringBuilder(userId);
        StringBuilder sb1 = new StringBuilder(userId);

        Map<String, String> maps = new HashMap<>();
        // An empty or null id or name is replaced by the text "null", the same way as the user id.
        // This keeps every value at exactly three separator-joined parts.
        if (TextUtils.isEmpty(id)) {
            id = "null";
        }
        if (TextUtils.isEmpty(name)) {
            name = "null";
        }
        // The flag only picks the key; the value is built the same way either way. For example,
        // user "u1", an empty id, name "a.mp3" and tdId true give userid_tdid_tdname mapped to
        // "u1_null_a.mp3". With tdId false, the same value goes under userid_fileid_filename.
        if (tdId) {
            maps.put(KEY_TD_ID_AND_NAME, sb.append(UNDERLINE).append(id).append(UNDERLINE).append(name).toString());
        } else {
            maps.put(KEY_FILE_ID_AND_NAME, sb.append(UNDERLINE).append(id).append(UNDERLINE).append(name).toString());
        }
        // The timestamp has no year and uses the pattern month/day-hour:minute:second. The time
        // entry is therefore "u1_" followed by that text, and it is added whichever key was chosen
        // above.
        String date = DateUtils.formatDate(System.currentTimeMillis(), "MM/dd-HH:mm:ss");
        maps.put(KEY_USERID_AND_TIME, sb1.append(UNDERLINE).append(date).toString());
    }

    /**
     * Four-argument form that always passes false, so the id and name are stored under the file
     * key rather than the listen-list key.
     */
    public static void onEventMap(Context context, String eventName, String id, String name) {
        onEventMap(context, eventName, id, name, false);
    }

    /**
     * Entry point for the button event constants above. A null or empty event name returns before
     * anything is logged.
     */
    public static void onEvent(Context context, String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // The event name is appended to a fixed Chinese label and passed to LogUtils.d as a single
        // string.
        LogUtils.d("埋点eventId：" + eventName);
    }
}
