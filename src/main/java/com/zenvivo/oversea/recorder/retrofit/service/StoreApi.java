package com.zenvivo.oversea.recorder.retrofit.service;

import com.zenvivo.oversea.recorder.OrderBean;
import com.zenvivo.oversea.recorder.entity.AssetData;
import com.zenvivo.oversea.recorder.entity.BeanDetailData;
import com.zenvivo.oversea.recorder.entity.ExchangeProductData;
import com.zenvivo.oversea.recorder.entity.PageData;
import com.zenvivo.oversea.recorder.entity.ProductData;
import com.zenvivo.oversea.recorder.entity.SignInData;
import com.zenvivo.oversea.recorder.entity.SignInDialogData;
import com.zenvivo.oversea.recorder.retrofit.NetData;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;

/**
 * 商品相关接口
 */
public interface StoreApi {

    /**
     * 获取用户资产
     *
     * @param userId userId
     */
    @FormUrlEncoded
    @POST("sys-voiceclub-web/api/v1/store/get_asset")
    Observable<NetData<AssetData>> getUserAsset(@Field("userId") String userId);

    /**
     * 获取转写时长详情
     *
     * @param page     page
     * @param userId   userId
     * @param pageSize pageSize
     */
    @FormUrlEncoded
    @POST("sys-voiceclub-web/api/v1/store/bean_detail")
    Observable<NetData<BeanDetailData>> getBeanDetail(@Field("userId") String userId, @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * 获取签到数据
     *
     * @param userId userId
     */
    @FormUrlEncoded
    @POST("sys-voiceclub-web/api/v1/store/sign_info")
    Observable<NetData<SignInDialogData>> getSignInData(@Field("userId") String userId);

    /**
     * 发起签到
     *
     * @param userId    userId
     * @param timeStamp timeStamp
     */
    @FormUrlEncoded
    @POST("sys-voiceclub-web/api/v1/store/sign")
    Observable<NetData<SignInData>> signIn(@Field("userId") String userId, @Field("timeStamp") long timeStamp);

    /**
     * 获取可兑换商品列表
     *
     * @param page     page
     * @param pageSize pageSize
     */
    @FormUrlEncoded
    @POST("sys-voiceclub-web/api/v1/store/goods_list")
    Observable<NetData<PageData<ProductData>>> getProductList(@Field("page") int page, @Field("pageSize") int pageSize);


    /**
     * 兑换商品
     *
     * @param userId         userId
     * @param coinNumber     coinNumber
     * @param goodsId        goodsId
     * @param exchangeAmount exchangeAmount
     */
    @FormUrlEncoded
    @POST("sys-voiceclub-web/api/v1/store/purchase_goods")
    Observable<NetData<ExchangeProductData>> exchangeProduct(@Field("userId") String userId, @Field("coinNumber") int coinNumber, @Field("goodsId") int goodsId, @Field("exchangeAmount") int exchangeAmount);

    /**
     * 获取订单列表
     *
     * @param userId      userId
     * @param page        page
     * @param pageSize    pageSize
     * @param orderStatus 订单状态
     */
    @GET("sys-voiceclub-web/api/v1/store/pay_order_list")
    Observable<NetData<PageData<OrderBean>>> getOrderList(@Query("userId") String userId, @Query("page") int page,
                                                   @Query("pageSize") int pageSize, @Query("orderStatus") Integer orderStatus);

    /**
     * 获取支付商品列表
     *
     * @param userId    userId
     * @param goodsType 礼包类型
     */
    @GET("sys-voiceclub-web/api/v1/store/pay_goods_list")
    Observable<NetData<List<ProductData>>> getPayGoodsList(@Query("userId") String userId, @Query("goodsType") int goodsType);
}
