/*
 * Holds a second, eagerly built Retrofit for the app's services. It is configured like RM, but
 * with sixty-second read, write and connect timeouts and an extra interceptor that sets the
 * languageType header. The client and the Retrofit instance are built once, when the class is
 * first loaded. create then returns service implementations backed by that shared client.
 */
package com.zenvivo.oversea.recorder.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvivo.oversea.recorder.util.AppUtil;
import com.zenvivo.oversea.recorder.util.Log;
import com.zenvivo.oversea.recorder.util.ServerManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Eager singleton built in the static block. Its RxJava call adapter lets its services return
 * Observable.
 */
public final class RetrofitManager {

    /**
     * INSTANCE is created before the static block assigns mRetrofit. This works because the
     * constructor reads no fields.
     */
    public static final RetrofitManager INSTANCE = new RetrofitManager();
    private static final Retrofit mRetrofit;

    // 初始化部分请求，所有的请求都统一这个
    static {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        if (Log.isShow("")) {
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY); //以 body 显示 level
        } else {
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE); //正式版不打印
        }
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new CookieInterceptor())//头部 拦截
                .addInterceptor(new FailedInterceptor())//拦截
                .addInterceptor(new AddParamInterceptor())//参数拦截
                .addInterceptor((Interceptor.Chain chain) -> {
                    // CookieInterceptor has already set languageType, and header() replaces it, so
                    // the value from this later interceptor is the one sent.
                    Request newRequest = chain.request().newBuilder()
                            .header("languageType", AppUtil.getLanguage())
                            .build();
                    return chain.proceed(newRequest);
                })
                .addInterceptor(logInterceptor)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .writeTimeout(60000, TimeUnit.MILLISECONDS)
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .build();
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerManager.getInstance().getAddress(0))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        mRetrofit = retrofit;
    }

    private RetrofitManager() {
    }

    /**
     * Each call builds a fresh proxy for the interface, and all of them share the one OkHttp
     * client and its interceptors.
     */
    public final <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }

}
