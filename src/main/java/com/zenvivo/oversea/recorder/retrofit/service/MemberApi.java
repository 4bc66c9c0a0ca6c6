/*
 * Declares one parameterless v1 endpoint that lists member rights as MemberRightInfo entries.
 */
package com.zenvivo.oversea.recorder.retrofit.service;

import com.zenvivo.oversea.recorder.entity.MemberRightInfo;
import com.zenvivo.oversea.recorder.retrofit.NetData;

import java.util.List;

import retrofit2.http.GET;

import io.reactivex.Observable;

public interface MemberApi {
    @GET(IdeaCloudApi.v1Api + IdeaCloudApi.memberApi + "get_member_rights")
    Observable<NetData<List<MemberRightInfo>>> getMemberRights();


}
