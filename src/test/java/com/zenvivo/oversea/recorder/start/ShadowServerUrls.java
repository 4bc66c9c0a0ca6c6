package com.zenvivo.oversea.recorder.start;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import stubserver.StubServer;

/**
 * Points the app at the stand-in server: item 0 of R.array.transcript_debug_server_urls and
 * R.array.transcript_correct_server_urls (the API base URL that ServerManager.getAddress(0) hands to
 * Retrofit) becomes the server's base URL, and so does the same prefix of the other items (version
 * check, web pages, analytics). The server starts on the first read of those arrays, so
 * whichever code reads the address first (the start, a test, RM.getInstance) finds it running, and
 * the app, which reads the address once, keeps reaching the same server. Registered for every test
 * in robolectric.properties; other arrays and other items pass through unchanged.
 */
@Implements(Resources.class)
public class ShadowServerUrls extends ShadowResources {
    @RealObject
    private Resources resources;

    @Implementation
    protected String[] getStringArray(int id) {
        String[] items = reflector(ResourcesReflector.class, resources).getStringArray(id);
        if (items.length > 0 && isServerList(id)) {
            String host = items[0];
            String server = StubServer.start();
            items = items.clone();
            for (int i = 0; i < items.length; i++) {
                if (items[i].startsWith(host)) {
                    items[i] = server + items[i].substring(host.length());
                }
            }
        }
        return items;
    }

    private boolean isServerList(int id) {
        try {
            String name = resources.getResourceEntryName(id);
            return "transcript_debug_server_urls".equals(name) || "transcript_correct_server_urls".equals(name);
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        String[] getStringArray(int id);
    }
}
