/*
 * Lazily created singleton that owns one Retrofit instance for the app's services. The constructor
 * builds an OkHttp client whose interceptors run on the request in the order they are added, so
 * headers and the source parameter are set before the logger sees it. create hands out service
 * implementations. toSubscribe runs an Observable on the IO scheduler and delivers its results on
 * the Android main thread.
 */
package com.zenvivo.oversea.recorder.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvivo.oversea.recorder.util.Log;
import com.zenvivo.oversea.recorder.util.ServerManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RM {

    private final Retrofit mRetrofit;
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static RM mInstance = null;

    private RM() {

        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // Level NONE makes the logger pass requests and responses through without printing
        // anything.
        if (Log.isShow("")) {
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY); //以 body 显示 level
        } else {
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE); //正式版不打印
        }

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new CookieInterceptor())//头部 拦截
                .addInterceptor(new FailedInterceptor())//拦截
                .addInterceptor(new AddParamInterceptor())//参数拦截
                .addInterceptor(logInterceptor)
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        // Lenient Gson accepts slightly malformed JSON, such as unquoted names, instead of failing
        // the conversion.
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerManager.getInstance().getAddress(0))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        mRetrofit = retrofit;

    }

    public static RM getInstance() {
        if (null == mInstance) {
            synchronized (RM.class) {
                if (mInstance == null) {
                    mInstance = new RM();
                }
            }
        }
        return mInstance;
    }

    public <T> T create(final Class<T> service) {
        return mRetrofit.create(service);
    }

    public <T> void toSubscribe(Observable<T> o, Observer<T> s) {
        // unsubscribeOn also keeps disposal on the IO scheduler, so cancelling from the main
        // thread does not run the teardown there.
        o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }
}
