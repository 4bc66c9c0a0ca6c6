/*
 * Holds the string segments from which the Retrofit paths in this package are built by
 * concatenation. As interface fields they are public static final compile-time constants, which
 * lets them appear inside annotation values. For example, v1Api + audioApi + "list" yields
 * "sys-voiceclub-web/api/v1/audio/list".
 */
package com.zenvivo.oversea.recorder.retrofit.service;

public interface IdeaCloudApi {
    /**
     * 路径分隔符
     */
    String separator = "/";
    /**
     * base 路径
     */
    String voiceClub = "sys-voiceclub-web/";
    /**
     * Each segment ends with a slash and none starts with one, so segments join cleanly and the
     * result stays relative to the client's base URL.
     */
    String v1Api = voiceClub + "api/v1/";
    String v2Api = voiceClub + "api/v2/";
    String v3Api = voiceClub + "api/v3/";
    /**
     * 录音管理相关接口
     */
    String audioApi = "audio/";
    String fileApi = "file/";
    String listApi = "list/";
    String recordApi = "record/";
    String shortHandApi = "shorthand/";
    String chunkApi = "chunk/";
    String tempApi = "s/";
    String storeApi = "store/";
    String taskApi = "task/";
    String shareApi = "share/";
    /**
     * 识别相关接口
     */
    String dictationApi = "dictation/";
    /**
     * 用户相关接口
     */
    String userApi = "user/";
    String lockApi = "lock/";
    String menuApi = "menu/";
    String memberApi = "member/";
    String payApi = "pay/";
    /**
     * 录音回收站相关接口
     */
    String recycle_binApi = "recycle_bin/";
    /**
     * 版本更新相关接口
     */
    String downloadApi = "download/";
    /**
     * 邀请相关接口
     */
    String inviteApi = "invite/";
    String giftPackApi = "gift_pack/";
    String challengeApi = "challenge/";
    /**
     * Maps to "tripartite/". LoginApi joins it directly to voiceClub with no version segment.
     */
    String loginApi = "tripartite/";
    String linkApi="link/";
    String limitApi = "limit/";
}
