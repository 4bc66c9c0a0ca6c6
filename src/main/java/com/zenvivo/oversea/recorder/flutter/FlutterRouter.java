/*
 * Builds the route settings map (url, index 0, a copy of params, animated, not nested) and starts
 * FlutterRootThrioActivity with it and a new page id. The front activity is used as the context
 * when there is one; otherwise the application context is used with a new-task flag.
 */
package com.zenvivo.oversea.recorder.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.util.ActivityManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Opens a Flutter page: starts FlutterRootThrioActivity with the route extras that
 * app.flutter.NavigationIntentKt reads (entrypoint, page id and the route settings map).
 */
public final class FlutterRouter {
    public static final String ENTRYPOINT = "main";
    private static final AtomicInteger nextPageId = new AtomicInteger(1);

    private FlutterRouter() {
    }

    public static void open(String url, Map<String, Object> params) {
        Activity current = ActivityManager.getInstance().currentActivity();
        // With no activity in front, for example when called from a service or receiver, the
        // application context is used instead.
        Context context = current != null ? current : MyApplication.getAppContext();
        HashMap<String, Object> settings = new HashMap<>();
        settings.put("url", url);
        settings.put("index", 0);
        // The caller's map is copied, so later changes to it do not reach the intent; a null map
        // becomes an empty one.
        settings.put("params", params != null ? new HashMap<>(params) : new HashMap<String, Object>());
        settings.put("animated", true);
        settings.put("isNested", false);
        Intent intent = new Intent(context, FlutterRootThrioActivity.class);
        intent.putExtra("NAVIGATION_ROUTE_ENTRYPOINT", ENTRYPOINT);
        intent.putExtra("NAVIGATION_ROUTE_FROM_ENTRYPOINT", ENTRYPOINT);
        // Page ids start at 1 and are never reused within the process; each call takes the next
        // one.
        intent.putExtra("NAVIGATION_PAGE_ID", nextPageId.getAndIncrement());
        intent.putExtra("NAVIGATION_ROUTE_SETTINGS", settings);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
