/*
 * Provides sample data: it parses embedded JSON strings into record objects, reads JSON files from
 * the app assets, and opens AudioDetailActivity with a parsed record. Each getter parses only the
 * top-level "data" member. getRecordInfo stores its result in a field that debugAudioDetail reads
 * afterwards.
 */
package com.zenvivo.oversea.recorder.util.mock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenvivo.oversea.recorder.bean.AudioTextBean;
import com.zenvivo.oversea.recorder.bean.RecordBean;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.activity.AudioDetailActivity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class MockData {
    private final String recordInfoStr =
            "test";
    private final String recordBeanStr =
            "test";

    /**
     * Set by getRecordInfo; debugAudioDetail calls it first so this field is filled before the
     * intent is built.
     */
    private TbRecordInfo recordInfo;
    private RecordBean recordBean;
    private AudioTextBean audioTextBean;

    public TbRecordInfo getRecordInfo() {
        // A new Gson is created on every call, and each call re-parses the string rather than
        // reusing the cached field.
        JsonObject recordJsonObj = new Gson().fromJson(recordInfoStr, JsonObject.class).getAsJsonObject("data");
        recordInfo = new Gson().fromJson(recordJsonObj, TbRecordInfo.class);
        Log.d("TAG", "getData: " + recordInfo);
        return recordInfo;
    }

    public RecordBean getRecordBean() {
        JsonObject recordJsonObj = new Gson().fromJson(recordBeanStr, JsonObject.class).getAsJsonObject("data");
        recordBean = new Gson().fromJson(recordJsonObj, RecordBean.class);
        Log.d("TAG", "getData: " + recordBean);
        return recordBean;
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. It returns
     * the "data" object re-serialized to a JSON string, not the full file. Throws IOException if
     * the asset cannot be opened or read.
     */
    public String getAudioTextStr(final Context context) throws IOException {
        Gson gson = new Gson();
        AssetManager assetManager = context.getAssets();
        @SuppressLint("AssetsObject")
        InputStream in = assetManager.open("mockdata/detailRes.json");
        int length = in.available();
        byte[] buffer = new byte[length];
        in.read(buffer);
        in.close();
        String result = new String(buffer, StandardCharsets.UTF_8);
        Log.e("TAG", "getAudioTextStr: " + result);
        JsonObject jsonObject = gson.fromJson(result, JsonObject.class);
        // Throws if the file has no "data" object, because getAsJsonObject returns null for an
        // absent member.
        return jsonObject.getAsJsonObject("data").toString();
    }

    /**
     * Follows the same steps as getAudioTextStr for search.json, without logging the raw content.
     */
    public String getSearchData(final Context context) throws IOException {
        Gson gson = new Gson();
        AssetManager assetManager = context.getAssets();
        @SuppressLint("AssetsObject")
        InputStream in = assetManager.open("mockdata/search.json");
        int length = in.available();
        byte[] buffer = new byte[length];
        in.read(buffer);
        in.close();
        String result = new String(buffer, StandardCharsets.UTF_8);
        JsonObject jsonObject = gson.fromJson(result, JsonObject.class);
        return jsonObject.getAsJsonObject("data").toString();
    }

    public void debugAudioDetail(final Context context) {
        getRecordInfo();
        Intent intent = new Intent(context, AudioDetailActivity.class);
        // A null record or a null fileId both become an empty string, so the "fileId" extra is
        // always a non-null String.
        String fileId = recordInfo != null ? recordInfo.fileId : null;
        intent.putExtra("fileId", fileId == null ? "" : fileId);
        Bundle bundle = new Bundle();
        // The whole record goes in as a Serializable under "tbRecordInfo", alongside the separate
        // fileId extra.
        bundle.putSerializable("tbRecordInfo", recordInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
