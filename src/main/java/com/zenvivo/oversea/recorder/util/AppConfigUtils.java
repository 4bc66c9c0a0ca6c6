/*
 * Keeps one AppConfig for the app. It is loaded lazily from a JSON file in the external cache
 * directory, falls back to a bundled asset, and can be refreshed from the network. getAppConfig
 * loads only while nothing is held. requestNewConfig fetches through OtherApi on the io scheduler
 * and handles the result on the main thread. A valid result replaces the held config and is
 * written to the cache file; anything else falls back to loading. parseAppConfig only fills an
 * empty config, so after the first successful load only a network result can change mAppConfig.
 */
package com.zenvivo.oversea.recorder.util;

import android.content.Context;

import com.google.gson.Gson;
import com.zenvivo.oversea.recorder.entity.AppConfig;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.OtherApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class AppConfigUtils {

    /**
     * The first name is an asset bundled with the app; the second is written under the external
     * cache directory by saveConfig2Local.
     */
    private final String ASSETS_FILE_NAME = "setting.idea_cloud";
    private final String LOCAL_FILE_NAME = "local_setting.idea_cloud";

    /**
     * Null until a local or asset load parses successfully or a network response supplies data.
     */
    private AppConfig mAppConfig;

    public static class SingletonConfig {
        private static AppConfigUtils appConfigUtils = new AppConfigUtils();

        private SingletonConfig() {
        }
    }

    private AppConfigUtils() {
    }

    public static AppConfigUtils getInstance() {
        return SingletonConfig.appConfigUtils;
    }

    /**
     * If the asset cannot be opened, the IOException is printed and mAppConfig is left unchanged.
     */
    private void loadAssetsConfig(Context context) {
        try {
            //加载assets文件
            InputStream is = context.getAssets().open(ASSETS_FILE_NAME);
            String configContent = readConfigFromFile(is);
            parseAppConfig(configContent);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * isNeedAssets stays true unless the cache file parses into a non-null config. The finally
     * block therefore loads the asset for a missing file, an empty file, a null parse or any
     * exception.
     */
    private void loadLocalConfig(Context context) {
        boolean isNeedAssets = true;
        try {
            // getExternalCacheDir can return null. The resulting NullPointerException is caught
            // below, and the finally block then loads the asset.
            String path = context.getExternalCacheDir().getPath() + File.separator + LOCAL_FILE_NAME;
            File file = new File(path);
            if (file.exists()) {
                InputStream is = new FileInputStream(file);
                String configContent = readConfigFromFile(is);
                if (!configContent.isEmpty()) {
                    parseAppConfig(configContent);
                    if (mAppConfig != null) {
                        isNeedAssets = false;
                    }
                }
                // Returning here still runs the finally block, so an empty cache file ends up
                // using the asset.
                return;
            }
            loadAssetsConfig(context);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (isNeedAssets) {
                loadAssetsConfig(context);
            }
        }
    }

    /**
     * Once a config is held, later parses are ignored rather than merged or replaced.
     */
    private void parseAppConfig(String configContent) {
        if (mAppConfig == null) {
            //解析文件
            mAppConfig = new Gson().fromJson(configContent, AppConfig.class);
        }
    }

    /**
     * Lines are read with the default charset and joined without separators. The stream is closed
     * in finally on every path.
     */
    private String readConfigFromFile(InputStream is) {
        try {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            StringBuilder data = new StringBuilder();
            String text;
            while ((text = br.readLine()) != null) {
                data.append(text);
            }
            return data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On a read error this returns "{}", which parses to an AppConfig with no fields set. That
        // non-null object counts as loaded in loadLocalConfig, so the asset is not read.
        return "{}";
    }

    /**
     * Writes the held config as Gson JSON and overwrites any previous file (append is false);
     * errors are only printed.
     */
    private void saveConfig2Local(Context context) {
        BufferedWriter bw = null;
        try {
            String path = context.getExternalCacheDir().getPath() + File.separator + LOCAL_FILE_NAME;
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            String text = new Gson().toJson(mAppConfig);
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false)));
            bw.write(text);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取app配置信息
     */
    public AppConfig getAppConfig(Context context) {

        // Loading runs only while mAppConfig is null; afterwards the same object is returned until
        // a network result replaces it.
        if (mAppConfig == null) {
            loadLocalConfig(context);
        }
        return mAppConfig;
    }


    /**
     * 请求配置信息
     */
    public void requestNewConfig(Context context) {
        // Callbacks run on the main thread, so mAppConfig is updated there.
        RM.getInstance().create(OtherApi.class).getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<AppConfig>>() {
                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        // Because parseAppConfig keeps an existing config, this fallback only has
                        // an effect when nothing has been loaded yet.
                        loadLocalConfig(context);
                    }

                    @Override
                    public void onNext(NetData<AppConfig> model) {
                        try {
                            // Only status_code 1 with non-null data counts as success; for
                            // example, status_code 0 leads to the local fallback.
                            if (model.status_code == 1 && model.data != null) {
                                mAppConfig = model.data;
                                // Persisting the result lets the next cold start read it from the
                                // cache file before any network call.
                                saveConfig2Local(context);
                            } else {
                                loadLocalConfig(context);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadLocalConfig(context);
                        }
                    }
                });
    }
}
